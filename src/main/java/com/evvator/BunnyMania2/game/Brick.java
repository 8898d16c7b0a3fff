package com.evvator.BunnyMania2.game;

import com.evvator.vortex.gfx.Vec3;

/**
 * One builder's step (kind 0, 32 x 8) or bridge plank (kind 1, 64 x 8); pos is its top-left
 * corner, pos2 its bottom-right. Bricks draws it, and only probes with type bit 8 hit it.
 */
public class Brick
{
	int kind;
	Vec3 pos;
	Vec3 pos2;
	
	Brick(Level lvl, int kind)
	{
		this.kind = kind;
		pos = new Vec3();
		pos2 = new Vec3();
		// The brick joins lvl.bricks as soon as it is made, before SetPos has placed it.
		lvl.bricks.add(this);
	}
	
	/**
	 * Lays the brick from p.x forwards. The builder passes its position raised by 2 (it stands 29
	 * above its floor) and a step's top is 8 above that floor, so the bunny steps onto it as it
	 * moves on; the bridge builder passes its position and a plank's top is level with its floor.
	 * The tops are 3 below pos.y, where the hit box starts.
	 */
	void SetPos(Vec3 p, boolean left)
	{
		float w = kind==0?32:64;
		float x = left?p.x-w:p.x;
		// For p.y = 100 a step spans y 120 to 128 and a plank y 126 to 134.
		float y = kind==0?p.y+20:p.y+26;
		pos.Set(x, y, 0);
		pos2.Set(x+w, y+8, 0);
	}
}
