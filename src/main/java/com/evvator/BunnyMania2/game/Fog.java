package com.evvator.BunnyMania2.game;

import android.util.FloatMath;

import com.evvator.vortex.gfx.Sprite;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * Fog banks drifting slowly sideways over the map, one per 256 units of map width, bobbing gently
 * up and down; a bank that leaves the right side comes back at the left.
 */
public class Fog
{
	Level lvl;
	
	ArrayList<Sprite> fogs;
	float[] speed;
	float[] phase;
	
	Fog(Level lvl)
	{
		this.lvl = lvl;
		fogs = new ArrayList<Sprite>();
		float xd = lvl.map_max.x-lvl.map_min.x;
		float yd = lvl.map_max.y-lvl.map_min.y;
		// One bank per full 256 of width, plus one: a map 600 wide gets 3.
		int num = (int)(xd/256)+1;
		speed = new float[num];
		phase = new float[num];
		for (int i = 0; i<num; i++)
		{
			Sprite spr = new Sprite(lvl.atlas_objects);
			spr.setAnimation("fog");
			spr.pos.x = (float)(Math.random()*xd);
			spr.pos.y = (float)(Math.random()*yd);
			spr.pos.z = 1;
			spr.scale.x = spr.scale.y = (float)(Math.random()*0.5+1);
			spr.color.a = 0.7f;
			speed[i] = (float)(Math.random()*0.2+0.1);
			// Start phases are spread over one sine period.
			phase[i] = (float)(Math.random()*6.28f);
			fogs.add(spr);
		}
	}
	
	void Update(float sync)
	{
		// A zero sync (pause) freezes the fog.
		if (sync == 0.0f)
			return;
		float xd = lvl.map_max.x-lvl.map_min.x;
		for (int i = 0; i<fogs.size(); i++)
		{
			Sprite spr = fogs.get(i);
			spr.pos.x += speed[i]*sync;
			// Past xd+128 a bank moves back by xd+256, to about x -128, just off the left edge.
			if (spr.pos.x > xd+128) spr.pos.x -= xd+256;
			phase[i] += sync/100;
			// The phase gains sync/100 while y gains 0.1 * sync * sin, so y swings 20 units from
			// top to bottom.
			spr.pos.y += FloatMath.sin(phase[i])*sync*0.1f;
		}
	}
	
	void Render(GL10 gl)
	{
		int s = fogs.size();
		for (int i = 0; i < s; i++)
		{
			fogs.get(i).Render(gl);
		}
	}
}
