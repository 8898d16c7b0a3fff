package com.evvator.BunnyMania2.menu;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.evvator.BunnyMania2.R;
import com.evvator.vortex.ui.MyGui;

/* Show Splash
 */
public class SplashMenu extends MenuItem implements Runnable {

	MenuActivity act;

	SplashMenu(MenuActivity act) {
		this.act = act;
	}

	void FadeIn() {
		MyGui.Show(act, R.id.splash);
		// start the delayed switch to the main menu
		Thread t = new Thread(this);
		t.start();
	}

	void FadeOut() {
	}

	void HandleClicks(View v) {
	}

	// start new menu after 2 sec in background
	public void run() {
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
			act.finish();
			System.exit(0);
			return;
		}
		start.sendEmptyMessage(0);
	}

	// start MainMenu
	private Handler start = new Handler() {
		public void handleMessage(Message msg) {
			act.SetMenu("MainMenu");
		}
	};

}
