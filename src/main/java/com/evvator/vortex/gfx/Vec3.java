/*
 * A 3D float vector whose instance ops mutate this and return it for chaining; no shared output
 * object is involved. The Vec2 overloads of Add and Set change only x and y, leaving z as it was.
 * CalcDir and SetRotVec use the same degree convention as Vec2 (0 toward -y, 90 toward +x) and
 * ignore z.
 */
package com.evvator.vortex.gfx;

/////////////////////////////////////////////////
//         *** 3D VECTOR STRUCTURE ***      ////
/////////////////////////////////////////////////

public class Vec3
{
	public float x, y, z;
	
	public Vec3(float ix, float iy, float iz) {x = ix; y = iy; z = iz;}
	/**
	 * Fields start at 0 by Java default.
	 */
	public Vec3(){}
	public Vec3(Vec3 pos) {x = pos.x; y = pos.y; z= pos.z; }
	
	public Vec3 Add(Vec3 in2){x+= in2.x; y+= in2.y; z+= in2.z;return this;}
	/**
	 * z is untouched.
	 */
	public Vec3 Add(Vec2 in2){x+= in2.x; y+= in2.y;return this;}
	public Vec3 Sub(Vec3 in2){x-= in2.x; y-= in2.y; z-= in2.z;return this;}
	public Vec3 Mul(Vec3 in2){x*= in2.x; y*= in2.y; z*= in2.z;return this;}
	public Vec3 Mul(float in2){x*= in2; y*= in2; z*= in2;return this;}
	public Vec3 Div(Vec3 in2){x/= in2.x; y/= in2.y; z/= in2.z;return this;}
	/**
	 * Dividing by 0 follows float rules, giving Infinity or NaN.
	 */
	public Vec3 Div(float in2){x/= in2; y/= in2; z/= in2;return this;}
	
	/**
	 * Squared distance over all three axes. It skips the sqrt that Dist pays for, so use it for
	 * comparisons.
	 */
	public static float Dist2(Vec3 in1, Vec3 in2)
	{
		return (in1.x - in2.x) * (in1.x - in2.x) + (in1.y - in2.y) * (in1.y - in2.y) + (in1.z - in2.z) * (in1.z - in2.z);
	}
	
	public static float Dist(Vec3 in1, Vec3 in2)
	{
		return (float) Math.sqrt((in1.x - in2.x) * (in1.x - in2.x) + (in1.y - in2.y) * (in1.y - in2.y)
				+ (in1.z - in2.z) * (in1.z - in2.z));
	}
	
	/**
	 * Planar angle from x and y only. Example: a target 1 unit along +x gives 90.
	 */
	public float CalcDir(Vec3 trg)
	{ return (float) (-Math.atan2(-(trg.y-y),trg.x-x) * 180 / 3.14f + 90); }
	
	public void SetRotVec(float rot, float len)
	{
		// Sets only x and y; z keeps its value.
		x = (float) (len* Math.sin(rot*3.14f/180.0f));
		y = (float) (-len* Math.cos(rot*3.14f/180.0f));
	}
	
	/**
	 * Unlike Vec2.Set, these return void and cannot be chained.
	 */
	public void Set(Vec3 pos) {x = pos.x; y = pos.y; z= pos.z; }
	public void Set(Vec2 pos) {x = pos.x; y = pos.y;}
	public void Set(float px, float py) {x = px; y = py;}
	public void Set(float px, float py, float pz) {x = px; y = py; z= pz;}
}
