/*
 * Creates a builder-hint sprite, optionally flipped, that appears during a window in the shared
 * looping hint schedule. `Render` counts the timer down and shows the sprite while the timer is
 * between 0 and -size. It never raises `hint_maxnum`, so the loop length comes from the other
 * hints.
 */
package com.evvator.BunnyMania2.game;

import com.evvator.vortex.gfx.Sprite;

import javax.microedition.khronos.opengles.GL10;

public class Obj_hint_builder extends Object{
	
	final float delay=30.0f;
	float start;
	float stop;
	float timer;
	float size;
	
	Obj_hint_builder(Level l, float x, float y, boolean iflip, boolean ibbuilder, float istart, float istop){
		
		super(l, false);
		
		lvl.hints.add(this);
		
		spr=new Sprite(l.atlas_bunny);
		
		if(ibbuilder){
			spr.setAnimation("hint_bbuilder");
		}else{
			spr.setAnimation("hint_builder");
		}
		
		if(iflip){
			spr.scale.x=-1;
		}
		
		pos.Set(x, y);
		pos.z=0.0f;

		spr.pos.Set(x, y);
		spr.color.a=0.7f;
		
		start=istart;
		stop=istop;
		
		// E.g. start=2, stop=4 gives timer 90 and size 90.
		timer=start*delay+delay;
		size=(stop-start)*delay+delay;
	}
	
	@Override
	void Render(GL10 gl) {
		timer-=lvl.vor.rawsyncmod*1.5f;
		if(timer<0.0f && timer>-size){
			float deg;
			// `deg` rises toward 90 over the first 90 units and falls over the last 90, so sin
			// fades in and out, holding full in between.
			if(timer>-90){
				deg=timer;
			}else
			if(timer<-size+90){
				deg=timer+size;
			}else{
				deg=90;
			}
			spr.color.a=(float)Math.abs(Math.sin(3.14f*deg/180.0f));
			spr.Render(gl);
		}else{
			spr.color.a=0.0f;
		}
		// Wraps back by one loop length of `hint_maxnum*delay`.
		if(timer<-lvl.hint_maxnum*delay)timer+=lvl.hint_maxnum*delay;
	}
	
}
