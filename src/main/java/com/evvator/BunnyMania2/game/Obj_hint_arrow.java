/*
 * Creates one arrow in a looping, numbered hint sequence. Each arrow's countdown is offset by
 * `num*delay`, so the arrows appear in order. `lvl.hint_maxnum` (largest num+8) sets the loop
 * length, and `Render` fades, slides and scales the arrow while its timer is in -180..0.
 */
package com.evvator.BunnyMania2.game;

import com.evvator.vortex.gfx.Sprite;

import javax.microedition.khronos.opengles.GL10;

public class Obj_hint_arrow extends Object{

	final float delay=30.0f;
	float dir;
	float vx, vy;
	float timer;
	float num;
	boolean half;
	
	Obj_hint_arrow(Level l, float x, float y, int idir, int inum, boolean ihalf){
		
		super(l, false);
		
		dir=idir;
		num=inum;
		
		if(lvl.hint_maxnum<=num+8.0f){
			lvl.hint_maxnum=num+8.0f;
		}
		
		// E.g. num=2 gives timer 90, which at 1.5 per `rawsyncmod` takes 60 units to reach 0.
		timer=num*delay+delay;
		
		lvl.hints.add(this);
		
		spr=new Sprite(l.atlas_bunny);
		spr.setAnimation("hint_arrow");
		
		pos.Set(x, y);
		pos.z=0.0f;

		spr.pos.Set(x, y);
		spr.rot=idir;
		spr.color.a=0.7f;
		
		half=ihalf;
		
		// Unit vector from degrees, where 0 points toward negative y.
		vx=(float)Math.sin(dir*3.14f/180.0f);
		vy=(float)-Math.cos(dir*3.14f/180.0f);
	}
	
	@Override
	void Render(GL10 gl) {
		timer-=lvl.vor.rawsyncmod*1.5f;
		if(timer<0.0f && timer>=-180){
			// `rad` spans 0..pi, so alpha peaks at timer -90.
			float rad=(timer+180.0f)*3.14f/180.0f;
			spr.color.a=(float)Math.sin(rad);
			
			float slide=(float)Math.sin(rad/2.0f+1.57f);
			
			spr.Render(gl);
			spr.pos.Set(pos.x, pos.y);
			
			// slide runs from 1 down to 0, so the arrow slides 26 units along its direction.
			spr.pos.x+=vx*slide*26.0f;
			spr.pos.y+=vy*slide*26.0f;
			
			if(half){
				spr.scale.x=spr.color.a/8.0f+0.5f;
				spr.scale.y=spr.color.a/8.0f+0.5f;
			}else{
				spr.scale.x=spr.color.a/4.0f+0.8f;
				spr.scale.y=spr.color.a/4.0f+0.8f;
			}
			
		}else{
			spr.color.a=0.0f;
		}
		// Wraps the timer back by one loop length, so every hint repeats every `hint_maxnum*delay`
		// units.
		if(timer<num*delay-lvl.hint_maxnum*delay)timer+=lvl.hint_maxnum*delay;
	}
	
}
