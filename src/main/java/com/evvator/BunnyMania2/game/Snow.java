/*
 * Keeps a fixed set of snowflake sprites spread over the map width and cycles them through a
 * vertical band. The constructor seeds one flake per 64 map units of width, each with a random
 * position, scale, spin and frame. Update moves each flake and wraps it back once it passes the
 * band's edge. Render draws them all.
 */
package com.evvator.BunnyMania2.game;

import android.util.FloatMath;

import com.evvator.vortex.gfx.Sprite;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class Snow {

	Level lvl;
	ArrayList<Sprite> snowflakes;

	Snow(Level lvl) {
		this.lvl = lvl;
		snowflakes = new ArrayList<Sprite>();
		float xd=lvl.map_max.x - lvl.map_min.x;
		// For example, a map 1280 units wide gets 20 flakes.
		int num = (int) (xd / 64);
		for (int i = 0; i < num; i++) {
			Sprite spr = new Sprite(lvl.atlas_objects);
			spr.setAnimation("snowflake");		
			float ymax=-lvl.map_min.y + lvl.vor.surface.scrH;
			float ymin=ymax - (-lvl.map_min.y + lvl.vor.surface.scrH * 2 + (float) (Math.random() * 50));
			spr.pos.x = (float) (Math.random()* xd);
			spr.pos.y = (float) (Math.random()  * (ymax-ymin)+ymin);
			spr.pos.z = 1.0f;
			spr.color.a = 0.75f;
			spr.scale.x=spr.scale.y=(float) (Math.random()*0.5+0.75);
			spr.rot = (float) (Math.random()*2);
			snowflakes.add(spr);
			int r = (int) (Math.random() * 999) % 4;
			spr.setFrame(r);
		}
	}

	void Update(float sync) {
		if (sync == 0.0f)
			return;
		for (int i = 0; i < snowflakes.size(); i++) {
			Sprite spr = snowflakes.get(i);
			// Past -map_min.y + scrH the flake is sent back by the full band height plus up to 50
			// extra, with a new x and frame. Otherwise it moves by its green channel times sync.
			if (spr.pos.y > -lvl.map_min.y + lvl.vor.surface.scrH) {
				float xd=lvl.map_max.x - lvl.map_min.x;			
				int r = (int) (Math.random() * 999) % 4;
				spr.pos.x = (float) (Math.random() * xd);
 			
				spr.pos.y -= (-lvl.map_min.y + lvl.vor.surface.scrH * 2 + (float) (Math.random() * 50));
				spr.setFrame(r);
			} else {
				spr.pos.y += spr.color.g * sync;
			}
			spr.rot+=((sync/180)*(spr.color.r))*3;
			// Adding the index i to the spin angle gives each flake its own sway phase, so flakes
			// with the same spin don't move together.
			spr.pos.x += FloatMath.sin(spr.rot+i)*sync*1.5f+FloatMath.sin(spr.rot/100)*sync*0.5f;
			spr.pos.y +=1+FloatMath.sin(spr.rot+i)*sync*0.5f;
		}
	}

	void Render(GL10 gl) {
		int s = snowflakes.size();
		for (int i = 0; i < s; i++)
			snowflakes.get(i).Render(gl);
	}
}
