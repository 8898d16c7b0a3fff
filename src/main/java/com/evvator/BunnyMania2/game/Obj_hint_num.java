/*
 * Creates a one- or two-digit number hint that shows during a start..stop window of the looping
 * hint schedule. The constructor picks digit frames and raises `lvl.hint_maxnum`, and `Render`
 * fades both digit sprites in and out together.
 */
package com.evvator.BunnyMania2.game;

import com.evvator.vortex.gfx.Sprite;

import javax.microedition.khronos.opengles.GL10;

public class Obj_hint_num extends Object{
	
	final float delay=30.0f;
	float start;
	float stop;
	float timer;
	float size;
	int num;
	Sprite sprnum;
	
	Obj_hint_num(Level l, float x, float y, int n, float istart, float istop){
		
		super(l, false);
		
		num=n;
		
		pos.Set(x, y);
		pos.z=0.0f;
		
		lvl.hints.add(this);
		
		spr=new Sprite(l.atlas_bunny_ext);
		spr.setAnimation("number");
		
		sprnum=null;
		
		// Stretches the shared loop to end 8 steps after this number's stop.
		if(lvl.hint_maxnum<=istop+8.0f){
			lvl.hint_maxnum=istop+8.0f;
		}
		
		// Tens digit goes in `sprnum` at x-24 and units in `spr` at x+24, e.g. 12 gives frames 1
		// and 2.
		if(n>9){//two digits
			sprnum=new Sprite(l.atlas_bunny_ext);
			sprnum.setAnimation("number");
			
			sprnum.setFrame(n/10);
			sprnum.pos.Set(x-24, y);
			
			spr.pos.Set(x+24, y);
		}else{
			spr.pos.Set(x, y);
		}
		
		spr.setFrame(n%10);
		
		spr.color.a=0.7f;
		
		start=istart;
		stop=istop;
		
		// E.g. start=1, stop=3 gives timer 60 and a visible window of 90.
		timer=start*delay+delay;
		size=(stop-start)*delay+delay;
	}
	
	@Override
	void Render(GL10 gl) {
		timer-=lvl.vor.rawsyncmod*1.5f;
		if(timer<0.0f && timer>-size){
			float deg;
			if(timer>-90){
				deg=timer;
			}else
			if(timer<-size+90){
				deg=timer+size;
			}else{
				deg=90;
			}
			spr.color.a=(float)Math.abs(Math.sin(3.14f*deg/180.0f));
			spr.Render(gl);
			if(sprnum!=null){
				// The tens digit copies the units digit's alpha so both fade as one.
				sprnum.color.a=spr.color.a;
				sprnum.Render(gl);
			}
		}else{
			spr.color.a=0.0f;
			if(sprnum!=null)sprnum.color.a=0.0f;
		}
		if(timer<-lvl.hint_maxnum*delay)timer+=lvl.hint_maxnum*delay;
	}
	
}
