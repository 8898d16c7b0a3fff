/*
 * A car on a horizontal track. It is steered by the passenger switches that share its id, carries
 * the bunnies standing on it, and makes bunnies that face it jump. Update finds the switches on
 * its first call, turns their arrow state into a decaying velocity, clamps the car to its track
 * and moves riders by the same step. The static snd_on flag is shared by all cars: Update raises
 * it while any car moves, and the first Render of a frame applies the volume to the one shared
 * sound and then disarms it.
 */
package com.evvator.BunnyMania2.game;

import android.util.Log;

import com.evvator.BunnyMania2.R;
import com.evvator.vortex.gfx.Color;
import com.evvator.vortex.gfx.Sprite;
import com.evvator.vortex.gfx.Vec2;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class Obj_passanger extends Object {
	float 		w;
	float		xmin;
	float		xmax;
	float		frmpos;
	
	static int snd_on=0;
	static int soundid = -1;

	ArrayList<Obj_passanger_switch> sw = new ArrayList<Obj_passanger_switch>();

	int id;
	
	Vec2 v;
	
	Sprite gear;
	boolean front;
	
	Color	color;
		
	Obj_passanger(Level lvl, float x, float y, float size, float start, int iid, boolean front) {
		super(lvl);
		id = iid;
		lvl.collobjs.add(this);
		w = size;
		spr = new Sprite(lvl.atlas_objects);
		this.front = front;
		if(front)
			spr.setAnimation("handcar");
		else
			spr.setAnimation("passenger");
		y -= 15.0f;
		// The given x is the track centre. With x 300, size 200 and start 0.5, xmin is 200, xmax
		// is 400 and the car starts at 300.
		x -= size/2;
		xmin = x;
		xmax = x + size;
		pos.Set(x+size*start, y);
		pos.z = 0.0f;
		frmpos = 0.0f;
		v = new Vec2(0.0f, 0.0f);
		spr.pos.Set(x+size*start, y);
		
		gear = new Sprite(lvl.atlas_objects);
		gear.setAnimation("gears");
		gear.scale.x = 0.7f;
		gear.scale.y = 0.7f;
		color = new Color();
		color.Set(lvl.gear_color[id+4]);
		gear.color.Set(color);
		if(soundid < 0)
			soundid = lvl.vor.snd.playSound(R.raw.kisvonat,-1,1.0f);
		lvl.vor.snd.setVolume(soundid, 0.0f);
	}
	
	
	int CollTest(float x, float y) {
		// Hit box is 52 wide and extends 20 below pos.y.
		if (x >= pos.x - 26 && y >= pos.y &&
			x <= pos.x + 26 && y <= pos.y + 20) {
			return 3;
		}
		return 0;
	}
	
	
	void Update() {
		boolean snd=false;
		int i,bs;
		
		// sws is read before the search, so switches found on this call are first used on the next
		// Update.
		int sws = sw.size();
		if (sws == 0) {
			int os = lvl.objects.size();
			for(i=0;i<os;i++) {
				Object o = lvl.objects.get(i);
				if (o instanceof Obj_passanger_switch) {	
					Obj_passanger_switch s = (Obj_passanger_switch)o;
					if (s.id == this.id) {
						sw.add(s);
					}
				}
			}
			if (sw.size() == 0) {
				Log.d("BUNNY2", "no usable switch");
			}
		}
		if (sws > 0) {
			boolean left_on = false;
			boolean right_on = false;
			for(i=0;i<sws;i++) {
				left_on |= sw.get(i).left_on;
				right_on |= sw.get(i).right_on;
			}
			// Right is checked after left, so when both arrows are held right wins with 0.6.
			if (left_on) {
				v.x = -0.6f;
			}
			if (right_on) {
				v.x = 0.6f;
			}
		}
		float dx = pos.x;
		v.y = 0.0f;
		// Damping of 2% per sync unit: at syncmod 1, a speed of 0.6 becomes 0.588.
		v.x -= 0.02*v.x*lvl.vor.syncmod;
		if (frmpos < 0.0f)
			frmpos += 4.0f;
		int ifp = (int)frmpos;
		// Keeps the animation frame in 0 to 3, which the wrap of a negative frmpos above also
		// relies on.
		ifp = (ifp+4) % 4;
		if(ifp < 0)
			ifp = 0;
		spr.setFrame(ifp);
		pos.x += v.x*lvl.vor.syncmod;
		if (v.x > 0.2f || v.x < -0.2f)
			snd = true;
		// At either end the car is held in place, its sound is dropped and the wheel animation
		// stops.
		if (pos.x < xmin) {
			pos.x = xmin;
			snd = false;
		} else if (pos.x > xmax) {
			pos.x = xmax;
			snd = false;
		} else
			frmpos += v.x;
		
		// A -1 left by Render becomes 0, so the volume falls silent unless some car sets it back
		// to 1 this frame.
		if(snd_on < 0)
			snd_on = 0;
		if(snd)
			snd_on = 1;
		spr.pos.Set(pos);
		bs = lvl.bunnies.size();
		float ymin = pos.y - 40.0f;
		float ymax = pos.y + 10.0f;
		// A 100 by 50 box around the car picks the grounded bunnies it affects.
		float xmin = pos.x - 50.0f;
		float xmax = pos.x + 50.0f;
		dx = pos.x - dx;
		for(i=0;i<bs;i++) {
			Bunny b = lvl.bunnies.get(i);
			if (b.state <= Bunny.BUNNY_PARACHUTE && b.onground > 5.0f && 
				b.pos.y > ymin && b.pos.y < ymax &&
				b.pos.x < xmax && b.pos.x > xmin) {
				// A bunny within 20 of the centre and up to 30 above pos.y rides along, moved by
				// this frame's dx.
				if (pos.x - 20.0f < b.pos.x && pos.x + 20.0f > b.pos.x &&
					b.pos.y > pos.y - 30.0f && b.pos.y < pos.y) {
					b.pos.x += dx;
				} else {
					// A bunny ahead of the car and facing it is made to jump with an
					// upward push of 2.
					if (b.pos.y + 10.0f > pos.y && 
					    ((b.left && pos.x < b.pos.x - 20.0f) || (!b.left && pos.x > b.pos.x + 20.0f))) {
						if (b.state != Bunny.BUNNY_JUMP && b.state <= Bunny.BUNNY_PARACHUTE && 
							!b.jump_needturn && !b.turning) {
							b.SetState(Bunny.BUNNY_JUMP, false);
							b.v.y = -2.0f;
						}
					}
				}				
			}
		}
	}
	
	
	void Render(GL10 gl) {
		// Only the first car rendered after an Update applies the volume; the -1 makes the other
		// cars skip it.
		if(snd_on >= 0) {
			if(snd_on > 0)
				lvl.vor.snd.setVolume(soundid, 1.0f);
			else if(snd_on == 0)
				lvl.vor.snd.setVolume(soundid, 0.0f);
			snd_on = -1;
		}
		super.Render(gl);
		if(front) {
			gear.pos.Set(spr.pos);
			gear.pos.y -= 75.0f;		
			gear.Render(gl);
		}
	}
}
