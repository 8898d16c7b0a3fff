/*
 * Creates the level exit: a door sprite snapped to the 64-unit grid, plus a lamp, registered as
 * `l.end`. `StartOpen` plays the door animation and sound once, and `Render` then advances
 * `opentimer` and draws the flickering lamp after 20 units.
 */
package com.evvator.BunnyMania2.game;

import com.evvator.BunnyMania2.R;
import com.evvator.vortex.gfx.Sprite;

import javax.microedition.khronos.opengles.GL10;

public class Obj_end extends Object{
	
	Sprite lamp;
	float opentimer=0.0f;
	
	Obj_end(Level l, float x, float y){
		super(l);
		
		spr=new Sprite(l.atlas_objects);
		spr.setAnimation("door");
		
		lamp=new Sprite(l.atlas_objects);
		lamp.setAnimation("bunnyhut_light");
		
		// Grid snap, e.g. x=150 gives bx=2 and a door x of 192.
		int bx=(int)(x/64.0f);
		int by=(int)(y/64.0f);

		spr.pos.Set(bx*64+64, by*64+16);
		lamp.pos.Set(bx*64+64, by*64*1);
		
		pos.x=x;
		pos.y=y;
		pos.z=0.0f;
		
		l.end=this;
	}
	
	void StartOpen(){
		// The zero check lets only the first call open the door.
		if(opentimer==0.0f){
			spr.startAnimation("door", 15);
			opentimer=1.0f;
			
			lvl.playSnd(R.raw.door);
		}
	}
	
	@Override
	void Render(GL10 gl) {
		// Only a door already opened by `StartOpen` has `opentimer` above 0.1, so the timer stays
		// frozen until then.
		if(opentimer>0.1f){
			opentimer+=lvl.vor.syncmod;
		}
		if(opentimer>20.0f){
			
			float lo=(float)(Math.sin(opentimer/8.0f)*0.25f)/4.0f;
			
			lamp.color.g=0.875f+lo/2.0f;
			lamp.color.b=0.750f+lo*1.0f;
			
			// The random jump in phase makes the lamp's tint flicker irregularly.
			opentimer+=Math.random()*2.0;
			lamp.Render(gl);
		}
			
		super.Render(gl);
	}

}
