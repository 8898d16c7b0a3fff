/*
 * Starts real levels through GameHost and checks two objects by what they do to the level: the
 * collision query just above the tram, and where the snow puts flakes that have dropped past the
 * screen's bottom.
 */
package com.evvator.BunnyMania2.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evvator.BunnyMania2.BunnyMania2;
import com.evvator.vortex.gfx.Sprite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The tram and the snow as a player meets them in play (the lift's riders: LevelObjectsTest). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class SlipsTest {

	@Before
	public void licence() {
		BunnyMania2.isFull = true;
	}

	/**
	 * Returns the first object of the given class in the level's object list; a level without one
	 * fails the test instead of returning null.
	 */
	static <T> T find(Level lvl, Class<T> type) {
		for (Object o : lvl.objects)
			if (type.isInstance(o)) return type.cast(o);
		throw new AssertionError("no " + type.getSimpleName() + " in the level");
	}

	@Test
	public void tramIsSolidToBunnies() {
		Level lvl = GameHost.start(4, 2).level();
		Obj_tram tram = find(lvl, Obj_tram.class);
		int x = (int) tram.pos.x, y = (int) tram.pos.y - 10;
		// With 0 as the last argument the point ten pixels above the tram reads as empty; with 8
		// it reads as a hit.
		assertEquals(0, lvl.TestCollPixel(x, y, 0));
		assertTrue(lvl.TestCollPixel(x, y, 8) > 0);
	}

	@Test
	public void snowflakePastTheBottomComesBackOverTheMap() {
		Level lvl = GameHost.start(3, 1).level();
		Snow snow = new Snow(lvl);
		float width = lvl.map_max.x - lvl.map_min.x;
		// Puts every flake one pixel below the screen's bottom, measured from the map's top.
		for (Sprite flake : snow.snowflakes) flake.pos.y = -lvl.map_min.y + lvl.vor.surface.scrH + 1;
		snow.Update(1.5f);
		for (Sprite flake : snow.snowflakes)
			assertTrue(flake.pos.x + " outside 0.." + width, flake.pos.x > -5 && flake.pos.x < width + 5);
	}
}
