/*
 * A hive trap with ten bees, each run by its own five-state machine: wait, go out, fly to target,
 * fly back, go in. Update lowers the shared launchdelay, then advances every bee. A waiting bee
 * launches only when that delay has run out, and it picks the nearest bunny below parachute state
 * inside radius. On reaching the bunny, the bee turns it away from the hive, forces a jump and
 * returns. Render draws returning bees behind the hive and outgoing ones in front of it.
 */
package com.evvator.BunnyMania2.game;

import android.util.Log;

import com.evvator.BunnyMania2.R;
import com.evvator.vortex.gfx.Sprite;
import com.evvator.vortex.gfx.Vec2;

import javax.microedition.khronos.opengles.GL10;

public class Obj_beehive extends Object {
	final static int BEE_WAIT = 0;
	final static int BEE_GOOUT = 1;
	final static int BEE_FLYTO = 2;
	final static int BEE_FLYBACK = 3;
	final static int BEE_GOIN = 4;
	
	Bee[] bee;
	float launchdelay;
	
	float scale = 0.52f;
	float radius;
	
	Obj_beehive(Level plvl, float x, float y, float r) {
		super(plvl);
		radius = r;
		
		spr = new Sprite(lvl.atlas_objects);
		spr.setAnimation("beehive_s");
		bee = new Bee[10];
		for (int i=0;i<bee.length;i++) {
			bee[i] = new Bee();
			bee[i].spr = new Sprite(lvl.atlas_objects);
			bee[i].spr.startAnimation("bee", 20);
			bee[i].state = BEE_WAIT;
			bee[i].v = new Vec2();
			bee[i].tp = new Vec2();
		}
		
		pos.Set(x, y); pos.z = 0f;
		spr.pos.Set(x,y);
		// The launch point sits (-7, +48)*scale from the sprite, which is (-3.64, +24.96) at scale
		// 0.52.
		pos.x -= 7*scale;
		pos.y += 48*scale;
		Log.d("BUNNY2","Trap beehive: "+x+","+y);
	}
	
	class Bee {
		Sprite spr;
		Vec2 tp;
		Vec2 v;
		int state;
		Bunny target;
		boolean arrived;
	}
	
	/**
	 * Advances one bee a frame: drops a target that left 1.5 times the radius or reached the
	 * parachute state or beyond (falling excepted), steps the state, then steers toward tp.
	 */
	void BeeUpdate(Bee b) {
		// Distances are compared squared, so r becomes (1.5*radius)^2; with radius 100, a target
		// is dropped beyond 150 units.
		float r = radius*1.5f;
		r*=r;
		float d,d2;
		// d2 starts at radius^2 and shrinks to each closer match in the scan below, so the scan
		// ends holding the nearest bunny.
		d2 = radius*radius;
		if (b.target != null) {
			if (b.target.state < Bunny.BUNNY_PARACHUTE || b.target.state == Bunny.BUNNY_FALL) {
				d = (pos.x - b.target.pos.x)*(pos.x - b.target.pos.x) +
					(pos.y - b.target.pos.y)*(pos.y - b.target.pos.y);
				if (d > r) 	b.target = null;
			} else
			b.target = null;
		}
		int bs = lvl.bunnies.size();
		Bunny tb;
	
		// arrived latches true within 25 units of tp and stays set until a state transition clears
		// it.
		d = (b.tp.x - b.spr.pos.x)*(b.tp.x - b.spr.pos.x)+(b.tp.y - b.spr.pos.y)*(b.tp.y - b.spr.pos.y);
		if (d<(25*25)) b.arrived = true;
		switch (b.state) {
		case BEE_WAIT:
			b.arrived = false;
			// launchdelay is shared by all bees, and a launch resets it to 30–45. Bees updated
			// later in the same frame then skip the scan, so at most one bee launches per delay
			// period.
			if (launchdelay<=0) {
				b.tp.x = pos.x;
				b.tp.y = pos.y;
				b.spr.pos.x = pos.x;
				b.spr.pos.y = pos.y;
				b.v.x = 0;
				b.v.y = 0;
				// Alpha 0 lets the bee fade in at 0.1 per syncmod unit, reaching full opacity
				// after 10 units.
				b.spr.color.a = 0;
				for (int i=0;i<bs;i++) {
					tb = lvl.bunnies.get(i);
					if(tb.state < Bunny.BUNNY_PARACHUTE) {
						d = (pos.x - tb.pos.x)*(pos.x - tb.pos.x)+(pos.y - tb.pos.y)*(pos.y - tb.pos.y);
						if (d<d2) {
							b.target = tb;
							b.arrived = false;
							launchdelay = 30f+(float)(Math.random()*15f);
							d2 = d;
							b.spr.pos.Set(pos.x,pos.y);
						}
					}
				}
			}
			if (b.target != null) {
				b.state = BEE_GOOUT;
				lvl.playSnd(R.raw.bee02);
				b.arrived = false;
				b.tp.x = pos.x;
				// The bee first climbs to a point 80–160 units along +y from the launch point
				// before chasing the bunny.
				b.tp.y = (float)(pos.y+80f+Math.random()*80);
			}
			break;
		case BEE_GOOUT: 
			// If the target is dropped while leaving, the bee heads straight back in.
			if (b.target == null) {
				b.state = BEE_GOIN;
				b.tp.x = pos.x;
				b.tp.y = pos.y;
				break;
			}
			if (b.arrived) {
				b.arrived = false;
				b.state = BEE_FLYTO;
				b.tp.x = b.target.pos.x;
				b.tp.y = b.target.pos.y;
			}
			break;
		case BEE_FLYTO:
			if (b.target == null) {
				b.state = BEE_FLYBACK;
				b.tp.x = pos.x;
				b.tp.y = pos.y+(float)(60+Math.random()*80);
				break;
			}
			// tp follows the target every frame, so the bee chases a moving bunny.
			b.tp.x = b.target.pos.x;
			b.tp.y = b.target.pos.y;
			if (b.arrived) {
				b.tp.x = pos.x;
				b.tp.y = pos.y+(float)(40+Math.random()*80);
				b.arrived = false;
				b.state = BEE_FLYBACK;
				// Turns the bunny to face away from the hive before it is made to jump.
				if (b.target.pos.x>pos.x&&b.target.left) {
					b.target.left=!b.target.left;
				}
				if (b.target.pos.x<pos.x&&!b.target.left) {
					b.target.left=!b.target.left;
				}
				// The jump is forced only after the facing flip above, so the bunny leaps away
				// from the hive.
				b.target.SetState(Bunny.BUNNY_JUMP,false);
				lvl.playSnd(R.raw.bee02);
			}
			break;
		case BEE_FLYBACK: 
			if (b.arrived) {
				b.tp.x = pos.x;
				// The bee aims 30 units on the -y side of the launch point; reaching it sends the
				// bee back to waiting.
				b.tp.y = pos.y-30;
				b.arrived = false;
				b.state = BEE_GOIN;
			}
			break;
		case BEE_GOIN: 
			if (b.arrived) {
				b.arrived = false;
				b.target = null;
				b.state = BEE_WAIT;
			}
			break;
		}
		
		b.spr.color.a+=lvl.vor.syncmod*0.1f;
		if (b.spr.color.a>1f) b.spr.color.a = 1f;
		
		// Each axis accelerates 0.12 per syncmod toward tp, with no damping, so bees swing around
		// tp until they come within 25 units.
		if (b.tp.x > b.spr.pos.x) b.v.x+=lvl.vor.syncmod*0.12f;
		if (b.tp.x < b.spr.pos.x) b.v.x-=lvl.vor.syncmod*0.12f;
		if (b.tp.y > b.spr.pos.y) b.v.y+=lvl.vor.syncmod*0.12f;
		if (b.tp.y < b.spr.pos.y) b.v.y-=lvl.vor.syncmod*0.12f;
		// Returning bees get the push twice, at 0.24 per axis, so they head home faster.
		if (b.state==BEE_GOIN||b.state==BEE_FLYBACK) {
			if (b.tp.x > b.spr.pos.x) b.v.x+=lvl.vor.syncmod*0.12f;
			if (b.tp.x < b.spr.pos.x) b.v.x-=lvl.vor.syncmod*0.12f;
			if (b.tp.y > b.spr.pos.y) b.v.y+=lvl.vor.syncmod*0.12f;
			if (b.tp.y < b.spr.pos.y) b.v.y-=lvl.vor.syncmod*0.12f;
		}
		
		// Velocity is clamped per axis to ±3 units per syncmod.
		if(b.v.x>3) b.v.x=3;
		if(b.v.y>3) b.v.y=3;
		if(b.v.x<-3) b.v.x=-3;
		if(b.v.y<-3) b.v.y=-3;
		
		b.spr.pos.x+=b.v.x*lvl.vor.syncmod;
		b.spr.pos.y+=b.v.y*lvl.vor.syncmod;
	}
	
	@Override
	void Update() {
		// The countdown runs before the bees update, so the check in the wait state sees this
		// frame's value.
		launchdelay-=lvl.vor.syncmod;
		for (int i=0;i<bee.length;i++) {
			BeeUpdate(bee[i]);
		}
	}
	
	@Override
	void Render(GL10 gl) {
		int i;
		for (i=0;i<bee.length;i++) {
			// Waiting bees are not drawn; bees flying to a target, returning or entering are drawn
			// under the hive sprite.
			if(bee[i].state>BEE_GOOUT) bee[i].spr.Render(gl);
		}
		spr.Render(gl);
		for (i=0;i<bee.length;i++) {
			if(bee[i].state==BEE_GOOUT) bee[i].spr.Render(gl);
		}
	}

	
}
