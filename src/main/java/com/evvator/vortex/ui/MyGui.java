/*
 * Static helpers that fade, slide, show or hide an activity's views by id, and override the app's
 * display metrics. Each animation helper clears the view's current animation, loads an animation
 * resource, sets its duration and offset, and attaches a MyAnimListener. That listener sets the
 * view VISIBLE when an entering animation starts and GONE when a leaving one ends. Overloads
 * without a duration use delay.
 */
package com.evvator.vortex.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.evvator.BunnyMania2.R;

public class MyGui {	
	
 
	/**
	 * Default duration in milliseconds; being static, a change affects every later call.
	 */
	public static int delay = 500;	
	
	/**
	 * Adjusts a copy of the activity's resource display metrics, then writes it back into the
	 * object the resources hold.
	 */
	public static void SetMetrics(Activity act)	{
		Resources res = act.getResources();
		DisplayMetrics mm = res.getDisplayMetrics();
		// densityDpi is picked from the screen width in pixels: for example, width 600 is not
		// below 480 but is below 800, giving 160, while 1024 or more gives 320.
		DisplayMetrics mt = new DisplayMetrics();		
		
		//copy values
		mt.setTo(mm);
		//overide those values				
		if (mm.widthPixels < 480) mt.densityDpi = 120;			
		else if (mm.widthPixels < 800) mt.densityDpi = 160;
		else if (mm.widthPixels < 1024) mt.densityDpi = 240;
		else mt.densityDpi = 320;
		
		// With density and scaledDensity at 1, dp and sp sizes come out equal to raw pixels.
		mt.density = 1;
		mt.scaledDensity = mt.density;
		mt.xdpi = 1;
		mt.ydpi = 1;
		
		// Writing back into mm, not mt, is what lets the Resources instance see the new values.
		mm.setTo(mt);
    }	
	
	public static void SetLayout(Activity act,int layout)	{
		act.setContentView(layout);
	}	
	
	/**
	 * Fades in over tim ms after offset ms of waiting.
	 */
	public static void startFadeIn(Activity act,View v, int tim, int offset)	{		
		
		v.clearAnimation();
		MyAnimListener m = new MyAnimListener(v, false);		
		final Animation animFadeOut = AnimationUtils.loadAnimation(act, android.R.anim.fade_in);
		animFadeOut.setDuration(tim);
		animFadeOut.setStartOffset(offset);
		animFadeOut.setAnimationListener(m);
		v.startAnimation(animFadeOut);
	}
	public static void startFadeIn(Activity act,int layout, int tim, int offset)	{			
		View v = act.findViewById(layout);
		startFadeIn(act,v,tim,offset);
	}
	public static void startFadeIn(Activity act,int layout)	{			
		View v = act.findViewById(layout);
		startFadeIn(act,v,delay,0);
	}
	/**
	 * Unlike the other helpers, this one does nothing when the id matches no view.
	 */
	public static void startFadeOut(Activity act,int layout, int tim)	{	
		
		View v = act.findViewById(layout);
		if (v != null) {
		v.clearAnimation();
		final Animation animFadeOut = AnimationUtils.loadAnimation(act, android.R.anim.fade_out);			
		animFadeOut.setDuration(tim);
		MyAnimListener m = new MyAnimListener(v, true);
		animFadeOut.setAnimationListener(m);
		v.startAnimation(animFadeOut);
		}
	}
	/**
	 * Same fade-out with a start offset; the view must exist here.
	 */
	public static void startFadeOut(Activity act,int layout, int tim, int offset)	{
		
		View v = act.findViewById(layout);
		v.clearAnimation();
		final Animation animFadeOut = AnimationUtils.loadAnimation(act, android.R.anim.fade_out);
		animFadeOut.setStartOffset(offset);
		animFadeOut.setDuration(tim);
		MyAnimListener m = new MyAnimListener(v, true);
		animFadeOut.setAnimationListener(m);
		v.startAnimation(animFadeOut);
	}
	public static void startFadeOut(Activity act,int layout)	{
		startFadeOut(act, layout, delay);
	}	
	public static void Hide(Activity act,int layout)	{
		View v = act.findViewById(layout);
		v.setVisibility(View.GONE);
	}
	public static void Show(Activity act,int layout)	{		
		View v = act.findViewById(layout);
		v.setVisibility(View.VISIBLE);
	}			
	static public void startSlideIn(Activity act,int layout)	{	
		    startSlideIn(act,layout,delay,R.anim.myslide_in_right);
	}
	static public void startSlideOut(Activity act,int layout)	{	
	    startSlideOut(act,layout,delay,R.anim.myslide_out_left);
	}
	static public void startSlideIn(Activity act,int layout,int anm)	{	 
		    startSlideIn(act,layout,delay,anm);
	}
	static public void startSlideOut(Activity act,int layout,int anm)	{	 
	    startSlideOut(act,layout,delay,anm);
	}
	static public void startSlideIn(Activity act,int layout,int tim, int anm)	{	 
		    startSlideIn(act,layout,tim,anm,0);
	}
	/**
	 * Clearing first lets a new slide replace any fade or slide already running on the view.
	 */
	static public void startSlideIn(Activity act,int layout,int tim, int anm, int offset)	{	 
		act.findViewById(layout).clearAnimation();
		Animation animSlideIn = AnimationUtils.loadAnimation(act, anm); 
		animSlideIn.setDuration(tim);
		animSlideIn.setStartOffset(offset);
		View v = act.findViewById(layout);
		MyAnimListener m = new MyAnimListener(v,false);		
		animSlideIn.setAnimationListener(m);
		act.findViewById(layout).startAnimation(animSlideIn);	
	}
	/**
	 * Like startSlideIn, but setFillAfter(true) keeps the animation's final transformation applied
	 * after it ends.
	 */
	static public void startSlideHold(Activity act,int layout,int tim, int anm, int offset)	{	 
		act.findViewById(layout).clearAnimation();
		Animation animSlideIn = AnimationUtils.loadAnimation(act, anm); 
		animSlideIn.setDuration(tim);
		animSlideIn.setStartOffset(offset);
		animSlideIn.setFillAfter(true);
		View v = act.findViewById(layout);
		MyAnimListener m = new MyAnimListener(v,false);		
		animSlideIn.setAnimationListener(m);
		act.findViewById(layout).startAnimation(animSlideIn);	
	}
	/**
	 * No start offset; the closing listener sets the view GONE when the slide ends.
	 */
	static public void startSlideOut(Activity act,int layout,int tim, int anm)	{	 
	    act.findViewById(layout).clearAnimation();
		Animation animSlideOut = AnimationUtils.loadAnimation(act,anm); 
		animSlideOut.setDuration(tim);
		View v = act.findViewById(layout);
		MyAnimListener m = new MyAnimListener(v,true);		
		animSlideOut.setAnimationListener(m);
		act.findViewById(layout).startAnimation(animSlideOut);	
	}
	
	
}
