/*
 * Mutable RGBA color of floats. Every arithmetic method changes this instance in place and returns
 * it, so calls chain, e.g. c.Mul(0.5f).Clamp(). Def builds the white and black presets and returns
 * null for any other preset number.
 */
package com.evvator.vortex.gfx;

public class Color
{
	public static final int COLOR_WHITE = 0;
	public static final int COLOR_BLACK = 1;

	// Creates a color from a preset
	public static Color Def(int pres)
	{
		if(pres==COLOR_WHITE) return new Color(1,1,1,1);
		if(pres==COLOR_BLACK) return new Color(0,0,0,1);
		
		return null;
	}
	
	
	public float r,g,b,a;
	
	public Color(float red, float green, float blue, float alpha)
	{
		r = red; g = green; b = blue; a = alpha;
	}

	public void Set(float red, float green, float blue, float alpha)
	{
		r = red; g = green; b = blue; a = alpha;
	}

	public void Set(Color c)
	{
		r = c.r; g = c.g; b = c.b; a= c.a;
	}
	
	public Color()
	{
		
	}

	/**
	 * No clamping is done here; results can leave the 0..1 range until Clamp is called.
	 */
	public Color Add(Color c)
	{
		r += c.r;
		g += c.g;
		b += c.b;
		a += c.a;
		return this;
	}
	
	public Color Sub(Color c)
	{
		r -= c.r;
		g -= c.g;
		b -= c.b;
		a -= c.a;
		return this;
	}

	public Color Mul(Color c)
	{
		r *= c.r;
		g *= c.g;
		b *= c.b;
		a *= c.a;
		return this;
	}
	
	public Color Mul(float num)
	{
		r *= num;
		g *= num;
		b *= num;
		a *= num;
		return this;
	}
	
	public Color Div(Color c)
	{
		// Float division by a zero component gives infinity or NaN instead of throwing.
		r /= c.r;
		g /= c.g;
		b /= c.b;
		a /= c.a;
		return this;
	}
	
	public Color Div(float num)
	{
		r /= num;
		g /= num;
		b /= num;
		a /= num;
		return this;
	}

	public Color Clamp()
	{
		// Each component is limited to 0..1: 1.3 becomes 1, -0.2 becomes 0.
		r = r < 0 ? 0 : r > 1 ? 1: r;
		g = g < 0 ? 0 : g > 1 ? 1: g;
		b = b < 0 ? 0 : b > 1 ? 1: b;
		a = a < 0 ? 0 : a > 1 ? 1: a;
		return this;
	}
		
}
