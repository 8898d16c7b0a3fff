/*
 * Builds additive "volumelight" sprites when AddVol is called. Each update sets their grey
 * brightness from where they sit on screen after the level offset. Render skips any sprite whose
 * red value is not above zero.
 */
package com.evvator.BunnyMania2.game;

import com.evvator.vortex.gfx.Sprite;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class VolFlares{
	ArrayList<Sprite> flares;
	Level lvl;

	public void AddVol(float x, float y, float y2, boolean small) {
		Sprite spr = new Sprite(lvl.atlas_objects);
		// The scale is the vertical span over 120, so a y2-y of 240 doubles the sprite and also
		// doubles the 38 and 49 anchor offsets.
		float scale = ((y2-y)/120);
		spr.setAnimation("volumelight");
		
		if(small)
			spr.setFrame(1);
		else 
			spr.setFrame(0);
		spr.pos.x = x-(38*scale);
		spr.pos.y = y+(49*scale);
		spr.pos.z = 1f;
		
		spr.scale.x = scale;
		spr.scale.y = scale;
		spr.rot = 360-52;
		spr.color.b = 0.9f;
		spr.flags |= Sprite.CFG_BLEND_ADDITIVE;
		flares.add(spr);		
	}
	
	VolFlares(Level lvl) {
		this.lvl = lvl;
		flares = new ArrayList<Sprite>();
	}
	
	void Update(float sync) {
		int fs = flares.size();
		for(int i=0;i<fs;i++) {
			Sprite sp = flares.get(i);
			float x = Math.abs(sp.pos.x+lvl.offset.x-lvl.vor.surface.scrW/3.0f);
			float y = sp.pos.y+lvl.offset.y;
			
			// Only sprites whose offset y is below zero are lit. Brightness grows with that
			// distance over half the screen height and shrinks with the horizontal distance from a
			// third of the screen width, measured over twice the width. It is capped at 1, and any
			// result of 0 or less hides the sprite in Render.
			if(y < 0) {
				y = -y;
				float d = (y/(lvl.vor.surface.scrH/2.0f)-x/(lvl.vor.surface.scrW*2f));
				if(d>1)
					d=1;
				sp.color.r = d;
				sp.color.g = d;
				sp.color.b = d;
			} else {
				sp.color.r = 0;
				sp.color.g = 0;
				sp.color.b = 0;
			}
		}
	}
	
	void Render(GL10 gl) {
		int s = flares.size();
		for (int i = 0; i < s; i++) {
			if(flares.get(i).color.r>0)
				flares.get(i).Render(gl);
		}
	}
}
