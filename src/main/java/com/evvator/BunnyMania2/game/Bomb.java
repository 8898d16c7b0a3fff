package com.evvator.BunnyMania2.game;

import com.evvator.BunnyMania2.R;
import com.evvator.vortex.gfx.Atlas;
import com.evvator.vortex.gfx.Sprite;
import com.evvator.vortex.gfx.Vec3;

/**
 * A bomb left where the demolition bunny stands. After its fuse it carves a round hole, breaks
 * bricks and removable objects around it, throws dust and goes.
 */
public class Bomb extends Object
{
	/**
	 * The fuse counts lvl.vor.syncmod, added once per Update, not frames.
	 */
	static final float TIMER_FUSE = 100.0f;
	// The bunny stands 29 above the ground, so the hole reaches 21 into it.
	static final float RADIUS = 50.0f;
	
	float timer;
	
	Bomb(Level lvl, Atlas atlas, Vec3 pos, boolean left)
	{
		super(lvl);
		this.pos.Set(pos);
		spr = new Sprite(atlas);
		spr.startAnimation("bomb", 10);
		atlas.setLoop("bomb", true);
		spr.pos.Set(pos);
		// The 32 x 32 bomb rests on the ground the bunny stood on.
		spr.pos.y += 13;
		if(left) spr.scale.x = -1;
		timer = 0;
	}
	
	@Override
	void Update()
	{
		// After the blast the bomb does nothing more, so it explodes only once.
		if(delete) return;
		timer += lvl.vor.syncmod;
		if(timer >= TIMER_FUSE)
		{
			lvl.playSnd(R.raw.bomb_exp);
			// The hole goes into the collision's sphere list; the returned shape is not kept.
			lvl.col.getSphere(pos.x, pos.y, RADIUS);
			lvl.ExplodeBricks(pos.x, pos.y, RADIUS);
			lvl.particles.Launch(pos.x, pos.y, Particles.PARTICLE_BOMB, 20);
			delete = true;
		}
	}
}
