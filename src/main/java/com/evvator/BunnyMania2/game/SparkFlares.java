/*
 * Manages twinkling crystal gleams. AddSpark creates sprites and Update pulses each one's grey
 * brightness. Bit 0x1000 in the sprite flags holds the pulse direction. A flare that has faded out
 * gets a new random size and starts brightening again, so flares cycle until remove deletes those
 * near a point.
 */
package com.evvator.BunnyMania2.game;

import com.evvator.vortex.gfx.Sprite;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class SparkFlares {

	Level lvl;
	ArrayList<Sprite> flares;

	public void AddSpark(float x, float y) {
		Sprite spr = new Sprite(lvl.atlas_objects);
		spr.setAnimation("crystal_gleam");
		spr.pos.x=x;
		spr.pos.y=y;
		spr.pos.z = 1.0f;
		spr.rot=(float) (Math.random()*2);
		float p=(float) Math.random();
		spr.color.r =p;
		spr.color.g = p;
		spr.color.b = p;
		spr.color.a=1.0f;
		// About 70% of new flares get scale 0, and Render skips those; the rest get a scale
		// between 0.95 and 1.9.
		if(Math.random()<0.7f)
		{
			spr.scale.x=spr.scale.y=0.0f;
		}else {
			spr.scale.x=spr.scale.y=(float) (Math.random()*0.95f+0.95f);
		}
		// bit 0x1000 marks a flare that is fading in
		if(Math.random()>0.5)
		{
			spr.flags|=Sprite.CFG_BLEND_ADDITIVE|0x1000;
		}else {
			spr.flags|=Sprite.CFG_BLEND_ADDITIVE;
		}
		flares.add(spr);
	}

	SparkFlares(Level lvl) {
		this.lvl = lvl;
		flares = new ArrayList<Sprite>();
	}

	void Update(float sync) {
		if (sync == 0.0f)
			return;
		
		int s = flares.size();
		// The step comes from syncmod, not from sync, which only stops updates when it is 0. With
		// syncmod 1 a full fade from 1 to 0 takes 50 updates.
		float d=lvl.vor.syncmod/50.0f;
		for (int i = 0; i < s; i++) {
			Sprite spr = flares.get(i);
			if((spr.flags & 0x1000)>0)
			{
				spr.color.r+=d;
				if(spr.color.r>=1.0f)
				{
					spr.flags&=0xfff;// fully lit: start fading out
				}
			}else
			{
				spr.color.r-=d;
			}
			if(spr.color.r>1)
			{
				spr.color.r=1;
			}else
			if(spr.color.r<0)
			{
				spr.color.r=0.0f;
			}
			spr.color.g=spr.color.r;
			spr.color.b=spr.color.r;
			// A flare that is dark and fading out starts over: it rerolls its size, with the same
			// 70% chance of going unseen, and fades in again.
			if(spr.color.r<=0.0f && (spr.flags & 0x1000)==0)
			{
				if(Math.random()<0.7f)
				{
					spr.scale.x=spr.scale.y=0.0f;
				}else {
					spr.scale.x=spr.scale.y=(float) (Math.random()*0.95f+0.95f);
				}
				spr.flags|=Sprite.CFG_BLEND_ADDITIVE|0x1000;
			}
		}
	}

	void Render(GL10 gl) {
		int s = flares.size();
		for (int i = 0; i < s; i++)
			if(flares.get(i).scale.x>0)
				flares.get(i).Render(gl);			
	}
	
	void remove(float x, float y, float radius)
	{
		int s = flares.size();
		// Comparing squared distances avoids a square root; a flare exactly at the radius is
		// removed.
		float r2=radius*radius;
		for (int i = 0; i < s; i++) {
			Sprite f=flares.get(i);
			float d=(f.pos.x-x)*(f.pos.x-x)+(f.pos.y-y)*(f.pos.y-y);
			if(d <=r2)
			{
				flares.remove(i);
				// After a removal the index and size are stepped back, so the element that moved
				// into slot i is checked too.
				i--;
				s--;
			}
		}
	}
}
