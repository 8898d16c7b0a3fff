package com.evvator.BunnyMania2.game;

import com.evvator.vortex.gfx.Vec2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A carved-out stroke: every point closer than r to the segment str-stp is empty ground. Kind 0
 * runs down from str (drill), kind 1 runs right from str (pick), kind 2 runs down and forwards,
 * to the left when left is set (spade). len is the reach along y for kind 0 and along x for kinds
 * 1 and 2.
 */
public class Coll_capsule
{
	static final int SEGS = 16;
	/**
	 * One buffer serves every capsule and is refilled on each Render.
	 */
	private static FloatBuffer verts;
	
	int kind;
	boolean left;
	float len;
	float r;
	Vec2 str;
	Vec2 stp;
	
	Coll_capsule(float x, float y, int kind, float r)
	{
		this.kind = kind;
		this.r = r;
		str = new Vec2(x, y);
		// stp starts at str, so until SetLen the capsule is a circle of radius r.
		stp = new Vec2(x, y);
		len = 0;
	}
	
	void SetLen(float l)
	{
		len = l;
		switch(kind)
		{
		case 0: stp.Set(str.x, str.y+len); break;
		case 1: stp.Set(str.x+len, str.y); break;
		// A spade stroke goes down at 45 degrees, len along x and len along y.
		case 2: stp.Set(left?str.x-len:str.x+len, str.y+len); break;
		}
	}
	
	boolean Test(float x, float y)
	{
		float dx = stp.x-str.x;
		float dy = stp.y-str.y;
		float d2 = dx*dx+dy*dy;
		// t is the nearest point of the segment, 0 at str and 1 at stp.
		float t = 0;
		// A zero-length stroke leaves t at 0, so the test becomes the distance to str.
		if(d2>0) t = ((x-str.x)*dx+(y-str.y)*dy)/d2;
		if(t<0) t = 0;
		if(t>1) t = 1;
		float ex = x-(str.x+dx*t);
		float ey = y-(str.y+dy*t);
		// The comparison is strict: a point exactly r away stays solid.
		return ex*ex+ey*ey < r*r;
	}
	
	/**
	 * Fills the capsule with untextured geometry: a half circle round each end, joined into one
	 * convex fan.
	 */
	void Render(GL10 gl)
	{
		if(verts==null)
		{
			// 17 points per end, two ends, two floats of 4 bytes each: 272 bytes.
			ByteBuffer tbb = ByteBuffer.allocateDirect((SEGS+1)*2*2*4);
			tbb.order(ByteOrder.nativeOrder());
			verts = tbb.asFloatBuffer();
		}
		float a = (float)Math.atan2(stp.y-str.y, stp.x-str.x);
		// A point capsule gets angle 0, so its two halves still close into a full circle.
		if(stp.x==str.x && stp.y==str.y) a = 0;
		verts.position(0);
		for(int i=0; i<=SEGS; i++)
		{
			// The half round stp runs from a-90 to a+90 degrees and the half round str from a+90
			// to a+270, so the points go round the outline in one direction.
			float an = a-(float)Math.PI/2+(float)Math.PI*i/SEGS;
			verts.put(stp.x+r*(float)Math.cos(an));
			verts.put(stp.y+r*(float)Math.sin(an));
		}
		for(int i=0; i<=SEGS; i++)
		{
			float an = a+(float)Math.PI/2+(float)Math.PI*i/SEGS;
			verts.put(str.x+r*(float)Math.cos(an));
			verts.put(str.y+r*(float)Math.sin(an));
		}
		verts.position(0);
		
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glColor4f(1, 1, 1, 1);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, verts);
		gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, (SEGS+1)*2);
		// Texturing is switched back on for the sprites drawn after this.
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}
}
