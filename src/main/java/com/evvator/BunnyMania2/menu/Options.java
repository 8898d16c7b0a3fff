/*
 * Builds the options panel and keeps the music and sound-effect volumes in step between two seek
 * bars, the stored prefs and the static Sound volumes. The constructor reads act.vortex.prefs, so
 * the activity's Vortex must exist before it runs, and it shows stored volumes of 0 to 1 as bar
 * positions of 0 to 100. Each bar move writes the pref, commits it, copies it into Sound and calls
 * Sound.updateVolume; clicks lead back to MainMenu or on to Credits.
 */
package com.evvator.BunnyMania2.menu;

import android.view.View;
import android.widget.SeekBar;

import com.evvator.BunnyMania2.BunnyMania2;
import com.evvator.BunnyMania2.R;
import com.evvator.vortex.Prefs;
import com.evvator.vortex.Sound;
import com.evvator.vortex.ui.MyGui;

/* class Options: handles the options (sound control, credits)
 */
public class Options extends MenuItem {

	MenuActivity act;

	Options(MenuActivity act) {
		Prefs prefs = act.vortex.prefs;
		this.act = act;
		MyGui.Hide(act, R.id.options);
		MyGui.startFadeOut(act, R.id.op_info_frame);
		((SeekBar) act.findViewById(R.id.op_music_vol)).setProgress((int) (prefs.getFloat(BunnyMania2.PREF_MUSIC_VOLUME, 1f)*100));
		((SeekBar) act.findViewById(R.id.op_sfx_vol)).setProgress((int) (prefs.getFloat(BunnyMania2.PREF_SFX_VOLUME, 1f)*100));
		((SeekBar) act.findViewById(R.id.op_music_vol)).setOnSeekBarChangeListener(mSeek);
		((SeekBar) act.findViewById(R.id.op_sfx_vol)).setOnSeekBarChangeListener(mSeek);
	}

	// set volume by moving the seekbars
	private SeekBar.OnSeekBarChangeListener mSeek = new SeekBar.OnSeekBarChangeListener() {

		public void onProgressChanged(SeekBar bar, int ipos, boolean from) {
			Prefs prefs = act.vortex.prefs;
			int id = bar.getId();
			boolean reinitmusic = false;
			// Read before the write below, so it still holds the music volume as it was before
			// this move.
			float prevmusvol = prefs.getFloat(BunnyMania2.PREF_MUSIC_VOLUME, 1f);
			int pos = ipos;
			// Positions under 7 snap to silence: a position of 5 stores 0.0, while 7 stores 0.07.
			if (pos<7) pos=0;
			if (pos>100) pos=100;
			if (id == R.id.op_sfx_vol) {
				prefs.setFloat(BunnyMania2.PREF_SFX_VOLUME, ((float) pos/100f));
				prefs.commit();
				Sound.sSoundVolume = prefs.getFloat(BunnyMania2.PREF_SFX_VOLUME, (float) pos/100);
			}
			if (id == R.id.op_music_vol) {
				// Menu music is started again only when the stored music volume goes from exactly
				// 0 to above 0.
				if ((prevmusvol == 0) && (pos>0)) reinitmusic = true;
				prefs.setFloat(BunnyMania2.PREF_MUSIC_VOLUME, ((float) pos/100));
				prefs.commit();
				Sound.sStreamVolume = prefs.getFloat(BunnyMania2.PREF_MUSIC_VOLUME, 1f);
			}
			Sound.updateVolume();
			if (reinitmusic) act.vortex.snd.playMusic(R.raw.menu, true);
		}

		public void onStartTrackingTouch(SeekBar seekBar) { }
		public void onStopTrackingTouch(SeekBar seekBar) {
			if (seekBar.getId() == R.id.op_sfx_vol) act.vortex.snd.playSound(R.raw.menu_click1, 0, 1);
		}

	};
	
	void FadeIn() {
		MyGui.startSlideIn(act, R.id.options);
		MyGui.startFadeIn(act, R.id.op_info_frame);
		MyGui.startFadeIn(act, R.id.top_title_options);
		// Listeners are attached on each show, and mHandler forwards clicks to whichever menu is
		// current.
		act.addListen(R.id.top_back);
		act.addListen(R.id.op_info);
	}

	// due to slide in & fade in anim-s you can't just fade out the elements.
	void FadeOut() {
	// SetMenu sets mMenu to the next menu before calling FadeOut, so this tests where the user is
	// going; toward the main menu the panel fades instead of sliding.
	if (act.mMenu != act.menus[MenuActivity.MENU_MAIN]) {
			MyGui.startSlideOut(act, R.id.options);
			MyGui.startFadeOut(act, R.id.op_info_frame);
			MyGui.startFadeOut(act, R.id.top_title_options);
	} else {
			MyGui.startFadeOut(act, R.id.options, 50, 550);
			MyGui.startFadeOut(act, R.id.op_info_frame, 50, 550);
			MyGui.startFadeOut(act, R.id.top_title_options, 50, 550);
		}
	}
	
	void HandleClicks(View v) {
		switch (v.getId()) {
			case R.id.top_back:		act.playClick();
									act.SetMenu("MainMenu");
									break;
			case R.id.op_info:		act.playClick();
									act.SetMenu("Credits");
									break;
		}
	}

}
