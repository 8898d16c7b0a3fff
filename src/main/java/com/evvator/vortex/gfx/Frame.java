package com.evvator.vortex.gfx;

import java.nio.FloatBuffer;

/**
 * Region of the atlas texture; mx and my hold the offset that Replicator adds when placing the
 * frame.
 */
class Frame
{
	String name;
	Vec2 size = new Vec2();	// Size of the frame
	FloatBuffer uv;					// Texture coordinates of the frame
	float x1,y1,x2,y2;			// Corners of the frame in texture coordinates

	float mx, my;	
}
