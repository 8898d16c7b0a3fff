/*
 * Places a static hint sprite, 70% opaque, at a fixed point and registers it in `lvl.hints`; it
 * overrides no update or render.
 */
package com.evvator.BunnyMania2.game;

import com.evvator.vortex.gfx.Sprite;

public class Obj_hint_bbuilder extends Object{
	
	Obj_hint_bbuilder(Level l, float x, float y){
		
		super(l, false);
		
		lvl.hints.add(this);
		
		spr=new Sprite(l.atlas_bunny);
		spr.setAnimation("hint_bbuilder");
		
		pos.Set(x, y);
		pos.z=0.0f;

		spr.pos.Set(x, y);
		spr.color.a=0.7f;
	}
	
}
