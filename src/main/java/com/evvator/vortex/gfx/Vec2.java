/*
 * A 2D float vector. Instance ops mutate this and return it for chaining. Static Add, Sub, Mul and
 * Div write into the single shared out vector and return it, so a caller must copy the result, as
 * Surface.Update does with Set(Vec2), before the next static call overwrites it. out is created by
 * the first non-blank constructor, so the static ops need at least one Vec2 to exist first.
 */
package com.evvator.vortex.gfx;

public class Vec2
{
	public float x, y;
	
	public static Vec2 out;
	
	/* CONSTRUCTORS */
	public Vec2(boolean blank){}
	/**
	 * Building out with the blank constructor avoids recursing into this one.
	 */
	public Vec2(float ix, float iy)
	{ if(out==null) out = new Vec2(true); x = ix; y = iy; }
	public Vec2()
	{ if(out==null) out = new Vec2(true); x = y = 0.0f; }
	
	public Vec2 Set(float ix, float iy){ x = ix; y = iy; return this; }
	public Vec2 Set(Vec2 i) {x = i.x; y = i.y; return this;}
	
	/* BASIC MATH 2vec 2vec FUNCTIONS */
	public Vec2 Add(Vec2 i) { x += i.x; y += i.y; return this; }
	public Vec2 Sub(Vec2 i) { x -= i.x; y -= i.y; return this; }
	public Vec2 Mul(Vec2 i) { x *= i.x; y *= i.y; return this; }
	public Vec2 Div(Vec2 i) { x /= i.x; y /= i.y; return this; }
	public static Vec2 Add(Vec2 in1, Vec2 in2) { out.x = in1.x + in2.x; out.y = in1.y + in2.y; return out; }
	public static Vec2 Sub(Vec2 in1, Vec2 in2) { out.x = in1.x - in2.x; out.y = in1.y - in2.y; return out; }
	public static Vec2 Mul(Vec2 in1, Vec2 in2) { out.x = in1.x * in2.x; out.y = in1.y * in2.y; return out; }
	/**
	 * Dot product.
	 */
	public static float MulF(Vec2 in1, Vec2 in2) { return (in1.x*in2.x)+(in1.y*in2.y); }
	public static Vec2 Div(Vec2 in1, Vec2 in2) { out.x = in1.x / in2.x; out.y = in1.y / in2.y; return out; }
	
	/**
	 * Squared distance with no sqrt; compare it against a squared radius.
	 */
	public static float Dist2(Vec2 in1, Vec2 in2)
	{ return (in1.x - in2.x) * (in1.x - in2.x) + (in1.y - in2.y) * (in1.y - in2.y); }
	
	/**
	 * Degrees, where 0 points toward -y and 90 toward +x. Example: a target at dx=1, dy=0 gives
	 * atan2(0,1)=0, so 90. Only trg.x and trg.y are used, and 3.14 stands for π.
	 */
	public float CalcDir(Vec3 trg)
	{ return (float) (-Math.atan2(-(trg.y-y),trg.x-x) * 180 / 3.14f + 90); }
	
	public void SetRotVec(float rot, float len)
	{
		// Inverse of CalcDir. rot 0 gives (0,-len), and rot 90 gives roughly (len,0).
		x = (float) (len* Math.sin(rot*3.14f/180.0f));
		y = (float) (-len* Math.cos(rot*3.14f/180.0f));
	}
}
