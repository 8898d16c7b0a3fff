/*
 * Credits screen of the menu. It starts hidden, slides its panel in and fades its title in FadeIn,
 * and reverses both in FadeOut. Its back button returns to the "Options" menu.
 */
package com.evvator.BunnyMania2.menu;

import android.view.View;

import com.evvator.BunnyMania2.R;
import com.evvator.vortex.ui.MyGui;

public class Credits extends MenuItem {

	MenuActivity act;
	Credits(MenuActivity act) {
		this.act = act;
		MyGui.Hide(act, R.id.credits);
		act.addListen(R.id.top_back);
	}
	
	void FadeIn() {
		MyGui.startFadeIn(act, R.id.top_title_credits);
		MyGui.startSlideIn(act, R.id.credits);
	}
	
	void FadeOut() {
		MyGui.startFadeOut(act, R.id.top_title_credits);
		MyGui.startSlideOut(act, R.id.credits);
	}
	
	void HandleClicks(View v) {
		switch(v.getId()) {
		case R.id.top_back:
			act.playClick();
			act.SetMenu("Options");
			break;
		}
	}
	
}
