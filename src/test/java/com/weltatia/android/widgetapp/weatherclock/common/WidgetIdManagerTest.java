/*
 * Checks that widget ids are kept in preferences as an ordered list without duplicates. It also
 * checks that each widget's layout and location survive clearing the id list, and that the refresh
 * flag reads back as set.
 */
package com.weltatia.android.widgetapp.weatherclock.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WidgetIdManagerTest {
	Context context = RuntimeEnvironment.getApplication();

	@Test
	public void widgetIdList() {
		WidgetIdManager.addWidgetIds(context, 11);
		WidgetIdManager.addWidgetIds(context, 22);
		WidgetIdManager.addWidgetIds(context, 33);
		// Adding 11 a second time leaves the list unchanged.
		WidgetIdManager.addWidgetIds(context, 11);
		assertArrayEquals(new int[] {11, 22, 33}, WidgetIdManager.getPrefIDs(context));
		WidgetIdManager.removeWidgetIds(context, 22);
		assertArrayEquals(new int[] {11, 33}, WidgetIdManager.getPrefIDs(context));
		// After removing 22 the remaining ids close up, and the key ending in 3 is gone, so no
		// third entry is left over.
		assertFalse(context.getSharedPreferences("AccuWeatherClockWidgetIDs", 0).contains("AccuWeatherClockWidgetIDs3"));
		// Removing an absent id changes nothing, and a later add appends at the end.
		WidgetIdManager.removeWidgetIds(context, 99);
		WidgetIdManager.addWidgetIds(context, 44);
		assertArrayEquals(new int[] {11, 33, 44}, WidgetIdManager.getPrefIDs(context));
		WidgetIdManager.removeAllWidgetIds(context);
		assertArrayEquals(new int[0], WidgetIdManager.getPrefIDs(context));
	}

	@Test
	public void perWidgetLayoutIndexAndRefresh() {
		assertEquals(0, WidgetIdManager.getWidgetLayout(context, 5));
		assertNull(WidgetIdManager.getWidgetIndex(context, 5));
		WidgetIdManager.setWidgetLayout(context, 5, 2);
		WidgetIdManager.setWidgetIndex(context, 5, "GB-LON");
		WidgetIdManager.addWidgetIds(context, 5);
		// Clearing the ids leaves widget 5's layout 2 and location in place, and a widget never
		// set reads layout 0.
		WidgetIdManager.removeAllWidgetIds(context);
		assertEquals(2, WidgetIdManager.getWidgetLayout(context, 5));
		assertEquals("GB-LON", WidgetIdManager.getWidgetIndex(context, 5));
		assertEquals(0, WidgetIdManager.getWidgetLayout(context, 6));
		WidgetIdManager.setRefresh(true);
		assertTrue(WidgetIdManager.needRefresh());
	}
}
