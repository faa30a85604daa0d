/*
 * List view that jumps to the first or last row on a quick multi-finger touch. Right after such a
 * jump, the next item click toggles the row's checked state instead of reaching the caller's
 * listener. onTouchEvent sets holding when it jumps, and HoldClickListener, which wraps every
 * listener passed in, reads and clears it. center_vertical splits the top half from the bottom
 * half.
 */
package com.weltatia.android.widgetapp.weatherclock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public class TouchListView extends ListView {
	float center_vertical = -1;
	int action=MotionEvent.ACTION_DOWN;
	int points=1;
	int movecounts=0;
	boolean holding=false;
	
	public TouchListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TouchListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TouchListView(Context context) {
		super(context);
	}
	@Override
	protected void layoutChildren() {
		// The value -1 marks the center as unset, so it is taken once at first layout and kept
		// after later size changes; a height of 801 gives 400.
		if( center_vertical==-1) center_vertical= getHeight()/2;
		super.layoutChildren();
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		action = event.getAction()&MotionEvent.ACTION_MASK;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			movecounts=0;
			points=1;
			break;
		case MotionEvent.ACTION_MOVE:
			movecounts++;
			break;
		// points is set to 1 on ACTION_DOWN and counts secondary pointer-downs. When a second one
		// lands within 10 moves of ACTION_DOWN, the list jumps to its top or bottom, depending on
		// which side of center the first pointer is on. The event is consumed.
		case MotionEvent.ACTION_POINTER_DOWN:
			points ++;
			// points reaches 3 only on the second ACTION_POINTER_DOWN since ACTION_DOWN, when
			// three fingers have landed. Resetting it to 1 lets two more extra fingers trigger the
			// jump again.
			if ( movecounts<10 && points==3) {
				points=1;
	    		// getY(0) is the y of the first pointer in view coordinates, compared with the
	    		// stored center.
	    		float y = event.getY(0);
	    		if( y<center_vertical)
	    			this.setSelection(0);
	    		else 
	    			this.setSelection(this.getCount()-1);
	    		holding = true;
				return true;
	    	}
			break;
		}
		
		return super.onTouchEvent(event);
	}
	
	 /**
	  * Every listener set through this method is wrapped, so the toggle after a jump applies
	  * whatever listener is given.
	  */
	 public void setOnItemClickListener(OnItemClickListener listener) {
		 super.setOnItemClickListener(new HoldClickListener(listener));
	 }
	 
	 class HoldClickListener implements OnItemClickListener {
		 OnItemClickListener listener;
		 public HoldClickListener(OnItemClickListener listener) {
			 this.listener = listener;
		 }

		@Override
		public void onItemClick(AdapterView<?> listView, View view, int position,
				long id) {
			if( holding)
			{
				// Clearing holding means only the first click after a jump toggles, and later
				// clicks go to the listener again.
				layoutChildren();
				holding=false;
				
				// This inverts the row's checked state, which only takes effect when the list has
				// a single or multiple choice mode set.
				setItemChecked(position, !isItemChecked(position));
			} else {
			
			listener.onItemClick(listView, view, position, id);
			}
		}
	 }
}
