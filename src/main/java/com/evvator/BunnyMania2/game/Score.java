/*
 * Draws the in-game HUD over the play area: a background strip, the running score, the count of
 * bunnies in play, and the total and in-house bunny counts. The constructor places every sprite
 * once from the surface size. Each Render call reads the static score and walks the level's bunny
 * list to work out the counts again. All digits are frames of one "number" animation; each array
 * slot is one screen position, filled from the right.
 */
package com.evvator.BunnyMania2.game;

import com.evvator.BunnyMania2.BunnyMania2;
import com.evvator.vortex.gfx.Atlas;
import com.evvator.vortex.gfx.Sprite;

import javax.microedition.khronos.opengles.GL10;

public class Score {

	Sprite bg;
	Sprite[] digits = new Sprite[6];
	Sprite[] bnum = new Sprite[2];
	Sprite[] hnum = new Sprite[5];
	float scrw, scrh, scale;

	Level lv;

	Score(Atlas atlas, GameRenderer gr) {
		bg = new Sprite(gr.level.atlas_bunny);
		bg.setAnimation("scorehud");

		scrw = gr.level.vor.surface.sW;
		scrh = gr.level.vor.surface.sH;
		scale = 0.42f;
		lv = gr.level;
		float yoff = 48 * scale;
		bg.pos.Set(((scrw / 2 - bg.GetAnmSizeW() / 2)) + 1, -scrh / 2 + bg.GetAnmSizeH()/2);
		for (int i = 0; i < 6; i++) {
			digits[i] = new Sprite(atlas);
			digits[i].setAnimation("number");
			// Score digits step left by 50×0.42 = 21 units each, so digits[0] (the ones) is the
			// rightmost.
			digits[i].pos.x = scrw / 2 - 50 * i * scale - 35 * scale;
			digits[i].pos.y = -scrh / 2 + yoff;
			digits[i].scale.Set(scale, scale);
		}
		for (int i = 0; i < 2; i++) {
			bnum[i] = new Sprite(atlas);
			bnum[i].setAnimation("number");
			bnum[i].pos.x = scrw / 2 - 50 * i * scale - 405;
			bnum[i].pos.y = -scrh / 2 + yoff;
			bnum[i].scale.Set(scale, scale);
		}
		float off = 0;
		float d = 50 * scale;
		for (int i = 0; i < 5; i++) {
			hnum[i] = new Sprite(atlas);
			hnum[i].setAnimation("number");
			// hnum[0] is the rightmost and each next slot sits 21 units further left.
			hnum[i].pos.x = scrw / 2 - off - 240;
			hnum[i].pos.y = -scrh / 2 + yoff;
			hnum[i].scale.Set(scale, scale);
			off += d;
		}
	}

	void Render(GL10 gl) {
		gl.glPushMatrix();
		bg.Render(gl);

		int val = BunnyMania2.score;
		for (int i = 0; i < 6; i++) {
			// The ones digit always draws, so a score of 0 shows "0". Higher digits draw only
			// while digits remain, so 1234 uses four sprites.
			if (val > 0 || i == 0) {
				digits[i].setFrame(val % 10);
				digits[i].Render(gl);
				val /= 10;
			}
		}

		int inhouse = 0;
		int ingame = 0;
		int bs = lv.bunnies.size();
		for (int i = 0; i < bs; i++) {
			Bunny b = lv.bunnies.get(i);
			// A bunny counts as in play up to going in, once its start timer has run out.
			if (b.state == Bunny.BUNNY_IN_HOUSE)
				inhouse++;
			else {
				if (b.state <= Bunny.BUNNY_GOIN && b.starttimer<=0f)
					ingame++;
			}
		}

		bnum[0].setFrame(ingame % 10);
		bnum[1].setFrame(ingame / 10);
		bnum[0].Render(gl);
		if ((ingame / 10) > 0)
			bnum[1].Render(gl);

		// With ten or more bunnies, the total takes hnum[0] and hnum[1]. Otherwise the single
		// digit moves to hnum[1], so it stays beside hnum[2].
		if ((bs / 10) > 0) {
			hnum[0].setFrame(bs % 10);
			hnum[1].setFrame(bs / 10);
			hnum[0].Render(gl);
			hnum[1].Render(gl);
		} else {
			hnum[1].setFrame(bs % 10);
			hnum[1].Render(gl);
		}

		// Frame 10 of the number animation is drawn between the total and the in-house count. The
		// in-house digits sit in hnum[3] and hnum[4], further left.
		hnum[2].setFrame(10);
		hnum[2].Render(gl);
		hnum[3].setFrame(inhouse % 10);
		hnum[4].setFrame(inhouse / 10);
		hnum[3].Render(gl);
		if ((inhouse / 10) > 0)
			hnum[4].Render(gl);

		gl.glPopMatrix();
	}
}
