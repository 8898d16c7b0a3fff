/*
 * A horizontal scroller that settles on whole pages. A fast fling moves the shared page index one
 * step, and a release without a fling picks the page under the current scroll position. Every
 * scroll target is computed from that index and the page width returned by getFW, so the touch
 * listener and the fling listener both drive the same page index.
 */
package com.evvator.BunnyMania2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

public class SnappedHorizontalView extends HorizontalScrollView {
	/**
	 * Fling speed in pixels per second that must be exceeded in either direction to change page.
	 */
	private static final int SWIPE_THRESHOLD_VELOCITY = 400;

	private int mActiveFeature = 0;
	private GestureDetector mGestureDetector;
	/**
	 * Page count, used to cap the index when flinging forward.
	 */
	private int item_num;
	private Context con;

	public SnappedHorizontalView(Context context) {
		super(context);
		con = context;
		
	}

	public SnappedHorizontalView(Context context, AttributeSet attrs) {
		super(context, attrs);
		con = context;
	}

	public SnappedHorizontalView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		con = context;
	}
	
	// width of one world page, taken from the first world item
	int getFW(){
		return findViewById(R.id.ws_world1).getWidth();
	}

	public void setFeatureItems(int itemCount) {
		item_num=itemCount;

		OnTouchListener listener = new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (mGestureDetector.onTouchEvent(event)) {
					return true;
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					// snap to the page under the current scroll position
					int featureWidth = getFW();
					int scrollX = getScrollX();
					// Integer division rounds down, so a width of 300 and scrollX of 750 give page
					// 2, and the target becomes 600 + 150 = 750.
					mActiveFeature =  scrollX/featureWidth;
					int scrollTo = mActiveFeature * featureWidth  + featureWidth / 2;
					smoothScrollTo(scrollTo,0);  
					return true;
				} else {
					return false;
				}
			}
		};
		this.setOnTouchListener(listener);

		mGestureDetector = new GestureDetector(con, new MyGestureDetector());
		// After 200 ms, scrolls to the current page using whatever width getFW reports by then.
		postDelayed(new Runnable() {  
	        public void run() {  
	        	int featureWidth = getFW();
				int scrollTo = mActiveFeature * featureWidth  + featureWidth / 2;
				smoothScrollTo(scrollTo,0);  
	        }}, 200);  
	}
	
	
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			try {
				int featureWidth = getFW();
				// A negative velocity is a leftward swipe, which advances one page but stops at
				// the last.
				if (velocityX < -SWIPE_THRESHOLD_VELOCITY) {
					mActiveFeature = (mActiveFeature < (item_num-1)) ? mActiveFeature + 1:item_num-1;
					
					smoothScrollTo(mActiveFeature * featureWidth + featureWidth/2, 0);
					return true;
				} else if (velocityX > SWIPE_THRESHOLD_VELOCITY) {
					mActiveFeature = (mActiveFeature > 0) ? mActiveFeature - 1:0;
					smoothScrollTo(mActiveFeature * featureWidth + featureWidth/2, 0);
					return true;
				}
			} catch (Exception e) {	}
			return false;
		}
	}
}
