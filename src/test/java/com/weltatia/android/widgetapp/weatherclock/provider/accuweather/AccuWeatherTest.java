/*
 * Checks the helpers that face the weather feed. It covers the URLs and headers built for each
 * request, weather texts and icon drawables, and the language code sent to the viewing pages. It
 * also checks how the response parser reads city lists and weather answers, including the null
 * results for bodies it cannot use.
 */
package com.weltatia.android.widgetapp.weatherclock.provider.accuweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.res.Configuration;

import org.robolectric.RuntimeEnvironment;

import com.weltatia.android.widgetapp.weatherclock.R;
import com.weltatia.android.widgetapp.weatherclock.common.Util;
import com.weltatia.android.widgetapp.weatherclock.model.CityInfo;
import com.weltatia.android.widgetapp.weatherclock.model.DetailWeatherInfo;

import java.io.StringReader;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.InputSource;

@RunWith(RobolectricTestRunner.class)
public class AccuWeatherTest {
	Context context = RuntimeEnvironment.getApplication();

	@Test
	public void urlsAndHeaders() {
		AccuWeatherUrlManager urls = new AccuWeatherUrlManager(context);
		// Every feed URL starts with this base. Query values are percent-encoded, so a space
		// becomes %20 and a slash %2F.
		String feed = "http://weatherfeed.example:80/widget/samsungmobile/";
		assertEquals(feed + "city-find.asp?returnGeoPosition=1&location=New%20York", urls.makeUrlForGetCityList("New York").toString());
		assertEquals(feed + "weather-data.asp?metric=1&location=GB-LON", urls.makeUrlForGetDetailData("GB-LON", 1).toString());
		assertEquals(feed + "briefing_weather.asp?metric=0&location=a%2Fb", urls.makeUrlForGetMultiData("a/b", 0).toString());
		Locale given = Locale.getDefault();
		// Under an Arabic default locale the expected URLs are unchanged, so metric and location
		// stay in ASCII digits whatever the default locale is.
		Locale.setDefault(new Locale("ar"));
		try {
			assertEquals(feed + "weather-data.asp?metric=1&location=GB-LON", urls.makeUrlForGetDetailData("GB-LON", 1).toString());
			assertEquals(feed + "briefing_weather.asp?metric=0&location=GB-LON", urls.makeUrlForGetMultiData("GB-LON", 0).toString());
		} finally {
			// The default locale is JVM-wide, so it is put back in finally before later tests run.
			Locale.setDefault(given);
		}
		assertEquals(feed + "city-find.asp?returnGeoPosition=1&latitude=51.5&longitude=-0.1", urls.makeUrlForLocGetData("51.5", "-0.1").toString());
		// The viewing URIs carry the given language as lang and the location as loc, and detail
		// page 3 becomes details3.aspx.
		assertEquals("http://www.accuweather.com/m/Quick-Look.aspx?p=samand&lang=en&loc=New%20York", urls.makeQuickViewUri("en", "New York").toString());
		assertEquals("http://www.accuweather.com/m/details3.aspx?p=samand&lang=fr&loc=FR-PAR", urls.makeDetailViewUri("fr", "FR-PAR", 3).toString());
		assertEquals("http://www.accuweather.com/m/current.aspx?p=samand&lang=de&loc=DE-BER", urls.makeMoreViewUri("de", "DE-BER").toString());
		Header[] headers = urls.makeHeader().getAllHeaders();
		// makeHeader yields three headers, one of them Content-Type text/xml.
		assertEquals(3, headers.length);
		assertEquals("text/xml", urls.makeHeader().getFirstHeader("Content-Type").getValue());
	}

	@Test
	public void weatherTextAndIcons() {
		// Icon 27 has no text and gives an empty string, while 13 and 38 map to their
		// descriptions.
		assertEquals("Mostly cloudy with showers", Util.getWeatherText(context, 13));
		assertEquals("Mostly cloudy", Util.getWeatherText(context, 38));
		assertEquals("", Util.getWeatherText(context, 27));
		AccuweatherUiUtil ui = new AccuweatherUiUtil();
		// Several icon numbers share one drawable, named after the numbers it serves; for example,
		// 36 maps to weather_34_35_36_37.
		assertEquals(R.drawable.weather_12_13_39_40, ui.getSmallImage(40));
		assertEquals(R.drawable.weather_01_02, ui.getSmallImage(9));
		assertEquals("weather_34_35_36_37", context.getResources().getResourceEntryName(ui.getSmallImage(36)));
		// Icon 13 falls in group 4, and an icon with no group, such as 27, gives -1.
		assertEquals(4, ui.convertImageGroup_Main(13));
		assertEquals(-1, ui.convertImageGroup_Main(27));
		// getDayNight gives 0, 1 or 2 depending on the icon, and an unknown number such as 99
		// gives 0.
		assertEquals(0, ui.getDayNight(30));
		assertEquals(1, ui.getDayNight(44));
		assertEquals(2, ui.getDayNight(38));
		assertEquals(0, ui.getDayNight(99));
	}

	@Test
	public void languageString() {
		AccuweatherUiUtil ui = new AccuweatherUiUtil();
		// Portuguese keeps the Brazil region as pt-br, other regions give the bare language, and
		// an unsupported language gives en-us.
		assertEquals("pt-br", ui.getLanguageString(withLocale(new Locale("pt", "BR"))));
		assertEquals("pt", ui.getLanguageString(withLocale(new Locale("pt", "PT"))));
		assertEquals("ko", ui.getLanguageString(withLocale(new Locale("ko", "KR"))));
		assertEquals("hi", ui.getLanguageString(withLocale(new Locale("hi", "IN"))));
		assertEquals("en-us", ui.getLanguageString(withLocale(new Locale("xx"))));
	}

	private Context withLocale(Locale locale) {
		Configuration config = new Configuration(context.getResources().getConfiguration());
		config.locale = locale;
		return context.createConfigurationContext(config);
	}

	@Test
	public void cityListAnswers() {
		AccuWeatherResponseParser parser = new AccuWeatherResponseParser();
		// Attributes missing from a city element, here latitude and longitude, read as empty
		// strings through the DOM.
		List<CityInfo> list = parser.parseCityList("<cities><city name=\"London\" state=\"England, United Kingdom\" location=\"GB-LON\"/>"
				+ "<city name=\"Londrina\" state=\"Parana, Brazil\" location=\"BR-LDR\"/></cities>");
		assertEquals(2, list.size());
		assertEquals("Londrina", list.get(1).getCity());
		assertEquals("Parana, Brazil", list.get(1).getState());
		assertEquals("BR-LDR", list.get(1).getLocation());
		// An empty cities element gives an empty list, while text that is not XML, or XML with
		// another root, gives null.
		assertEquals(0, parser.parseCityList("<cities/>").size());
		assertNull(parser.parseCityList("Service Unavailable"));
		assertNull(parser.parseCityList("<weather unit=\"C\"/>"));
	}

	@Test
	public void weatherAnswers() throws Exception {
		AccuWeatherResponseParser parser = new AccuWeatherResponseParser();
		// The answer is in F, and scale 1 converts to C: 50 → 10, 59 → 15, 41 → 5, 212 → 100 and
		// −40 → −40. Today's high and low are taken from the first day element.
		String body = "<weather unit=\"F\"><city name=\"London\" state=\"England\" location=\"GB-LON\"/>"
				+ "<current temperature=\"50\" icon=\"7\"/><day high=\"59\" low=\"41\"/><day high=\"212\" low=\"-40\"/></weather>";
		DetailWeatherInfo info = parser.parseDetailWeather(1, source(body), "1234");
		assertEquals("10", info.getTodayWeatherInfo().getCurrentTemp());
		assertEquals("15", info.getTodayWeatherInfo().getHighTemp());
		assertEquals("5", info.getTodayWeatherInfo().getLowTemp());
		assertEquals(7, info.getTodayWeatherInfo().getIconNum());
		assertEquals("1234", info.getTodayWeatherInfo().getUpdateDate());
		assertEquals("100", info.getForecastInfo(1).getHighTemp());
		assertEquals("-40", info.getForecastInfo(1).getLowTemp());
		// Scale 0 matches the answer's unit, so 59 stays 59.
		assertEquals("59", parser.parseDetailWeather(0, source(body), "1").getTodayWeatherInfo().getHighTemp());
		// parseALocation reads the first city element of the same body.
		assertEquals("GB-LON", parser.parseALocation(source(body), "1").getLocation());

		// Without a current element parseDetailWeather gives null, and without a city element
		// parseALocation does too.
		assertNull(parser.parseDetailWeather(1, source("<weather unit=\"C\"/>"), "1"));
		assertNull(parser.parseALocation(source("<weather unit=\"C\"/>"), "1"));
	}

	private InputSource source(String body) {
		return new InputSource(new StringReader(body));
	}
}
