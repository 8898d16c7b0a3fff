/*
 * A switch that takes hold of a walking bunny and, while holding it, shows a pair of on-screen
 * arrow buttons. Update catches the bunny and marks the HUD as active, HudRender places and draws
 * the two arrows, and TestHud compares the current touch against those arrow positions to set
 * left_on and right_on. TestHud relies on positions written by the last HudRender. The static
 * idlock array is shared by every lift switch: Update clears it, and HudRender uses it so each id
 * draws its arrows only once per frame.
 */
package com.evvator.BunnyMania2.game;

import com.evvator.vortex.gfx.Color;
import com.evvator.vortex.gfx.Sprite;

import javax.microedition.khronos.opengles.GL10;

public class Obj_lift_switch extends Object {
	int id;
	
	/**
	 * Indexed by switch id, so ids must stay below 16.
	 */
	static boolean[] idlock = null;
	
	Bunny bunny;
	
		
	float timer;
	
	boolean hud_on;
	Sprite 	left;
	Sprite	right;
	Sprite	gear;
	Color 	color;
	
	boolean left_on;
	boolean right_on;
	
	Obj_lift_switch(Level lvl, float x, float y, int iid) {
		super(lvl);
		if(idlock == null)
			idlock = new boolean[16];
		id = iid;
		timer = 0.0f;
		hud_on = false;
		left = new Sprite(lvl.atlas_objects);
		left.setAnimation("hud_arrow");
		right = new Sprite(lvl.atlas_objects);
		right.setAnimation("hud_arrow");
		gear = new Sprite(lvl.atlas_objects);
		gear.setAnimation("gears");
		// The two arrows get opposite 90 degree turns, so they point in opposite directions.
		left.rot += 90.0f;
		right.rot -= 90.0f;
		pos.x = x;
		pos.y = y;
		pos.z = 0.0f;
		gear.pos.Set(pos);
		gear.pos.y -= 90.0f;
		color = new Color();
		color.Set(lvl.gear_color[id]);
		gear.color.Set(color);
		left.color.Set(color);
		right.color.Set(color);
	}
	
	
	boolean TestHud() {
		boolean		ret = false;
		float       x,y;
		
		left_on = false;
		right_on = false;
		if (hud_on) {
			x = lvl.vor.surface.touch.x;
			y = lvl.vor.surface.touch.y;
			if (lvl.vor.surface.touchpress) {
				// A press counts when it lands within 46 units horizontally and 35 units
				// vertically of an arrow's centre.
				if (Math.abs(left.pos.x - x) < 46.0f && Math.abs(left.pos.y - y) < 35.0f)
					left_on = true;
				if (Math.abs(right.pos.x - x) < 46.0f && Math.abs(right.pos.y - y) < 35.0f)
					right_on = true;
			}
			if (left_on)
				left.color.Set(Color.Def(Color.COLOR_WHITE));
			else
				left.color.Set(color);
			if (right_on)
				right.color.Set(Color.Def(Color.COLOR_WHITE));
			else
				right.color.Set(color);

			ret = left_on | right_on;
		}
		return ret;
	}
	
	
	void Update() {
		hud_on = false;
		// a bunny in use is held at the switch
		if (bunny != null && bunny.state == Bunny.BUNNY_USE) {
			if (bunny.state == Bunny.BUNNY_USE) {
				// Clearing every lock here lets the next HudRender pass draw one arrow pair for
				// each id.
				for(int i=0;i<idlock.length;i++)
					idlock[i] = false;
				hud_on = true;
			}
			return;			
		} else {
			boolean fnd = false;
			int bs = lvl.bunnies.size();
			for(int i=0;i < bs;i++) {
				Bunny b = lvl.bunnies.get(i);
				// Capture window is 10 wide and 60 tall around the switch, and only a walking
				// bunny is taken.
				if (b.pos.x < pos.x + 5f && b.pos.x > pos.x - 5f &&
					b.pos.y < pos.y + 30f && b.pos.y > pos.y - 30f &&
					b.state == Bunny.BUNNY_WALK) {
					fnd = true;
					if (bunny != b) {
						bunny = b;
						b.SetState(Bunny.BUNNY_USE, false);
						// Setting i to bs ends the loop once a new bunny has been taken.
						i = bs;
					}
				}
			}
			// A switch with no walking bunny nearby releases its reference.
			if (!fnd) {
				bunny = null;
			}
		}		
	}
	
	void HudRender(GL10 gl) {
		if (hud_on && !idlock[id]) {
			idlock[id] = true;
			// Switches stack upward from the bottom-right corner. With scrW 800, scrH 480 and
			// offset 0, right is at (754, 422) and left is at (674, 422). The next switch, at
			// offset 100, goes at y 322.
			right.pos.Set(lvl.vor.surface.scrW, lvl.vor.surface.scrH);
			right.pos.x -= 46f;
			right.pos.y -= 58f + lvl.custom_hud_y_offset;
			left.pos.Set(right.pos);
			left.pos.x -= 80f;
			left.Render(gl);
			right.Render(gl);
			lvl.custom_hud_y_offset += 100f;
		}
	}

	
	void Render(GL10 gl) {
		gear.Render(gl);
	}
}
