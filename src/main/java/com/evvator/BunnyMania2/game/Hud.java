/*
 * Drives the in-game control bar and pause menu. The constructor binds every button to this one
 * click handler, loads the icon backgrounds and digit images, and derives the spendable hint count
 * from saved stars and used hints. Each update, updateGears compares cached tool counts with the
 * Level's counts and redraws only the buttons that changed. onClick sends taps either to the pause
 * menu or to the toggles and tool selection, writing the chosen state into Level. The constructor
 * leaves lvl unset, so it must be assigned before updateGears or onClick runs.
 */
package com.evvator.BunnyMania2.game;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evvator.BunnyMania2.BunnyMania2;
import com.evvator.BunnyMania2.R;
import com.evvator.vortex.ui.MyGui;

import java.util.ArrayList;

public class Hud implements View.OnClickListener
{
	/**
	 * Level is left null by the constructor and must be assigned before updateGears or onClick
	 * runs; OnPause alone tolerates it being null.
	 */
	GameActivity act;
	Level lvl;

	/**
	 * The button view currently drawn with the select background; onClick restores its normal or
	 * empty look before highlighting the next one.
	 */
	View prev;
	/**
	 * Bunny state constant of the selected tool, rolled back by onClick when the level has none of
	 * that tool.
	 */
	int active_icon;

	/**
	 * Last counts drawn for each tool; the -1 start makes the first updateGears redraw any tool
	 * whose count is not -1.
	 */
	int hgear_drill = -1;
	int hgear_spade = -1;
	int hgear_pick = -1;
	int hgear_builder = -1;
	int hgear_bbuilder = -1;
	int hgear_bomb = -1;
	int hgear_rocket = -1;
	int hgear_parachute = -1;

	/**
	 * hintnum is the number of hints the player can still spend, recomputed from saved progress
	 * rather than stored.
	 */
	int starnum = 0;
	int hintnum = 0;

	Drawable empty;
	Drawable normal;
	Drawable select;

	/**
	 * Digit images indexed by their value, so bmps.get(n) is the image for digit n.
	 */
	ArrayList<Drawable> bmps;

	Hud(GameActivity iact)
	{
		act = iact;
		prev = null;
		
		// Needs act already set, since the count reads saved progress through act.vortex.
		CalcStarnumAndHintnum();

		act.findViewById(R.id.btn_pause_menu).setOnClickListener(this);
		act.findViewById(R.id.btn_pause_retry).setOnClickListener(this);
		act.findViewById(R.id.btn_pause_continue).setOnClickListener(this);

		act.findViewById(R.id.hud_walk).setOnClickListener(this);
		act.findViewById(R.id.hud_stop).setOnClickListener(this);
		act.findViewById(R.id.hud_drill).setOnClickListener(this);
		act.findViewById(R.id.hud_pick).setOnClickListener(this);
		act.findViewById(R.id.hud_rocket).setOnClickListener(this);
		act.findViewById(R.id.hud_bomb).setOnClickListener(this);
		act.findViewById(R.id.hud_build).setOnClickListener(this);
		act.findViewById(R.id.hud_bridge).setOnClickListener(this);
		act.findViewById(R.id.hud_spade).setOnClickListener(this);
		act.findViewById(R.id.hud_parachute).setOnClickListener(this);
		
		act.findViewById(R.id.hud_fastforward).setOnClickListener(this);
		act.findViewById(R.id.hud_pause).setOnClickListener(this);
		act.findViewById(R.id.hud_lightning).setOnClickListener(this);
		act.findViewById(R.id.hud_hint).setOnClickListener(this);
		
		act.findViewById(R.id.hud_walk).setBackgroundResource(R.drawable.icon_select);

		empty = act.getResources().getDrawable(R.drawable.icon_inactive);
		normal = act.getResources().getDrawable(R.drawable.icon);
		select = act.getResources().getDrawable(R.drawable.icon_select);

		prev = act.findViewById(R.id.hud_walk);

		// The icon child of the fast-forward, pause and hint buttons marks their on state, so it
		// starts hidden.
		act.findViewById(R.id.hud_fastforward).findViewById(R.id.icon).setVisibility(View.GONE);
		act.findViewById(R.id.hud_pause).findViewById(R.id.icon).setVisibility(View.GONE);
		
		act.findViewById(R.id.pause_menu).setVisibility(View.GONE);

		bmps = new ArrayList<Drawable>();
		bmps.add(act.getResources().getDrawable(R.drawable.number_0));
		bmps.add(act.getResources().getDrawable(R.drawable.number_1));
		bmps.add(act.getResources().getDrawable(R.drawable.number_2));
		bmps.add(act.getResources().getDrawable(R.drawable.number_3));
		bmps.add(act.getResources().getDrawable(R.drawable.number_4));
		bmps.add(act.getResources().getDrawable(R.drawable.number_5));
		bmps.add(act.getResources().getDrawable(R.drawable.number_6));
		bmps.add(act.getResources().getDrawable(R.drawable.number_7));
		bmps.add(act.getResources().getDrawable(R.drawable.number_8));
		bmps.add(act.getResources().getDrawable(R.drawable.number_9));
		
		act.findViewById(R.id.hud_hint).findViewById(R.id.icon).setVisibility(View.GONE);
		
		// Level 16 hides the stop and hint buttons; retry on that level also sets bonusrestart.
		if (act.vortex.prefs.getInt("level", 0)==16)
		{
			act.findViewById(R.id.hud_stop).setVisibility(View.GONE);
			act.findViewById(R.id.hud_hint).setVisibility(View.GONE);
		}
		
		setHintNum();
	}
	
	/**
	 * Sums stars over 4 worlds of 16 levels each; hints start at 10, lose one for each level whose
	 * hint was used, and gain one per three stars.
	 */
	void CalcStarnumAndHintnum()
	{
		starnum = 0;
		hintnum = 10;
		for (int j = 1;j<=4;j++)
			for (int i = 1;i<=16;i++)
			{
				starnum += BunnyMania2.getLVLStar(act.vortex,j,i);
				if (BunnyMania2.getLVLHint(act.vortex,j,i)) hintnum--;
			}			
		// Example: 30 stars and 4 used hints give 10 - 4 + 30/3 = 16.
		hintnum += starnum / 3;
	}

	void OpenPauseMenu()
	{
		act.findViewById(R.id.pause_menu).setVisibility(View.VISIBLE);
		MyGui.startFadeIn(act, R.id.pause_menu);
		// While pausemenu is true, onClick answers only the three pause buttons.
		lvl.pausemenu = true;
	}

	void ClosePauseMenu()
	{
		MyGui.startFadeOut(act, R.id.pause_menu);
		// Cleared at once while the fade-out is still running, so HUD taps work again immediately.
		lvl.pausemenu = false;
	}

	/**
	 * Each tool is redrawn only when its count differs from the cached one, then the cache is
	 * updated.
	 */
	void updateGears()
	{
		if (hgear_drill != lvl.gear_drill)
			updateGearCnt(lvl.gear_drill, R.id.hud_drill, lvl.gear_drill_on);
		hgear_drill = lvl.gear_drill;
		if (hgear_spade != lvl.gear_spade)
			updateGearCnt(lvl.gear_spade, R.id.hud_spade, lvl.gear_spade_on);
		hgear_spade = lvl.gear_spade;
		if (hgear_pick != lvl.gear_pick)
			updateGearCnt(lvl.gear_pick, R.id.hud_pick, lvl.gear_pick_on);
		hgear_pick = lvl.gear_pick;
		if (hgear_builder != lvl.gear_builder)
			updateGearCnt(lvl.gear_builder, R.id.hud_build, lvl.gear_builder_on);
		hgear_builder = lvl.gear_builder;
		if (hgear_bbuilder != lvl.gear_bbuilder)
			updateGearCnt(lvl.gear_bbuilder, R.id.hud_bridge, lvl.gear_bbuilder_on);
		hgear_bbuilder = lvl.gear_bbuilder;
		if (hgear_bomb != lvl.gear_bomb)
			updateGearCnt(lvl.gear_bomb, R.id.hud_bomb, lvl.gear_bomb_on);
		hgear_bomb = lvl.gear_bomb;
		if (hgear_rocket != lvl.gear_rocket)
			updateGearCnt(lvl.gear_rocket, R.id.hud_rocket, lvl.gear_rocket_on);
		hgear_rocket = lvl.gear_rocket;
		if (hgear_parachute != lvl.gear_parachute)
			updateGearCnt(lvl.gear_parachute, R.id.hud_parachute, lvl.gear_parachute_on);
		hgear_parachute = lvl.gear_parachute;
	}

	/**
	 * Hides the button when its tool is off for this level; otherwise writes the count as up to
	 * two digits and picks the background.
	 */
	private void updateGearCnt(int num, int res, boolean on)
	{
		ViewGroup vg = (ViewGroup)act.findViewById(res);
		if (vg != null)
			if (!on)
				vg.setVisibility(View.GONE);
			else
			{
				vg.setVisibility(View.VISIBLE);
				ImageView num1 = (ImageView)vg.findViewById(R.id.num1);
				ImageView num10 = (ImageView)vg.findViewById(R.id.num10);
				// Example: num 23 gives n10 2 and n1 3, both shown; num 7 gives n10 0, so the tens
				// digit is hidden; a negative num hides the units digit.
				int n1 = num%10;
				int n10 = num/10;
				if (num>-1)
				{
					num1.setImageDrawable(bmps.get(n1));
					num1.setVisibility(View.VISIBLE);
				}
				else
				{
					num1.setVisibility(View.GONE);
				}
				if (n10>0)
				{
					num10.setImageDrawable(bmps.get(n10));
					num10.setVisibility(View.VISIBLE);
				}
				else
				{
					num10.setVisibility(View.GONE);
				}
				// A tool with no stock gets the empty look and the selected button keeps the
				// select look; anything else is normal. The background is replaced only when it
				// changes.
				Drawable trg = normal;
				if (num<=0) trg = empty;
				else if (vg==prev) trg = select; 
				if (trg!=vg.getBackground())
					vg.setBackgroundDrawable(trg);
			}
	}
	
	/**
	 * If this world and level's hint was already spent, the digits give way to a mark; otherwise
	 * the remaining hintnum is shown, with the inactive overlay when none are left.
	 */
	void setHintNum()
	{
		ViewGroup vg = (ViewGroup)act.findViewById(R.id.hud_hint);
		if (BunnyMania2.getLVLHint(act.vortex, act.vortex.prefs.getInt("world", 0), act.vortex.prefs.getInt("level",0)))
		{
			ImageView num1 = (ImageView)vg.findViewById(R.id.num1);
			ImageView num10 = (ImageView)vg.findViewById(R.id.num10);
			num1.setVisibility(View.GONE);
			num10.setVisibility(View.GONE);
			vg.findViewById(R.id.icon_mark).setVisibility(View.VISIBLE);
			vg.findViewById(R.id.icon_inactive).setVisibility(View.GONE);
		}
		else
		 {
			vg.findViewById(R.id.icon_mark).setVisibility(View.GONE);	
			if (hintnum<=0)
				vg.findViewById(R.id.icon_inactive).setVisibility(View.VISIBLE);	
			else
				vg.findViewById(R.id.icon_inactive).setVisibility(View.GONE);	
			ImageView num1 = (ImageView)vg.findViewById(R.id.num1);
			ImageView num10 = (ImageView)vg.findViewById(R.id.num10);
			int num = hintnum;
			int n1 = num%10;
			int n10 = num/10;
			if (num>-1)
			{
				num1.setImageDrawable(bmps.get(n1));
				num1.setVisibility(View.VISIBLE);
			}
			else
			{
				num1.setVisibility(View.GONE);
			}
			if (n10>0)
			{
				num10.setImageDrawable(bmps.get(n10));
				num10.setVisibility(View.VISIBLE);
			}
			else
			{
				num10.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Forces the level into pause and shows the pause icon; does nothing until both act and lvl
	 * exist.
	 */
	void OnPause()
	{
		if (lvl == null || act == null) return;

		lvl.pause = true;
		ViewGroup v = (ViewGroup)act.findViewById(R.id.hud_pause);
		if (v != null)
			v.findViewById(R.id.icon).setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onClick(View v)
	{
		// Once the level has ended, every tap is ignored.
		if ( (act != null) && (act.renderer != null) && (act.renderer.level != null) )
		if (act.renderer.level.endgame) return;
		
		if (lvl.pausemenu)
		{
			switch (v.getId())
			{
				case R.id.btn_pause_continue: 
					ClosePauseMenu();
					break;
				case R.id.btn_pause_menu:
					act.BackToMenu();
					break;
				case R.id.btn_pause_retry:
					// Retry flags a restart and returns to the menu rather than reloading the
					// level here.
					BunnyMania2.restart_game = true;
					if (act.vortex.prefs.getInt("level", 0)==16)
						BunnyMania2.bonusrestart = true;
					act.BackToMenu();
					break;
			}
		}
		else
		{
			// Kept so the selection can be rolled back if the new tool has no stock.
			int previcon = active_icon;
			switch (v.getId())
			{
				// Fast-forward, hint and pause toggle Level flags and return early, so they never
				// change the tool selection.
				case R.id.hud_fastforward:
					lvl.speedup = !lvl.speedup;
					if (lvl.speedup)
						v.findViewById(R.id.icon).setVisibility(View.VISIBLE);
					else
						v.findViewById(R.id.icon).setVisibility(View.GONE);
					lvl.playSnd(R.raw.menu_click3);
					return;
				case R.id.hud_hint:
					if (BunnyMania2.getLVLHint(act.vortex, act.vortex.prefs.getInt("world", 0), act.vortex.prefs.getInt("level",0)))
					{
						lvl.hint = !lvl.hint;
						if (lvl.hint)
							v.findViewById(R.id.icon).setVisibility(View.VISIBLE);
						else
							v.findViewById(R.id.icon).setVisibility(View.GONE);
						lvl.playSnd(R.raw.menu_click3);
					}
					else
						if (hintnum>0)
						{
							BunnyMania2.setLVLHint(act.vortex, act.vortex.prefs.getInt("world", 0), act.vortex.prefs.getInt("level",0));
							CalcStarnumAndHintnum();
							setHintNum();
							lvl.hint = !lvl.hint;
							if (lvl.hint)
								v.findViewById(R.id.icon).setVisibility(View.VISIBLE);
							else
								v.findViewById(R.id.icon).setVisibility(View.GONE);
							lvl.playSnd(R.raw.menu_click3);
						}
					return;
				case R.id.hud_pause:
					lvl.pause = !lvl.pause;
					if (lvl.pause)
						v.findViewById(R.id.icon).setVisibility(View.VISIBLE);
					else
						v.findViewById(R.id.icon).setVisibility(View.GONE);
					lvl.playSnd(R.raw.menu_click3);
					return;
				case R.id.hud_walk:
					// Each icon is the bunny state its tool starts, which Level passes on to
					// SetStatePick and GetToolNumFormIcon.
					active_icon = Bunny.BUNNY_WALK;
					break;
				case R.id.hud_stop:
					active_icon = Bunny.BUNNY_STOP;
					break;
				case R.id.hud_drill:
					active_icon = Bunny.BUNNY_DRILL;
					break;
				case R.id.hud_spade:
					active_icon = Bunny.BUNNY_SPADE;
					break;
				case R.id.hud_pick:
					active_icon = Bunny.BUNNY_PICK;
					break;
				case R.id.hud_build:
					active_icon = Bunny.BUNNY_BUILD;
					break;
				case R.id.hud_bridge:
					active_icon = Bunny.BUNNY_BRIDGE;
					break;
				case R.id.hud_bomb:
					active_icon = Bunny.BUNNY_BOMB;
					break;
				case R.id.hud_rocket:
					active_icon = Bunny.BUNNY_ROCKET;
					break;
				case R.id.hud_parachute:
					active_icon = Bunny.BUNNY_PARACHUTE;
					break;
				case R.id.hud_lightning:
					active_icon = Bunny.BUNNY_BURN;	
					break;
			}
			// A tool with no stock plays the refusal click and keeps the previous selection; ids
			// not listed above leave active_icon unchanged and also land here.
			if (lvl.GetToolNumFormIcon(active_icon)<=0)
			{
				if (previcon != active_icon)
					lvl.playSnd(R.raw.menu_click2);
				active_icon = previcon;
			}
			else
			{
				if (previcon != active_icon)
					lvl.playSnd(R.raw.menu_click3);
				// The previous button goes back to empty or normal depending on its own remaining
				// stock.
				if (prev != null)
					if (lvl.GetToolNumFormIcon(previcon)<=0)
						prev.setBackgroundDrawable(empty);
					else
						prev.setBackgroundDrawable(normal);
				v.setBackgroundDrawable(select);
				prev = v;
			}
		}
	}
}
