/*
 * Creates a rectangular toxic-fog zone that kills bunnies and animates a set of drifting cloud
 * sprites. The constructor turns the centre-based rectangle into a top-left `pos` plus `dim`,
 * sizes the `fog` array from the area and seeds every part through `GenPart`. `Update` first sets
 * any bunny inside the rectangle to `BUNNY_SMOKEDIE`, then advances each part's timer through a
 * fade-in, hold, fade-out cycle, and re-seeds the part once the cycle ends. `Render` only draws
 * the part sprites.
 */
package com.evvator.BunnyMania2.game;

import com.evvator.vortex.gfx.Sprite;
import com.evvator.vortex.gfx.Vec2;

import javax.microedition.khronos.opengles.GL10;

public class Obj_deathfog extends Object {

	class FogPart{
		Sprite spr;
		Vec2 v;
		boolean skull;
		float timer;
	}
	FogPart fog[];
	Vec2 dim;
	
	void GenPart(int pid){
		FogPart item=fog[pid];
		
		// Drift speeds fall in 1..2; `v.y` drives the upward drift, and both components drive
		// skull growth.
		item.v.x=(float)(1.0f+Math.random());
		item.v.y=(float)(1.0f+Math.random());
		
		// About one part in ten becomes a skull, which starts smaller and grows in `Update`.
		if(Math.random()>0.9){
			item.skull=true;
			item.spr.setAnimation("toxic_cloud_skull");
			item.spr.rot=0.0f;
		}else{
			item.skull=false;
			item.spr.rot=0.0f;
			item.spr.setAnimation("toxic_cloud");
		}
		
		// Places the part inside the zone, inset 32 units from each edge, then shifts it 10 units
		// down.
		item.spr.pos.x=(float)(pos.x+32.0f+(dim.x-64.0f)*Math.random());
		item.spr.pos.y=(float)(pos.y+32.0f+(dim.y-64.0f)*Math.random());
		item.spr.pos.y+=10.0f;
		
		if(item.skull){
			item.spr.scale.x=(float)((1.2f+Math.random())*0.75);
			item.spr.scale.y=(float)((1.2f+Math.random())*0.75);
		}else{
			item.spr.scale.x=(float)((2.1f+Math.random())*0.75);
			item.spr.scale.y=(float)((1.6f+Math.random())*0.75);
		}
		
		item.spr.color.r=0.5f;
		item.spr.color.g=0.8f;
		item.spr.color.b=0.3f-(float)Math.random()*0.2f;
		
		item.timer=0.0f;
	}
	
	Obj_deathfog(Level l, float x, float y, float w, float h){
		super(l);
		
		// One part per 64x64 cell of the zone grown by 64 on each axis, e.g. w=128, h=64 gives
		// 3*128/64 = 6 parts.
		final int fognum=(int)((w+64.0f)/64.0f*(h+64.0f)/64.0f);
		
		fog=new FogPart[fognum];
		
		dim=new Vec2();
		dim.x=w;
		dim.y=h;
		
		// `x` and `y` are the zone centre, so `pos` becomes its top-left corner.
		pos.Set(x-w/2.0f, y-h/2.0f);
		pos.z=0.0f;
		
		for(int i=0; i<fog.length; ++i){
			fog[i]=new FogPart();
			FogPart item=fog[i];
			
			item.spr=new Sprite(l.atlas_objects);
			item.v=new Vec2();
			
			GenPart(i);
			
			// Overrides the zero timer set by `GenPart` with a random phase in 0..120, so the
			// parts do not fade in together.
			item.timer=(float)(Math.random()*4.0)*30.0f;
		}
	}
	
	@Override
	void Update() {
		if(lvl.vor.syncmod<=0.0f)return;
		
		final int bs=lvl.bunnies.size();
		
		for(int i=0; i<bs; ++i){
			Bunny b=lvl.bunnies.get(i);
			
			if(b.state>Bunny.BUNNY_PARACHUTE)continue;
			
			if(b.pos.x>pos.x &&
				b.pos.x<pos.x+dim.x &&
				b.pos.y>pos.y &&
				b.pos.y<pos.y+dim.y){
				
				b.SetState(Bunny.BUNNY_SMOKEDIE, false);
				
			}
		}
		
		// Timers run at half the frame step, so one 120-unit cycle takes 240 units of `syncmod`.
		float d=lvl.vor.syncmod/2.0f;
		
		for(int i=0; i<fog.length; ++i){
			FogPart item=fog[i];
			
			item.timer+=d;
			
			// Alpha envelope: it ramps up over 0..30, holds at 0.8 and ramps down over 90..120,
			// e.g. timer 105 gives 0.5. After 120 the part is re-seeded.
			if(item.timer<30.0f){
				item.spr.color.a=item.timer/30.0f;
			}else
			if(item.timer>120.0f){
				GenPart(i);
			}else
			if(item.timer>90.0f){
				item.spr.color.a=(120.0f-item.timer)/30.0f;
			}else{
				item.spr.color.a=0.8f;
			}

			
			if(item.skull){
				item.spr.scale.x+=item.v.x*d*0.0025f;
				item.spr.scale.y+=item.v.y*d*0.0025f;
			}
			// Sine flicker of ±0.15, phase-shifted by the index so parts pulse out of step. Only
			// the upper end is clamped.
			item.spr.color.a+=Math.sin(item.timer/14.0f+i)*0.15f;
			
			if(item.spr.color.a>=1.0f){
				item.spr.color.a=1.0f;
			}
				
			item.spr.scale.x+=Math.sin(item.timer/20.0f+i)*0.003f;
			item.spr.scale.y+=Math.sin(item.timer/20.0f+i)*0.003f;

			// Subtracting from y makes every part rise.
			item.spr.pos.y-=item.v.y*d*0.02f;

		}
		
	}

	@Override
	void Render(GL10 gl) {
		
		for(int i=0; i<fog.length; ++i){
			fog[i].spr.Render(gl);
		}
		
	}

}
