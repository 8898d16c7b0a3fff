/*
 * Creates a vertical lift that moves between `ymin` and `ymax` as its matching switches command.
 * On `Update` it finds the `Obj_lift_switch` objects with the same id, moves, animates its frames
 * and carries standing bunnies by this frame's movement. It reports movement through the static
 * `snd_on` flag, and `Render` turns that flag into the volume of one looping sound shared by all
 * lifts. `CollTest` makes a band at the top of the platform solid.
 */
package com.evvator.BunnyMania2.game;

import android.util.Log;

import com.evvator.BunnyMania2.R;
import com.evvator.vortex.gfx.Color;
import com.evvator.vortex.gfx.Sprite;
import com.evvator.vortex.gfx.Vec2;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class Obj_lift extends Object {
	
	float h;
	float ymin, ymax;
	float frmpos;
	Vec2 v;
	ArrayList<Obj_lift_switch> sw;
	int id;
	
	/**
	 * Shared by all lifts: -1 means not set since the last `Render`, 0 means silent and 1 means
	 * some lift moved.
	 */
	static int snd_on=-1;
	
	/**
	 * The sound starts only while `soundid` is negative, so later lifts reuse the same handle.
	 */
	static int soundid=-1;
	
	Sprite front;
	
	Sprite gear;
	Color color;

	Obj_lift(Level l, float x, float y, float hg, float start, int iid){
		super(l);
		
		snd_on=-1;
		
		sw=new ArrayList<Obj_lift_switch>();
		
		id=iid;
		
		lvl.collobjs.add(this);
		
		h=hg;
		
		y-=15.0f;
		
		spr=new Sprite(l.atlas_objects);
		spr.setAnimation("minerlift");
		
		front=new Sprite(l.atlas_objects);
		front.setAnimation("minerlift_bar_s");
		lvl.frontobjects.add(front);
		
		// Travel range is centred on y, and `start` is a fraction of it, e.g. y=300, hg=200,
		// start=0.5 gives ymin 200, ymax 400 and a starting y of 300.
		ymin=y-h/2;
		ymax=y+h/2;
		
		pos.Set(x, ymin+start*hg);
		pos.z=0.0f;
	
		frmpos=0.0f;
		
		v=new Vec2(0.0f, 0.0f);
		
		spr.pos.Set(x, y);
		
		gear=new Sprite(l.atlas_objects);
		gear.setAnimation("gears");
		gear.scale.x=0.7f;
		gear.scale.y=0.7f;
		
		color=new Color();
		
		color.Set(l.gear_color[id]);
		
		gear.color.Set(color);
		
		if(soundid<0){
			soundid=lvl.vor.snd.playSound(R.raw.lift, -1, 1.0f);
		}
		
		lvl.vor.snd.setVolume(soundid, 0.0f);
		
	}
	
	@Override
	int CollTest(float x, float y){
		// Returns 3 for the 124-wide band 20..40 below the sprite's y.
		if(x >= pos.x - 62 && 
			y >= spr.pos.y + 20 && 
			x <= pos.x + 62 && 
			y <= spr.pos.y + 40)
			return 3;
		return 0;
	}
	
	@Override
	void Update() {
		
		int sws=sw.size();
		
		// The search repeats each frame until some switch with this id is found, logging each time
		// it fails.
		if(sws==0){
			
			final int os=lvl.objects.size();
			
			for(int i=0; i<os; ++i){
				final Object o=lvl.objects.get(i);
				if(o instanceof Obj_lift_switch){
					Obj_lift_switch s=(Obj_lift_switch)o;
					if(s.id==id)sw.add(s);
				}
			}
			
			sws=sw.size();
			
			if(sws==0){
				Log.d("BUNNY2", "no usable switch: "+pos.x+", "+pos.y);
			}
			
		}
		
		if(sws>0){
			
			boolean left_on = false;
			boolean right_on = false;
			
			for(int i = 0; i < sws; ++i){
				left_on |= sw.get(i).left_on;
				right_on |= sw.get(i).right_on;
			}

			// Left wins when both are on, moving up at 0.6 per `syncmod` unit.
			if(left_on){
				v.y = -0.6f;
			}else
			if(right_on){
				v.y = 0.6f;
			}else{
				v.y = 0.0f;
			}
			
		}
		
		float dy=pos.y;
		
		// Keeps the frame index in 0..3, e.g. -0.5 becomes 3.5, which gives frame 3.
		if(frmpos<0.0f)frmpos+=4.0f;
		int ifp=(int)frmpos;
		ifp=(ifp+4)%4;
		ifp=Math.max(ifp, 0);
		spr.setFrame(ifp);
		
		pos.y+=v.y*lvl.vor.syncmod;
		
		boolean snd=false;
		if(v.y>0.02f || v.y<-0.02f)snd=true;
		
		if(pos.y<ymin){
			pos.y=ymin;
			snd=false;
		}else if(pos.y>ymax){
			pos.y=ymax;
			snd=false;
		}else{
			// Frames advance only while the lift moves inside its range.
			frmpos+=v.y/3.0f;
		}
		
		// `snd_on` drops to 0 only when unset, so any one moving lift keeps it at 1 until `Render`
		// applies it.
		if(snd_on<0)snd_on=0;
		if(snd)snd_on=1;
		
		spr.pos.Set(pos);
		
		final int bs=lvl.bunnies.size();
		
		final float ymin=pos.y - 10;
		final float ymax=pos.y + 40;
		final float xmin=pos.x - 62;
		final float xmax=pos.x + 62;
		
		// `dy` is this frame's movement, added to bunnies standing on the lift.
		dy=pos.y-dy;
		
		for(int i=0; i<bs; ++i){
			
			Bunny b=lvl.bunnies.get(i);
			
			if(b.state>Bunny.BUNNY_PARACHUTE)continue;
			// Only bunnies with `onground` above 5 are carried.
			if(b.onground<=5.0f)continue;
			if(b.pos.y<=ymin ||
				b.pos.y>=ymax ||
				b.pos.x>=xmax ||
				b.pos.x<=xmin)continue;
			
			if(pos.x-62 < b.pos.x &&
				pos.x+62 > b.pos.x &&
				b.pos.y > pos.y - 10 &&
                b.pos.y < pos.y + 40){//stand on

				b.pos.y+=dy;
					
			}else if(b.pos.y>pos.y &&
                    ((b.left && pos.x < b.pos.x - 62) || (!b.left && pos.x > b.pos.x + 62)) &&
						b.state!=Bunny.BUNNY_JUMP &&
						b.state <= Bunny.BUNNY_PARACHUTE && !b.jump_needturn && !b.turning){//pick on

					b.SetState(Bunny.BUNNY_JUMP, false);
					b.v.y=-2;
			}
		}
	}
	
	@Override
	void Render(GL10 gl){
		
		// Applies the shared volume at most once per frame, then marks the flag unset again.
		if(snd_on>=0){
			if(snd_on>0){
				lvl.vor.snd.setVolume(soundid, 1.0f);
			}else if(snd_on==0){
				lvl.vor.snd.setVolume(soundid, 0.0f);
			}
			snd_on=-1;
		}
		
		super.Render(gl);
		
		gear.pos.Set(spr.pos);
		gear.pos.y -= 55;
		gear.Render(gl);

		// `front` is not drawn here; only its position follows the lift.
		front.pos.Set(spr.pos);
	}
	
}
