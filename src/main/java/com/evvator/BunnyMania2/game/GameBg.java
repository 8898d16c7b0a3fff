/*
 * Draws the parallax background sprite for the current world. Its position follows the level's
 * scroll offset, and its scale follows the screen width.
 */
package com.evvator.BunnyMania2.game;

import com.evvator.BunnyMania2.R;
import com.evvator.vortex.Vortex;
import com.evvator.vortex.gfx.Sprite;

import javax.microedition.khronos.opengles.GL10;

public class GameBg 
{
	Level lvl;
	Vortex vor;
	Sprite clouds;
	
	GameBg(Vortex vor, Level level)
	{
		lvl = level;
		this.vor = vor;
		// The texture is chosen from the "world" pref. Any value outside 1 to 4 leaves clouds
		// null.
		switch(lvl.vor.prefs.getInt("world", 0))
		{
			case 1:
				clouds = new Sprite(vor.texman.GetTextureResID(R.drawable.world1_bg, 4), 0);
				break;
			case 2:
				clouds = new Sprite(vor.texman.GetTextureResID(R.drawable.world2_bg, 4), 0);
				break;
			case 3:
				clouds = new Sprite(vor.texman.GetTextureResID(R.drawable.world3_bg, 4), 0);
				break;
			case 4:
				clouds = new Sprite(vor.texman.GetTextureResID(R.drawable.world4_bg, 4), 0);
				break;
		}
	}
	
	void Render(GL10 gl)
	{
		// Maps the scroll offset, as a fraction of the first layer's size times 64, onto a
		// 120-unit range centred at 60. For example, offset.x = 0 gives 60, and offset.x equal to
		// minus half of w*64 gives 0.
		clouds.pos.x = (((lvl.offset.x / (lvl.layers.get(0).w*64)) + 0.5f) * 120.0f);
		clouds.pos.y = (((lvl.offset.y / (lvl.layers.get(0).h*64)) + 0.5f) * 120.0f);
		// Both axes use scrW, so the aspect ratio is kept. A 960-wide screen gives 960 / 480 * 1.2
		// = 2.4.
		clouds.scale.x = lvl.act.vortex.surface.scrW / 480.0f * 1.2f;
		clouds.scale.y = lvl.act.vortex.surface.scrW / 480.0f * 1.2f;
		clouds.Render(gl);
	}
}
