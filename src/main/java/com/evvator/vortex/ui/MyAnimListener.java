/*
 * Animation listener that makes its view VISIBLE when an opening animation starts, or GONE when a
 * closing animation ends.
 */
package com.evvator.vortex.ui;

import android.view.View;
import android.view.animation.Animation;

public class MyAnimListener implements Animation.AnimationListener
{	
	
	private View v;
	/**
	 * Selects which callback acts: true hides on end, false shows on start.
	 */
	boolean close;
		
	MyAnimListener(View vx, boolean closex)	{
		this.v = vx;
		this.close = closex;		
	}
		
	
	@Override
	public void onAnimationEnd(Animation animation) {
		if (close) 
			v.setVisibility(View.GONE);			
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		if (!close) {
			v.setVisibility(View.VISIBLE);
		}
	}

}
