/*
 * Tracks whether the level is still loading and hides the loading screen through a static Handler.
 * The view change and TutorialSetup then run on the handler's thread instead of the caller's.
 */
package com.evvator.BunnyMania2.game;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.evvator.BunnyMania2.R;

public class Loading
{
	boolean load;
	static GameActivity act;
	
	Loading(GameActivity iact)
	{
		act = iact;
		load = true;
	}
	
	static Handler hide_handler = new Handler()
	{
		@Override
        public void handleMessage(Message msg)
		{
			if (act != null)
	        {
				act.TutorialSetup();
	        	act.findViewById(R.id.loading).setVisibility(View.GONE);
	        }
		}
	};
	
	void Hide()
	{
		hide_handler.sendEmptyMessage(0);
		load = false;
	}
	
	boolean isLoading()
	{
		return load;
	}
}
