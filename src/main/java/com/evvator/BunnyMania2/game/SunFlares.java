/*
 * Keeps ten additively blended "firefly_gray" sprites scattered over the map extent, each pulsing
 * between dark and full brightness while it drifts. The constructor gives each sprite a random
 * position within the map's width and height, a random scale, rotation and brightness, and marks
 * about half of them as rising with bit 0x1000. Update ramps each red channel up or down, derives
 * green and blue from it, and respawns a fully faded sprite at a new random spot as rising. Render
 * draws all of them in list order.
 */
package com.evvator.BunnyMania2.game;

import android.util.FloatMath;

import com.evvator.vortex.gfx.Sprite;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class SunFlares{
	ArrayList<Sprite> flares;
	Level lvl;
	
	SunFlares(Level lvl) {
		this.lvl = lvl;
		flares = new ArrayList<Sprite>();
		
		for (int i = 0; i < 10; i++) {
			Sprite spr = new Sprite(lvl.atlas_objects);
			spr.setAnimation("firefly_gray");
			float xd = lvl.map_max.x - lvl.map_min.x;
			float yd = lvl.map_max.y - lvl.map_min.y;
			spr.pos.x = (float) (Math.random() * xd);
			spr.pos.y = (float) (Math.random() * yd);
			spr.pos.z = 1.0f;
			spr.rot = (float) (Math.random() * 2);
			// Brightness p sets a warm tint: p 0.5 gives r 0.5, g 0.45 and b 0.4. Update keeps
			// these same ratios to red.
			float p = (float) Math.random();
			spr.color.r =p;
			spr.color.g =(0.9f*p);
			spr.color.b =(0.8f*p);
			spr.color.a =(1.0f);
			spr.scale.x = spr.scale.y = (float) (Math.random() * 0.5 + 0.5);
			
			// flag 0x1000 marks a flare that is fading in
			if(Math.random()>0.5)
				spr.flags |= Sprite.CFG_BLEND_ADDITIVE|0x1000;
			else 
				spr.flags |= Sprite.CFG_BLEND_ADDITIVE;
			flares.add(spr);
		}
	}
	
	/**
	 * sync only decides whether to skip: zero skips the frame. The step size comes from
	 * lvl.vor.syncmod, moving red by syncmod/140, so at syncmod 1 a full fade takes 140 updates.
	 */
	void Update(float sync) {
		if(sync==0)
			return;
		int s = flares.size();
		
		for (int i = 0; i < s; i++) {
			Sprite spr = flares.get(i);
			if((spr.flags&0x1000)>0) {
				spr.color.r += lvl.vor.syncmod/(70*2f);
				if(spr.color.r>=1.0){
					// Masking with 0xFFF clears the 0x1000 rising bit and every higher bit, so the
					// sprite starts fading out on the next update.
					spr.flags &= 0xFFF;
				}
			} else {
				spr.color.r -= lvl.vor.syncmod/(70*2f);
			}
			if(spr.color.r>1)spr.color.r = 1;
			else if(spr.color.r<                     0)spr.color.r = 0;
			float p = spr.color.r;
			spr.color.g =(0.9f*p);
			spr.color.b =(0.8f*p);
			
			// A sprite that has faded out and is not rising is moved to a new random spot and set
			// rising, so all ten stay in use. Otherwise both x and y decrease. The sine of r*4.71
			// rises to 1 near r 0.33 and falls to -1 at r 1, so the sideways motion reverses over
			// one fade.
			if(spr.color.r<=                     0&&(spr.flags&0x1000)==0) {
				float xd = lvl.map_max.x - lvl.map_min.x;
				float yd = lvl.map_max.y - lvl.map_min.y;
				spr.pos.x = (float) (Math.random() * xd);
				spr.pos.y = (float) (Math.random() * yd);
				spr.flags |= Sprite.CFG_BLEND_ADDITIVE|0x1000;
			} else {
				spr.pos.x -= FloatMath.sin(spr.color.r*3.14f*1.5f)*lvl.vor.syncmod*0.7f;
				
				// The i*0.1 term adds a per-sprite constant drift: sprite 9 moves
				// (syncmod+0.9)*0.4 per update, while sprite 0 moves syncmod*0.4.
				spr.pos.y -= (lvl.vor.syncmod+i*0.1f)*0.4f + FloatMath.sin(spr.color.r*3.14f*1.5f)*lvl.vor.syncmod*0.4f;
			}
		}
	}
	
	void Render(GL10 gl) {
		int s = flares.size();
		for (int i = 0; i < s; i++) {
			flares.get(i).Render(gl);
		}
	}
	
}
