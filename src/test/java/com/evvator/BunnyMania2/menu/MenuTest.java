/*
 * Drives MenuActivity through Robolectric the way a player would: taps on its views, the Back key,
 * and a pause and resume with the game flags set in between. setUp resets the BunnyMania2 static
 * flags and clears the shared preferences; tests then seed stars, scores and hints as preference
 * keys before they launch. The menu's background threads run in real time, so waitFor pairs short
 * real sleeps with idling the main looper until a condition holds. A started game is only checked
 * as an intent; the game is never run here.
 */
package com.evvator.BunnyMania2.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evvator.BunnyMania2.BunnyMania2;
import com.evvator.BunnyMania2.R;
import com.evvator.BunnyMania2.game.GameActivity;
import com.evvator.vortex.Sound;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The menu's jobs, driven through MenuActivity as Android starts it on a landscape screen.
 * MenuActivity is never destroyed here and Exit, Back on the main menu and the licence dialog's
 * OK are never pressed: each ends the process through System.exit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class MenuTest {

	/**
	 * Controller and activity of the latest launch; launch() replaces both, so every helper acts
	 * on the newest menu.
	 */
	private ActivityController<MenuActivity> ctl;
	private MenuActivity act;
	/**
	 * Every menu created by a test, so stopListThreads reaches each one's level list, not just the
	 * last.
	 */
	private final List<MenuActivity> launched = new ArrayList<>();

	@Before
	public void setUp() {
		// an hour-long track: at each end of a short looping one the shadow player doubles its queued events
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
		MenuActivity.tasks = null;
		// the splash and the licence check belong to the process's first start: only start() shows them
		BunnyMania2.firststart = true;
		BunnyMania2.from_game = false;
		BunnyMania2.restart_game = false;
		BunnyMania2.bonusrestart = false;
		BunnyMania2.isFull = false;
		// The static level list positions are reset so each test's lists start from the same
		// place.
		BunnyMania2.level_pos1 = BunnyMania2.level_pos2 = BunnyMania2.level_pos3 = BunnyMania2.level_pos4 = 0;
		// commit() writes at once, so the cleared preferences are in place before any menu reads
		// them.
		prefs().edit().clear().commit();
	}

	/** Each menu's level list thread runs until a level is tapped: stop it so it posts to no later test. */
	@After
	public void stopListThreads() throws Exception {
		// The flag is private to LevelSelector, so reflection sets it to false on each created
		// menu's level list.
		Field go = LevelSelector.class.getDeclaredField("go");
		go.setAccessible(true);
		for (MenuActivity a : launched) if (a.menus != null) go.setBoolean(a.menus[MenuActivity.MENU_LEVELSELECTOR], false);
		Thread.sleep(60);
	}

	private static SharedPreferences prefs() {
		Context app = RuntimeEnvironment.getApplication();
		return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
	}

	/**
	 * Writes n under the per-level star key, so world 2 level 3 becomes world_2_level_3_star.
	 */
	private static void stars(int world, int level, int n) {
		prefs().edit().putInt("world_" + world + "_level_" + level + "_star", n).commit();
	}

	/** n stars in all, three a level from world 1's first level on. */
	private static void stars(int n) {
		// Each step fills one level and takes three off n; i / 16 and i % 16 walk 16 levels a
		// world. For n = 23, levels 1 to 7 of world 1 get three stars and level 8 gets two; for n
		// = 50 the seventeenth step, i = 16, lands on world 2 level 1 with two.
		for (int i = 0; n > 0; i++, n -= 3) stars(1 + i / 16, 1 + i % 16, Math.min(3, n));
	}

	/** Starts the menu and waits out the black cover (500 ms) and the opening animations. */
	private void launch() throws InterruptedException {
		MenuActivity.tasks = null;
		// setup() runs create, start, postCreate, resume and visible in one call.
		ctl = Robolectric.buildActivity(MenuActivity.class).setup();
		act = ctl.get();
		launched.add(act);
		// Right after setup the newest dialog is the black cover; the launch is over once it has
		// closed.
		Dialog black = ShadowDialog.getLatestDialog();
		waitFor(() -> !black.isShowing());
	}

	/** Background threads run in real time; the main looper then runs what they sent. */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 200 rounds of 50 ms real sleep and 100 ms of looper time, about 10 s in all,
		// before the final assert fails the test.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertTrue(done.getAsBoolean());
	}

	/** Waits until the level list has slid in and takes taps. */
	private void listReady() throws InterruptedException {
		// A scroll position above 90 is taken here to mean the list has slid in and takes taps.
		waitFor(() -> ((LevelSelector) act.menus[MenuActivity.MENU_LEVELSELECTOR]).scrollpos > 90);
	}

	private void tap(int id) {
		assertTrue(act.findViewById(id).performClick());
		// 1200 ms of looper time lets the menu's switch animations end before the next check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
	}

	private void back() {
		// Back on the main menu ends the process: fail instead
		assertNotSame(act.menus[MenuActivity.MENU_MAIN], act.mMenu);
		assertNotSame(act.menus[MenuActivity.MENU_SPLASH], act.mMenu);
		// Hands a Back key-down event straight to onKeyDown, as the key would reach the activity.
		act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
	}

	private void showing(int menu, int view) {
		// Checks both which menu the activity holds as current and that its layout is visible.
		assertSame(act.menus[menu], act.mMenu);
		assertEquals(View.VISIBLE, act.findViewById(view).getVisibility());
	}

	private int id(String name) {
		// Looks ids up by name so loops can build them, such as ls_world2 or star_on3; an unknown
		// name gives 0.
		return act.getResources().getIdentifier(name, "id", act.getPackageName());
	}

	/** Level item n of world w's list. */
	private ViewGroup item(int w, int n) {
		return (ViewGroup) act.findViewById(id("ls_world" + w)).findViewById(id("menu_lvl_" + n));
	}

	private static boolean shown(ViewGroup item, int id) {
		return item.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static int image(ViewGroup item, int id) {
		// Reads, through the Robolectric shadow, which drawable resource the item's image was
		// created from.
		return shadowOf(((ImageView) item.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static String text(MenuActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private Intent started() {
		// getNextStartedActivity removes the intent it returns, so a later call sees only a later
		// start, or null.
		return shadowOf(act).getNextStartedActivity();
	}

	@Test
	public void startShowsSplashThenMainMenuAndRefusedLicence() throws Exception {
		// With firststart false this create shows the splash dialog and runs the licence check,
		// which every other test skips.
		BunnyMania2.firststart = false;
		Context app = RuntimeEnvironment.getApplication();
		Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Wall clock time before creation, checked below against the 3 s bound.
		long t0 = System.currentTimeMillis();
		ActivityController<MenuActivity> c = Robolectric.buildActivity(MenuActivity.class, start).create();
		act = c.get();
		launched.add(act);
		Dialog splash = ShadowDialog.getLatestDialog();
		assertNotNull(splash.findViewById(R.id.splash));
		assertTrue(splash.isShowing());
		// The rest of the lifecycle that setup() would run, left until the splash was checked
		// while the activity was only created.
		c.start().postCreate(null).resume().visible();
		showing(MenuActivity.MENU_MAIN, R.id.main_menu);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertTrue(System.currentTimeMillis() - t0 > 3000);
		assertFalse(splash.isShowing());
		// The check fails in the test run, so the licence flag stays off and its error dialog
		// shows over the main menu.
		assertFalse(BunnyMania2.isFull);
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(error.isShowing());
		assertTrue(shadowOf(error).getMessage().toString().contains("can't check your license"));
		showing(MenuActivity.MENU_MAIN, R.id.main_menu);
	}

	@Test
	public void playNeedsTheLicence() throws Exception {
		launch();
		tap(R.id.mm_play);
		// Without the licence Play only raises a dialog and the main menu stays current.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		showing(MenuActivity.MENU_MAIN, R.id.main_menu);

		BunnyMania2.isFull = true;
		tap(R.id.mm_play);
		showing(MenuActivity.MENU_WORLDSELECTOR, R.id.world_selector);
		assertEquals(View.GONE, act.findViewById(R.id.main_menu).getVisibility());
	}

	@Test
	public void optionsSetVolumesAndLeadToCredits() throws Exception {
		launch();
		tap(R.id.mm_options);
		showing(MenuActivity.MENU_OPTIONS, R.id.options);
		SeekBar music = act.findViewById(R.id.op_music_vol);
		SeekBar sfx = act.findViewById(R.id.op_sfx_vol);
		assertEquals(100, music.getProgress());
		music.setProgress(55);
		// The seek bar's progress is stored and applied as a fraction: 55 becomes 0.55.
		assertEquals(0.55f, prefs().getFloat("music_volume", -1), 1e-6);
		assertEquals(0.55f, Sound.sStreamVolume, 1e-6);
		sfx.setProgress(6);
		// Progress 6 is stored and applied as 0, while 7 below gives 0.07.
		assertEquals(0f, prefs().getFloat("sfx_volume", -1), 0);
		assertEquals(0f, Sound.sSoundVolume, 0);
		sfx.setProgress(7);
		assertEquals(0.07f, prefs().getFloat("sfx_volume", -1), 1e-6);
		assertEquals(0.07f, Sound.sSoundVolume, 1e-6);
		// muted music stays silent when the menu is paused and resumed
		music.setProgress(0);
		ctl.pause();
		ctl.resume();
		// Reads the private static player by its field name to check that the resume did not start
		// it again.
		Field player = Sound.class.getDeclaredField("sStrem");
		player.setAccessible(true);
		assertFalse(((MediaPlayer) player.get(null)).isPlaying());

		tap(R.id.op_info);
		showing(MenuActivity.MENU_CREDITS, R.id.credits);
		tap(R.id.top_back);
		showing(MenuActivity.MENU_OPTIONS, R.id.options);
		tap(R.id.top_back);
		showing(MenuActivity.MENU_MAIN, R.id.main_menu);
	}

	@Test
	public void worldsOpenAtTheirStarCountsAndTheCupAfterTheWin() throws Exception {
		// {stars, worlds open}
		for (int[] c : new int[][] {{19, 1}, {20, 2}, {49, 2}, {50, 3}, {79, 3}, {80, 4}}) {
			// Each case needs a fresh menu and fresh preferences, so the teardown and setUp run by
			// hand within this one test.
			stopListThreads();
			setUp();
			stars(c[0]);
			BunnyMania2.isFull = true;
			launch();
			tap(R.id.mm_play);
			assertEquals(View.GONE, act.findViewById(R.id.bt_cup).getVisibility());
			for (int w = 2; w <= 4; w++) {
				// A world past the open count shows both its lock and its star requirement; open
				// ones hide both.
				int state = w <= c[1] ? View.GONE : View.VISIBLE;
				assertEquals(c[0] + " stars, world " + w, state, act.findViewById(id("world" + w + "_lock")).getVisibility());
				assertEquals(state, act.findViewById(id("world" + w + "_req")).getVisibility());
			}
			if (c[1] < 4) {
				// A locked world's click reports false and leaves the world selector current.
				assertFalse(act.findViewById(id("ws_world" + (c[1] + 1))).performClick());
				assertSame(act.menus[MenuActivity.MENU_WORLDSELECTOR], act.mMenu);
			}
			tap(id("ws_world" + c[1]));
			showing(MenuActivity.MENU_LEVELSELECTOR, R.id.level_selector);
			// Entering a world stores its number under world.
			assertEquals(c[1], prefs().getInt("world", 0));
		}

		stopListThreads();
		setUp();
		prefs().edit().putBoolean("win", true).commit();
		BunnyMania2.isFull = true;
		launch();
		tap(R.id.mm_play);
		assertEquals(View.VISIBLE, act.findViewById(R.id.bt_cup).getVisibility());
		tap(R.id.bt_cup);
		// Menu 6 holds the win layout.
		showing(6, R.id.win);
		tap(R.id.top_back);
		showing(MenuActivity.MENU_WORLDSELECTOR, R.id.world_selector);
		tap(R.id.top_back);
		showing(MenuActivity.MENU_MAIN, R.id.main_menu);
	}

	@Test
	public void levelListShowsStarsLocksAndStartsALevel() throws Exception {
		for (int l = 1; l <= 15; l++) {
			stars(1, l, l < 15 ? 3 : 2); // 44 in world 1
			stars(3, l, 3); // 45 in world 3
		}
		stars(2, 1, 3);
		stars(2, 2, 1);
		BunnyMania2.isFull = true;
		launch();
		tap(R.id.mm_play);
		tap(R.id.ws_world2);
		showing(MenuActivity.MENU_LEVELSELECTOR, R.id.level_selector);
		assertEquals(View.VISIBLE, act.findViewById(R.id.ls_world2).getVisibility());
		assertEquals(View.GONE, act.findViewById(R.id.ls_world1).getVisibility());
		// World 2's stars as seeded: three on level 1, one on level 2, none on level 3.
		int[] got = {3, 1, 0};
		for (int l = 1; l <= 3; l++) {
			for (int s = 1; s <= 3; s++) {
				assertEquals(s <= got[l - 1], shown(item(2, l), id("star_on" + s)));
				assertEquals(s > got[l - 1], shown(item(2, l), id("star_off" + s)));
			}
		}
		// Level numbers use two digit images: a one-digit number hides li_num1 and shows its digit
		// in li_num2, so 12 shows 1 then 2.
		assertFalse(shown(item(2, 5), R.id.li_num1));
		assertEquals(R.drawable.number_5, image(item(2, 5), R.id.li_num2));
		assertEquals(R.drawable.number_1, image(item(2, 12), R.id.li_num1));
		assertEquals(R.drawable.number_2, image(item(2, 12), R.id.li_num2));
		// two starred levels open four more
		for (int l = 1; l <= 15; l++) {
			assertEquals("level " + l, l <= 5, shown(item(2, l), R.id.lvl_unlock));
			assertEquals(l > 5, shown(item(2, l), R.id.lvl_lock));
		}
		// World 2 holds only four stars, so its bonus level 16 stays hidden.
		assertEquals(View.GONE, item(2, 16).getVisibility());

		listReady();
		// Level 6 is locked: its click reports false and nothing is started.
		assertFalse(item(2, 6).performClick());
		assertNull(started());
		assertTrue(item(2, 5).performClick());
		// The tap stores the level number along with sending the game intent.
		assertEquals(5, prefs().getInt("level", 0));
		assertEquals(GameActivity.class.getName(), started().getComponent().getClassName());

		// the bonus level shows at 45 stars in its world
		launch();
		// This is a second menu over the same preferences; launched keeps the first one so its
		// list thread is stopped too.
		tap(R.id.mm_play);
		tap(R.id.ws_world1);
		// World 1 holds 44 stars, one short of the bonus level.
		assertEquals(View.GONE, item(1, 16).getVisibility());
		tap(R.id.top_back);
		showing(MenuActivity.MENU_WORLDSELECTOR, R.id.world_selector);
		tap(R.id.ws_world3);
		assertEquals(View.VISIBLE, item(3, 16).getVisibility());
		// The bonus item shows its bonus image in place of a level number.
		assertTrue(shown(item(3, 16), R.id.li_bonus));
		assertFalse(shown(item(3, 16), R.id.li_num2));
		assertFalse(shown(item(3, 15), R.id.li_bonus));
	}

	@Test
	public void playerStatsShowStarsScoreAndHints() throws Exception {
		stars(23);
		prefs().edit().putInt("world_1_level_1_score", 1000).putInt("world_4_level_16_score", 5)
				.putBoolean("world_1_level_1_hint", true).putBoolean("world_2_level_3_hint", true)
				.putBoolean("world_4_level_16_hint", true).commit();
		BunnyMania2.isFull = true;
		launch();
		// The stats panel is hidden on the main menu and appears with the world selector.
		assertEquals(View.GONE, act.findViewById(R.id.player_stat).getVisibility());
		tap(R.id.mm_play);
		assertEquals(View.VISIBLE, act.findViewById(R.id.player_stat).getVisibility());
		assertEquals("x 23", text(act, R.id.playerstat_starnum));
		// Scores add up across all stored levels: 1000 + 5.
		assertEquals("Score: 1005", text(act, R.id.playerstat_score));
		assertEquals("x 14", text(act, R.id.playerstat_hintnum)); // 10 - 3 used + 23 / 3
		tap(R.id.ws_world1);
		assertEquals(View.VISIBLE, act.findViewById(R.id.player_stat).getVisibility());
	}

	@Test
	public void backFromAGameRebuildsTheMenuOrRestarts() throws Exception {
		BunnyMania2.isFull = true;
		launch();
		tap(R.id.mm_play);
		tap(R.id.ws_world1);
		listReady();
		assertTrue(item(1, 1).performClick());
		assertNotNull(started());

		// the game's menu button: GameActivity sets from_game and finishes, the menu resumes
		stars(1, 1, 2);
		// from_game is set between pause and resume so the resume sees it; the star seeded above
		// shows in the rebuilt list.
		ctl.pause();
		BunnyMania2.from_game = true;
		ctl.resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
		showing(MenuActivity.MENU_LEVELSELECTOR, R.id.level_selector);
		assertEquals(View.VISIBLE, act.findViewById(R.id.ls_world1).getVisibility());
		assertTrue(shown(item(1, 1), R.id.star_on2));
		assertEquals(View.VISIBLE, act.findViewById(R.id.player_stat).getVisibility());
		assertEquals("x 2", text(act, R.id.playerstat_starnum));
		listReady(); // the black cover goes and the list slides in again
		assertTrue(item(1, 2).performClick());
		assertNotNull(started());

		// Retry: the stored level again, without the menu
		resumeFromGame(true, false);
		// With restart_game set the resume starts the game again and no menu view is found.
		assertNull(act.findViewById(R.id.menu));
		assertEquals(GameActivity.class.getName(), started().getComponent().getClassName());
		assertEquals(2, prefs().getInt("level", 0));
		// Next after a world's level 15 stored 16: the next world's level 1
		prefs().edit().putInt("level", 16).commit();
		// Level 16 of world 1 without the bonus flag moves on: world becomes 2 and level 1.
		resumeFromGame(true, false);
		assertNotNull(started());
		assertEquals(1, prefs().getInt("level", 0));
		assertEquals(2, prefs().getInt("world", 0));
		// a bonus level's retry plays it again
		prefs().edit().putInt("level", 16).commit();
		// With the bonus flag the stored level 16 and world 2 stay as they are.
		resumeFromGame(true, true);
		assertNotNull(started());
		assertEquals(16, prefs().getInt("level", 0));
		assertEquals(2, prefs().getInt("world", 0));

		// stars on all 60 levels 1 to 15: the Win screen with each world's stars
		for (int w = 1; w <= 4; w++) for (int l = 1; l <= 15; l++) stars(w, l, w == 1 ? 3 : 1);
		stars(2, 16, 3);
		// World 1 holds 45 stars from three on each of 15 levels, worlds 3 and 4 hold 15, and
		// world 2 holds 15 plus 3 from its bonus, 18; a plain return then shows the win screen and
		// stores win.
		resumeFromGame(false, false);
		showing(6, R.id.win);
		assertEquals("x 45 / 48", text(act, R.id.win_l1));
		assertEquals("x 18 / 48", text(act, R.id.win_l2));
		assertEquals("x 15 / 48", text(act, R.id.win_l4));
		assertTrue(prefs().getBoolean("win", false));
	}

	/**
	 * Sets the three game flags between pause and resume so the menu's resume acts on them:
	 * restart asks for a replay, bonus marks it as a bonus level's.
	 */
	private void resumeFromGame(boolean restart, boolean bonus) {
		ctl.pause();
		BunnyMania2.from_game = true;
		BunnyMania2.restart_game = restart;
		BunnyMania2.bonusrestart = bonus;
		ctl.resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
	}

	@Test
	public void backKeyLeadsOneMenuUp() throws Exception {
		BunnyMania2.isFull = true;
		launch();
		tap(R.id.mm_options);
		back();
		showing(MenuActivity.MENU_MAIN, R.id.main_menu);
		tap(R.id.mm_options);
		tap(R.id.op_info);
		// Back from the credits goes straight to the main menu, while the top back button returns
		// to the options.
		back();
		showing(MenuActivity.MENU_MAIN, R.id.main_menu);
		tap(R.id.mm_play);
		tap(R.id.ws_world1);
		back();
		showing(MenuActivity.MENU_WORLDSELECTOR, R.id.world_selector);
		assertEquals(View.GONE, act.findViewById(R.id.level_selector).getVisibility());
		back();
		showing(MenuActivity.MENU_MAIN, R.id.main_menu);
	}
}
