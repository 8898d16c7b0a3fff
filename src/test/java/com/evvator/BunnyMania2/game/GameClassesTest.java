/*
 * Tests the digging tools, the builder's steps, the bomb and world 2's fog in a real level. Each
 * tool test calls flatLevel, drops a walker onto the floor, hands it a tool with run and steps
 * frames through GameHost. It then probes the ground with at, which uses probe type 0 and so sees
 * ground only, or with TestCollPixel type 8, which also sees bricks. flatLevel sets the host, lvl
 * and floor fields that the helpers read, so it must run before them.
 */
package com.evvator.BunnyMania2.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.evvator.BunnyMania2.BunnyMania2;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The carving tools, the builder's bricks, the bomb and world 2's fog, run by bunnies in a real
 * level whose ground is replaced by a flat floor two tiles thick at the bottom of the map.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class GameClassesTest {

	GameHost host;
	Level lvl;
	int floor;

	@Before
	public void licence() {
		// isFull is static and carries over between tests, so it is set again before each one.
		BunnyMania2.isFull = true;
	}

	/** Starts world 1 level 1 with a bare floor, past its tutorial; its own bunnies never drop. */
	void flatLevel() {
		host = GameHost.start(1, 1);
		lvl = host.level();
		lvl.pause = false;
		// A start timer of 1e9 is never reached in the few hundred frames a test runs.
		for (Bunny b : lvl.bunnies) b.starttimer = 1e9f;
		// With every tile and collision object cleared, no ground is left, so only the floor laid
		// below is solid.
		for (Map m : lvl.layers) Arrays.fill(m.data, 0);
		for (Map m : lvl.frontlayers) Arrays.fill(m.data, 0);
		lvl.collobjs.clear();
		Map m = lvl.layers.get(0);
		// This fills the last two rows with tile value 2; with w = 40 and h = 12 that is indices
		// 400 to 479.
		for (int i = (m.h - 2) * m.w; i < m.h * m.w; i++) m.data[i] = 2;
		// Tiles are 64 high, so floor is the y of the floor's top; h = 12 gives 640.
		floor = (m.h - 2) * 64;
		// The end goes far off the map, out of any walker's path.
		lvl.end.pos.Set(-1000, -1000);
	}

	/** A bunny walking right on the floor at x. */
	Bunny walker(float x) {
		Bunny b = new Bunny(lvl);
		b.left = false;
		// A bunny stands 29 above the floor, so floor - 32 drops it from 3 above its standing
		// height.
		b.pos.Set(x, floor - 32, 0);
		for (int i = 0; i < 100 && b.state != Bunny.BUNNY_WALK; i++) host.frame();
		assertEquals(Bunny.BUNNY_WALK, b.state);
		return b;
	}

	int at(float x, float y) {
		// Returns more than 0 where the ground is solid.
		return lvl.TestCollPixel((int) x, (int) y, 0);
	}

	void run(Bunny b, int tool, int frames) {
		// Every tool count is set to 5 first, so no test depends on the level's own gear.
		lvl.gear_drill = lvl.gear_pick = lvl.gear_spade = lvl.gear_builder = lvl.gear_bomb = 5;
		b.SetStatePick(tool, false);
		host.frames(frames);
	}

	@Test
	public void drillBoresStraightDown() {
		flatLevel();
		Bunny b = walker(300);
		float x = b.pos.x;
		assertTrue(at(x, floor + 20) > 0);
		run(b, Bunny.BUNNY_DRILL, 80);
		// A standing bunny is at floor - 29, so this means it has sunk more than 30.
		assertTrue(b.pos.y > floor - 29 + 30);
		assertEquals(x, b.pos.x, 0.01f);
		assertEquals(0, at(x, floor + 20));
		// The stroke's radius is 21, so a point 15 off its axis is cut and a point 25 off is not.
		assertEquals(0, at(x - 15, floor + 20));
		assertTrue(at(x - 25, floor + 20) > 0);
		assertTrue(at(x + 25, floor + 20) > 0);
		assertTrue(at(x, b.pos.y + 40) > 0);
	}

	@Test
	public void pickTunnelsThroughAWallAtFloorLevel() {
		flatLevel();
		Map m = lvl.layers.get(0);
		int col = 10;
		// These two tiles on column 10 make a wall 128 high rising from the floor at x = 640.
		m.data[(m.h - 3) * m.w + col] = 2;
		m.data[(m.h - 4) * m.w + col] = 2;
		Bunny b = walker(col * 64 - 25);
		run(b, Bunny.BUNNY_PICK, 120);
		assertEquals(Bunny.BUNNY_PICK, b.state);
		assertTrue(b.pos.x > col * 64);
		float x = col * 64 + 5;
		// The pick's stroke runs at floor - 21 with radius 21, so it clears y from floor - 42 to
		// floor. The probes at floor - 2 and floor - 40 fall inside it; those at floor - 50 and
		// floor + 1 fall outside.
		assertEquals(0, at(x, floor - 2));
		assertEquals(0, at(x, floor - 40));
		assertTrue(at(x, floor - 50) > 0);
		assertTrue(at(x, floor + 1) > 0);
		assertTrue(at(b.pos.x + 30, floor - 20) > 0);
		// the bunny still walks on the old floor inside the tunnel
		assertEquals(floor - 29, b.pos.y, 2);
	}

	@Test
	public void spadeDigsDownForwards() {
		flatLevel();
		Bunny b = walker(300);
		float x = b.pos.x, y = b.pos.y;
		run(b, Bunny.BUNNY_SPADE, 200);
		assertEquals(Bunny.BUNNY_SPADE, b.state);
		float d = b.pos.x - x;
		assertTrue(d > 20);
		// The spade's stroke goes down as far as it goes forwards, so a bunny that advanced d has
		// dropped d, within 3.
		assertEquals(y + d, b.pos.y, 3);
		// At x + d/2 the stroke's centre line is at floor - 21 + d/2, so a point 16 below it lies
		// within the radius of 21.
		assertEquals(0, at(x + d / 2, floor + d / 2 - 5));
		assertTrue(at(x - 25, floor + d / 2) > 0);
		assertTrue(at(b.pos.x + 25, floor + 2) > 0);
	}

	@Test
	public void builderStepsAreClimbedAndExplode() {
		flatLevel();
		Bunny b = walker(300);
		float b0 = b.pos.y;
		run(b, Bunny.BUNNY_BUILD, 1);
		for (int i = 0; i < 300 && lvl.bricks.size() < 4; i++) host.frame();
		assertEquals(4, lvl.bricks.size());
		assertEquals(Bunny.BUNNY_BUILD, b.state);
		Brick first = lvl.bricks.get(0), last = lvl.bricks.get(3);
		// A step's hit box lies 3 to 4 below pos, so this point is inside the first step.
		int x = (int) first.pos.x + 4, y = (int) first.pos.y + 6;
		// Only probes with type bit 8 hit a brick, so type 0 sees nothing there.
		assertEquals(3, lvl.TestCollPixel(x, y, 8));
		assertEquals(0, lvl.TestCollPixel(x, y, 0));
		// four steps of 8, each further on: the bunny stands on the third
		assertTrue(last.pos.x > first.pos.x + 5);
		// Each step is 8 higher than the last, so the fourth is 24 above the first.
		assertEquals(first.pos.y - 24, last.pos.y, 3);
		assertTrue(b.pos.y < b0 - 20);
		// A blast of radius 5 at the first step's corner reaches that step only.
		lvl.ExplodeBricks(first.pos.x, first.pos.y, 5);
		assertEquals(3, lvl.bricks.size());
		assertEquals(0, lvl.TestCollPixel(x, y, 8));
	}

	@Test
	public void bombBlowsAHoleWhereTheBunnyStood() {
		flatLevel();
		Bunny b = walker(400);
		float x = b.pos.x;
		run(b, Bunny.BUNNY_BOMB, 30);
		Bomb bomb = null;
		// Keeps the last Bomb found, of which there is only one here.
		for (Object o : lvl.objects) if (o instanceof Bomb) bomb = (Bomb) o;
		assertEquals(x, bomb.pos.x, 1);
		assertTrue(at(x, floor + 10) > 0);
		host.frames(80);
		assertFalse(lvl.objects.contains(bomb));
		// The bomb is centred 29 above the floor and has radius 50. It clears down to floor + 21,
		// so floor + 10 is empty and floor + 30 is solid. The point (x + 35, floor + 2) lies 46.8
		// from its centre, inside the hole; x + 60 lies outside.
		assertEquals(0, at(x, floor + 10));
		assertEquals(0, at(x + 35, floor + 2));
		assertTrue(at(x + 60, floor + 2) > 0);
		assertTrue(at(x, floor + 30) > 0);
	}

	@Test
	public void fogDriftsOnlyWhileTheGameRuns() throws Exception {
		host = GameHost.start(2, 1);
		lvl = host.level();
		// The fog is a private field of Level, so it is read by reflection.
		Field f = Level.class.getDeclaredField("fog");
		f.setAccessible(true);
		Fog fog = (Fog) f.get(lvl);
		float x = fog.fogs.get(0).pos.x, y = fog.fogs.get(0).pos.y;
		// While paused, Fog.Update gets no time to advance by, so both coordinates must stay
		// exactly as they were.
		lvl.pause = true;
		host.frames(20);
		assertEquals(x, fog.fogs.get(0).pos.x, 0);
		assertEquals(y, fog.fogs.get(0).pos.y, 0);
		lvl.pause = false;
		host.frames(20);
		assertNotEquals(x, fog.fogs.get(0).pos.x, 1);
	}
}
