/*
 * A level pickup: either a vegetable worth a fixed score or a crate holding a number of tools.
 * Each Update tests one bunny, taken in turn through testoffset, and collects the item when that
 * bunny is near enough. Vegetables then raise a global tally and show a score mark. Crates add
 * their count to the level's gear stock. Once collected, the item stops updating and is no longer
 * drawn.
 */
package com.evvator.BunnyMania2.game;

import android.util.FloatMath;

import com.evvator.BunnyMania2.BunnyMania2;
import com.evvator.BunnyMania2.R;
import com.evvator.vortex.gfx.Sprite;

import javax.microedition.khronos.opengles.GL10;

public class Obj_powerup extends Object {
	static final int POWERUP_CARROT		= 0;
	static final int POWERUP_SALAD		= 1;
	static final int POWERUP_RADISH		= 2;
	static final int POWERUP_CORN		= 3;
	static final int POWERUP_CAULIFLOWER= 4;
		
	/**
	 * Values from 10 upward are crates, and the num argument becomes their tool count.
	 */
	static final int POWERUP_CRATE_FIRST		= 10;
	static final int POWERUP_CRATE_BBUILDER		= 10;
	static final int POWERUP_CRATE_BOMB			= 11;
	static final int POWERUP_CRATE_BUILDER		= 12;
	static final int POWERUP_CRATE_BUNNY		= 13;
	static final int POWERUP_CRATE_DRILL		= 14;
	static final int POWERUP_CRATE_PARACHUTE	= 15;
	static final int POWERUP_CRATE_PICK			= 16;
	static final int POWERUP_CRATE_ROCKET		= 17;
	static final int POWERUP_CRATE_SPADE		= 18;
	static final int POWERUP_CRATE_STOPPER		= 19;
	
	float 	oldy;
	int		type;
	int 	score;
	float 	floattimer;
	private Sprite toolcnt1;
	private Sprite toolcnt2;
	int 	testoffset;
	boolean off;
	int		color;
	
	Obj_powerup(Level lvl, float x, float y, int type, int num) {
		super(lvl);
		spr = new Sprite(lvl.atlas_bunny_ext);
		this.type = type;
		score = num;
		// Vegetables overwrite num with their fixed score, and crates keep it.
		switch(type) {
			case POWERUP_CARROT :
				spr.setAnimation("carrot_s");
				this.score = 500;
				break;
			case POWERUP_CAULIFLOWER :
				spr.setAnimation("cauliflower_s");
				this.score = 1000;
				break;
			case POWERUP_RADISH :
				spr.setAnimation("radish_s");
				this.score = 250;
				break;
			case POWERUP_CORN :
				spr.setAnimation("corn_s");
				this.score = 750;
				break;
			case POWERUP_SALAD :
				spr.setAnimation("salad_s");
				this.score = 1500;
				break;
			case POWERUP_CRATE_BBUILDER:
				spr.setAnimation("box_bbuilder_s");
				break;
			case POWERUP_CRATE_BOMB :
				spr.setAnimation("box_bomb_s");
				break;
			case POWERUP_CRATE_BUILDER :
				spr.setAnimation("box_builder_s");
				break;
			case POWERUP_CRATE_BUNNY :
				spr.setAnimation("box_bunny_s");
				break;
			case POWERUP_CRATE_DRILL :
				spr.setAnimation("box_drill_s");
				break;
			case POWERUP_CRATE_PARACHUTE :
				spr.setAnimation("box_parachute_s");
				break;
			case POWERUP_CRATE_PICK :
				spr.setAnimation("box_pick_s");
				break;
			case POWERUP_CRATE_ROCKET :
				spr.setAnimation("box_rocket_s");
				break;
			case POWERUP_CRATE_SPADE :
				spr.setAnimation("box_spade_s");
				break;
			case POWERUP_CRATE_STOPPER :
				spr.setAnimation("box_stopper_s");
				break;
		}
		// A random start phase keeps items from bobbing in step.
		floattimer = (float)Math.random()*200f;
		pos.Set(x, y);
		spr.pos.Set(x, y);
		if (type >= POWERUP_CRATE_FIRST) {
			toolcnt1 = new Sprite(lvl.atlas_bunny_ext);
			toolcnt2 = new Sprite(lvl.atlas_bunny_ext);
			toolcnt1.setAnimation("number");
			toolcnt2.setAnimation("number");
			toolcnt1.scale.x = 0.35f;
			toolcnt1.scale.y = 0.35f;
			toolcnt2.scale.x = 0.35f;
			toolcnt2.scale.y = 0.35f;
			// Shows two digits. For num 12, the ones digit 2 sits at x+48 and the tens digit 1 at
			// x+32. For num 5, only one digit is shown, at x+40. The tens digit is capped at 9, so
			// 123 shows 9 and 3.
			int tens = this.score/10;
			toolcnt2.setFrame(this.score % 10);
			toolcnt2.pos.Set(pos);
			toolcnt2.pos.y += 20f;
			toolcnt2.pos.x += 40f;
			if (tens > 0) {
				if (tens > 9)
					tens = 9;
				toolcnt1.setFrame(tens);
				toolcnt1.pos.Set(pos);
				toolcnt1.pos.x += 32f;
				toolcnt1.pos.y += 20f;
				toolcnt2.pos.x += 8f;
			}
		}
		testoffset = 0;
		off = false;
		// The type value doubles as the colour passed to ScoreMark.
		color = type;
	}
	
	
	void Update() {
		if (!off) {
			floattimer += lvl.vor.syncmod;
			float mod = 0.0f;
			if (type < POWERUP_CRATE_FIRST)
				mod = FloatMath.sin(floattimer/35.0f);
			spr.pos.x = pos.x;
			spr.pos.y = pos.y + 8.0f*mod;
			int bunnysize = lvl.bunnies.size();
			if (bunnysize>0) {
				// Checking one bunny per call spreads the cost. With four bunnies, each one is
				// tested every fourth Update.
				Bunny b = lvl.bunnies.get(testoffset);
				// 2500 is 50 squared, so pickup happens within a 50 unit radius, and only for
				// states up to BUNNY_FALL.
				if (b.state <= Bunny.BUNNY_FALL && (b.pos.x - pos.x)*(b.pos.x - pos.x) + (b.pos.y - pos.y)*(b.pos.y - pos.y) < 2500.0f) {
					off = true;
					if(type < POWERUP_CRATE_FIRST) {
						ScoreMark.StartMark(score, color, pos.x, pos.y);
						lvl.playSnd(R.raw.ham);
						switch(type) {
							case POWERUP_CARROT :
								BunnyMania2.carrot++;
								break;
							case POWERUP_CAULIFLOWER :
								BunnyMania2.cauliflower++;
								break;
							case POWERUP_RADISH :
								BunnyMania2.radish++;
								break;
							case POWERUP_CORN :
								BunnyMania2.corn++;
								break;
							case POWERUP_SALAD :
								BunnyMania2.salad++;
								break;
						}
					} else {
						lvl.playSnd(R.raw.crate);
						switch(type) {
							case POWERUP_CRATE_BBUILDER:
								lvl.gear_bbuilder += score;
								break;
							case POWERUP_CRATE_BOMB :
								lvl.gear_bomb += score;
								break;
							case POWERUP_CRATE_BUILDER :
								lvl.gear_builder += score;
								break;
							case POWERUP_CRATE_DRILL :
								lvl.gear_drill += score;
								break;
							case POWERUP_CRATE_PARACHUTE :
								lvl.gear_parachute += score;
								break;
							case POWERUP_CRATE_PICK :
								lvl.gear_pick += score;
								break;
							case POWERUP_CRATE_ROCKET :
								lvl.gear_rocket += score;
								break;
							case POWERUP_CRATE_SPADE :
								lvl.gear_spade += score;
								break;
						}
					}
				}
				testoffset++;
				if (testoffset >= bunnysize) 
					testoffset = 0;
			} 
		}
	}
	
	
	void Render(GL10 gl) {
		if (!off) {
			super.Render(gl);
			if (type >= POWERUP_CRATE_FIRST) {
				// Matches the constructor, which sets the tens digit only when the count is above
				// 9.
				if (score > 9) 
					toolcnt1.Render(gl);
				toolcnt2.Render(gl);
			}
		}
	}
}
