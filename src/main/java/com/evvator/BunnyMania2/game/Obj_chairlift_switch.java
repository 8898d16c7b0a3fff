/*
 * When a walking bunny stands on the post, it is set to USE and the switch shows two HUD arrows.
 * TestHud turns touches on those arrows into left_on/right_on, which Obj_chairlift polls to set
 * its speed. The static idlock lets only one switch per id draw arrows each frame. HudRender
 * stacks arrow pairs 70 units apart through lvl.custom_hud_y_offset.
 */
package com.evvator.BunnyMania2.game;

import com.evvator.vortex.gfx.Color;
import com.evvator.vortex.gfx.Sprite;

import javax.microedition.khronos.opengles.GL10;

/**
 * Lever post: a bunny standing on it is put to use and the HUD arrows drive chairlifts with the
 * same id.
 */
public class Obj_chairlift_switch extends Object {
	Bunny bunny;
	float timer;
	boolean hud_on;
	
	Sprite left, right, gear;
	int id;
	
	boolean left_on,right_on;
	Color color;
	
	/**
	 * Shared by all switches with one slot per id, so ids run 0..15.
	 */
	static boolean[] idlock;
	
	Obj_chairlift_switch(Level plvl, float x, float y,int wh_id) {
		super(plvl);
		
		if (idlock==null) idlock = new boolean[16];
		
		id = wh_id;
		timer = 0;
		hud_on = false;
		
		left = new Sprite(lvl.atlas_objects);
		left.setAnimation("hud_arrow");
		right = new Sprite(lvl.atlas_objects);
		right.setAnimation("hud_arrow");
		right.scale.x=-1;
		gear = new Sprite(lvl.atlas_objects);
		gear.setAnimation("gears");
		pos.x = x; pos.y = y; pos.z = 0f;
		gear.pos.Set(pos); gear.pos.y-=90;
		color = new Color();
		color.Set(lvl.gear_color[id]);
		
		gear.color.Set(color);
		left.color.Set(color);
		right.color.Set(color);
	}

	@Override
	boolean TestHud() {
		// Flags are cleared on every call, so lifting the finger stops the lift.
		left_on=right_on=false;
		if (!hud_on) return false;
		float x = lvl.vor.surface.touch.x;
		float y = lvl.vor.surface.touch.y;
		if (lvl.vor.surface.touchpress) {
			// The hit box is 92 by 70 around each arrow's centre.
			if (Math.abs(left.pos.x-x)<46&&Math.abs(left.pos.y-y)<35) {
				left_on=true;
			}
			if (Math.abs(right.pos.x-x)<46&&Math.abs(right.pos.y-y)<35) {
				right_on=true;
			}
		}
		if (left_on) left.color.Set(Color.Def(Color.COLOR_WHITE));
		else left.color.Set(color);
		if (right_on) right.color.Set(Color.Def(Color.COLOR_WHITE));
		else right.color.Set(color);
		return left_on|right_on;
	}
	
	@Override
	void Update () {
		hud_on = false;
		// A new bunny is searched for once the held bunny leaves USE state.
		if (bunny==null||bunny.state!=Bunny.BUNNY_USE) {
			//find a standing bunny at the switch
			int bs = lvl.bunnies.size();
			Bunny b;
			boolean fnd = false;
			for (int i=0;i<bs;i++) {
				b = lvl.bunnies.get(i);
				// Takes a walking bunny within 5 horizontally and 30 vertically, then stops the
				// search.
				if (b.pos.x<pos.x+5&&b.pos.x>pos.x-5&&
						b.pos.y<pos.y+30&&b.pos.y>pos.y-30&&
						b.state == Bunny.BUNNY_WALK) {
					fnd = true;
					// A walking bunny that is already the held one counts as found but is not
					// re-used.
					if (b != bunny) {
					bunny = b;
					b.SetState(Bunny.BUNNY_USE, false);
					i = bs;
					}
					
				}
			}
			// The held bunny is dropped when no one walks on the switch.
			if (!fnd) bunny = null;
		} else if (bunny.state==Bunny.BUNNY_USE) {
			hud_on = true;
			// Clears the locks for every id, not just this one, before HudRender claims them
			// again.
			for (int i=0;i<idlock.length;i++) idlock[i]=false;
		}
	}
	
	@Override
	void Render(GL10 gl){
		gear.Render(gl);
	}
	
	@Override
	void HudRender(GL10 gl) {
		if (!hud_on) return;
		// A second switch with the same id hides its arrows, so its TestHud returns false.
		if (idlock[id]) {hud_on = false; return;}
		idlock[id]=true;
		// The right arrow sits 60 units in from the right screen edge; the left one sits 120
		// further left.
		right.pos.Set(lvl.vor.surface.scrW, lvl.vor.surface.scrH);
		right.pos.x -= 60;
		right.pos.y -= 58+lvl.custom_hud_y_offset;
		left.pos.Set(right.pos);
		left.pos.x -= 120;
		left.Render(gl);
		right.Render(gl);
		lvl.custom_hud_y_offset+=70;
	}
}
