/*
 * Runs the world-selection menu screen. FadeIn animates the panel and title in and shows the cup
 * button only when the game reports a win. It then registers click targets, unlocking worlds 2 to
 * 4 once the star count reaches 20, 50 and 80. HandleClicks switches menus by name for the back
 * and cup buttons, and each world button stores its number under the "world" preference and opens
 * the level selector. FadeOut picks its animation by which menu the activity currently has set.
 */
package com.evvator.BunnyMania2.menu;

import android.view.View;

import com.evvator.BunnyMania2.BunnyMania2;
import com.evvator.BunnyMania2.R;
import com.evvator.BunnyMania2.SnappedHorizontalView;
import com.evvator.vortex.ui.MyGui;

public class WorldSelector extends MenuItem  {

	MenuActivity act;
	/**
	 * Hides the panel at once, so it stays invisible until FadeIn slides it in.
	 */
	WorldSelector(MenuActivity act)
	{
		this.act=act;
		MyGui.Hide(act, R.id.world_selector);
	}
	
	void FadeIn()
	{
		MyGui.startSlideIn(act, R.id.world_selector);
		MyGui.startFadeIn(act, R.id.top_title_world);
		
		// Player stats fade in only when they are gone, so arriving from a screen that already
		// shows them does not replay their animation.
		if (act.findViewById(R.id.player_stat).getVisibility()==View.GONE)//if invisible
			MyGui.startFadeIn(act, R.id.player_stat);

		if (BunnyMania2.isWin(act.vortex))
			act.findViewById(R.id.bt_cup).setVisibility(View.VISIBLE);
		else
			act.findViewById(R.id.bt_cup).setVisibility(View.GONE);
			
		act.addListen(R.id.ws_world1);
		act.addListen(R.id.top_back);
		act.addListen(R.id.bt_cup);
		((SnappedHorizontalView)act.findViewById(R.id.ws_scrollbar)).setFeatureItems(4);
		// Thresholds add up: with starnum 55 the 20 and 50 checks pass, so worlds 2 and 3 get
		// listeners and lose their lock and requirement views, while world 4 stays locked. A
		// locked world button gets no listener, so its taps never reach HandleClicks.
		if (act.starnum>=20)
		{
			act.addListen(R.id.ws_world2);
			act.findViewById(R.id.world2_lock).setVisibility(View.GONE);
			act.findViewById(R.id.world2_req).setVisibility(View.GONE);
		}
		if (act.starnum>=50)
		{
			act.addListen(R.id.ws_world3);
			act.findViewById(R.id.world3_lock).setVisibility(View.GONE);
			act.findViewById(R.id.world3_req).setVisibility(View.GONE);
		}
		if (act.starnum>=80)
		{
			act.addListen(R.id.ws_world4);
			act.findViewById(R.id.world4_lock).setVisibility(View.GONE);
			act.findViewById(R.id.world4_req).setVisibility(View.GONE);
		}
	}
	
	void FadeOut()
	{
		// When the main menu is current, this also fades out the player stats and passes extra
		// timing arguments to the other two fades.
		if (act.mMenu!=act.menus[MenuActivity.MENU_MAIN])
		{
			MyGui.startFadeOut(act, R.id.world_selector);
			MyGui.startFadeOut(act, R.id.top_title_world);
		}
		else
		{
			MyGui.startFadeOut(act, R.id.player_stat);
			MyGui.startFadeOut(act, R.id.world_selector,50,550);
			MyGui.startFadeOut(act, R.id.top_title_world,50,550);
		}
	}	

	@Override
	void HandleClicks(View v) {
		
		switch (v.getId())
		{
			case R.id.bt_cup:
				act.playClick();
				act.SetMenu("Win");
				break;
			case R.id.top_back:
				act.playClick();
				act.SetMenu("MainMenu");
				break;
			case R.id.ws_world1:
				act.playClick();
				// The chosen world number is written to preferences before the switch to the level
				// selector.
				act.vortex.prefs.setInt("world", 1);
				act.vortex.prefs.commit();
				act.SetMenu("LevelSelector");
				break;
			case R.id.ws_world2:
				act.playClick();
				act.vortex.prefs.setInt("world", 2);
				act.vortex.prefs.commit();
				act.SetMenu("LevelSelector");
				break;
			case R.id.ws_world3:
				act.playClick();
				act.vortex.prefs.setInt("world", 3);
				act.vortex.prefs.commit();
				act.SetMenu("LevelSelector");
				break;
			case R.id.ws_world4:
				act.playClick();
				act.vortex.prefs.setInt("world", 4);
				act.vortex.prefs.commit();
				act.SetMenu("LevelSelector");
				break;
		}

	}

}
