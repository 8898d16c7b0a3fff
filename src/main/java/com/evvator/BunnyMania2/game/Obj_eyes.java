/*
 * Creates tree eyes that glow now and then. The type picks the animation frame, and `Update`
 * alternates a random hidden wait with one fade in and out of the sprite.
 */
package com.evvator.BunnyMania2.game;

import com.evvator.vortex.gfx.Sprite;

public class Obj_eyes extends Object {
	float w, h;
	float timer;
	float waittimer;
	
	Obj_eyes(Level l, float x, float y, int type){
		super(l);
		
		spr=new Sprite(l.atlas_objects);
		spr.setAnimation("tree_eyes");
		spr.setFrame(type);

		w=spr.GetAnmSizeW() / 2.0f;
		h=spr.GetAnmSizeH() / 2.0f;
		
		// Type 1 is shifted 32 units left.
		if(type==1)x-=32.0f;
		
		pos.Set(x, y);
		lvl.removable.add(this);
		
		pos.z=0.0f;
		
		spr.pos.Set(pos);
		
		timer=(float)(Math.random()*2.0f);
		waittimer=(float)(Math.random()*90.0f)+70.0f;
	}
	
	@Override
	void Update() {
		// waittimer is a hidden wait of 70..160 units; after it, timer runs one sine half-cycle of
		// glow.
		if(waittimer>0.0f){
			waittimer-=lvl.vor.syncmod;
		}else{
			timer+=lvl.vor.syncmod/60.0f;
		
			float a=(float)Math.sin(timer);
			
			if(a<0.0f)a=0.0f;
			
			spr.color.a=a;
			
			// 3.18 is just past pi, so the sine has already gone negative and been clamped to 0
			// before the cycle restarts.
			if(timer>3.18f){
				timer=0.0f;
				spr.color.a=0.0f;
				waittimer=(float)(Math.random()*90.0f)+70.0f;
			}
		}
	}
}
