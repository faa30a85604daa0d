/*
 * Map view that reports touches to a registered Call and records in Util whether the current touch
 * is a drag, then passes every event on to the map. call.run fires on each press, and call.up
 * fires on each release with the number of move events since the press, after which the count
 * resets. setInterface must be called before the first touch, because call is used without a null
 * check.
 */
package com.weltatia.android.widgetapp.weatherclock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.android.maps.MapView;
import com.weltatia.android.widgetapp.weatherclock.common.Util;

public class MyMapView extends MapView {
	Call call;
	int movecount=0;
	public interface Call {
		public void run();
		public void up(int count);
	}
	public MyMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}

	public MyMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public MyMapView(Context context, String apiKey) {
		super(context, apiKey);
	}
	public void setInterface(Call _call)
	{
		this.call = _call;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		boolean retVal = false;
		
		switch(event.getAction()&MotionEvent.ACTION_MASK)
		{
			case MotionEvent.ACTION_DOWN:
				Util.setEnterOnTap(false);
				call.run();
				break;
			case MotionEvent.ACTION_UP:
				// Fewer than 10 moves counts as a tap and clears the drag flag that ACTION_MOVE
				// set; a longer drag leaves it true.
				if (movecount<10)
				{
					Util.setEnterOnTap(false);
				}
				call.up(movecount);
				movecount=0;
				break;
			case MotionEvent.ACTION_MOVE:
				Util.setEnterOnTap(true);
				movecount++;
				break;
		}
		
		// Any exception from the map's own handling is printed, and the event is then reported as
		// not consumed.
		try {
			retVal = super.onTouchEvent(event);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return retVal;
	}
	
}
