package com.evvator.BunnyMania2.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.evvator.BunnyMania2.BunnyMania2;
import com.evvator.BunnyMania2.R;
import com.evvator.vortex.gfx.TexManager;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The 64 level files, read by the game's own Level.LoadXML: each has a start whose bunnies land
 * alive, an end on a floor, its bunny count and both star limits; and the first level's bunnies
 * walk home by themselves.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class LevelFilesTest {

	@Before
	public void licence() {
		BunnyMania2.isFull = true;
	}

	/** Distance from (x, y) down to the first solid pixel, or -1 below the map. */
	static int floorBelow(Level lvl, float x, float y) {
		// Tiles are 64 high.
		int h = lvl.layers.get(0).h * 64;
		for (int d = 0; y + d < h; d++)
			if (lvl.TestCollPixel((int) x, (int) y + d, 10) > 0) return d;
		return -1;
	}

	@Test
	public void everyLevelLoads() {
		GameHost host = GameHost.start(1, 1);
		for (int w = 1; w <= 4; w++) {
			Level lvl = null;
			for (int l = 1; l <= 16; l++) {
				// These prefs pick which file LoadXML reads.
				host.act.vortex.prefs.setInt("world", w);
				host.act.vortex.prefs.setInt("level", l);
				// the map's values are static: a file without them would keep these
				BunnyMania2.bunny_num = BunnyMania2.star2_limit = BunnyMania2.star3_limit = 0;
				// one Level a world (its tiles and atlases), which then reads each of the world's files
				if (lvl == null) lvl = new Level(host.act.vortex);
				else {
					// Cleared so a file without a start or end does not keep the last file's.
					lvl.start = null;
					lvl.end = null;
					lvl.collobjs.clear();
					lvl.LoadXML();
				}
				check("w" + w + " lvl" + l, lvl);
			}
		}
	}

	static void check(String at, Level lvl) {
		assertNotNull(at, lvl.start);
		assertNotNull(at, lvl.end);
		assertTrue(at, BunnyMania2.bunny_num > 0);
		assertTrue(at, BunnyMania2.star2_limit > 0);
		assertTrue(at, BunnyMania2.star3_limit >= BunnyMania2.star2_limit);
		// the drop from the start's centre to the floor is no fall to death
		int drop = floorBelow(lvl, lvl.start.pos.x, lvl.start.pos.y);
		// A bunny stands 29 above the floor, so the fall is drop - 29, at most 270.
		assertTrue(at + " drop " + drop, drop > 29 && drop - 29 <= 270);
		// a bunny on the floor under the end is within 20 px of its centre
		int under = floorBelow(lvl, lvl.end.pos.x, lvl.end.pos.y - 19);
		// With under - 29 from 0 to 39 the bunny stands between 19 above and 20 below the end's
		// centre.
		assertTrue(at + " end " + under, under >= 29 && under - 29 < 40);
	}

	@Test
	public void everyDrawableLoadsAsATextureUnderItsOwnName() throws Exception {
		TexManager tm = GameHost.start(1, 1).act.vortex.texman;
		Field[] drawables = R.drawable.class.getFields();
		assertTrue(drawables.length > 32);
		Set<Integer> names = new HashSet<Integer>();
		for (Field f : drawables) names.add(tm.GetTextureResID(f.getInt(null), 0).id);
		// Equal sizes mean no two drawables share a texture id.
		assertEquals(drawables.length, names.size());
	}

	@Test
	public void firstLevelBunniesWalkHome() {
		GameHost host = GameHost.start(1, 1);
		Level lvl = host.level();
		lvl.pause = false;
		// 4000 frames of 30 ms: two minutes of game clock.
		for (int i = 0; i < 4000 && !lvl.endgame; i++) host.frame();
		assertTrue(lvl.endgame);
		// Every bunny of the level is home, none lost.
		assertEquals(BunnyMania2.bunny_num, lvl.bunnies.size());
		for (Bunny b : lvl.bunnies) assertEquals(Bunny.BUNNY_IN_HOUSE, b.state);
	}
}
