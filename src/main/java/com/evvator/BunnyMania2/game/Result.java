/*
 * Runs the end-of-level overlay. The constructor clears the static score and vegetable counters
 * and hides both panels, and later Finished or Failed reveals one of them. Finished reads the
 * static totals gathered during play, compares the score with the stored best for the world and
 * level held in prefs, and animates digits, stars and vegetable counts along one growing delay.
 * onClick handles the panel buttons: it sets prefs and restart flags, then leaves through the
 * activity's BackToMenu.
 */
package com.evvator.BunnyMania2.game;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvator.BunnyMania2.BunnyMania2;
import com.evvator.BunnyMania2.R;
import com.evvator.vortex.ui.MyGui;

public class Result implements View.OnClickListener {

	/**
	 * Owning activity; every view lookup, the prefs and the sound player are reached through it.
	 */
	GameActivity act;

	/**
	 * Each id must exist in the activity's layout, because findViewById returns null for a missing
	 * view and the listener call would then fail.
	 */
	public void addListen(int id) {
		View v = act.findViewById(id);
		v.setOnClickListener(this);
	}

	Result(GameActivity act) {
		this.act = act;
		// The counters are static, so they must be cleared here; otherwise totals from the
		// previous level would carry into this one.
		BunnyMania2.score=0;
		BunnyMania2.salad=0;
		BunnyMania2.carrot=0;
		BunnyMania2.cauliflower=0;
		BunnyMania2.corn=0;
		BunnyMania2.radish=0;
		act.findViewById(R.id.result).setVisibility(View.GONE);
		act.findViewById(R.id.failed).setVisibility(View.GONE);
		addListen(R.id.btn_menu);
		addListen(R.id.btn_next);
		addListen(R.id.btn_retry);
		addListen(R.id.btn_fail_retry);
		addListen(R.id.btn_fail_menu);

	}

	/**
	 * Shows the failure panel: the backdrop fades in, the table slides up, and the losing tune
	 * plays once without looping.
	 */
	void Failed() {
		MyGui.startFadeIn(act, R.id.failed);
		MyGui.startSlideIn(act, R.id.failed_table, 400, R.anim.myslide_in_up,
				600);
		act.vortex.snd.playMusic(R.raw.lose02, false);
	}

	/**
	 * Maps a digit to its drawable. Only 1 to 9 have cases, so a 0 or any other value leaves the
	 * view's current image unchanged.
	 */
	private void SetImgNum(int num, int numres) {
		ImageView iv = (ImageView) (act.findViewById(numres));
		switch (num) {
		case 1:
			iv.setImageResource(R.drawable.number_1);
			break;
		case 2:
			iv.setImageResource(R.drawable.number_2);
			break;
		case 3:
			iv.setImageResource(R.drawable.number_3);
			break;
		case 4:
			iv.setImageResource(R.drawable.number_4);
			break;
		case 5:
			iv.setImageResource(R.drawable.number_5);
			break;
		case 6:
			iv.setImageResource(R.drawable.number_6);
			break;
		case 7:
			iv.setImageResource(R.drawable.number_7);
			break;
		case 8:
			iv.setImageResource(R.drawable.number_8);
			break;
		case 9:
			iv.setImageResource(R.drawable.number_9);
			break;
		}
	}

	/**
	 * A vegetable with a count above zero gets "x" plus the count, for example "x3". With zero or
	 * less, both the icon and its count label are hidden.
	 */
	private void SetVegetable(int num, int vegres, int vegnumres) {
		if (num > 0) {
			TextView tv = (TextView) (act.findViewById(vegnumres));
			tv.setText("x" + num);
		} else {
			act.findViewById(vegres).setVisibility(View.GONE);
			act.findViewById(vegnumres).setVisibility(View.GONE);
		}
	}

	/**
	 * Digits, stars and extras fade in one after another, each starting later than the last.
	 * delay is the running start delay in ms and grows by delay_step (250) per step.
	 */
	void Finished() {
		// The result panel is forced visible below, and the four upper score digits are hidden, so
		// that only digits the score needs are faded back in.
		MyGui.startFadeIn(act, R.id.result);
		MyGui.startSlideIn(act, R.id.result_table, 400, R.anim.myslide_in_up,
				600);
		act.vortex.snd.playMusic(R.raw.win02, false);

		
		int delay=1000;
		int delay_step=250;
		act.findViewById(R.id.result).setVisibility(View.VISIBLE);
		act.findViewById(R.id.scr_num4).setVisibility(View.GONE);
		act.findViewById(R.id.scr_num3).setVisibility(View.GONE);
		act.findViewById(R.id.scr_num2).setVisibility(View.GONE);
		act.findViewById(R.id.scr_num1).setVisibility(View.GONE);
		boolean off1 = false, off2 = false, off3 = false, off4 = false;

		// Digits are filled from the least significant one, scr_num5 at the right. A higher slot
		// is set only while the remaining quotient is above 0. For 305: scr_num5 gets 5, scr_num4
		// gets 0 from 30, scr_num3 gets 3, and scr_num2 and scr_num1 stay off. Only five digits
		// are placed.
		int scr = BunnyMania2.score;

		SetImgNum(scr % 10, R.id.scr_num5);
		scr /= 10;
		if (scr > 0)
			SetImgNum(scr % 10, R.id.scr_num4);
		else
			off4 = true;
		scr /= 10;
		if (scr > 0)
			SetImgNum(scr % 10, R.id.scr_num3);
		else
			off3 = true;
		scr /= 10;
		if (scr > 0)
			SetImgNum(scr % 10, R.id.scr_num2);
		else
			off2 = true;
		scr /= 10;
		if (scr > 0)
			SetImgNum(scr % 10, R.id.scr_num1);
		else
			off1 = true;

		// each digit fades in a little after the previous one
		MyGui.startFadeIn(act, R.id.scr_num5, 500, delay);
		delay += delay_step;
		if (!off4)
			MyGui.startFadeIn(act, R.id.scr_num4, 500, delay);
		delay += delay_step;
		if (!off3)
			MyGui.startFadeIn(act, R.id.scr_num3, 500, delay);
		delay += delay_step;
		if (!off2)
			MyGui.startFadeIn(act, R.id.scr_num2, 500, delay);
		delay += delay_step;
		if (!off1)
			MyGui.startFadeIn(act, R.id.scr_num1, 500, delay);
		// The delay grows even for digits that stay hidden, so the high-score text always starts
		// at 1000 + 5×250 = 2250 ms.
		delay += delay_step;

		// Star 1 is always awarded. A score below star3_limit drops star 3, and one below
		// star2_limit drops star 2, giving 1 to 3 stars.
		int starnum=3;
		if (BunnyMania2.score < BunnyMania2.star3_limit) {
			act.findViewById(R.id.star3).setVisibility(View.GONE);
			starnum--;
		}
		if (BunnyMania2.score < BunnyMania2.star2_limit) {
			act.findViewById(R.id.star2).setVisibility(View.GONE);
			starnum--;
		}
		// World and level come from prefs with 0 as the default. The saved record is replaced only
		// when the new score is strictly higher, and the star count is stored only together with
		// that new score.
		int oldscore=BunnyMania2.getLVLScore(act.vortex, act.vortex.prefs.getInt("world",0), act.vortex.prefs.getInt("level",0));
		if(oldscore<BunnyMania2.score)
		{
			BunnyMania2.setLVLScore(act.vortex,act.vortex.prefs.getInt("world",0), act.vortex.prefs.getInt("level",0), BunnyMania2.score);
			BunnyMania2.setLVLStar(act.vortex,act.vortex.prefs.getInt("world",0), act.vortex.prefs.getInt("level",0), starnum);
			((TextView)(act.findViewById(R.id.highscore))).setText(act.getResources().getString(R.string.highscore_new)+" "+BunnyMania2.score);
		}else
		{
			((TextView)(act.findViewById(R.id.highscore))).setText(act.getResources().getString(R.string.highscore_old)+" "+BunnyMania2.getLVLScore(act.vortex, act.vortex.prefs.getInt("world",0), act.vortex.prefs.getInt("level",0)));
		}
		MyGui.startFadeIn(act,R.id.highscore,400,delay);
		delay+=delay_step;
		
		// Each star takes 400 ms, not delay_step. Here the delay is 2500, so with three stars they
		// start at 2500, 2900 and 3300, and the vegetables follow at 3700.
		int startime=400;
		MyGui.startSlideIn(act, R.id.star1, 400, R.anim.myslide_in_star,
				delay);
		delay += startime;
		// The GONE state set by the star-limit checks above decides whether a star animates and
		// whether its 400 ms is added.
		if (act.findViewById(R.id.star2).getVisibility()!=View.GONE) {
			MyGui.startSlideIn(act, R.id.star2, 400, R.anim.myslide_in_star,
					delay);
			delay += startime;
		}

		if (act.findViewById(R.id.star3).getVisibility()!=View.GONE) {
			MyGui.startSlideIn(act, R.id.star3, 400, R.anim.myslide_in_star,
					delay);
			delay += startime;
		}
		
		// Vegetable rows are set up before the group's fade, which comes last on the timeline.
		SetVegetable(BunnyMania2.radish, R.id.veg_radish,
				R.id.veg_radish_num);
		SetVegetable(BunnyMania2.carrot, R.id.veg_carrot,
				R.id.veg_carrot_num);
		SetVegetable(BunnyMania2.corn, R.id.veg_corn,
				R.id.veg_corn_num);
		SetVegetable(BunnyMania2.cauliflower, R.id.veg_cauliflower,
				R.id.veg_cauliflower_num);
		SetVegetable(BunnyMania2.salad, R.id.veg_salad,
				R.id.veg_salad_num);		

		MyGui.startFadeIn(act, R.id.result_vegetables, 400, delay);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			// The next level is written and committed to prefs before restart_game is set and the
			// activity returns to the menu.
			int level=act.vortex.prefs.getInt("level",0)+1;
			act.vortex.prefs.setInt("level", level);
			act.vortex.prefs.commit();

			BunnyMania2.restart_game = true;
			act.BackToMenu();
			break;
		case R.id.btn_fail_menu:
		case R.id.btn_menu:
			act.BackToMenu();
			break;
		case R.id.btn_retry:
		case R.id.btn_fail_retry:
			BunnyMania2.restart_game = true;
			// Retrying while the stored level is 16 also sets bonusrestart.
			if(act.vortex.prefs.getInt("level",0)==16)BunnyMania2.bonusrestart=true;
			act.BackToMenu();
			break;
		}
	}

}
