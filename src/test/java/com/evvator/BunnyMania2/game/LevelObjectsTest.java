/*
 * Checks level objects and each world's weather in the shipped levels that place them. start loads
 * a level and holds its own bunnies at the start. A test then puts down its own bunny with walker,
 * stopper or toSwitch and runs frames until a state is reached or a frame limit runs out, so a
 * stuck case fails an assertion instead of hanging. Objects are found by class in lvl.objects; the
 * weather sits in private Level fields that are read by reflection. A switch is worked by a bunny
 * in the use state plus a touch on its HUD arrow through hold.
 */
package com.evvator.BunnyMania2.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.evvator.BunnyMania2.BunnyMania2;
import com.evvator.vortex.gfx.Sprite;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The level objects and the weather, met in the levels that place them: a bunny is put down near
 * the object (the level's own bunnies are held at the start) and the game runs frame by frame.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class LevelObjectsTest {

	GameHost host;
	Level lvl;

	@Before
	public void licence() {
		// isFull is static, so it is set again before every test.
		BunnyMania2.isFull = true;
	}

	/** Starts world w, level l past its tutorial, with its own bunnies held at the start. */
	void start(int w, int l) {
		host = GameHost.start(w, l);
		lvl = host.level();
		lvl.pause = false;
		// A start timer of 1e9 is never reached, so the level's own bunnies stay out of the way.
		for (Bunny b : lvl.bunnies) b.starttimer = 1e9f;
	}

	<T> List<T> all(Class<T> c) {
		List<T> r = new ArrayList<T>();
		// Object here is this package's level object class, not java.lang.Object. The list keeps
		// the level's order, so find returns the first object of the class.
		for (Object o : lvl.objects) if (c.isInstance(o)) r.add(c.cast(o));
		return r;
	}

	<T> T find(Class<T> c) {
		List<T> r = all(c);
		// The assertion names the missing class when a level lacks the object.
		assertFalse("no " + c.getSimpleName() + " in the level", r.isEmpty());
		return r.get(0);
	}

	/** A bunny let fall at x, y: it lands on the floor below and walks on, to the left or right. */
	Bunny walker(float x, float y, boolean left) {
		Bunny b = new Bunny(lvl);
		b.left = left;
		b.pos.Set(x, y, 0);
		// Up to 200 frames are allowed to land and start walking, as drops here can be longer than
		// on a flat floor.
		for (int i = 0; i < 200 && b.state != Bunny.BUNNY_WALK; i++) host.frame();
		assertEquals(Bunny.BUNNY_WALK, b.state);
		return b;
	}

	/** A bunny let fall at x, y and made a stopper where it lands. */
	Bunny stopper(float x, float y) {
		Bunny b = walker(x, y, false);
		b.SetStatePick(Bunny.BUNNY_STOP, false);
		// Three frames let the stop state take hold before the caller goes on.
		host.frames(3);
		return b;
	}

	/** Runs frames until the bunny is in the state (or gives up after n). */
	boolean until(Bunny b, int state, int n) {
		// Returns false instead of failing, so that the caller's assertion reports the case.
		for (int i = 0; i < n && b.state != state; i++) host.frame();
		return b.state == state;
	}

	/** A walker sent to the switch at x, y: it stops there to work it, and its arrows show. */
	void toSwitch(float x, float y) {
		// The bunny drops 40 left of the switch and 20 above it, then walks right into it.
		Bunny b = walker(x - 40, y - 20, false);
		assertTrue(until(b, Bunny.BUNNY_USE, 200));
		// These frames give the switch's arrows time to show after the bunny starts using it.
		host.frames(3);
	}

	/** The player's finger pressed on (true) or lifted off (false) a switch's arrow on the HUD. */
	void hold(Sprite arrow, boolean down) {
		// The arrows sit at level positions that include the offset. Taking it away gives the
		// level point that GameHost.touch turns back into screen coordinates, by adding the offset
		// and half the surface size.
		host.touch(down ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, arrow.pos.x - lvl.offset.x,
				arrow.pos.y - lvl.offset.y);
	}

	// ---- 8. level objects

	@Test
	public void foodAddsScoreAndCratesAddTools() {
		start(1, 8);
		Obj_powerup crate = null, corn = null;
		for (Obj_powerup p : all(Obj_powerup.class)) {
			// If a level held more than one crate or corn of these kinds, the last one found would
			// be used.
			if (p.type == Obj_powerup.POWERUP_CRATE_PICK) crate = p;
			if (p.type == Obj_powerup.POWERUP_CORN) corn = p;
		}
		int picks = lvl.gear_pick;
		// score and corn are static, so they are zeroed for the sums below.
		BunnyMania2.score = 0;
		BunnyMania2.corn = 0;
		walker(crate.pos.x - 60, crate.pos.y - 20, false);
		// off is set once the item has been collected.
		for (int i = 0; i < 200 && !crate.off; i++) host.frame();
		// A crate adds its score field to the pick count and leaves the game score at 0.
		assertEquals(picks + crate.score, lvl.gear_pick);
		assertEquals(0, BunnyMania2.score);
		walker(corn.pos.x - 60, corn.pos.y - 20, false);
		for (int i = 0; i < 200 && !corn.off; i++) host.frame();
		// The corn adds 750 to the score and one to the corn count, and leaves the picks alone.
		assertEquals(750, BunnyMania2.score);
		assertEquals(1, BunnyMania2.corn);
		assertEquals(picks + crate.score, lvl.gear_pick);
	}

	@Test
	public void beesStingABunnyNearTheirHive() {
		start(1, 6);
		Obj_beehive hive = find(Obj_beehive.class);
		Bunny b = walker(hive.pos.x + 40, hive.pos.y, true);
		Obj_beehive.Bee stung = null;
		// A bee that targets this bunny and is flying back has stung it.
		for (int i = 0; i < 400 && stung == null; i++) {
			host.frame();
			for (Obj_beehive.Bee bee : hive.bee)
				if (bee.target == b && bee.state == Obj_beehive.BEE_FLYBACK) stung = bee;
		}
		assertNotNull(stung);
		assertEquals(Bunny.BUNNY_JUMP, b.state);
		// turned away from the hive
		assertEquals(b.pos.x < hive.pos.x, b.left);
	}

	@Test
	public void deathFogKills() {
		start(2, 5);
		Obj_deathfog fog = find(Obj_deathfog.class);
		// Dropped 60 left of and above the fog, the bunny walks right into it.
		Bunny b = walker(fog.pos.x - 60, fog.pos.y - 60, false);
		assertTrue(until(b, Bunny.BUNNY_SMOKEDIE, 300));
		// It dies below and right of the fog's position.
		assertTrue(b.pos.x > fog.pos.x && b.pos.y > fog.pos.y);
		assertTrue(until(b, Bunny.BUNNY_DEAD, 200));
	}

	@Test
	public void swampAndIcePikesKill() {
		start(2, 4);
		Obj_swampikes swamp = find(Obj_swampikes.class);
		Bunny b = walker(swamp.pos.x - 100, swamp.pos.y - 150, false);
		assertTrue(until(b, Bunny.BUNNY_FALLDEAD, 500));
		// The bunny dies within w + 1 of the pikes' x.
		assertEquals(swamp.pos.x, b.pos.x, swamp.w + 1);
		// start replaces host and lvl, so the second half runs in a fresh level.
		start(3, 6);
		Obj_icepikes ice = find(Obj_icepikes.class);
		b = walker(ice.pos.x - 100, ice.pos.y - 150, false);
		assertTrue(until(b, Bunny.BUNNY_FALLDEAD, 500));
		assertEquals(ice.pos.x, b.pos.x, ice.w + 1);
	}

	@Test
	public void iceBridgeBreaksUnderABunny() {
		start(3, 13);
		Obj_icebridge ice = find(Obj_icebridge.class);
		// the middle of the gap that the bridge spans
		int y = (int) ice.pos.y + 4, n = 0, x = 0;
		// This scans the row 4 below the bridge's top across 2w, summing the x of each pixel
		// without ground.
		for (int i = (int) (ice.pos.x - ice.w); i < ice.pos.x + ice.w; i++)
			if (lvl.TestCollPixel(i, y, 0) == 0) { x += i; n++; }
		assertTrue(n > 40);
		// The mean x of the groundless pixels is the middle of the gap.
		x /= n;
		// Probe type 8 sees the bridge spanning the gap.
		assertTrue(lvl.TestCollPixel(x, y, 8) > 0);
		host.frames(100);
		// With nobody on it, the bridge still holds after 100 frames.
		assertTrue(lvl.TestCollPixel(x, y, 8) > 0);
		Bunny b = stopper(x, ice.pos.y - 40);
		// A bunny on the bridge stands 35 above its pos.y.
		assertEquals(ice.pos.y - 35, b.pos.y, 3);
		// breaktimer runs down while the bunny stands there; the loop ends at 0 or after 200
		// frames.
		for (int i = 0; i < 200 && ice.breaktimer > 0; i++) host.frame();
		assertTrue(ice.breaktimer <= 0);
		assertEquals(0, lvl.TestCollPixel(x, y, 8));
		host.frames(30);
		// Once the bridge is gone, the bunny falls more than 40 below it.
		assertTrue(b.pos.y > ice.pos.y + 40);
	}

	@Test
	public void tramIsPushedByTheBunnyWalkingIntoIt() {
		start(4, 2);
		Obj_tram tram = find(Obj_tram.class);
		float x0 = tram.pos.x;
		Bunny b = walker(x0 - 100, tram.pos.y - 40, false);
		// The bunny walks right until it turns back from the tram.
		for (int i = 0; i < 300 && !b.left; i++) host.frame();
		assertTrue(b.left);
		host.frames(60);
		// The tram has gone more than 10 right while the bunny stays left of where it started.
		assertTrue(tram.pos.x > x0 + 10);
		assertTrue(b.pos.x < x0);
	}

	@Test
	public void liftCarriesBunniesWhileItsArrowIsHeld() {
		start(4, 1);
		Obj_lift lift = find(Obj_lift.class);
		Obj_lift_switch sw = find(Obj_lift_switch.class);
		// A stopper stays on the lift instead of walking off it.
		Bunny rider = stopper(lift.pos.x, lift.pos.y - 10);
		toSwitch(sw.pos.x, sw.pos.y);
		float ly = lift.pos.y, ry = rider.pos.y;
		// Holding the left arrow moves the lift up, which is a falling y.
		hold(sw.left, true);
		host.frames(60);
		assertTrue(lift.pos.y < ly - 40);
		// The rider moves by the lift's own dy, within 1.
		assertEquals(lift.pos.y - ly, rider.pos.y - ry, 1);
		hold(sw.left, false);
		ly = lift.pos.y;
		host.frames(20);
		// Once the arrow is let go, the lift stands exactly still.
		assertEquals(ly, lift.pos.y, 0);
	}

	@Test
	public void chairliftCarriesBunniesWhileItsArrowIsHeld() {
		start(3, 5);
		Obj_chairlift chair = find(Obj_chairlift.class);
		Obj_chairlift_switch sw = find(Obj_chairlift_switch.class);
		host.frame();
		// The rider drops from 20 right of and 40 below the chair's position.
		Bunny rider = stopper(chair.pos.x + 20, chair.pos.y + 40);
		toSwitch(sw.pos.x, sw.pos.y);
		float cx = chair.pos.x, cy = chair.pos.y, rx = rider.pos.x, ry = rider.pos.y;
		hold(sw.right, true);
		host.frames(60);
		// Holding the right arrow carries the chair right and up.
		assertTrue(chair.pos.x > cx + 40);
		assertTrue(chair.pos.y < cy - 10);
		assertEquals(chair.pos.x - cx, rider.pos.x - rx, 1);
		assertEquals(chair.pos.y - cy, rider.pos.y - ry, 1);
		// the bunny at the switch is sent walking while the arrow is still held: the arrows go and the chair stops
		sw.bunny.SetStatePick(Bunny.BUNNY_WALK, false);
		host.frames(2);
		cx = chair.pos.x;
		host.frames(20);
		assertEquals(cx, chair.pos.x, 0);
		hold(sw.right, false);
		cx = chair.pos.x;
		host.frames(20);
		// After the arrow is released, the chair stays where it stopped.
		assertEquals(cx, chair.pos.x, 0);
	}

	@Test
	public void passengerCarsCarryBunniesWhileTheArrowIsHeld() {
		start(4, 4);
		List<Obj_passanger> cars = all(Obj_passanger.class);
		assertEquals(4, cars.size());
		Obj_passanger car = cars.get(0);
		Obj_passanger_switch sw = find(Obj_passanger_switch.class);
		Bunny rider = stopper(car.pos.x, car.pos.y - 40);
		toSwitch(sw.pos.x, sw.pos.y);
		float[] x0 = new float[4];
		for (int i = 0; i < 4; i++) x0[i] = cars.get(i).pos.x;
		float rx = rider.pos.x;
		hold(sw.right, true);
		host.frames(60);
		float dx = car.pos.x - x0[0];
		assertTrue(dx > 40);
		// All four cars move by the same dx, as one train.
		for (int i = 0; i < 4; i++) assertEquals(dx, cars.get(i).pos.x - x0[i], 0.01f);
		assertEquals(dx, rider.pos.x - rx, 1);
	}

	@Test
	public void sparksGoWhenBlown() throws Exception {
		start(4, 6);
		SparkFlares sparks = (SparkFlares) weather("sparkflares");
		int n = sparks.flares.size();
		Sprite spark = sparks.flares.get(0);
		// One bomb is enough; the spark must go from that single blast.
		lvl.gear_bomb = 1;
		Bunny b = walker(spark.pos.x - 60, spark.pos.y - 20, false);
		// The bunny walks until it passes the spark's x, then sets the bomb there.
		for (int i = 0; i < 200 && b.pos.x < spark.pos.x; i++) host.frame();
		b.SetStatePick(Bunny.BUNNY_BOMB, false);
		host.frames(160);
		assertFalse(sparks.flares.contains(spark));
		// Exactly one spark is removed.
		assertEquals(n - 1, sparks.flares.size());
	}

	@Test
	public void treeEyesGoWhenBlown() {
		start(2, 2);
		Obj_eyes eye = find(Obj_eyes.class);
		lvl.gear_bomb = 1;
		Bunny b = walker(eye.pos.x - 120, eye.pos.y - 20, false);
		// The bomb is set once the bunny turns, near the eyes.
		for (int i = 0; i < 300 && !b.turning; i++) host.frame();
		b.SetStatePick(Bunny.BUNNY_BOMB, false);
		host.frames(160);
		assertFalse(lvl.objects.contains(eye));
	}

	// ---- 9. weather

	java.lang.Object weather(String name) throws Exception {
		Field f = Level.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(lvl);
	}

	float[] snap(List<Sprite> sprites) {
		// Three floats per sprite: x, y and red; a change in any of them counts as movement.
		float[] r = new float[sprites.size() * 3];
		for (int i = 0; i < sprites.size(); i++) {
			Sprite s = sprites.get(i);
			r[i * 3] = s.pos.x;
			r[i * 3 + 1] = s.pos.y;
			r[i * 3 + 2] = s.color.r;
		}
		return r;
	}

	/** The sprites stand still while the game is paused and move while it runs. */
	void movesOnlyWhileRunning(List<Sprite> sprites) {
		assertFalse(sprites.isEmpty());
		lvl.pause = true;
		host.frames(2);
		float[] a = snap(sprites);
		host.frames(20);
		// A delta of 0 demands exact equality while paused.
		assertArrayEquals(a, snap(sprites), 0);
		lvl.pause = false;
		host.frames(20);
		float[] b = snap(sprites);
		for (int i = 0; i < a.length; i += 3)
			assertTrue(a[i] != b[i] || a[i + 1] != b[i + 1] || a[i + 2] != b[i + 2]);
	}

	void only(String... names) throws Exception {
		List<String> on = java.util.Arrays.asList(names);
		// Of the seven weather fields, the named ones must be set and the others null.
		for (String w : new String[] {"leafs", "sunflares", "fog", "redflares", "snow", "sparkflares", "volflares"})
			if (on.contains(w)) assertNotNull(w, weather(w));
			else assertNull(w, weather(w));
	}

	@Test
	public void worldOneHasLeavesAndFireflies() throws Exception {
		start(1, 1);
		only("leafs", "sunflares");
		movesOnlyWhileRunning(((Leafs) weather("leafs")).leafs);
		movesOnlyWhileRunning(((SunFlares) weather("sunflares")).flares);
	}

	@Test
	public void worldTwoHasFogAndRedFireflies() throws Exception {
		start(2, 1);
		only("fog", "redflares");
		movesOnlyWhileRunning(((RedFlares) weather("redflares")).flares);
	}

	@Test
	public void worldThreeHasSnow() throws Exception {
		start(3, 1);
		only("snow");
		movesOnlyWhileRunning(((Snow) weather("snow")).snowflakes);
	}

	@Test
	public void worldFourHasSparksLightShaftsAndFireflies() throws Exception {
		start(4, 6);
		only("sunflares", "sparkflares", "volflares");
		InputStream in = host.act.getAssets().open("levels/w4/lvl6.tmx");
		// The \A delimiter makes the whole stream one token, so next reads the entire file.
		String tmx = new Scanner(in).useDelimiter("\\A").next();
		in.close();
		SparkFlares sparks = (SparkFlares) weather("sparkflares");
		VolFlares vols = (VolFlares) weather("volflares");
		// A split yields one more piece than there are matches, so this counts the spark entries
		// in the file.
		assertEquals(tmx.split("type=\"spark\"").length - 1, sparks.flares.size());
		// The pattern stops at volume, so it matches every type that begins with volume.
		assertEquals(tmx.split("type=\"volume").length - 1, vols.flares.size());
		movesOnlyWhileRunning(((SunFlares) weather("sunflares")).flares);
		movesOnlyWhileRunning(sparks.flares);
	}
}
