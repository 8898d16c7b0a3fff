/*
 * A static sign that only displays a sprite chosen by its type, placed at a fixed point. The
 * constructor registers it in the level's sign list and does nothing else.
 */
package com.evvator.BunnyMania2.game;

import com.evvator.vortex.gfx.Sprite;

public class Obj_sign extends Object {
	static final int SIGN_ARROWDIAGDOWN 	= 0;
	static final int SIGN_ARROWDIAGUP 		= 1;
	static final int SIGN_ARROWDOWN 		= 2;
	static final int SIGN_ARROWSIDE 		= 3;
	/**
	 * Out of sequence at 16; it reuses the side arrow drawn mirrored.
	 */
	static final int SIGN_ARROWSIDE_LEFT 	= 16;
	static final int SIGN_ARROWUP 			= 4;
	static final int SIGN_BBUILDER			= 5;
	static final int SIGN_BOMB 				= 6;
	static final int SIGN_BUILDER 			= 7;
	static final int SIGN_BUNNY 			= 8;
	static final int SIGN_DRILL 			= 9;
	static final int SIGN_PARACHUTE			= 10;
	static final int SIGN_PICK				= 11;
	static final int SIGN_ROCKET			= 12;
	static final int SIGN_SKULL				= 13;
	static final int SIGN_SPADE				= 14;
	static final int SIGN_STOPPER			= 15;
	
 
	
	Obj_sign(Level lvl, float x, float y, int type) {
		super(lvl, false);
		lvl.signs.add(this);
		spr = new Sprite(lvl.atlas_bunny_ext);
		switch(type) {
			case SIGN_ARROWDIAGDOWN :
				spr.setAnimation("sign_arrowdiagdown_s");
				break;
			case SIGN_ARROWDIAGUP :
				spr.setAnimation("sign_arrowdiagup_s");
				break;
			case SIGN_ARROWDOWN :
				spr.setAnimation("sign_arrowdown_s");
				break;
			case SIGN_ARROWSIDE_LEFT :
				// Falls through into SIGN_ARROWSIDE after flipping horizontally, so both types
				// share one animation and differ only by direction.
				spr.scale.x = -1.0f;
				// mirrored, then shares the side arrow animation
			case SIGN_ARROWSIDE :
				spr.setAnimation("sign_arrowside_s");
				break;
			case SIGN_ARROWUP :
				spr.setAnimation("sign_arrowup_s");
				break;
			case SIGN_BBUILDER :
				spr.setAnimation("sign_bbuilder_s");
				break;
			case SIGN_BOMB :
				spr.setAnimation("sign_bomb_s");
				break;
			case SIGN_BUILDER :
				spr.setAnimation("sign_builder_s");
				break;
			case SIGN_BUNNY :
				spr.setAnimation("sign_bunny_s");
				break;
			case SIGN_DRILL :
				spr.setAnimation("sign_drill_s");
				break;
			case SIGN_PARACHUTE :
				spr.setAnimation("sign_parachute_s");
				break;
			case SIGN_PICK :
				spr.setAnimation("sign_pick_s");
				break;
			case SIGN_ROCKET :
				spr.setAnimation("sign_rocket_s");
				break;
			case SIGN_SKULL	:
				spr.setAnimation("sign_skull_s");
				break;
			case SIGN_SPADE		:
				spr.setAnimation("sign_spade_s");
				break;
			case SIGN_STOPPER	:
				spr.setAnimation("sign_stopper_s");
				break;
		}
		// The sprite is placed once here, and the class has no Update that moves it.
		pos.Set(x, y);
		pos.z = 0.0f;
		spr.pos.Set(x, y);
	}
}
