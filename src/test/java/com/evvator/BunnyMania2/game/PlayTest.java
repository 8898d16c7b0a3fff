package com.evvator.BunnyMania2.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvator.BunnyMania2.BunnyMania2;
import com.evvator.BunnyMania2.R;
import com.evvator.BunnyMania2.menu.MenuActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Playing levels as the player does: from the level list's tap, with the HUD's buttons, touches on
 * the surface and the Back key, to the result and back through the menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class PlayTest {

	/**
	 * Indexed by digit value, so DIGITS[7] is number_7. Compared against the resource id a shown
	 * drawable was created from.
	 */
	static final int[] DIGITS = {R.drawable.number_0, R.drawable.number_1, R.drawable.number_2,
			R.drawable.number_3, R.drawable.number_4, R.drawable.number_5, R.drawable.number_6,
			R.drawable.number_7, R.drawable.number_8, R.drawable.number_9};

	/**
	 * Set by startGame or play. A later play replaces both host and lvl, so tests can run several
	 * levels in turn.
	 */
	GameHost host;
	Level lvl;
	/**
	 * Built only by levelList. Tests that start with play have no menu.
	 */
	ActivityController<MenuActivity> menu;

	@Before
	public void licence() {
		// Without the full licence, the menu's Play shows an alert instead of the world list. The
		// flags are static, so an earlier test's values would carry over.
		BunnyMania2.isFull = true;
		BunnyMania2.restart_game = BunnyMania2.from_game = BunnyMania2.bonusrestart = false;
		Context app = RuntimeEnvironment.getApplication();
		// Cleared so that stars, scores and hints start empty. The hint test counts on ten hints,
		// and the result test counts on a "new" high score.
		app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().clear().commit();
	}

	// ---- the way in: the menu's level list, or GameHost.start

	/** MenuActivity on world w's level list, reached through the main menu and the world list. */
	void levelList(int w) throws Exception {
		// An hour-long track. At each end of a short looping one, the shadow player doubles its
		// queued events.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		// Static, so it is reset before each menu is built. backInMenu checks the game left it.
		MenuActivity.tasks = null;
		// true skips the splash and the licence check, which only a first start shows.
		BunnyMania2.firststart = true;
		menu = Robolectric.buildActivity(MenuActivity.class).setup();
		menuClick(menu.get().findViewById(R.id.mm_play));
		int[] worlds = {R.id.ws_world1, R.id.ws_world2, R.id.ws_world3, R.id.ws_world4};
		// World w is at index w - 1.
		menuClick(menu.get().findViewById(worlds[w - 1]));
	}

	void menuClick(View v) {
		// performClick is false when the view has no click listener, so a dead button fails here.
		assertTrue(v.performClick());
		idleMenu();
	}

	void idleMenu() {
		// Advances the main looper's clock 1.2 s so the menu's posted transitions run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
	}

	/**
	 * Taps level l of world w in the list; the game starts from the intent the menu started. The
	 * list takes taps once it has slid in, which a thread counts in real time.
	 */
	void tapLevel(int w, int l) throws Exception {
		int[] lists = {R.id.ls_world1, R.id.ls_world2, R.id.ls_world3, R.id.ls_world4};
		// List items are tagged with their level number.
		View item = menu.get().findViewById(lists[w - 1]).findViewWithTag(l);
		// At most 50 tries of 100 ms real time. peekNextStartedActivity leaves the intent for
		// startGame to take. If none came, startGame fails on the null intent.
		for (int i = 0; i < 50 && shadowOf(menu.get()).peekNextStartedActivity() == null; i++) {
			Thread.sleep(100);
			idleMenu();
			assertTrue(item.performClick());
		}
		startGame();
	}

	void startGame() {
		// Takes the intent, so a second call returns null unless the menu starts another activity.
		Intent i = shadowOf(menu.get()).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), i.getComponent().getClassName());
		// The menu pauses as Android does when the game comes in front. backInMenu resumes it.
		menu.pause();
		host = new GameHost(i);
		lvl = host.level();
	}

	/** The game has gone back to the menu, which comes to the front again. */
	void backInMenu() {
		// A game that hands control back to the menu finishes its activity and leaves
		// MenuActivity.tasks.
		assertTrue(host.act.isFinishing());
		assertFalse(MenuActivity.tasks.contains(host.act));
		menu.resume();
		idleMenu();
	}

	/** Starts world w, level l and taps its tutorial away. */
	void play(int w, int l) {
		// Starts the level directly, without the menu or any intent from it.
		host = GameHost.start(w, l);
		lvl = host.level();
		while (host.act.isTutorial) click(R.id.tutor_img);
	}

	// ---- the player's hands

	View v(int id) {
		return host.act.findViewById(id);
	}

	String text(int id) {
		return ((TextView) v(id)).getText().toString();
	}

	void click(int id) {
		assertTrue(v(id).performClick());
		host.idle();
	}

	void back() {
		// Sent straight to onKeyDown. The game handles Back there, not through dispatch.
		host.act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		host.idle();
	}

	/** Frames until c holds; fails after max frames. */
	void until(BooleanSupplier c, int max) {
		// The condition is checked before each frame, so no frame runs when it already holds.
		for (int i = 0; !c.getAsBoolean(); i++) {
			if (i == max) {
				StringBuilder s = new StringBuilder("not within " + max + " frames:");
				// Each bunny as state, facing and position, e.g. " 2<412,163" for one facing left.
				for (Bunny b : lvl.bunnies) s.append(" " + b.state + (b.left ? "<" : ">") + (int) b.pos.x + "," + (int) b.pos.y);
				assertTrue(s.toString(), false);
			}
			host.frame();
		}
	}

	Bunny walking(int i) {
		Bunny b = lvl.bunnies.get(i);
		until(() -> b.state == Bunny.BUNNY_WALK && b.onground > 7, 3000);
		return b;
	}

	/** Bunny i once it walks right and is past x. */
	Bunny goingRight(int i, float x) {
		Bunny b = lvl.bunnies.get(i);
		until(() -> b.state == Bunny.BUNNY_WALK && !b.left && b.pos.x > x, 3000);
		return b;
	}

	int resId(Drawable d) {
		return shadowOf(d).getCreatedFromResId();
	}

	/** The count the HUD button shows. */
	void shows(int button, int n) {
		// Only the units digit is checked: a count of 12 must show number_2.
		View b = v(button);
		assertEquals(View.VISIBLE, b.getVisibility());
		assertEquals(DIGITS[n % 10], resId(((ImageView) b.findViewById(R.id.num1)).getDrawable()));
	}

	/**
	 * Picks a tool by its HUD button and taps bunny b: the bunny takes up the tool (the icon is the
	 * state it sets) and the tool's count is shown and spent.
	 */
	void give(int button, int icon, Bunny b) {
		int n = lvl.GetToolNumFormIcon(icon);
		// A count of 999 is neither shown nor spent. Only counted tools check the HUD.
		if (n < 999) shows(button, n);
		click(button);
		assertEquals(icon, host.act.hud.active_icon);
		host.tap(b.pos.x, b.pos.y);
		// Icon 18 (parachute) sets a flag and leaves the bunny's state alone. Every other icon
		// becomes the state.
		assertTrue(icon == 18 ? b.haveParachute : b.state == icon);
		if (n == 999) return;
		assertEquals(n - 1, lvl.GetToolNumFormIcon(icon));
		host.frames(35); // the renderer has the HUD refreshed about once a second
		shows(button, n - 1);
	}

	/** With the last of a tool spent, a tap leaves bunny b be, and its button is not taken again. */
	void refused(int button, int icon, Bunny b) {
		// The state before the tap. An empty tool must leave it unchanged.
		int s = b.state;
		host.tap(b.pos.x, b.pos.y);
		assertEquals(s, b.state);
		// Walk first, so the active icon is 0 before the empty button is clicked. Still 0
		// afterwards means the click selected nothing.
		click(R.id.hud_walk);
		click(button);
		assertEquals(0, host.act.hud.active_icon);
		assertSame(host.act.hud.empty, v(button).getBackground());
	}

	// ---- 1. loading

	@Test
	public void loadingShowsTheLevelThenItsTutorialOneImageATap() throws Exception {
		levelList(1);
		tapLevel(1, 1);
		assertEquals(host.act.getString(R.string.world1), text(R.id.text_worldname));
		assertEquals("Level 1", text(R.id.text_levelname));
		// The loading screen shows one of these four pictures.
		assertTrue(Arrays.asList(R.drawable.loading_digger, R.drawable.loading_driller, R.drawable.loading_miner,
				R.drawable.loading_stopper).contains(resId(((ImageView) v(R.id.loading_img)).getDrawable())));
		assertFalse(host.act.loading.isLoading());
		assertEquals(View.GONE, v(R.id.loading).getVisibility());

		// world 1 level 1 has three tutorial images; the game waits behind them
		ImageView tutor = (ImageView) v(R.id.tutor_img);
		Bunny first = lvl.bunnies.get(0);
		// While the tutorial is up, frames must not count the first bunny's drop timer down.
		float wait = first.starttimer;
		for (int i = 0; i < 2; i++) {
			assertTrue(host.act.isTutorial);
			assertTrue(lvl.pause);
			host.frames(20);
			assertEquals(wait, first.starttimer, 0);
			Drawable shown = tutor.getDrawable();
			click(R.id.tutor_img);
			assertNotSame(shown, tutor.getDrawable());
			// files holds the tutorial images still to come: one after the first tap, none after
			// the second.
			assertEquals(1 - i, host.act.files.size());
		}
		click(R.id.tutor_img);
		assertFalse(host.act.isTutorial);
		assertFalse(lvl.pause);
		host.frames(20);
		assertTrue(first.starttimer < wait);

		// a level without tutorial starts at once
		host = GameHost.start(1, 6);
		lvl = host.level();
		assertFalse(host.act.isTutorial);
		assertFalse(lvl.pause);
		assertEquals(View.GONE, v(R.id.tutorial).getVisibility());
	}

	// ---- 2. bunnies

	@Test
	public void bunniesDropOneByOneWalkTurnFallAndGoHome() {
		play(2, 1); // a step down between two walls
		int n = lvl.bunnies.size(), lefts = 0;
		// The frame each bunny's start timer ran out, 0 until then.
		int[] dropped = new int[n];
		float[] minX = new float[n], minY = new float[n], maxY = new float[n];
		boolean[] fell = new boolean[n], turned = new boolean[n];
		// 1e9 marks "no walking position seen yet".
		Arrays.fill(minX, 1e9f);
		Arrays.fill(minY, 1e9f);
		for (int f = 1; !lvl.endgame; f++) {
			// Fails a level that has not ended within 5000 frames.
			assertTrue(f < 5000);
			host.frame();
			for (int i = 0; i < n; i++) {
				Bunny b = lvl.bunnies.get(i);
				if (dropped[i] == 0 && b.starttimer <= 0) {
					dropped[i] = f;
					if (b.left) lefts++;
				}
				// Counted only after the bunny has walked once, so the drop from the start is not
				// taken for a fall.
				fell[i] |= minY[i] < 1e9f && (b.state == Bunny.BUNNY_JUMP || b.state == Bunny.BUNNY_FALL);
				if (b.state != Bunny.BUNNY_WALK) continue;
				minX[i] = Math.min(minX[i], b.pos.x);
				turned[i] |= !b.left && minX[i] < 100; // back from the left wall
				minY[i] = Math.min(minY[i], b.pos.y);
				maxY[i] = Math.max(maxY[i], b.pos.y);
			}
		}
		host.idle();
		for (int i = 0; i < n; i++) {
			assertEquals(Bunny.BUNNY_IN_HOUSE, lvl.bunnies.get(i).state);
			// Bunnies leave the start in order, more than 100 frames apart.
			if (i > 0) assertTrue(dropped[i] > dropped[i - 1] + 100);
			assertTrue(fell[i]);
			// The walked heights span the step down: 64 px, within 1.
			assertEquals(64, maxY[i] - minY[i], 1);
		}
		int back = 0;
		for (boolean t : turned) back += t ? 1 : 0;
		assertTrue(lefts > 0);
		// Every bunny that left the start facing left turned back at the left wall.
		assertEquals(lefts, back);
		// 50 a bunny home plus 1000 a cauliflower.
		assertEquals(50 * n + 1000 * BunnyMania2.cauliflower, BunnyMania2.score);
		assertEquals(View.VISIBLE, v(R.id.result).getVisibility());
	}

	// ---- 3. tools

	@Test
	public void stopTurnsTheOthersAndWalkSetsItGoing() {
		play(1, 1);
		// Far enough from the start that the next bunny walks into the stopper.
		Bunny a = goingRight(0, lvl.start.pos.x + 80);
		give(R.id.hud_stop, 1, a);
		assertTrue(lvl.stoppers.contains(a));
		float x = a.pos.x;
		Bunny b = walking(1);
		// b walks toward the stopper from within 60 px and must turn before it. It turns more than
		// 15 px short of the stopper's x.
		until(() -> b.pos.x > x - 60 && !b.left, 2000);
		until(() -> b.left, 200); // turns before the stopper
		assertTrue(b.pos.x < x - 15);
		host.frames(40);
		// A stopper never moves.
		assertEquals(x, a.pos.x, 0);
		give(R.id.hud_walk, 0, a);
		assertEquals(Bunny.BUNNY_WALK, a.state);
		assertFalse(lvl.stoppers.contains(a));
		host.frames(40);
		assertTrue(Math.abs(a.pos.x - x) > 20);
	}

	@Test
	public void drillPickAndSpadeDigThroughAndRunOut() {
		play(1, 2); // a slab above the floor
		Bunny a = null;
		// One drill for each bunny in turn until none are left. walking(i) fails if the bunnies
		// run out first.
		for (int i = 0; lvl.gear_drill > 0; i++) {
			Bunny d = a = walking(i);
			until(() -> Math.abs(d.pos.x - lvl.start.pos.x) > 100, 500); // away from the start
			give(R.id.hud_drill, 2, d);
			float x = d.pos.x;
			until(() -> d.state == Bunny.BUNNY_WALK && d.pos.y > 300, 1000); // through, on the floor
			// The drilled column is open at height 220.
			assertEquals(0, lvl.TestCollPixel((int) x, 220, 0));
		}
		// a is the last bunny given a drill.
		refused(R.id.hud_drill, 2, a);

		play(1, 3); // a wall
		Bunny b = goingRight(0, 480);
		give(R.id.hud_pick, 3, b);
		until(() -> b.pos.x > 600, 1500);
		assertEquals(0, lvl.TestCollPixel(540, 220, 0));

		play(1, 4); // a slab above the floor
		Bunny c = walking(0);
		give(R.id.hud_spade, 8, c);
		until(() -> c.state == Bunny.BUNNY_WALK && c.pos.y > 300, 2000);
	}

	@Test
	public void buildAndBridgeLayBricksToWalkOn() {
		play(1, 5); // a step up a tile high
		Bunny a = goingRight(0, 430);
		give(R.id.hud_build, 6, a);
		until(() -> a.state == Bunny.BUNNY_WALK && a.pos.x > 600, 2000);
		assertEquals(163, a.pos.y, 3); // up on the step
		assertFalse(lvl.bricks.isEmpty());

		play(1, 7); // a gap two tiles wide
		Bunny b = goingRight(0, 500);
		give(R.id.hud_bridge, 7, b);
		until(() -> b.state == Bunny.BUNNY_WALK && b.pos.x > 720, 2000);
		assertEquals(227, b.pos.y, 3);
		assertFalse(lvl.bricks.isEmpty());
	}

	@Test
	public void rocketBombParachuteAndLightning() {
		// Each play replaces host and lvl. The three levels are independent.
		play(2, 3); // a wall two tiles high
		Bunny r = goingRight(0, 420);
		give(R.id.hud_rocket, 4, r);
		until(() -> r.pos.y < 150, 100); // flies
		until(() -> r.state == Bunny.BUNNY_WALK && r.pos.x > 600, 1000); // over the wall

		play(2, 11); // a wall
		Bunny a = goingRight(0, 340);
		int x = (int) a.pos.x;
		assertTrue(lvl.TestCollPixel(x, 200, 0) > 0);
		give(R.id.hud_bomb, 5, a);
		// The bomb's blast is one sphere in the collision map.
		until(() -> lvl.col.spheres.size() == 1, 200); // explodes
		assertEquals(0, lvl.TestCollPixel(x, 200, 0));

		play(2, 10); // a cliff five tiles deep
		Bunny z = walking(0);
		// Lightning sets the icon as the state, and the bunny then dies.
		give(R.id.hud_lightning, 27, z);
		until(() -> z.state == Bunny.BUNNY_DEAD, 100);
		// q, the next bunny, gets no parachute and falls to its death.
		Bunny p = walking(1), q = lvl.bunnies.get(2);
		give(R.id.hud_parachute, 18, p);
		until(() -> p.pos.y > 400 && p.state == Bunny.BUNNY_WALK, 2000); // landed below
		until(() -> q.state == Bunny.BUNNY_DEAD, 2000); // without one
	}

	// ---- 4. camera

	/** A finger on the screen's centre moved by dx, dy in four steps and lifted. */
	void drag(float dx, float dy) {
		// The centre of the surface in screen pixels.
		float x = host.act.vortex.surface.sW / 2, y = host.act.vortex.surface.sH / 2;
		finger(MotionEvent.ACTION_DOWN, x, y);
		// Four moves of a quarter of dx, dy each, with a frame after every event.
		for (int i = 1; i <= 4; i++) finger(MotionEvent.ACTION_MOVE, x + dx * i / 4, y + dy * i / 4);
		finger(MotionEvent.ACTION_UP, x + dx, y + dy);
	}

	void finger(int action, float x, float y) {
		// Down and move times are both now. No gesture here depends on their spacing.
		long t = SystemClock.uptimeMillis();
		host.act.vortex.surface.onTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
		host.frame();
	}

	@Test
	public void draggingMovesTheCameraWithinTheMap() {
		// Offsets are clamped to a quarter of the screen beyond the map: 640 / 4 = 160 and 360 / 4
		// = 90.
		play(1, 1); // 896 x 448 px on a 640 x 360 screen
		// the camera keeps a quarter of the screen at most beyond the map's edges
		assertEquals(-160, lvl.offset.x, 0);
		assertEquals(-208, lvl.offset.y, 0);
		// With a tool picked, a drag must still not hand it to a bunny.
		click(R.id.hud_stop);
		Bunny b = walking(0);
		drag(-100, -40);
		// The camera follows the finger one to one: -160 - 100 = -260 and -208 - 40 = -248.
		assertEquals(-260, lvl.offset.x, 0.5f);
		assertEquals(-248, lvl.offset.y, 0.5f);
		assertEquals(Bunny.BUNNY_WALK, b.state); // a drag picks no bunny
		drag(-800, -400);
		// Clamped at -896 + 160 = -736 and -448 + 90 = -358.
		assertEquals(-896 + 160, lvl.offset.x, 0.5f);
		assertEquals(-448 + 90, lvl.offset.y, 0.5f);
		drag(1000, 1000);
		// Clamped at the other edge, -160 and -90.
		assertEquals(-160, lvl.offset.x, 0.5f);
		assertEquals(-90, lvl.offset.y, 0.5f);
	}

	// ---- 5. pause, fast forward, hint

	@Test
	public void pauseFastForwardAndHint() {
		play(1, 10); // a level with a hint
		Bunny b = walking(0);
		View pause = v(R.id.hud_pause).findViewById(R.id.icon);
		click(R.id.hud_pause);
		assertTrue(lvl.pause);
		assertEquals(View.VISIBLE, pause.getVisibility());
		// The second bunny's drop timer must freeze while paused, like the first bunny's walk.
		float x = b.pos.x, wait = lvl.bunnies.get(1).starttimer;
		host.frames(30);
		assertEquals(x, b.pos.x, 0);
		assertEquals(wait, lvl.bunnies.get(1).starttimer, 0);
		click(R.id.hud_pause);
		assertFalse(lvl.pause);
		assertEquals(View.GONE, pause.getVisibility());

		// Each speed is measured after two frames, so the change has taken hold. Fast forward must
		// double the distance over ten frames.
		host.step = 15;
		host.frames(2);
		x = b.pos.x;
		host.frames(10);
		float d = Math.abs(b.pos.x - x);
		assertTrue(d > 3);
		click(R.id.hud_fastforward);
		assertTrue(lvl.speedup);
		assertEquals(View.VISIBLE, v(R.id.hud_fastforward).findViewById(R.id.icon).getVisibility());
		host.frames(2);
		x = b.pos.x;
		host.frames(10);
		assertEquals(2 * d, Math.abs(b.pos.x - x), 0.01f);
		// The frame step used everywhere else.
		host.step = 30;

		// ten hints to begin with; the first use of this level's hint spends one
		View hint = v(R.id.hud_hint);
		Obj_hint_num h = (Obj_hint_num) lvl.hints.get(0);
		float t = h.timer;
		host.frames(10);
		assertEquals(t, h.timer, 0); // not shown
		// The tens digit shows 1, for ten hints.
		assertEquals(R.drawable.number_1, resId(((ImageView) hint.findViewById(R.id.num10)).getDrawable()));
		// On, off, on: only the first use spends a hint, so the count stays at 9.
		for (int i = 0; i < 3; i++) {
			click(R.id.hud_hint);
			assertEquals(i != 1, lvl.hint);
			assertEquals(9, host.act.hud.hintnum);
			assertEquals(i != 1 ? View.VISIBLE : View.GONE, hint.findViewById(R.id.icon).getVisibility());
		}
		// A used hint is stored per level, and the button then shows a mark instead of a count.
		assertTrue(BunnyMania2.getLVLHint(host.act.vortex, 1, 10));
		assertEquals(View.VISIBLE, hint.findViewById(R.id.icon_mark).getVisibility());
		assertEquals(View.GONE, hint.findViewById(R.id.num1).getVisibility());
		host.frames(10);
		assertTrue(h.timer < t); // shown
	}

	// ---- 6. pause menu

	@Test
	public void pauseMenuContinuesRetriesOrGoesToTheLevelList() throws Exception {
		levelList(1);
		tapLevel(1, 1);
		while (host.act.isTutorial) click(R.id.tutor_img);
		Bunny b = lvl.bunnies.get(0);
		// Back opens the pause menu, and the game's timers stop.
		back();
		assertTrue(lvl.pausemenu);
		assertEquals(View.VISIBLE, v(R.id.pause_menu).getVisibility());
		float wait = b.starttimer;
		host.frames(20);
		assertEquals(wait, b.starttimer, 0);
		click(R.id.btn_pause_continue);
		assertFalse(lvl.pausemenu);
		host.frames(20);
		assertTrue(b.starttimer < wait);

		back();
		// Retry finishes the game and the menu starts the level again.
		click(R.id.btn_pause_retry);
		backInMenu();
		startGame(); // the same level again
		assertEquals("Level 1", text(R.id.text_levelname));
		assertTrue(host.act.isTutorial);
		while (host.act.isTutorial) click(R.id.tutor_img);

		back();
		click(R.id.btn_pause_menu);
		backInMenu();
		assertSame(menu.get().menus[MenuActivity.MENU_LEVELSELECTOR], menu.get().mMenu);
		assertEquals(View.VISIBLE, menu.get().findViewById(R.id.level_selector).getVisibility());
		// Going to the level list starts no activity.
		assertNull(shadowOf(menu.get()).getNextStartedActivity());
	}

	// ---- 7. the level's end

	void result(int score, boolean star2, boolean star3) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // its parts fade in one by one
		assertEquals(View.VISIBLE, v(R.id.result).getVisibility());
		assertEquals(View.GONE, v(R.id.failed).getVisibility());
		assertEquals(score, BunnyMania2.score);
		// Units first: for 650, num5 shows 0, num4 shows 5 and num3 shows 6. Higher places stay
		// hidden, but the units always show, even for 0.
		int[] num = {R.id.scr_num5, R.id.scr_num4, R.id.scr_num3, R.id.scr_num2, R.id.scr_num1};
		for (int k = 0, p = 1; k < 5; k++, p *= 10) {
			assertEquals(k == 0 || score >= p ? View.VISIBLE : View.GONE, v(num[k]).getVisibility());
			if (k == 0 || score >= p) assertEquals(DIGITS[score / p % 10], resId(((ImageView) v(num[k])).getDrawable()));
		}
		assertEquals(View.VISIBLE, v(R.id.star1).getVisibility());
		assertEquals(star2 ? View.VISIBLE : View.GONE, v(R.id.star2).getVisibility());
		assertEquals(star3 ? View.VISIBLE : View.GONE, v(R.id.star3).getVisibility());
	}

	@Test
	public void levelEndShowsTheResultOrTheFailedPanel() throws Exception {
		levelList(1);
		tapLevel(1, 1); // three bunnies and a carrot; star2 at 100, star3 at 650
		while (host.act.isTutorial) click(R.id.tutor_img);
		until(() -> lvl.endgame, 3000);
		result(650, true, true);
		assertEquals(host.act.getString(R.string.highscore_new) + " 650", text(R.id.highscore));
		assertEquals(650, BunnyMania2.getLVLScore(host.act.vortex, 1, 1));
		assertEquals(3, BunnyMania2.getLVLStar(host.act.vortex, 1, 1));
		assertEquals("x1", text(R.id.veg_carrot_num));
		assertEquals(View.GONE, v(R.id.veg_salad).getVisibility());

		// again, with two bunnies struck by lightning: a lower score keeps the old high score
		click(R.id.btn_retry);
		backInMenu();
		startGame();
		while (host.act.isTutorial) click(R.id.tutor_img);
		click(R.id.hud_lightning);
		// Two of three bunnies lost at 50 each: 650 - 100 = 550. That is above star2's 100 and
		// below star3's 650.
		for (int i = 1; i < 3; i++) host.tap(walking(i).pos.x, lvl.bunnies.get(i).pos.y);
		until(() -> lvl.endgame, 3000);
		result(550, true, false);
		assertEquals(host.act.getString(R.string.highscore_old) + " 650", text(R.id.highscore));
		assertEquals(650, BunnyMania2.getLVLScore(host.act.vortex, 1, 1));
		assertEquals(3, BunnyMania2.getLVLStar(host.act.vortex, 1, 1));

		// the next level; no bunny home fails it
		click(R.id.btn_next);
		backInMenu();
		startGame();
		assertEquals("Level 2", text(R.id.text_levelname));
		while (host.act.isTutorial) click(R.id.tutor_img);
		click(R.id.hud_lightning);
		// Every bunny struck. With none home, the level fails.
		for (int i = 0; i < lvl.bunnies.size(); i++) host.tap(walking(i).pos.x, lvl.bunnies.get(i).pos.y);
		until(() -> lvl.endgame, 500);
		host.idle();
		assertEquals(View.VISIBLE, v(R.id.failed).getVisibility());
		assertEquals(View.GONE, v(R.id.result).getVisibility());
		// A failed level stores no score.
		assertEquals(0, BunnyMania2.getLVLScore(host.act.vortex, 1, 2));
		click(R.id.btn_fail_menu);
		backInMenu();
		assertSame(menu.get().menus[MenuActivity.MENU_LEVELSELECTOR], menu.get().mMenu);
	}
}
