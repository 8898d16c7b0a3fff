/*
 * Shows floating score popups that grow in, drift and fade. All live marks share one static list
 * and one set of four static digit sprites. InitDatas must run before StartMark or RenderAll,
 * because it creates both. StartMark adds points to the global score and reuses a finished mark
 * before adding a new one. RenderAll advances each mark's state from the frame sync and draws it.
 */
package com.evvator.BunnyMania2.game;

import com.evvator.BunnyMania2.BunnyMania2;
import com.evvator.vortex.gfx.Atlas;
import com.evvator.vortex.gfx.Color;
import com.evvator.vortex.gfx.Sprite;
import com.evvator.vortex.gfx.Vec2;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class ScoreMark {

	static final int SCR_COLOR_RED = 0;
	static final int SCR_COLOR_GREEN = 1;
	static final int SCR_COLOR_BLUE = 2;
	static final int SCR_COLOR_YELLOW = 3;
	static final int SCR_COLOR_PURPLE = 4;
	static final int SCR_COLOR_TURK = 5;

	static final int SCR_STATE_WAKE = 0;
	static final int SCR_STATE_STAY = 1;

	static ArrayList<ScoreMark> scores;
	static Sprite digits[];

	Color color = new Color(1, 1, 1, 1);
	Vec2 pos = new Vec2(0, 0);
	float timer, scale;
	int[] frames = new int[4];
	int state;

	static void InitDatas(Atlas atlas) {
		scores = new ArrayList<ScoreMark>();

		digits = new Sprite[4];
		for (int i = 0; i < 4; i++) {
			digits[i] = new Sprite(atlas);
			digits[i].setAnimation("number");
			// Digit slots sit 52 units apart, with slot 0 (ones) at x = 104 and slot 3 at -52.
			digits[i].pos.x = -i * 52 + 104;
		}
	}

	static void RenderAll(GL10 gl, float sync) {
		int size = scores.size();
		for (int i = 0; i < size; i++)
			scores.get(i).Render(gl, sync);
	}

	static void StartMark(int val, int col, float x, float y) {
		BunnyMania2.score += val;
		for (int i = 0; i < scores.size(); i++) {
			// A state above SCR_STATE_STAY means the mark has finished fading, so its object is
			// reused and the list does not grow.
			if (scores.get(i).state > SCR_STATE_STAY) {
				scores.get(i).Init(val, col, x, y);
				return;
			}
		}
		ScoreMark m = new ScoreMark();
		scores.add(m);
		m.Init(val, col, x, y);
	}

	/**
	 * A col outside the six constants leaves the previous tint in place. Digits are stored ones
	 * first, and once val reaches 0 the slot becomes -1 (skipped) and the mark moves left by 15.6,
	 * one 52-unit slot at the 0.3 rest scale. For 50, frames are 0, 5, -1, -1 and x shifts by
	 * 31.2. A val of 0 shows no digits at all.
	 */
	void Init(int val, int col, float x, float y) {
		float wp = 0.4f;
		switch (col) {
		case SCR_COLOR_RED:
			color.Set(1.0f, wp, wp, 1.0f);
			break;
		case SCR_COLOR_GREEN:
			color.Set(wp, 1.0f, wp, 1.0f);
			break;
		case SCR_COLOR_BLUE:
			color.Set(wp, wp, 1.0f, 1.0f);
			break;
		case SCR_COLOR_YELLOW:
			color.Set(1.0f, 1.0f, wp, 1.0f);
			break;
		case SCR_COLOR_PURPLE:
			color.Set(1.0f, wp, 1.0f, 1.0f);
			break;
		case SCR_COLOR_TURK:
			color.Set(wp, 1.0f, 1.0f, 1.0f);
			break;
		}
		timer = 0.0f;
		scale = 0.0f;
		state = SCR_STATE_WAKE;
		pos.Set(x, y);
		for (int i = 0; i < 4; i++) {
			frames[i] = val % 10;
			if(val==0)
			{
				frames[i]=-1;
				pos.x-=15.6f;
			}
			val /= 10;
		}
	}

	ScoreMark() {
	}

	void Render(GL10 gl, float sync) {
		timer += sync;
		float alpha = 1.0f;
		switch (state) {
		case SCR_STATE_WAKE:
			// The scale grows with time, reaching its 0.3 cap once the timer passes 1.2, and then
			// the timer restarts for the stay phase.
			scale = timer / 4;
			if (scale > 0.3f) {
				state++;
				scale = 0.3f;
				timer = 0.0f;				
			}
			break;
		case SCR_STATE_STAY:
			// Alpha falls linearly over 60 timer units while y decreases by sync each frame. The
			// frame that crosses 60 still draws, and after that the default case returns without
			// drawing.
			alpha = 1 - (timer / 60.0f);
			if (timer > 60.0f) {
				timer = 60.0f;
				state++;

			}
			pos.y-=sync;
			break;
		default:
			return;
		}

		gl.glPushMatrix();
		gl.glTranslatef(pos.x, pos.y, 0);
		gl.glScalef(scale, scale, 1);
		for (int i = 0; i < 4; i++) {
			if(frames[i]>=0)
			{
				// The digit sprites are shared by every mark, so tint and alpha are written again
				// for each mark before drawing.
				digits[i].color.r = color.r;
				digits[i].color.g = color.g;
				digits[i].color.b = color.b;
				digits[i].color.a = alpha;
				digits[i].setFrame(frames[i]);
				digits[i].Render(gl);
			}
		}
		gl.glPopMatrix();
	}
}
