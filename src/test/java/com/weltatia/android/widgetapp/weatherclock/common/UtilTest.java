/*
 * Exercises the Util helpers against Robolectric's application context. It covers stored settings
 * and their defaults, the next refresh time, locale-dependent date strings, temperature
 * conversion, display, SIM and Wi-Fi state, toasts, view recycling and debug logging. Each
 * assertion pins a result that callers depend on, with the numbers chosen so the expected value
 * can be worked out by hand.
 */
package com.weltatia.android.widgetapp.weatherclock.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.weltatia.android.widgetapp.weatherclock.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
	/**
	 * One hour in milliseconds, 3,600,000.
	 */
	static final long HOUR = 60 * 60 * 1000;
	Context context = RuntimeEnvironment.getApplication();

	@Test
	public void settings() {
		// Defaults before anything is stored: locating on, date format flag true, no last
		// location, autorefresh 0.
		assertTrue(Util.isNeedLocate(context));
		assertTrue(Util.getDataFomat(context));
		assertNull(Util.getLastSelectedLocation(context));
		assertEquals(0, Util.getAutorefreshSetting(context));
		Util.setNeedLocate(context, false);
		Util.setDataFomat(context, false);
		Util.setLastTime(context, 1000);
		Util.setAutorefreshSetting(context, 3);
		Util.setLastAutoRefreshUpdateTime(context, 2000);
		Util.setLastSelectedLocation(context, "GB-LON");
		Util.setDefaultLocation(context, "FR-PAR");
		Util.setDefaultCity(context, "London", "GB");
		assertFalse(Util.isNeedLocate(context));
		assertFalse(Util.getDataFomat(context));
		assertEquals(1000, Util.getLastTime(context));
		assertEquals(3, Util.getAutorefreshSetting(context));
		assertEquals(2000, Util.getLastAutoRefreshUpdateTime(context));
		assertEquals("GB-LON", Util.getLastSelectedLocation(context));
		// setDefaultLocation stores under select_city, and setDefaultCity stores City(Country)
		// under select_cityname, so London and GB become London(GB). An empty city and country
		// give an empty string rather than ().
		assertEquals("FR-PAR", Util.getPrefs(context).getString("select_city", null));
		assertEquals("London(GB)", Util.getPrefs(context).getString("select_cityname", null));
		Util.setDefaultCity(context, "", "");
		assertEquals("", Util.getPrefs(context).getString("select_cityname", null));
	}

	@Test
	public void nextRefreshTime() throws Exception {
		Util.setLastTime(context, HOUR);
		// With autorefresh 0 the call runs on a daemon thread under a 10-second limit, so a call
		// that never returned would fail the test instead of hanging it. The expected answer is
		// the stored last time itself.
		FutureTask<Long> unset = new FutureTask<Long>(() -> Util.getNextTime(context, false, false));
		Thread stepping = new Thread(unset);
		stepping.setDaemon(true);
		stepping.start();
		assertEquals(HOUR, (long) unset.get(10, TimeUnit.SECONDS));
		// Setting 2 gives a three-hour interval. The forced time is now + 3 h cut down to a whole
		// minute, and the refresh time is now + 3 h exactly.
		Util.setAutorefreshSetting(context, 2);
		long before = System.currentTimeMillis();
		long forced = Util.getNextTime(context, true, false);
		long onRefresh = Util.getNextTime(context, false, true);
		long after = System.currentTimeMillis();
		assertEquals(0, forced % 60000);
		assertTrue(forced > before + 3 * HOUR - 60000 && forced <= after + 3 * HOUR);
		assertTrue(onRefresh >= before + 3 * HOUR && onRefresh <= after + 3 * HOUR);

		// A last time 8 h ago is moved forward in 3 h steps until it passes now: −8 h → −5 h → −2
		// h → +1 h, giving before + 1 h.
		Util.setLastTime(context, before - 8 * HOUR);
		assertEquals(before + HOUR, Util.getNextTime(context, false, false));
		// A refresh is due when the last time lies 8 h back, and not when it lies 1 h ahead.
		assertTrue(Util.isNeedAutoRefresh(context));
		Util.setLastTime(context, before + HOUR);
		assertFalse(Util.isNeedAutoRefresh(context));
	}

	private Context withLocale(Locale locale) {
		Configuration config = new Configuration(context.getResources().getConfiguration());
		config.locale = locale;
		return context.createConfigurationContext(config);
	}

	@Test
	public void datesForDisplay() {
		// GregorianCalendar counts months from 0, so 4 is May.
		long may20 = new java.util.GregorianCalendar(2013, 4, 20, 10, 30).getTimeInMillis();
		String day = String.valueOf(may20);
		Context uk = withLocale(Locale.UK), japan = withLocale(Locale.JAPAN);
		String time = android.text.format.DateFormat.getTimeFormat(uk).format(may20);
		// The UK puts the day before the month and Japan the month before the day. The 4x form
		// adds the locale's time, and getDateTimeString also adds the year.
		assertEquals("20/05", Util.getDateStringShort2x(uk, day));
		assertEquals("05/20", Util.getDateStringShort2x(japan, day));
		assertEquals("20/05 " + time, Util.getDateStringShort4x(uk, day));
		assertEquals("20/05/2013 " + time, Util.getDateTimeString(uk, day));
		long now = System.currentTimeMillis();
		// A timestamp from today shows the time instead of the date, and text that is not a number
		// gives an empty string.
		assertEquals(android.text.format.DateFormat.getTimeFormat(uk).format(now), Util.getDateStringShort2x(uk, String.valueOf(now)));
		assertEquals("", Util.getDateStringShort2x(uk, "soon"));
		assertEquals("dd-MM-yyyy", Util.getDefaultDateFormat(uk));
		assertEquals("yyyy-MM-dd", Util.getDefaultDateFormat(japan));
		// getTimestamp is the current time in milliseconds as text; the check allows 10 seconds of
		// slack.
		assertTrue(Math.abs(Long.parseLong(Util.getTimestamp()) - now) < 10000);
	}

	@Test
	public void convertTemp() {
		// 212 F → (212 − 32) × 5 / 9 = 100 C, and −40 is the same in both scales. With the same
		// scale on both sides, 21.6 is only rounded, to 22.
		assertEquals("100", Util.convertTemp(0, 1, 212, false));
		assertEquals("-40", Util.convertTemp(1, 0, -40, false));
		assertEquals("22", Util.convertTemp(1, 1, 21.6f, false));
	}

	@Test
	public void deviceAndNetworkState() {
		Display display = Util.getWindowDisplay(context);
		shadowOf(display).setWidth(800);
		shadowOf(display).setHeight(480);
		// 800 × 480 returns the product 384000, but 800 × 481 gives -1, so not every size is
		// recognised.
		assertEquals(384000, Util.getSystemResolution(context));
		shadowOf(display).setHeight(481);
		assertEquals(-1, Util.getSystemResolution(context));

		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		// The SIM counts as enabled in state READY and not in state ABSENT.
		assertFalse(Util.simEnabled(context));
		shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
		assertTrue(Util.simEnabled(context));

		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wi-Fi counts as connecting while in state CONNECTING, and no longer once CONNECTED.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.SCANNING, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
		assertTrue(Util.isWifiConnecting(context));
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertFalse(Util.isWifiConnecting(context));
	}

	@Test
	public void uiHelpers() {
		Util.toast(context, R.string.fog);
		assertEquals("Fog", ShadowToast.getTextOfLatestToast());
		Util.toast(context, "Refreshed");
		assertEquals("Refreshed", ShadowToast.getTextOfLatestToast());
		List<Integer> messages = new ArrayList<Integer>();
		// With a handler, Util.toast also sends message 0 to it 2 seconds later: nothing has
		// arrived at 1999 ms and the message arrives at 2000 ms.
		Handler handler = new Handler(Looper.getMainLooper(), msg -> messages.add(msg.what));
		Util.toast(context, "Done", handler);
		assertEquals("Done", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
		assertTrue(messages.isEmpty());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertEquals(List.of(0), messages);

		LinearLayout root = new LinearLayout(context);
		ImageView image = new ImageView(context);
		image.setImageDrawable(new ColorDrawable(0xff0000ff));
		ListView list = new ListView(context);
		root.setBackground(new ColorDrawable(0xff00ff00));
		root.addView(image);
		root.addView(list);
		// Recycling removes every child from the root and clears the root's background and the
		// image view's drawable.
		Util.recursiveRecycle(root);
		assertEquals(0, root.getChildCount());
		assertNull(root.getBackground());
		assertNull(image.getDrawable());

		Util.Debug("hello");
		// Util.Debug writes its text under the log tag WeatherClock.
		assertEquals("hello", ShadowLog.getLogsForTag("WeatherClock").get(0).msg);
	}
}
