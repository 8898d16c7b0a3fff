package com.evvator.BunnyMania2.menu;

import android.view.View;

/* class MenuItem: base for every menu.
 * It contains empty functions!
 */
public class MenuItem {
	
	/**
	 * Base class for every menu; each method does nothing until a subclass overrides it.
	 */
	MenuItem() { }

	void FadeIn() { }
	void FadeOut() { }
	void HandleClicks(View v) { }
	
}
