/*
 * Shows the final congratulations screen, which MenuActivity.create opens after a game once 60
 * levels have stars. FadeIn marks the win through BunnyMania2.SetWin, sums the stars of levels 1
 * to 16 for each of the four worlds into labels such as "x 30 / 48", then slides in the four rows;
 * the back button returns to WorldSelector.
 */
package com.evvator.BunnyMania2.menu;

import android.view.View;
import android.widget.TextView;

import com.evvator.BunnyMania2.BunnyMania2;
import com.evvator.BunnyMania2.R;
import com.evvator.vortex.ui.MyGui;

public class Win extends MenuItem {

	MenuActivity act;

	Win(MenuActivity act) {
		this.act = act;
		MyGui.Hide(act, R.id.win);
	}
	
	void FadeIn() {
		int w1star = 0, w2star = 0, w3star = 0, w4star = 0;
		BunnyMania2.SetWin(act.vortex);
		MyGui.startFadeIn(act, R.id.win);
		MyGui.startFadeIn(act, R.id.top_title_congratulations);
		act.addListen(R.id.top_back);
		for (int i=1;i<17;i++) {
			w1star += BunnyMania2.getLVLStar(act.vortex, 1, i);
			w2star += BunnyMania2.getLVLStar(act.vortex, 2, i);
			w3star += BunnyMania2.getLVLStar(act.vortex, 3, i);
			w4star += BunnyMania2.getLVLStar(act.vortex, 4, i);
		}
		TextView tv = (TextView) act.findViewById(R.id.win_l1);
		tv.setText("x " + w1star + " / 48");
		TextView tv1 = (TextView) act.findViewById(R.id.win_l2);
		tv1.setText("x " + w2star + " / 48");
		TextView tv2 = (TextView) act.findViewById(R.id.win_l3);
		tv2.setText("x " + w3star + " / 48");
		TextView tv3 = (TextView) act.findViewById(R.id.win_l4);
		tv3.setText("x " + w4star + " / 48");
		// Each row gets a last argument 100 larger than the one before, staggering the four world
		// rows.
		MyGui.startSlideIn(act, R.id.win1, 500, android.R.anim.slide_in_left, 800);
		MyGui.startSlideIn(act, R.id.win2, 500, android.R.anim.slide_in_left, 900);
		MyGui.startSlideIn(act, R.id.win3, 500, android.R.anim.slide_in_left, 1000);
		MyGui.startSlideIn(act, R.id.win4, 500, android.R.anim.slide_in_left, 1100);
		// The player stats panel is faded out while this screen shows.
		MyGui.startFadeOut(act, R.id.player_stat);
	}

	void FadeOut() {
	      MyGui.startFadeOut(act, R.id.win, 50, 550);
	      MyGui.startFadeOut(act, R.id.top_title_congratulations);
	}
	
	void HandleClicks(View v) {
		switch (v.getId()) {
			case R.id.top_back:	act.playClick();
								act.SetMenu("WorldSelector");
								break;
		}
	}

}
