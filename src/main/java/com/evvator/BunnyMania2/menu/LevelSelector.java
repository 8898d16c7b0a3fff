/*
 * Level selection for the current world, with one horizontal scroll strip per world. FadeIn shows
 * only the strip chosen by the "world" preference and fills each tile with its number, its stars
 * and its lock state. A thread started in the constructor then advances scrollpos toward 90 every
 * 30 ms. The scroll handler turns scrollpos into strip positions measured from the saved
 * BunnyMania2.level_pos values. A touch, or the end of the animation, pushes scrollpos past 90,
 * which enables level taps. Picking a level saves the scroll position and level number, then
 * starts that level.
 */
package com.evvator.BunnyMania2.menu;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import com.evvator.BunnyMania2.BunnyMania2;
import com.evvator.BunnyMania2.R;
import com.evvator.vortex.ui.MyGui;

import java.util.ArrayList;

public class LevelSelector extends MenuItem implements Runnable, View.OnTouchListener {

	ArrayList<View> level_ids; 
	/**
	 * Written by the animation thread, the touch listener and FadeIn. Values 0 to 90 mean the
	 * entry scroll is running; a value above 90, held at 91, means it finished or a touch cut it
	 * short.
	 */
	volatile float scrollpos;
	MenuActivity act;

	LevelSelector(MenuActivity act) {
		this.act = act;
		act.findViewById(R.id.level_selector).setVisibility(View.INVISIBLE);
		// go is set before the thread starts, because run's loop exits as soon as go is false.
		go = true;
		Thread t = new Thread(this);
		t.start();
		
		((HorizontalScrollView) act.findViewById(R.id.ls_world1)).setOnTouchListener(this);
		((HorizontalScrollView) act.findViewById(R.id.ls_world2)).setOnTouchListener(this);
		((HorizontalScrollView) act.findViewById(R.id.ls_world3)).setOnTouchListener(this);
		((HorizontalScrollView) act.findViewById(R.id.ls_world4)).setOnTouchListener(this);
	}

	/**
	 * Tile view ids in level order: index i holds level i+1, and index 15 is the bonus tile.
	 */
	int lvlids[] = {R.id.menu_lvl_1, R.id.menu_lvl_2, R.id.menu_lvl_3, R.id.menu_lvl_4,
			R.id.menu_lvl_5, R.id.menu_lvl_6, R.id.menu_lvl_7, R.id.menu_lvl_8,
			R.id.menu_lvl_9, R.id.menu_lvl_10, R.id.menu_lvl_11, R.id.menu_lvl_12,
			R.id.menu_lvl_13, R.id.menu_lvl_14, R.id.menu_lvl_15, R.id.menu_lvl_16};
	
	/**
	 * Shows digit num (0 to 9) on the image view. Any other value leaves the image unchanged.
	 */
	private void SetImgNum(int num, View v) {
		ImageView iv = (ImageView) v;
		
		switch(num) {
		case 0:
			iv.setImageResource(R.drawable.number_0);
			break;
		case 1:
			iv.setImageResource(R.drawable.number_1);
			break;
		case 2:
			iv.setImageResource(R.drawable.number_2);
			break;
		case 3:
			iv.setImageResource(R.drawable.number_3);
			break;
		case 4:
			iv.setImageResource(R.drawable.number_4);
			break;
		case 5:
			iv.setImageResource(R.drawable.number_5);
			break;
		case 6:
			iv.setImageResource(R.drawable.number_6);
			break;
		case 7:
			iv.setImageResource(R.drawable.number_7);
			break;
		case 8:
			iv.setImageResource(R.drawable.number_8);
			break;
		case 9:
			iv.setImageResource(R.drawable.number_9);
			break;
		}
	}
	
	void FadeIn() {
		MyGui.startFadeIn(act, R.id.top_title_level);
		MyGui.startFadeIn(act, R.id.level_selector);
		
		if(BunnyMania2.isWin(act.vortex)) {
			act.findViewById(R.id.bt_cup).setVisibility(View.VISIBLE);
		} else {
			act.findViewById(R.id.bt_cup).setVisibility(View.GONE);
		}
		act.addListen(R.id.bt_cup);
		
		act.addListen(R.id.top_back);

		int allstars = 0;
		int last_level = 0;
		HorizontalScrollView parent = null;
		act.findViewById(R.id.ls_world1).setVisibility(View.GONE);
		act.findViewById(R.id.ls_world2).setVisibility(View.GONE);
		act.findViewById(R.id.ls_world3).setVisibility(View.GONE);
		act.findViewById(R.id.ls_world4).setVisibility(View.GONE);
		// The world preference picks which one of the four strips to show; all four were hidden
		// just above.
		int w = act.vortex.prefs.getInt("world", 0);
		switch(w) {	
		case 1:
			parent = (HorizontalScrollView) act.findViewById(R.id.ls_world1);
			break;
		case 2:
			parent = (HorizontalScrollView) act.findViewById(R.id.ls_world2);
			break;
		case 3:
			parent = (HorizontalScrollView) act.findViewById(R.id.ls_world3);
			break;
		case 4:
			parent = (HorizontalScrollView) act.findViewById(R.id.ls_world4);
			break;
		}
		parent.setVisibility(View.VISIBLE);
		scrollpos = 0;
		double p = 0;
		double width = ((HorizontalScrollView) act.findViewById(R.id.ls_world1)).getWidth();
		p = parent.getScrollX();
		// The start value is the current scroll as a fraction of one strip width, times 90. For
		// example, scrollX 240 on a 480-wide strip gives 45, so only the rest of the animation
		// plays.
		scrollpos = (float) (90*(p/width));
		// One message moves the strips to the start position before the thread's next tick.
		scroll.sendEmptyMessage(0);
		
		
		for(int i=0;i<16;i++) {
			
			ViewGroup v = (ViewGroup) parent.findViewById(lvlids[i]);
				if(v == null)
					continue;
			v.findViewById(R.id.li_bg).setTag(i+1);
			v.setTag(i+1);
			// Tens digit: level 12 shows 1 and 2, while levels 1 to 9 hide the first digit.
			int tn = (i+1)/10; 
			if(tn>0)
				SetImgNum(tn, v.findViewById(R.id.li_num1));
			else 	
				v.findViewById(R.id.li_num1).setVisibility(View.GONE);
			SetImgNum((i+1)%10, v.findViewById(R.id.li_num2));
			
			int star = BunnyMania2.getLVLStar(act.vortex, w, i+1);
				

			if(star>0)
				v.findViewById(R.id.star_off1).setVisibility(View.GONE);
			else
				v.findViewById(R.id.star_on1).setVisibility(View.GONE);
			if(star>1)
				v.findViewById(R.id.star_off2).setVisibility(View.GONE);
			else
				v.findViewById(R.id.star_on2).setVisibility(View.GONE);
			if(star>2)
				v.findViewById(R.id.star_off3).setVisibility(View.GONE);
			else
				v.findViewById(R.id.star_on3).setVisibility(View.GONE);
			allstars += star;
			
			// Each level with at least one star adds 2 to last_level, and tile i is open while i
			// <= last_level. Tile 0 is always open. With stars on levels 1 and 2 only, last_level
			// becomes 4, so levels 1 to 5 open and level 6 stays locked.
			if(star>0)last_level+=2;
				
			if(i<=last_level) {
				v.findViewById(R.id.lvl_lock).setVisibility(View.INVISIBLE);
				act.addListen(v);
			} else {
				v.findViewById(R.id.lvl_unlock).setVisibility(View.INVISIBLE);
				v.setOnClickListener(null);
			}
			
			// The last tile is the bonus level. It is shown only when the stars counted so far,
			// its own included, total at least 45, for example three stars on each of the first
			// fifteen levels. Its digits are then replaced by the bonus image.
			if(i==15) {
				if(allstars>=45) {
					v.setVisibility(View.VISIBLE);
					v.findViewById(R.id.li_num1).setVisibility(View.GONE);
					v.findViewById(R.id.li_num2).setVisibility(View.GONE);
					v.findViewById(R.id.li_bonus).setVisibility(View.VISIBLE);
				}
				else
					v.setVisibility(View.GONE);
			} else {
				v.findViewById(R.id.li_bonus).setVisibility(View.GONE);
			}
					
		}
	}
	
	/**
	 * Adds (90-scrollpos)/90 of one strip width to each world's saved position, so scrollpos 0
	 * starts a full width past that position and scrollpos 90 lands exactly on it. All four strips
	 * are scrolled, and nothing moves once go is false.
	 */
	Handler scroll = new Handler() {
		public void handleMessage(Message msg){
			if(go) {
				int w = ((HorizontalScrollView) act.findViewById(R.id.ls_world1)).getWidth();
				int pos = 0;
				double offset = ((90-scrollpos)/90) * w;
				
				pos = (int)(BunnyMania2.level_pos1 + offset);
				((HorizontalScrollView) act.findViewById(R.id.ls_world1)).scrollTo(
						pos, 0);
				
				pos = (int)(BunnyMania2.level_pos2 + offset);
				((HorizontalScrollView) act.findViewById(R.id.ls_world2)).scrollTo(
						pos, 0);
				
				pos = (int)(BunnyMania2.level_pos3 + offset);
				((HorizontalScrollView) act.findViewById(R.id.ls_world3)).scrollTo(
						pos, 0);
				
				pos = (int)(BunnyMania2.level_pos4 + offset);
				((HorizontalScrollView) act.findViewById(R.id.ls_world4)).scrollTo(
						pos, 0);
			}
		}
	};
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// run stops sending scroll messages once scrollpos passes 90, so the user's drag is not
		// undone. Returning false lets the scroll view still handle the event.
		scrollpos = 91;	
		
		return false;
	}
	
	void FadeOut() {
		if(act != null) {
			
			// The scroll position is saved only after the animation has ended; during the
			// animation the strip sits at an in-between offset.
			if(scrollpos>90) {
				int w = act.vortex.prefs.getInt("world", 0);
				if(w==1)
				BunnyMania2.level_pos1 = 
						((HorizontalScrollView) act.findViewById(R.id.ls_world1)).getScrollX();
				if(w==2)
					BunnyMania2.level_pos2 = 
							((HorizontalScrollView) act.findViewById(R.id.ls_world2)).getScrollX();
				if(w==3)
					BunnyMania2.level_pos3 = 
							((HorizontalScrollView) act.findViewById(R.id.ls_world3)).getScrollX();
				if(w==4)
					BunnyMania2.level_pos4 = 
							((HorizontalScrollView) act.findViewById(R.id.ls_world4)).getScrollX();
			}
			MyGui.startFadeOut(act, R.id.top_title_level);
			MyGui.startFadeOut(act, R.id.level_selector);
		}
	}

	@Override
	void HandleClicks(View v) {
		// Clicks that arrive while another menu is active are ignored.
		if(act.mMenu != this)
			return;
		switch(v.getId()) {
		case R.id.top_back:
			act.playClick();
			act.SetMenu("WorldSelector");
			break;
		case R.id.bt_cup:
			act.playClick();
			act.SetMenu("Win");
			break;
		default:
			// Ignores views without a tag, since FadeIn tags each tile with its level number. Also
			// ignores taps while the entry scroll is still running.
			if(v.getTag() == null || scrollpos<=90)
				break;
			// Stops the scroll handler and ends the thread's loop before the layout is torn down.
			go = false;
			int w = act.vortex.prefs.getInt("world", 0);
			if(w==1)
			BunnyMania2.level_pos1 = ((HorizontalScrollView) act.findViewById(R.id.ls_world1)).getScrollX();

			if(w==2)
				BunnyMania2.level_pos2 = ((HorizontalScrollView) act.findViewById(R.id.ls_world2)).getScrollX();

			if(w==3)
				BunnyMania2.level_pos3 = ((HorizontalScrollView) act.findViewById(R.id.ls_world3)).getScrollX();

			if(w==4)
				BunnyMania2.level_pos4 = ((HorizontalScrollView) act.findViewById(R.id.ls_world4)).getScrollX();
			
			act.playClick();
			int level = (Integer) v.getTag();
			act.vortex.prefs.setInt("level", level);
			act.vortex.prefs.commit();
			
			// Removes the menu views and shows the black loading layout before StartLevel runs.
			ViewGroup vg = ((ViewGroup) act.findViewById(R.id.menu));
			vg.removeAllViews();
			vg.invalidate();
			act.setContentView(R.layout.loading_black);
			act.loading = true;
			act.vortex.snd.stopAll();

			act.StartLevel();
			break;
		}
	}

	private volatile boolean go;
	@Override
	public void run() {
		// Every 30 ms while this menu is active, scrollpos rises by 3, so a run from 0 to 90 takes
		// 30 ticks. Reaching 90 sends a final message and then bumps scrollpos to 91. Any value
		// above 90 settles at 91. Otherwise a message is sent on every tick, even when another
		// menu is active. An interrupted sleep is only printed.
		while(go) {
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if(act.mMenu == this) {
				if(scrollpos<=90){
					scrollpos += 3;
					if(scrollpos>=90) {
						scrollpos = 90;
						scroll.sendEmptyMessage(0);
						scrollpos ++;
					}
				}
			}
			if(scrollpos>90)
				scrollpos=91;
			else
				scroll.sendEmptyMessage(0);
		}		
	}
	
}
