/*
 * Runs one level as a full-screen activity that hosts the OpenGL surface, the HUD, the loading and
 * result screens, and the tutorial overlay. onCreate fills the loading screen from the "world" and
 * "level" prefs, loads the sounds and hands a GameRenderer to Vortex. The renderer then builds the
 * level on the GL thread. It reaches back to this activity through the guiUpdate and StartResult
 * handlers and the loading object. The tutorial uses the files queue: TutorialSetup fills it,
 * SetTutorImg shows and removes its head, and onClick on the image advances it until it is empty.
 */
package com.evvator.BunnyMania2.game;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvator.BunnyMania2.BunnyMania2;
import com.evvator.BunnyMania2.R;
import com.evvator.BunnyMania2.menu.MenuActivity;
import com.evvator.BunnyMania2.menu.Resizer;
import com.evvator.vortex.Sound;
import com.evvator.vortex.Vortex;
import com.evvator.vortex.ui.MyGui;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class GameActivity extends Activity implements View.OnClickListener
{
	private Typeface mFont;
	public Hud hud;
	public Loading loading;
	Result result;
	 
	GameActivity act;
	GameRenderer renderer;
	Vortex vortex;
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Only one game screen may be alive. Any older GameActivity registered in the menu's task
		// list is finished before this one registers itself.
		if(MenuActivity.tasks != null)
		{
			for(int i=0; i<MenuActivity.tasks.size(); i++)
			{
				if(MenuActivity.tasks.get(i) instanceof GameActivity)
					MenuActivity.tasks.get(i).finish();
			}
			MenuActivity.tasks.add(this);
		}
		else
		{
			// With no task list from the menu, the game cannot run on its own. It closes and
			// reopens the menu without an animation.
			finish();
	    	Intent myIntent = new Intent(this, MenuActivity.class);
	    	myIntent.setFlags(myIntent.getFlags() | Intent.FLAG_ACTIVITY_NO_ANIMATION);
	        startActivity(myIntent); 
	        return;
		}
		
		files = new ArrayList<String>();
		mFont = Typeface.createFromAsset(getAssets(), "dion.ttf");
		//Hide the status bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		                       WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Keep screen on!
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
	               WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);	
		
		act = this;
		// Resets the static sound ids of these object classes so no id carries over from an
		// earlier game.
		Obj_lift.soundid = -1;
		Obj_chairlift.soundid = -1;
		Obj_passanger.soundid = -1;
		MyGui.SetLayout(this, R.layout.game);
		
		vortex = new Vortex(this);
		
		TextView worldname = (TextView)act.findViewById(R.id.text_worldname);

		switch(act.vortex.prefs.getInt("world", 0))
		{
		case 1:			
			worldname.setText(act.getString(R.string.world1));
			break;
		case 2:
			worldname.setText(act.getString(R.string.world2));
			break;
		case 3:
			worldname.setText(act.getString(R.string.world3));
			break;
		case 4:
			worldname.setText(act.getString(R.string.world4));
			break;
		}
		
		
		TextView levelname = (TextView)act.findViewById(R.id.text_levelname);
		String levelstring = (String) levelname.getText();
		int levl = act.vortex.prefs.getInt("level", 0);
		// Levels below 16 show their number after the label text; 16 and above show the bonus
		// string instead.
		if(levl<16)
			levelname.setText(levelstring + " " + levl);
		else
			levelname.setText(levelstring + " " + act.getString(R.string.bonus));
		
		// Show random loading image.
		ImageView loading_img = (ImageView)act.findViewById(R.id.loading_img);
		// Gives an index from 0 to 3, so exactly one of the four loading images is picked.
		int loadingImage = (int)((Math.random()*99999)%4);
		if (loadingImage == 0) 
	        loading_img.setImageResource(R.drawable.loading_digger);
		else if (loadingImage == 1) 
			loading_img.setImageResource(R.drawable.loading_driller);
		else if (loadingImage == 2) 
			loading_img.setImageResource(R.drawable.loading_miner);
		else if (loadingImage == 3) 
	        loading_img.setImageResource(R.drawable.loading_stopper);
		Sound.sStreamVolume = vortex.prefs.getFloat(BunnyMania2.PREF_MUSIC_VOLUME, 1);
		Sound.sSoundVolume = vortex.prefs.getFloat(BunnyMania2.PREF_SFX_VOLUME, 1);
		Sound.updateVolume();
		
		hud = new Hud(this);
    	loading = new Loading(this);
    	result = new Result(this);
        
    	renderer = new GameRenderer(vortex);
          
    	vortex.texfilter = true;    	
		vortex.InitGl(renderer,findViewById(R.id.surface));
	
		vortex.snd.loadSound(R.raw.menu_click1);
		vortex.snd.loadSound(R.raw.menu_click2);
		vortex.snd.loadSound(R.raw.menu_click3);
		
		vortex.snd.loadSound(R.raw.stop);
		vortex.snd.loadSound(R.raw.letsgo);
		
		vortex.snd.loadSound(R.raw.jipi01);
		vortex.snd.loadSound(R.raw.jipi02);
		
		vortex.snd.loadSound(R.raw.bomb_armed);
		vortex.snd.loadSound(R.raw.bomb_exp);
		vortex.snd.loadSound(R.raw.brickhigh);
		vortex.snd.loadSound(R.raw.bricklow);
		vortex.snd.loadSound(R.raw.dig);
		vortex.snd.loadSound(R.raw.dig2);
		vortex.snd.loadSound(R.raw.dig3);
		vortex.snd.loadSound(R.raw.spade);
		vortex.snd.loadSound(R.raw.rocket_launch);
		vortex.snd.loadSound(R.raw.thunder);
		vortex.snd.loadSound(R.raw.door);
		vortex.snd.loadSound(R.raw.ham);
		vortex.snd.loadSound(R.raw.ice_crack);
		vortex.snd.loadSound(R.raw.jump);
		vortex.snd.loadSound(R.raw.parachute);
		vortex.snd.loadSound(R.raw.sfx_boing);
		vortex.snd.loadSound(R.raw.drill);
		vortex.snd.loadSound(R.raw.puff);
		vortex.snd.loadSound(R.raw.crate);
		vortex.snd.loadSound(R.raw.bee02);
		vortex.snd.loadSound(R.raw.bunny_appear);
		
		vortex.snd.loadSound(R.raw.kalap);
		vortex.snd.loadSound(R.raw.kisvonat);
		vortex.snd.loadSound(R.raw.libego);
		vortex.snd.loadSound(R.raw.lift);
		vortex.snd.loadSound(R.raw.tram);
		vortex.snd.loadSound(R.raw.yeah02);
		
		new Resizer(act, (ViewGroup)act.findViewById(R.id.game), mFont);
	}
	
	/**
	 * Built during construction on the UI thread, so the renderer can post to it from the GL
	 * thread. The HUD is then touched only on the UI thread. The act check skips the update once
	 * onDestroy has cleared it.
	 */
	Handler guiUpdate = new Handler() 
	{
		@Override
		public void handleMessage(Message msg)
		{
			if(act != null)
			{
				if(hud != null)
				{
					hud.updateGears();
				}
			}
		}
	};
	
	/**
	 * Posted when a level ends. It clicks the walk button first to reset the HUD, then shows the
	 * fail screen for what == 0 and the finish screen for any other value.
	 */
	Handler StartResult = new Handler() 
	{
		@Override
		public void handleMessage(Message msg)
		{
			if(act != null)
			{
				act.findViewById(R.id.hud_walk).performClick();
				if(msg.what == 0)
					act.result.Failed();
				else
					act.result.Finished();
			}
		}
	};
	
	/**
	 * Queue of tutorial image names still to show, consumed from index 0.
	 */
	ArrayList<String> files;
	
	@Override
	protected void onPause() 
	{
		// Puts the activity back into act and vortex.con, because the handlers and the renderer
		// reach the activity through those fields.
		act = this;
		if(vortex != null)
		{
			vortex.con = this;
			if(vortex.snd != null)
				vortex.snd.Pause();
			if(vortex.surface != null)
				vortex.surface.onPause();
			if(hud != null)	
				hud.OnPause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		if(vortex != null)
		{
			if(vortex.snd != null)
				vortex.snd.Continue();
			if(vortex.surface != null)
				vortex.surface.onResume();
		}
		
	}

	@Override
	protected void onStop() 
	{
		super.onStop();
	}

	@Override
	protected void onStart() 
	{
		super.onStart();
	}
	
	@Override
	protected void onDestroy() 
	{	  
		super.onDestroy();
		// Clearing act makes both handlers ignore messages that arrive after destruction.
		act = null;
	}
	
	
	/**
	 * Releases the sound pool and marks the return as coming from the game. It also empties the
	 * layout and unregisters from the menu's task list, so the next onCreate does not try to
	 * finish this instance again.
	 */
	public void BackToMenu() 
	{
		if(vortex != null)
		{
			if(vortex.snd != null)
				vortex.snd.release();
		}
		BunnyMania2.from_game=true;
		ViewGroup vg = (ViewGroup)findViewById(R.id.game);
		vg.removeAllViews();
		MenuActivity.tasks.remove(this);
		finish();
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is always consumed, even when it does nothing. Every other key returns false, so
		// the system handles it.
		boolean ret=true;
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			// Back is ignored while loading or once the level has reached its end state.
			if(!act.loading.isLoading() && (renderer==null || renderer.level ==null || !renderer.level.endgame))
			{
				// Back leaves to the menu when there is no level yet, when the pause menu is
				// already open, or during the tutorial. Otherwise it only opens the pause menu.
				if(renderer==null || renderer.level==null || renderer.level.pausemenu ||  isTutorial)
				{
					BackToMenu();
				}
				else
				{
					hud.OpenPauseMenu();
				}
			}
			break;
		default:
			ret=false;
			break;
		}
		return ret;
	}

	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
		//Tutor closes
		case R.id.tutor_img:
			
			// More images are queued, so the next one replaces the current one. When the queue is
			// empty the tutorial ends: the level is unpaused and the click listener removed, so a
			// late tap cannot run this branch again.
			if(files.size()>0)
			{
				SetTutorImg();
			}
			else
			{
				isTutorial=false;
				renderer.level.pause=false;			
				act.findViewById(R.id.tutor_img).setOnClickListener(null);
				MyGui.startSlideOut(act, R.id.tutorial);
				MyGui.startFadeOut(act, R.id.game_init, 500, 1500);
			}	
			vortex.snd.playSound(R.raw.menu_click1, 0, 1.0f);
					
			break;
		}
	}
	/**
	 * Pauses the level and shows the image named by the head of the queue, loaded from the asset
	 * folder as tutorial/<name>.jpg.
	 */
	void SetTutorImg()
	{
		// Pause the game while the tutorial image is shown
		renderer.level.pause=true;
		act.findViewById(R.id.tutor_img).setOnClickListener(this);			
		MyGui.startSlideIn(act, R.id.tutor_img);
		
		try 
		{
			InputStream is = act.getAssets().open("tutorial/"+files.get(0)+".jpg");
			Drawable d = Drawable.createFromStream(is, null);
			is.close();
			((ImageView)act.findViewById(R.id.tutor_img)).setImageDrawable(d);
		} 
		catch (IOException e) {
	    	// On a read error the head is not removed, so the same name is tried again on the next
	    	// call.
	    	return;
		}
		files.remove(0);
	}

    /**
     * Chooses the tutorial images for the current world and level from the prefs. For example,
     * world 1 level 1 queues three images, and world 2 level 3 queues tutorial12 then tutorial13.
     */
    void TutorialSetup()
	{
	    int world = act.vortex.prefs.getInt("world", 0);
	    int level = act.vortex.prefs.getInt("level", 0);
	    
	    if(world == 1)
	    {
	    	if(level == 1)
	    	{	files.add("tutorial1");files.add("tutorial2");files.add("tutorial3"); }
	    	if(level == 2)
	    	{	files.add("tutorial5"); }
	    	if(level == 3)
	    	{	files.add("tutorial7"); }
	    	if(level == 4)
	    	{	files.add("tutorial8");	}
	    	if(level == 5)
	    	{	files.add("tutorial9");	}
	    	if(level == 7)
	    	{	files.add("tutorial10"); }
	    }
	    if(world == 2)
	    {
	    	if(level == 2)
	    	{	files.add("tutorial11"); }
	    	if(level == 3)
	    	{	files.add("tutorial12"); }	    	
	    	if(level == 3)
	    	{	files.add("tutorial13"); }
	    	if(level == 10)
	    	{	files.add("tutorial14"); }
	    }
	    if(world == 3)
	    {
	    	if(level == 2)
	    	{	files.add("tutorial15");	}
	    	if(level == 3)
	    	{	files.add("tutorial16"); }
	    	if(level == 5)
	    	{	files.add("tutorial17"); }
	    	if(level == 6)
	    	{	files.add("tutorial18"); }
	    	if(level == 9)
	    	{	files.add("tutorial19"); }
	    }
	    if(world == 4)
	    {
	    	if(level == 1)
	    	{	files.add("tutorial20"); }
	    	if(level == 2)
	    	{	files.add("tutorial21"); }
	    	if(level == 4)
	    	{	files.add("tutorial22"); }
	    	if(level == 6)
	    	{	files.add("tutorial23"); }
	    	if(level == 7)
	    	{	files.add("tutorial24"); }
	    }
	    // If any image was queued, the tutorial starts with the first one. Otherwise the tutorial
	    // panel is hidden and the loading cover fades out straight away.
	    if(files.size()>0)
	    {
	    	isTutorial=true;
	    	SetTutorImg();
	    }
	    else
	    {
	    	isTutorial=false;
	    	act.findViewById(R.id.tutorial).setVisibility(View.GONE);
	    	MyGui.startFadeOut(act, R.id.game_init, 500, 1200);
	    }    	
	}
	/**
	 * True while tutorial images are on screen; onKeyDown reads it to send Back straight to the
	 * menu.
	 */
	boolean isTutorial;
}
