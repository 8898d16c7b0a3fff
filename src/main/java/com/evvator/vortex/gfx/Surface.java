package com.evvator.vortex.gfx;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.evvator.vortex.Vortex;

import java.util.Vector;

public class Surface extends GLSurfaceView
{
	public boolean       touchpress, touchlpress; /* <m> user is touching the screen, long press (slide) */
	public Vec2      touch;        /* <m> current position of touch */
	public Vec2      prev_touch;        /* <m> previous position of touch */
	public Vec2      offset_touch;       /* <m> offset from last touch-point to current touch-point */
	public Vec2      dif_touch;          /* <m> offset from press to current position */
	public Vec2      start_touch;  /* <m> point where screen was pressed */
	public int       delay = 0;   /* <s> touch delay */
	public float sW, sH, scrW, scrH; //Dimensions used for touch factoring
	public boolean renderend = false;
	Vortex vor; /* <m> Vortex app pointer */

	Vector<MotionEvent> events = new Vector<MotionEvent>();
	
	public Surface(Context context, AttributeSet attrs)
	{
		super(context,attrs);
		touch = new Vec2();
		prev_touch = new Vec2();
		offset_touch = new Vec2();
		dif_touch = new Vec2();
		start_touch = new Vec2();
	}
	
	/**
	 * Call once per rendered frame; handles at most one queued event, except that consecutive MOVE
	 * events are all drained together.
	 */
	public void Update()
	{
		touchlpress = touchpress;
		prev_touch.Set(touch);
		/* Sort through events */
		if(events.size() > 0)
		{
			MotionEvent e = events.get(0);
			float x = e.getX();
			float y = e.getY();
			// Touch coordinates are made relative to the surface centre, matching the centred
			// ortho projection.
			x -= (sW / 2);
			y -= (sH / 2);
			switch(e.getAction())
			{
				case MotionEvent.ACTION_DOWN:
/* PRESS -----------------------------------------------------------*/
					touchpress = true;
					//Copy touch data from event
					touch.Set(x, y);
					start_touch.Set(x, y);
					dif_touch.Set(x, y);
					prev_touch.Set(x, y);
					offset_touch.Set(0, 0);
					e.recycle();
					events.remove(0);
					break;
					
				case MotionEvent.ACTION_UP:
					touchpress = false;
					e.recycle();
					events.remove(0);
					break;
					
				case MotionEvent.ACTION_MOVE:

/* MOVE ------------------------------------------------------------*/
					while(events.size() > 0 && events.get(0).getAction() == MotionEvent.ACTION_MOVE)
					{
						MotionEvent e2 = events.get(0);
						x = e2.getX();
						y = e2.getY();
						x -= (sW / 2);
						y -= (sH / 2);
						touch.Set(x, y);
						e2.recycle();
						events.remove(0);
					}
					break;
					
				default:
					e.recycle();
					events.remove(0);
					break;
			}
		}
		// Both results come from the shared static Vec2.out, so they must be copied by Set before
		// the next static call.
		offset_touch.Set(Vec2.Sub(touch, prev_touch));
		dif_touch.Set(Vec2.Sub(touch, start_touch));
	}
	
	@Override
	public boolean onTouchEvent(final MotionEvent ev)
	{
		// A copy is queued because the framework may reuse ev after this returns; Update recycles
		// it.
		MotionEvent m = MotionEvent.obtainNoHistory(ev);
		events.add(m);
		// Sleeping here throttles the input flood to roughly one event per 16 ms frame.
		try{Thread.sleep(16);}catch(InterruptedException e){}	
		return true;
	}
}
