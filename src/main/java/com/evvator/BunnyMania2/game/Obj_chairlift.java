/*
 * A chair slides along a track between xmin and xmax, sloped 1:3. Its speed comes from the arrow
 * flags of switches with the same id. Update finds those switches lazily, moves and clamps the
 * chair, and advances the gear counter frmpos that wheels read. It also carries bunnies standing
 * in the seat band. The static snd_on is shared by all chairlifts: each Update can raise it to 1
 * when that chair moves, and the first Render applies the looping sound's volume and resets it to
 * -1.
 */
package com.evvator.BunnyMania2.game;

import android.util.Log;

import com.evvator.BunnyMania2.R;
import com.evvator.vortex.gfx.Color;
import com.evvator.vortex.gfx.Sprite;
import com.evvator.vortex.gfx.Vec2;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class Obj_chairlift extends Object {
	Sprite gears, front;
	float w;
	int id;

	static int snd_on;
	static int soundid = -1;

	boolean left;
	
	float xmin,xmax;
	float frmpos;
	Vec2 v;
	
	Sprite gear;
	Color color;
	
	ArrayList<Obj_chairlift_switch> sw;
	
	Obj_chairlift(Level plvl, float x, float y, float pw,float position,int wh_id,boolean ileft) {
		super(plvl);
		
		snd_on = -1; //-1 nothing, 0 off, 1 on
		
		sw = new ArrayList<Obj_chairlift_switch>();
		
		id = wh_id;
		left = ileft;
		lvl.collobjs.add(this);
		
		// Travel width is the span minus 128, so pw 400 gives a range from x-200 to x+72 after the
		// 64 shift.
		w = pw-128;
		x+=64;
		if (left)
			y = y-pw/3+8;
		else 
			y += -21-15;
		
		spr = new Sprite(lvl.atlas_objects);
		gears = new Sprite(lvl.atlas_objects);
		front = new Sprite(lvl.atlas_objects);
		spr.setAnimation("chairlift_s");
		gears.setAnimation("chairlift_mechanic");
		front.setAnimation("chairlift_bar_s");
		lvl.frontobjects.add(front);
		
		xmin = x-pw/2;
		xmax = x-pw/2+w;
		
		// The start point is not clamped to xmin..xmax until the first Update.
		pos.Set(x-pw/2+position*pw,y+56); pos.z = 0f;
		frmpos = 0f;
		v = new Vec2(0f,0f);
		spr.pos.Set(x-pw/2+position*pw,y);
		
		gears.pos.Set(spr.pos); gears.pos.y -= 100;
		
		if (left) {
			gears.scale.x=-1; spr.scale.x=-1;
			front.scale.x=-1;
		}
		
		gear = new Sprite(lvl.atlas_objects);
		gear.setAnimation("gears");
		gear.scale.x=0.7f;
		gear.scale.y=0.7f;
		
		color = new Color();
		color.Set(lvl.gear_color[id]);
		
		gear.color.Set(color);

		
		// soundid is static, so the sound starts once for all chairlifts and stays muted until one
		// moves.
		if (soundid<0) soundid = lvl.vor.snd.playSound(R.raw.libego,-1,1f);
		lvl.vor.snd.setVolume(soundid, 0f);
	}

	@Override
	int CollTest(float x, float y) {
		// Returns 3 inside a 124-wide box 85–120 units from the sprite's y, and 0 elsewhere.
		if (x>=pos.x-62&&y>=spr.pos.y+85&&x<=pos.x+62&&
				y<=spr.pos.y+120) return 3;
		return 0;	
	}
	
	@Override
	void Update() {
		
		int os,sws,i;
		
		sws = sw.size();
		
		// sws is read before the search, so a freshly filled list is used from the next frame on.
		// An empty result repeats the search every frame.
		if (sws==0) {
			//locate switches
			os = lvl.objects.size();
			for (i=0;i<os;i++) {
				Object o = lvl.objects.get(i);
				if (o instanceof Obj_chairlift_switch) {
					Obj_chairlift_switch s = (Obj_chairlift_switch) o;
					if (s.id==id) sw.add(s);
				}
			}
			if (sw.size()==0) Log.d("BUNNY2","no usable switch");
		}
		
		if (sws>0) {
			boolean left_on=false, right_on=false;
			for (i=0;i<sws;i++) {
				left_on|=sw.get(i).left_on;
				right_on|=sw.get(i).right_on;
			}
			// left_on takes priority when both arrows are held.
			if (left_on)
				v.x = -0.6f;
			else if (right_on)
				v.x = 0.6f;
			else
				v.x = 0.0f;
		}
		
		float dx = pos.x;
		int ifp;
		// Wraps frmpos into frame 0..3; for example, -0.5 becomes 3.5, giving frame 3.
		if (frmpos < 0) frmpos+=4;
		ifp = (int) (frmpos);
		ifp = (ifp+4)%4;
		if (ifp<0) ifp = 0;
		gears.setFrame(ifp);
		pos.x+=v.x*lvl.vor.syncmod;
		
		boolean snd=false;
		if (v.x> 0.02f || v.x< -0.02f) snd = true;
		
		// Hitting an end stops the sound flag and freezes the gear counter for this frame.
		if (pos.x<xmin)	{pos.x = xmin; snd = false;}
		else			if (pos.x>xmax)	{pos.x = xmax; snd = false;}
		else frmpos+=v.x/3f;
		
		// A -1 becomes 0 so Render mutes unless some chairlift set 1 this frame; any moving chair
		// wins.
		if (snd_on<0) snd_on = 0;
		if (snd) snd_on = 1;

		spr.pos.Set(pos);
		
		//grab 
		int bs = lvl.bunnies.size();
		
		// These locals shadow the track-limit fields and describe the seat band after the x move
		// but before the y shift.
		float ymin = pos.y+32;
		float ymax = pos.y+120;
		float xmin = pos.x-62;
		float xmax = pos.x+62;
				
		// dx is this frame's x displacement; y moves a third of it, with the sign set by left.
		dx = (pos.x-dx);
		float dy;
		if (left) {
			pos.y -= -dx/3;
			dy=dx/3;
		} else {
			pos.y += -dx/3;
			dy=-dx/3;
		}
		
		Bunny b;
		for (i=0;i<bs;i++) {
			b = lvl.bunnies.get(i);

			// Only bunnies at or below parachute state with onground above 5 are considered.
			if (b.state>Bunny.BUNNY_PARACHUTE||b.onground<=5) continue;
			if (b.pos.y>ymin&&b.pos.y<ymax&&b.pos.x<xmax&&b.pos.x>xmin) {
				if (pos.x-62 < b.pos.x) {
					if (pos.x+62 > b.pos.x) {
						// Seated bunnies get the same dx,dy as the chair so they ride along.
						if (b.pos.y>pos.y + 32 && b.pos.y < pos.y+120) {
							b.pos.x+=dx;
							b.pos.y+=dy;
						}
						else {
						
						if (b.pos.y+10>pos.y) {
							if (    (!b.left&&pos.x>b.pos.x+62)
								||		(b.left&&pos.x<b.pos.x-62)
								){

								// A bunny outside the seat band is made to jump with upward
								// speed 2.
								if (b.state!=Bunny.BUNNY_JUMP
								&&b.state<=Bunny.BUNNY_PARACHUTE&&
								!b.jump_needturn&&!b.turning){
									b.SetState(Bunny.BUNNY_JUMP, false);
									b.v.y=-2;
								}
							}
						}
						}
					}
				}
			}
		}
		
	}

	@Override
	void Render(GL10 gl) {
		
		// Only the first Render after an Update applies the volume, because snd_on is reset to -1
		// here.
		if (snd_on>=0) {
		if (snd_on>0)
			lvl.vor.snd.setVolume(soundid, 1f);
		else if (snd_on==0)
			lvl.vor.snd.setVolume(soundid, 0f);
		snd_on=-1;
		}
		gears.pos.Set(spr.pos); gears.pos.y -= 100;
		gears.Render(gl);
		
		super.Render(gl);
		gear.pos.Set(spr.pos); gear.pos.y -= 10;
		gear.Render(gl);
		// front is only repositioned here; it was registered in lvl.frontobjects.
		front.pos.Set(spr.pos); front.pos.y +=96;
	}
}
