package com.evvator.BunnyMania2.game;

import com.evvator.BunnyMania2.R;
import com.evvator.vortex.gfx.Sprite;

public class Obj_icebridge extends Object {
	
	float w, h;
	float breaktimer;

	Obj_icebridge(Level l, float x, float y){
		super(l);
		
		lvl.collobjs.add(this);
		
		spr=new Sprite(l.atlas_objects);
		spr.setAnimation("iceFloorTrap");
		
		w=spr.GetAnmSizeW() / 2.0f; 
		h=spr.GetAnmSizeH() / 2.0f;
		
		pos.Set(x, y);
		pos.z=0.0f;
	
		spr.pos.Set(pos);
		spr.pos.y+=44;
	
		// breaktimer counts down from 140; 140 means untouched, and at 0 or below the ice is broken.
		breaktimer=140.0f;
	}
	
	@Override
	int CollTest(float x, float y){
		if(breaktimer <= 0.0f)
			return 0;
		// Solid only while breaktimer>0; 3 is the collision code this object returns for a walkable
		// surface.
		if(x >= pos.x - w && 
			y >= pos.y - 6.0f && 
			x <= pos.x + w && 
			y <= pos.y + 14.0f)
			return 3;
		return 0;
	}
	
	@Override
	void Update() {
		
		float hit=0.0f;
		
		final int bs=lvl.bunnies.size();
		
		if(breaktimer>0.0f){
			for(int i=0; i<bs; ++i){
				
				Bunny b=lvl.bunnies.get(i);
				
				if(b.state>Bunny.BUNNY_PARACHUTE)continue;
				
				if(b.pos.x>pos.x-w &&
					b.pos.x<pos.x+w &&
					b.pos.y>pos.y-h &&
					b.pos.y<pos.y){
					
					hit++;
					
				}
			}
			
			// The first bunny on the ice starts the countdown; after that it runs down on its own.
			if(hit>0 && breaktimer>139)
				breaktimer=139;
			
			if(breaktimer<140)
				breaktimer-=lvl.vor.syncmod;
			
			// Inside the breaktimer>0 branch, so the crack animation and sound start only once.
			if(breaktimer<=0){
				spr.startAnimation("iceFloorTrap", 10);
				lvl.playSnd(R.raw.ice_crack);
			}
		}else{
			// Fades alpha from 1 toward 0 across the break animation, clamped to 0..1.
			float a=(spr.getAnimSize() + 1 - spr.getAnimPos()) / spr.getAnimSize();
			
			if(a < 0.0f)
				a=0.0f;
			if(a > 1.0f)
				a=1.0f;
			
			spr.color.a=a;
			
			// Scale goes to 0 so nothing is left drawn after the animation.
			if(spr.isAnimEnd()){
				spr.color.a=0.0f;
				spr.scale.x=0.0f;
				spr.scale.y=0.0f;
			}
		}
	}
}
