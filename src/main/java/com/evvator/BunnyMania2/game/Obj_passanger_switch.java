/*
 * A switch that takes hold of a walking bunny and, while holding it, shows a pair of arrow buttons
 * that drive the passenger cars with the same id. It follows the same cycle as the lift switch:
 * Update catches the bunny, HudRender places the arrows, and TestHud sets left_on and right_on
 * from the touch. This class keeps its own static idlock. Its arrow panels are stacked sideways
 * through custom_hud_x_offset.
 */
package com.evvator.BunnyMania2.game;

import com.evvator.vortex.gfx.Color;
import com.evvator.vortex.gfx.Sprite;

import javax.microedition.khronos.opengles.GL10;

public class Obj_passanger_switch extends Object {
	int id;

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

	Obj_passanger_switch(Level lvl, float x, float y, int iid) {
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
		// Mirrored so the right arrow points the opposite way to the left one.
		right.scale.x = -1.0f;
		gear = new Sprite(lvl.atlas_objects);
		gear.setAnimation("gears");
		pos.x = x;
		pos.y = y;
		pos.z = 0.0f;
		gear.pos.Set(pos);
		gear.pos.y -= 90.0f;
		color = new Color();
		// Colours come from gear_color at id+4, the same slot its passenger car uses.
		color.Set(lvl.gear_color[id+4]);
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
				hud_on = true;
				for(int i=0;i<idlock.length;i++)
					idlock[i] = false;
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
						i = bs;
					}
				}
			}
			if (!fnd) {
				bunny = null;
			}
		}		
	}
	
	
	void Render(GL10 gl) {
		gear.Render(gl);
	}
	
	
	void HudRender(GL10 gl) {
		if (hud_on && !idlock[id]) {
			idlock[id] = true;
			// Panels stack leftward, 190 apart. With scrW 800 and offset 0, right is at x 700 and
			// left at 615; the next switch's right arrow is at 510.
			right.pos.Set(lvl.vor.surface.scrW, lvl.vor.surface.scrH);
			right.pos.x -= 100f + lvl.custom_hud_x_offset;
			right.pos.y -= 58f;
			left.pos.Set(right.pos);
			left.pos.x -= 85f;
			left.Render(gl);
			right.Render(gl);
			lvl.custom_hud_x_offset += 190f;
		}
	}
}
