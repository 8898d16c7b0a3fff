/*
 * Creates a static spike trap. Each `Update` sets `BUNNY_FALLDEAD` on every bunny in a state up to
 * `BUNNY_FALL` whose position lies strictly inside the sprite's box.
 */
package com.evvator.BunnyMania2.game;

import com.evvator.vortex.gfx.Sprite;

public class Obj_icepikes extends Object {
	
	float w, h;

	Obj_icepikes(Level l, float x, float y){
		super(l);
		
		spr=new Sprite(l.atlas_objects);
		spr.setAnimation("icetrap_s");
		
		// Half the animation size, so the box is centred on `pos`.
		w=spr.GetAnmSizeW() / 2.0f;
		h=spr.GetAnmSizeH() / 2.0f;
		
		pos.Set(x, y);
		pos.z=0.0f;
	
		spr.pos.Set(pos);
	}
	
	@Override
	void Update() {
		
		final int bs=lvl.bunnies.size();
		
		for(int i=0; i<bs; ++i){
			
			Bunny b=lvl.bunnies.get(i);
			
			if(b.state>Bunny.BUNNY_FALL)continue;
			
			if(b.pos.x>pos.x-w &&
				b.pos.x<pos.x+w &&
				b.pos.y>pos.y-h &&
				b.pos.y<pos.y+h){
				
				b.SetState(Bunny.BUNNY_FALLDEAD, true);
				
			}
		}
	}
}
