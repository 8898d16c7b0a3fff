package com.evvator.BunnyMania2.game;

import com.evvator.vortex.Vortex;
import com.evvator.vortex.gfx.Sprite;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws every brick of the level each frame. The sprites are made on the first draw, as the
 * level builds this before its atlases.
 */
public class Bricks
{
	Level lvl;
	private Sprite brick;
	private Sprite plank;
	
	Bricks(Vortex vor, Level lvl)
	{
		this.lvl = lvl;
	}
	
	void Render(GL10 gl)
	{
		if(brick==null)
		{
			brick = new Sprite(lvl.atlas_bunny_ext);
			brick.setAnimation("brick");
			plank = new Sprite(lvl.atlas_bunny_ext);
			plank.setAnimation("plank");
		}
		int bs = lvl.bricks.size();
		for(int i=0; i<bs; i++)
		{
			Brick b = lvl.bricks.get(i);
			// One sprite per kind is shared and moved to each brick in turn. A step from (10, 120)
			// to (42, 128) is drawn at (26, 127.5).
			Sprite spr = b.kind==0?brick:plank;
			// Drawn over the hit box, which lies 3 to 4 below pos..pos2.
			spr.pos.Set((b.pos.x+b.pos2.x)/2, (b.pos.y+b.pos2.y)/2+3.5f, 0);
			spr.Render(gl);
		}
	}
}
