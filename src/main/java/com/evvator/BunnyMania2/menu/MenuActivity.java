package com.evvator.BunnyMania2.menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evvator.BunnyMania2.BunnyMania2;
import com.evvator.BunnyMania2.R;
import com.evvator.BunnyMania2.game.GameActivity;
import com.evvator.vortex.Sound;
import com.evvator.vortex.Vortex;
import com.evvator.vortex.ui.MyGui;

import java.util.ArrayList;

/* MenuActivity:
 * Handles menu creation, selection... 
 */
public class MenuActivity extends Activity implements Runnable {

	public static final int MENU_MAIN = 0;
	public static final int MENU_WORLDSELECTOR = 1;
	public static final int MENU_SPLASH = 2;
	public static final int MENU_OPTIONS = 3;
	public static final int MENU_CREDITS = 4;
	public static final int MENU_LEVELSELECTOR = 5;

	public MenuItem menus[];
	private Typeface mFont;
	Vortex vortex;
	public LayoutInflater mInflater;
	public MenuActivity act;
	private Dialog black;
	public MenuItem mMenu;
	public int starnum;
	public int hintnum;
	public int score;
	public boolean loading;
	Dialog splash;
	public static ArrayList<Activity> tasks;


	void StartLevel() {
			// start the game activity
			Intent myIntent = new Intent(this, GameActivity.class);
			myIntent.setFlags(myIntent.getFlags() | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
			startActivity(myIntent);

	}
	
	/**
	 * Finishes every activity registered in tasks and then exits the process, so nothing after
	 * this call runs. Exceptions while finishing are swallowed so the exit is always reached.
	 */
	void FinishAll() {
		try {
			for (int i=0;i<tasks.size();i++) {
				tasks.get(i).finish();
			}
		} catch (Exception e) { }
		tasks = null;
		System.exit(0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				String result = data.getStringExtra("result");
			}
		}
	}

	public void playClick() {
		vortex.snd.playSound(R.raw.menu_click1, 0, 1);
	}
	
	public void addListen(View v) {
		v.setOnClickListener(mHandler);
	}
	public void addListen(int id) {
		View v = findViewById(id);
		v.setOnClickListener(mHandler);
	}

	public View.OnClickListener mHandler = new View.OnClickListener() {
		public void onClick(View v) {
			// send this view event to the actual menu
			mMenu.HandleClicks(v);
		}
	};

	// handle license errors
	Handler licerror = new Handler() {
		public void handleMessage(Message msg) {
			if (act != null) {
				// wait for menu to be ready!
				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						FinishAll();
						System.exit(0);
					}
				};
				new AlertDialog.Builder(act).setMessage("We are very sorry, but the game can't check your license.\nPlease allow the network connection and restart the game.").setPositiveButton("OK", dialogClickListener).show();
			}
		}
	};

	// from the splash to the menu
	Handler splashoff = new Handler() {
		public void handleMessage(Message msg) {
			if (act != null) {
				splash.dismiss();
				splash = null;
			}
		}
	};

	// from black to menu
	Handler removeblack = new Handler() {
		public void handleMessage(Message msg) {
			if (black != null) {
				black.dismiss();
				((LevelSelector) menus[MENU_LEVELSELECTOR]).scrollpos = 0;
			}
		}

	};

	// save data to Bundle (only the default behaviour)
	@Override 
	protected void onSaveInstanceState(Bundle save) { super.onSaveInstanceState(save); }

	// switch from menu to menu
	void SetMenu(String name) {
		MenuItem old = mMenu;
		for (int i=0;i<menus.length;i++) {
			if (menus[i] != null) {
				// Matches menus by bare class name, e.g. "LevelSelector".
				String n = menus[i].getClass().getSimpleName();
				if (n.compareTo(name) == 0) {
					mMenu = menus[i];
				}
			}
		}
		// If no menu matches, mMenu stays the old menu, which then gets FadeOut and FadeIn
		// together.
		if (old != null) old.FadeOut();
		mMenu.FadeIn();
	}

	// Calculate stars, score, hint numbers for all levels.
	void CalcScoreAndStarnum() {
		// Hints start at 10, lose one per level whose hint was used, and gain one per three stars.
		// Example: 30 stars and 4 hints used gives 10 - 4 + 10 = 16.
		starnum = 0;
		hintnum = 10;
		score = 0;
		// Covers worlds 1 to 4 with levels 1 to 16 each, 64 levels in all.
		for (int j=1;j<=4;j++) {
			for (int i=1;i<=16;i++) {
				starnum += BunnyMania2.getLVLStar(act.vortex, j, i);
				score += BunnyMania2.getLVLScore(act.vortex, j, i);
				if (BunnyMania2.getLVLHint(act.vortex, j, i)) hintnum--;
			}
		}
		hintnum+=starnum/3;
		TextView tv = (TextView) findViewById(R.id.playerstat_starnum);
		tv.setText("x " + starnum);
		TextView tv1 = (TextView) findViewById(R.id.playerstat_score);
		tv1.setText(getString(R.string.score)+": " + score);
		TextView tv2 = (TextView) findViewById(R.id.playerstat_hintnum);
		tv2.setText("x " + hintnum);
	}

	// Create the whole menu
	public void create() {
		// A new Vortex is created on every call, including each return from the game through
		// onResume; the previous one's sounds are released first.
		if (vortex != null) vortex.snd.release();
		vortex = new Vortex(this);
		
		if (BunnyMania2.restart_game) {
			BunnyMania2.restart_game = false;

			// restart the last played level
			int lev = act.vortex.prefs.getInt("level", 0);
			int w = act.vortex.prefs.getInt("world", 0);
			// A level below 16, or a pending bonus restart, relaunches the game right away and
			// never builds the menu.
			if (lev < 16 || BunnyMania2.bonusrestart) {
				MyGui.SetLayout(this, R.layout.loading_black);
				loading = true;
				BunnyMania2.from_game = false;
				BunnyMania2.bonusrestart = false;
				StartLevel();
				return;
			}
			// World is over
			if (w < 4) {
				// Start new World
				act.vortex.prefs.setInt("level", 1);
				act.vortex.prefs.setInt("world", w+1);
				MyGui.SetLayout(this, R.layout.loading_black);
				loading = true;
				BunnyMania2.from_game = false;
				StartLevel();
				return;
			}
		}
		MyGui.SetLayout(this, R.layout.menu);

		// set the global volume
		Sound.sStreamVolume = vortex.prefs.getFloat(BunnyMania2.PREF_MUSIC_VOLUME, 1f);
		Sound.sSoundVolume = vortex.prefs.getFloat(BunnyMania2.PREF_SFX_VOLUME, 1f);
		Sound.updateVolume();
		
		vortex.snd.loadSound(R.raw.menu_click1);
		vortex.snd.playMusic(R.raw.menu, true);

		// There are seven slots; index 6 holds Win, which has no named constant.
		menus = new MenuItem[7];
		menus[MENU_MAIN] = new MainMenu(this);
		menus[MENU_WORLDSELECTOR] = new WorldSelector(this);
		menus[MENU_SPLASH] = new SplashMenu(this);
		menus[MENU_OPTIONS] = new Options(this);
		menus[MENU_CREDITS] = new Credits(this);
		menus[MENU_LEVELSELECTOR] = new LevelSelector(this);
		menus[6] = new Win(this);
		mMenu = menus[MENU_MAIN];

		// hide parts of the menu
		
		MyGui.startFadeOut(this, R.id.top_title_options);
		MyGui.startFadeOut(this, R.id.top_title_level);
		MyGui.startFadeOut(this, R.id.top_title_world);
		MyGui.startFadeOut(this, R.id.top_title_credits);
		MyGui.startFadeOut(this, R.id.top_title_congratulations);
		
		new Resizer(act, (ViewGroup) findViewById(R.id.menu), mFont);
		
		// if its after a game, open level selector, or win screen.
		if (BunnyMania2.from_game) {
			int ok = 0;
			// Counts levels 1 to 15 only, so 60 means every one of those levels in all four worlds
			// has at least one star.
			for (int i=1;i<16;i++) {
				if (BunnyMania2.getLVLStar(act.vortex, 1, i) > 0) ok++;
				if (BunnyMania2.getLVLStar(act.vortex, 2, i) > 0) ok++;
				if (BunnyMania2.getLVLStar(act.vortex, 3, i) > 0) ok++;
				if (BunnyMania2.getLVLStar(act.vortex, 4, i) > 0) ok++;
			}
			if (ok>=60) {
				SetMenu("Win");
			} else {
				SetMenu("LevelSelector");
				MyGui.startFadeIn(act, R.id.player_stat);
			}
		} else {
			mMenu.FadeIn();
		}
		
		// Must run after the menus are built, because their constructors hide or fade their own
		// views first.
		MyGui.startFadeOut(act, R.id.menublock, 500, 250);
		act.findViewById(R.id.player_stat).setVisibility(View.GONE);
		
		CalcScoreAndStarnum();
		
		BunnyMania2.from_game = false;
		
		// On the first start the background thread removes the splash and checks the license. On
		// later starts it only removes the black overlay.
		if (!BunnyMania2.firststart) {
			// Check for LicenseManager
			new LicenseManager(this);
			// background task: remove the splash after a delay
			Thread t = new Thread(this);
			t.start();
			BunnyMania2.firststart = true;
		} else {
			// remove black after 500ms.
			black = new Dialog(act, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
			black.requestWindowFeature(Window.FEATURE_NO_TITLE);
			black.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			black.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			black.setContentView(R.layout.loading_black);
			black.show();
			Thread t = new Thread(this);
			t.start();
		}
	}

	// called when the activity is starting.
	@Override
	public void onCreate(Bundle actsave) {
		super.onCreate(actsave);
		// Only the first instance builds the menu. Any other instance created while tasks is
		// non-null finishes itself at once.
		if (tasks == null) {
			tasks = new ArrayList<Activity>();
			tasks.add(this);
			mFont = Typeface.createFromAsset(getAssets(), "dion.ttf");
			Log.d("BUNNY MANIA MEMORY TEST:", "" + Runtime.getRuntime().maxMemory());
			act = this;
			loading = false;
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	
			if (!BunnyMania2.firststart) {
				splash = new Dialog(act, android.R.style.Theme_Light);
				splash.requestWindowFeature(Window.FEATURE_NO_TITLE);
				splash.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
				splash.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				splash.setContentView(R.layout.splash);
				splash.show();
			}
			create();
		} else if (tasks.get(0) != this) {
			finish();
		}
	}

	// called when the system is about to start Resuming a previous activity.
	@Override
	protected void onPause() {
		if (vortex != null) {
			if (vortex.snd != null) vortex.snd.Pause();
		}
		super.onPause();
	}

	// called when the activity will start interacting with the user.
	@Override
	protected void onResume() {
		super.onResume();
		if (BunnyMania2.from_game) {
			create();
		} else {
			if (vortex != null) {
				if (vortex.snd != null) vortex.snd.Continue();
			}
		}
	}

	// called when the activity is no longer visible to the user.
	@Override
	protected void onStop() {
		super.onStop();
	}

	// called after onStop() when the current activity is being re-displayed to the user (the user has navigated back to it)
	@Override
	protected void onStart() {
		super.onStart();
	}

	// called before the activity is destroyed.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (vortex != null) {
			if (vortex.snd != null) vortex.snd.release();
		}
		FinishAll();
	}

	// handles the back button
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back on the main or splash menu quits the app. From the level selector it returns to
			// the world selector, and from any other menu to the main menu.
			if ((mMenu == menus[MENU_MAIN]) || (mMenu == menus[MENU_SPLASH])) {
				FinishAll();
				System.exit(0);
			} else
				if (mMenu == menus[MENU_LEVELSELECTOR]) 
					SetMenu("WorldSelector");
				else
					SetMenu("MainMenu");
			playClick();
		}
		// The menu key is consumed and does nothing.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return false;
	}

	// called at startup
	public void run() {
		// Runs off the UI thread, so all UI changes go through Handlers. A null splash means this
		// is the short 500 ms black-overlay case.
		if (splash == null) {
			try { Thread.sleep(500); } catch (InterruptedException e) { }
			removeblack.sendEmptyMessage(0);
		} else {
			try { Thread.sleep(4000); } catch (InterruptedException e) { }
			splashoff.sendEmptyMessage(0);
			if (!BunnyMania2.isFull) licerror.sendEmptyMessage(0);
		}
	}

}
