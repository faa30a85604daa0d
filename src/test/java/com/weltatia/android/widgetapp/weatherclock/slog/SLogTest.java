/*
 * Robolectric tests for SLog that set its static fields directly and read back what it wrote
 * through ShadowLog. One test checks that setContext takes log_on from the "slog_on" preference.
 * The other checks which calls write at each log_on value, and how a 300-character message is
 * split into numbered blocks.
 */
package com.weltatia.android.widgetapp.weatherclock.slog;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SLogTest {
	Context context = RuntimeEnvironment.getApplication();

	@After
	public void logOff() {
		// log_on is static and outlives each test, so it is reset here; levelsAndBlocks relies on
		// 2 for its first assertion.
		SLog.log_on = 2;
	}

	static List<String> logged(String tag) {
		List<String> messages = new ArrayList<String>();
		// item.type is the numeric priority, hence expectations starting with Log.ERROR and the
		// like. The first run of colon, digits and space is cut so expected strings need not carry
		// that number.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) messages.add(item.type + " " + item.msg.replaceFirst(":\\d+ ", " "));
		return messages;
	}

	@Test
	public void setContextReadsSettingAndPackage() {
		// commit writes the preference before setContext reads it.
		context.getSharedPreferences("prefs_slog", Context.MODE_PRIVATE).edit().putInt("slog_on", 0).commit();
		SLog.setContext(context);
		assertEquals(0, SLog.log_on);
		assertEquals(5, SLog.i("", "hello"));
		// TAG_APP is not set in this test, yet one line is expected under the tag "weatherclock".
		assertEquals(1, logged("weatherclock").size());
	}

	@Test
	public void levelsAndBlocks() {
		SLog.TAG_APP = "test";
		assertEquals(0, SLog.d("", "off"));
		SLog.log_on = 1;
		assertEquals(0, SLog.i("", "info"));
		assertEquals(5, SLog.e("", "error"));
		assertEquals(5, SLog.d("", "debug"));
		SLog.log_on = 0;
		StringBuilder msg = new StringBuilder();
		// The message is the alphabet repeated up to 300 characters.
		for (int i = 0; i < 300; i++) msg.append((char) ('a' + i % 26));
		assertEquals(300, SLog.i("", msg.toString()));
		List<String> lines = logged("test");
		// The 5 lines are the error, the debug, and three blocks of the 300 characters: 0 to 128,
		// 128 to 256 and the last 44; the info call at log_on 1 wrote none.
		assertEquals(5, lines.size());
		assertEquals(Log.ERROR + " [MSC_Accu]>>> SLogTest.java [0:0] error", lines.get(0));
		assertEquals(Log.DEBUG + " [MSC_Accu]>>> SLogTest.java [0:0] debug", lines.get(1));
		assertEquals(Log.INFO + " [MSC_Accu]>>> SLogTest.java [1:128] " + msg.substring(128, 256), lines.get(3));
		assertEquals(Log.INFO + " [MSC_Accu]>>> SLogTest.java [2:256] " + msg.substring(256), lines.get(4));
	}
}
