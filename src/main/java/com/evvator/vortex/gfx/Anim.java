package com.evvator.vortex.gfx;

import java.util.ArrayList;

/**
 * Named sequence of frames read from one "section" of an atlas definition.
 */
class Anim
{
	int framenum;	// Frame number
	String name;	// Animation name
	float w;	// Animation width
	float h;	// Animation height
	boolean loop;	// Indicates if this animation must loop or not when played
	ArrayList<Frame> frames = new ArrayList<Frame>();		// Frames in this animation
}
