/*
 * Animates fifteen tinted leaf sprites drifting down over the level. The constructor scatters them
 * across the map's width and height, and Update makes each fall, sway and wrap back above the top.
 */
package com.evvator.BunnyMania2.game;

import android.util.FloatMath;

import com.evvator.vortex.gfx.Sprite;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class Leafs
{
	Level lvl;
	
	ArrayList<Sprite> leafs;
	
	Leafs(Level ilvl)
	{
		lvl = ilvl;
		
		leafs = new ArrayList<Sprite>();
		for (int i = 0;i<15;i++)
		{
			Sprite spr = new Sprite(lvl.atlas_objects);
			spr.setAnimation("oak_leaf");
			float xd = lvl.map_max.x-lvl.map_min.x;
			float yd = lvl.map_max.y-lvl.map_min.y;
			spr.pos.x = (float)(Math.random()*xd);
			spr.pos.y = (float)(Math.random()*yd);
			spr.pos.z = 1;
			spr.rot = (float)(Math.random()*2);
			// The red and green tints double as per-leaf speeds: red scales how fast the sway
			// angle turns, and green, between 0.5 and 1, is the fall speed per sync unit.
			spr.color.r = ((float)(Math.random())*0.5f)+0.5f;
			spr.color.g = ((float)(Math.random())*0.5f)+0.5f;
			spr.color.b = 0.5f;
			leafs.add(spr);
		}		
	}
	
	void Update(float sync)
	{		
		for (int i =0;i<leafs.size();i++)
		{
			Sprite spr = leafs.get(i);
			if (spr.pos.y>-lvl.map_min.y)
			{
				float xd = lvl.map_max.x-lvl.map_min.x;
				spr.pos.x = (float)(Math.random()*xd);
				spr.pos.y-=(-lvl.map_min.y+lvl.vor.surface.scrH);
			}
			else
				spr.pos.y += spr.color.g*sync;
			
			spr.rot += sync/180f*spr.color.r*3f;
			spr.pos.x += FloatMath.sin(spr.rot)*sync*1.5f;
		}
	}

	void Render(GL10 gl)
	{
		int s = leafs.size();
		for (int i = 0;i < s;i++)
		{
			leafs.get(i).Render(gl);
		}
	}
}
