/*
 * Main menu screen. The constructor hides its panel, registers the play, options and exit buttons,
 * and fades in the titles of the other screens. FadeIn and FadeOut slide the main panel and the
 * top bar in opposite directions. Play opens "WorldSelector" only when BunnyMania2.isFull is set;
 * otherwise it sends an empty message to act.licerror.
 */
package com.evvator.BunnyMania2.menu;

import android.view.View;

import com.evvator.BunnyMania2.BunnyMania2;
import com.evvator.BunnyMania2.R;
import com.evvator.vortex.ui.MyGui;

public class MainMenu extends MenuItem {

	MenuActivity act;
	
	MainMenu(MenuActivity act) {
		this.act = act;
		MyGui.Hide(act, R.id.main_menu);
		act.addListen(R.id.mm_play);
		act.addListen(R.id.mm_exit);
		act.addListen(R.id.mm_options);
		act.findViewById(R.id.op_info_frame).setVisibility(View.GONE);
		
		MyGui.startFadeIn(act, R.id.top_title_level);
		MyGui.startFadeIn(act, R.id.top_title_world);
		MyGui.startFadeIn(act, R.id.top_title_credits);
		MyGui.startFadeIn(act, R.id.top_title_options);
	}

	void FadeIn() {
		MyGui.startSlideIn(act, R.id.main_menu, R.anim.myslide_in_up);
		MyGui.startSlideOut(act, R.id.menu_top, R.anim.myslide_out_down);
	}
	
	void FadeOut() {
		MyGui.startSlideOut(act, R.id.main_menu, R.anim.myslide_out_up);
		MyGui.startSlideIn(act, R.id.menu_top, R.anim.myslide_in_down);
	}
	
	void HandleClicks(View v) {
		// The click sound plays for every view routed here, including ids that match no case.
		act.playClick();
		switch(v.getId()) {
		case R.id.mm_exit:
			act.finish();
			// Follows finish with System.exit(0), which ends the whole process rather than only
			// the activity.
			System.exit(0);
			break;
		case R.id.mm_play:
				if(!BunnyMania2.isFull)
					act.licerror.sendEmptyMessage(0);
				else
					act.SetMenu("WorldSelector");
			break;
		case R.id.mm_options:
			act.SetMenu("Options");
			break;
		}
	}
	
}
