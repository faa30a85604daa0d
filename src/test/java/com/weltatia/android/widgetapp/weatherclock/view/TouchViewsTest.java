/*
 * Robolectric tests that feed synthetic touch events straight into MyMapView and TouchListView and
 * record their callbacks in calls. touch and extraFingers build the event sequences, and layout
 * must run before and after them so the visible positions reflect any scroll. The map test expects
 * the move count reported on up, and getEnterOnTap to differ between 12 and 9 moves. The list
 * tests expect a second extra finger to jump the list to its end or its top, and expect the click
 * listener to be bypassed in some cases.
 */
package com.weltatia.android.widgetapp.weatherclock.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import com.weltatia.android.widgetapp.weatherclock.common.Util;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TouchViewsTest {
	Context context = RuntimeEnvironment.getApplication();
	List<String> calls = new ArrayList<String>();

	static MotionEvent event(int action, float y) {
		// The arguments are down time, event time, action, x, y and meta state; x stays at 10.
		return MotionEvent.obtain(0, 0, action, 10, y, 0);
	}

	void touch(View view, int moves, float y) {
		view.onTouchEvent(event(MotionEvent.ACTION_DOWN, y));
		// Each move is one pixel further down, so no two moves share a position.
		for (int i = 0; i < moves; i++) view.onTouchEvent(event(MotionEvent.ACTION_MOVE, y + i));
		view.onTouchEvent(event(MotionEvent.ACTION_UP, y));
	}

	@Test
	public void mapTapAndDrag() {
		MyMapView map = new MyMapView(context, "key");
		map.setInterface(new MyMapView.Call() {
			public void run() { calls.add("down"); }
			public void up(int count) { calls.add("up " + count); }
		});
		touch(map, 12, 0);
		assertTrue(Util.getEnterOnTap());
		touch(map, 9, 0);
		assertFalse(Util.getEnterOnTap());
		// Each touch is expected to give "down", then "up" with its own move count.
		assertEquals(List.of("down", "up 12", "down", "up 9"), calls);
	}

	TouchListView list() {
		TouchListView list = new TouchListView(context);
		String[] items = new String[40];
		for (int i = 0; i < items.length; i++) items[i] = "city " + i;
		list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items));
		list.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
		// Only clicks that reach this listener land in calls, which is how the tests tell a
		// passed-on click from one that was handled inside the list.
		list.setOnItemClickListener((parent, view, position, id) -> calls.add("click " + position));
		layout(list);
		return list;
	}

	/**
	 * An exact 300 by 400 measure then layout fixes the size, so first and last visible positions
	 * are computed the same way on every call.
	 */
	static void layout(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 300, 400);
	}

	void extraFingers(TouchListView list, int moves, float y) {
		layout(list);
		int first = list.getFirstVisiblePosition();
		list.onTouchEvent(event(MotionEvent.ACTION_DOWN, y));
		for (int i = 0; i < moves; i++) list.onTouchEvent(event(MotionEvent.ACTION_MOVE, y));
		list.onTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN, y));
		layout(list);
		// The first extra finger must not scroll the list; only the second, after the next layout,
		// may.
		assertEquals(first, list.getFirstVisiblePosition());
		list.onTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN, y));
		layout(list);
	}

	@Test
	public void listJumpsAndTogglesCheck() {
		TouchListView list = list();
		// At y 300 in the 400-high view, the test expects the list to end on item 39 after the
		// second finger.
		extraFingers(list, 3, 300);
		assertEquals(39, list.getLastVisiblePosition());
		// Clicking 39 right after that jump is expected to check it without reaching the listener.
		list.getOnItemClickListener().onItemClick(list, null, 39, 39);
		assertTrue(list.isItemChecked(39));
		assertTrue(calls.isEmpty());

		// Moving away from the top makes the expected jump to item 0 at y 100 visible.
		list.setSelection(20);
		extraFingers(list, 0, 100);
		assertEquals(0, list.getFirstVisiblePosition());
		list.getOnItemClickListener().onItemClick(list, null, 39, 39);
		// A second click on 39 is expected to clear the check again.
		assertFalse(list.isItemChecked(39));

		list.getOnItemClickListener().onItemClick(list, null, 2, 2);
		assertEquals(List.of("click 2"), calls);
	}

	@Test
	public void noJumpAfterTenMoves() {
		TouchListView list = list();
		// After 10 moves, neither a scroll nor a bypassed click is expected; then a fresh sequence
		// with no moves jumps to the end again.
		extraFingers(list, 10, 300);
		assertEquals(0, list.getFirstVisiblePosition());
		list.getOnItemClickListener().onItemClick(list, null, 5, 5);
		assertEquals(List.of("click 5"), calls);

		extraFingers(list, 0, 300);
		assertEquals(39, list.getLastVisiblePosition());
	}
}
