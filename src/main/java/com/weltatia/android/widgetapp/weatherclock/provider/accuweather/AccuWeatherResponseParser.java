package com.weltatia.android.widgetapp.weatherclock.provider.accuweather;

import com.weltatia.android.widgetapp.weatherclock.common.Util;
import com.weltatia.android.widgetapp.weatherclock.model.CityInfo;
import com.weltatia.android.widgetapp.weatherclock.model.DetailWeatherInfo;
import com.weltatia.android.widgetapp.weatherclock.model.ForecastInfo;
import com.weltatia.android.widgetapp.weatherclock.model.TodayWeatherInfo;
import com.weltatia.android.widgetapp.weatherclock.slog.SLog;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Reads the feed's city-find and weather-data answers. A body that is not XML makes the two
 * InputSource methods throw.
 */
public class AccuWeatherResponseParser {

	private Document parse(InputSource source) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(source);
	}

	private CityInfo toCity(Element e) {
		return new CityInfo(e.getAttribute("name"), e.getAttribute("state"), e.getAttribute("location"),
				e.getAttribute("latitude"), e.getAttribute("longitude"), 0);
	}

	/**
	 * One CityInfo per city, in the answer's order; null when the body is not a city list.
	 */
	public ArrayList<CityInfo> parseCityList(String body) {
		try {
			Element root = parse(new InputSource(new StringReader(body))).getDocumentElement();
			if (!"cities".equals(root.getTagName())) return null;
			ArrayList<CityInfo> list = new ArrayList<CityInfo>();
			NodeList cities = root.getElementsByTagName("city");
			for (int i = 0; i < cities.getLength(); i++) {
				list.add(toCity((Element) cities.item(i)));
			}
			return list;
		} catch (Exception e) {
			SLog.e("", "city list not read " + e.getMessage());
			return null;
		}
	}

	/**
	 * The answer's city, or null when the feed knows no such location.
	 */
	public CityInfo parseALocation(InputSource source, String timestamp) throws Exception {
		NodeList cities = parse(source).getElementsByTagName("city");
		return cities.getLength() == 0 ? null : toCity((Element) cities.item(0));
	}

	/**
	 * Today's weather and the forecast days with every temperature in tempScale (0 F, 1 C); null
	 * when the answer has no current weather.
	 */
	public DetailWeatherInfo parseDetailWeather(int tempScale, InputSource source, String timestamp) throws Exception {
		Element root = parse(source).getDocumentElement();
		NodeList current = root.getElementsByTagName("current");
		NodeList days = root.getElementsByTagName("day");
		if (current.getLength() == 0) return null;
		int unit = "F".equals(root.getAttribute("unit")) ? 0 : 1;

		ForecastInfo[] forecasts = new ForecastInfo[days.getLength()];
		for (int i = 0; i < forecasts.length; i++) {
			Element day = (Element) days.item(i);
			forecasts[i] = new ForecastInfo(temp(unit, tempScale, day.getAttribute("high")),
					temp(unit, tempScale, day.getAttribute("low")));
		}
		Element now = (Element) current.item(0);
		TodayWeatherInfo today = new TodayWeatherInfo(temp(unit, tempScale, now.getAttribute("temperature")),
				forecasts[0].getHighTemp(), forecasts[0].getLowTemp(),
				Integer.parseInt(now.getAttribute("icon")), timestamp);
		return new DetailWeatherInfo(today, forecasts);
	}

	private String temp(int fromScale, int toScale, String value) {
		return Util.convertTemp(fromScale, toScale, Float.parseFloat(value), false);
	}
}
