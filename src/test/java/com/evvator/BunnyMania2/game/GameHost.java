package com.evvator.BunnyMania2.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.evvator.BunnyMania2.menu.MenuActivity;

import java.time.Duration;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import glstub.StubGL;

/**
 * Runs GameActivity the way Android does and stands in for the GL thread: it calls the game's
 * renderer with the GL10 stand-in, one frame per 30 ms of Robolectric's clock.
 */
public class GameHost {

	public final GameActivity act;
	public final GL10 gl = StubGL.create();
	/** Milliseconds a frame takes. */
	public long step = 30;

	/** Starts world w, level l behind a licence that the calling test has let through. */
	public static GameHost start(int w, int l) {
		// commit writes synchronously, so the game reads this world and level when it starts.
		RuntimeEnvironment.getApplication().getSharedPreferences("com.evvator.BunnyMania2", Context.MODE_PRIVATE)
				.edit().putInt("world", w).putInt("level", l).commit();
		MenuActivity.tasks = new ArrayList<Activity>();
		return new GameHost(new Intent(RuntimeEnvironment.getApplication(), GameActivity.class));
	}

	/** Starts the game from the intent that the menu started. */
	public GameHost(Intent intent) {
		// an hour of music: the stand-in player's looping piles up events on the looper
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		ActivityController<GameActivity> c = Robolectric.buildActivity(GameActivity.class, intent).setup();
		act = c.get();
		// Work posted during setup runs before the surface is made.
		idle();
		act.renderer.onSurfaceCreated(gl, null);
		// The surface is sized from the activity's own surface, then a first frame is drawn.
		act.renderer.onSurfaceChanged(gl, act.vortex.surface.getWidth(), act.vortex.surface.getHeight());
		frame();
		idle();
	}

	public Level level() {
		return act.renderer.level;
	}

	public void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** One frame: step ms pass on the UI thread, then the GL thread draws. */
	public void frame() {
		// The UI thread's clock moves first, then the frame is drawn.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
		act.renderer.onDrawFrame(gl);
	}

	public void frames(int n) {
		for (int i = 0; i < n; i++) frame();
	}

	/** A touch at a point of the level, as the player's finger gives it to the surface. */
	public void touch(int action, float x, float y) {
		Level lvl = level();
		// Level to screen adds the view offset and half the surface: with offset 0 and sW 640, sH
		// 360, (10, 20) becomes (330, 200).
		float sx = x + lvl.offset.x + act.vortex.surface.sW / 2;
		float sy = y + lvl.offset.y + act.vortex.surface.sH / 2;
		long t = SystemClock.uptimeMillis();
		// Down time and event time are the same moment; metaState is 0.
		act.vortex.surface.onTouchEvent(MotionEvent.obtain(t, t, action, sx, sy, 0));
		frame();
	}

	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		// A tap takes three frames: down, up and one more.
		frame();
	}
}
