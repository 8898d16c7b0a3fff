/*
 * Draws one textured quad in one of two modes. When tex is set, the whole texture is drawn with
 * fixed UVs and centred on pos. Otherwise a frame of an Anim from an Atlas is drawn, and that
 * Frame supplies the UVs, size and offset. Render picks a blend mode from flags, advances the
 * animation in atlas mode, then scales a unit quad to pixel size and draws it as a 4-vertex
 * triangle strip. Every sprite shares vor.prevtex to skip redundant texture binds. Atlas sprites
 * need startAnimation or setAnimation before Render, because anim and currfrm start null.
 */
package com.evvator.vortex.gfx;

import com.evvator.vortex.Vortex;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

///////////////////////////////////////////
//       *** 2D IMAGE SPRITE ***       ////
///////////////////////////////////////////

public class Sprite
{
	/* CONSTANTS */
	public static final int CFG_SIMPLE       = 0x0000;
	public static final int CFG_CENTER       = 0x0001;
	public static final int CFG_FLIPH        = 0x0002;
	public static final int CFG_FLIPV        = 0x0004;
	public static final int CFG_BLEND_NORMAL = 0x0010;
	public static final int CFG_BLEND_ADDITIVE = 0x0020;
	public static final int CFG_BLEND_ALPHAONE = 0x0040;
	
	
	/* PUBLIC VARIABLES (MONO) */
	public Atlas     atlas;     /* <m> bitmap atlas for this animated object */
	public Anim      anim;      /* <m> current animation (in resource) */
	public Frame     currfrm;   /* <m> current frame's info data (in resource) */
	/**
	 * Fractional position. Render truncates it to an int index into anim.frames, so speeds below
	 * one frame per tick still accumulate.
	 */
	public float     frame;     /* <m> current frame of animation */
	public float     fps;       /* <m> speed of animation in FPS */
	public Vec3  pos;       /* <m> positon of the object */
	public Vec2 scale;       /* <m> scale of the object */
	public Color     color;     /* <m> color and alpha of the sprite */
	public float     rot;       /* <m> rotation of the object */
	public int       flags;     /* <m> configuration flags */
	/**
	 * Set by Render when a looping animation wraps. Only startAnimation and setAnimation clear it
	 * again.
	 */
	public boolean   loopend;   /* <m> true when loop has ended */
	/**
	 * Only read in texture mode. When true, Render skips the -0.5 shift, so pos marks the quad's
	 * corner instead of its centre.
	 */
	public boolean   topleft;   /* <m> drawn from topleft corner */
	public Texture   tex;       /* <m> used with sprites textures directly (not in atlas) */
	private Vortex vor;      /* <m> vortex access */
	
	public Vec2 GetFrmSize()
	{
		return currfrm.size;
	}
	
	public float GetAnmSizeW()
	{		
		return anim.w;
	}
	
	public float GetAnmSizeH()
	{
		return anim.h;
	}
	
	private FloatBuffer  verts;                 /* <pr> vertex float buffer for quad */
    private FloatBuffer  uvs;                   /* <pr> uv float buffer for quad default */

    private void BuildVertexBuffer()
    {
		// 4 vertices × 2 floats × 4 bytes = 32 bytes, allocated direct and in native order for GL.
		// The strip order (0,0),(1,0),(0,1),(1,1) forms two triangles over the unit square. The
		// final rewind makes GL read from the first float.
		ByteBuffer tbb = ByteBuffer.allocateDirect(2*4*4);
		tbb.order(ByteOrder.nativeOrder());
		verts = tbb.asFloatBuffer();
		verts.position(0);
		verts.put(0); verts.put(0);
		verts.put(1); verts.put(0);
		verts.put(0); verts.put(1);
		verts.put(1); verts.put(1);
		verts.position(0);
	}
    
    private void BuildUVBuffer()
    {
		// Same layout, with UVs equal to the vertex corners, so the whole texture maps onto the
		// quad. Only the texture constructor builds this buffer; atlas mode uses currfrm.uv
		// instead.
		ByteBuffer tbb = ByteBuffer.allocateDirect(2*4*4);
		tbb.order(ByteOrder.nativeOrder());
		uvs = tbb.asFloatBuffer();
		uvs.position(0);
		uvs.put(0); uvs.put(0);
		uvs.put(1); uvs.put(0);
		uvs.put(0); uvs.put(1);
		uvs.put(1); uvs.put(1);
		uvs.position(0);
	}
    
    
    public void Defaults()
    {
    	scale = new Vec2();
    	pos   = new Vec3();
	    scale.x = scale.y = 1.0f;
		color = Color.Def(Color.COLOR_WHITE);
		BuildVertexBuffer();
	}

	public Sprite(Texture intex, int iflags)
	{
		vor   = intex.vor;
		flags = iflags;
		tex = intex;
		topleft = false;
		Defaults();
		BuildUVBuffer();
	}
	
	
	/**
	 * tex stays null here, which routes Render to the atlas path.
	 */
	public Sprite(Atlas ia)
	{
		vor   = ia.vor;
		flags = CFG_BLEND_NORMAL;
		atlas = ia;
		Defaults();
	}

	
	/**
	 * frameid must be a valid index into anim.frames, and anim must already be set.
	 */
	public void setFrame(int frameid)
	{
		frame = frameid;
		currfrm = anim.frames.get(frameid);
	}
	
	public boolean isAnimEnd()
	{	
		// Looping animations report loopend. Non-looping ones end once frame reaches framenum,
		// which is the value Render clamps to.
		return anim.loop ? loopend : (frame >= anim.framenum);
	}
	
	public float getAnimPos()
	{
		return frame;
	}
	
	public float getAnimSize()
	{
		return anim.framenum;
	}
	
	public boolean startAnimation(String animname, int ifps, boolean random)
	{
		anim = atlas.getAnim(animname);
		// Math.random()*(n-1) truncates to 0..n-2; for example, framenum 5 gives 0..3. currfrm is
		// still frame 0 until Render, with fps > 0, syncs it.
		if (random) frame = (int)(Math.random()*(anim.framenum-1));
		else frame = 0;
		currfrm = anim.frames.get(0);
		fps     = ifps;
		loopend = false;
		return true;
	}
	
	public boolean setAnimation(String animname)
	{
		anim = atlas.getAnim(animname);
		frame = 0;
		currfrm = anim.frames.get(0);
		// fps 0 makes Render skip advancing, so the sprite holds frame 0.
		fps     = 0;
		loopend = false;
		return true;
	}
	
	public boolean startAnimation(String animname, int ifps)
	{
		return startAnimation(animname, ifps, false);
	}

	/* -------- RENDER --------- */
	public void Render(GL10 gl)
	{		
		// Blend priority is ALPHAONE, then ADDITIVE, then NORMAL. The first set bit wins, and with
		// none of them set, blending is turned off.
		if( (flags & CFG_BLEND_ALPHAONE) > 0)
		{
			gl.glEnable(GL10.GL_BLEND);
            gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
		}
		else
        if( (flags & CFG_BLEND_ADDITIVE) > 0)
		{
			gl.glEnable(GL10.GL_BLEND);
            gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE);
		}
		else
        if( (flags & CFG_BLEND_NORMAL) > 0)
		{
			gl.glEnable(GL10.GL_BLEND);
            gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		}
        else gl.glDisable(GL10.GL_BLEND);
		
		
		if(tex != null)
		{
			/* SIMPLE MODE */
			gl.glVertexPointer(2, GL10.GL_FLOAT, 0, verts);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, uvs);
			gl.glColor4f(color.r, color.g, color.b, color.a);
			gl.glPushMatrix();
			gl.glTranslatef(pos.x, pos.y, pos.z);
			gl.glRotatef(rot, 0, 0, 1);
			
			// The bind is skipped when the last sprite drawn used the same id. prevtex is updated
			// on every draw.
			if(vor.prevtex != tex.id) gl.glBindTexture(GL10.GL_TEXTURE_2D, tex.id);
			vor.prevtex = tex.id;
			
			// Scales the unit quad to the texture's pixel size. The -0.5 shift then happens in
			// scaled units. Example: a 64×32 texture at scale 1 spans -32..32 by -16..16 around
			// pos.
			gl.glScalef(tex.w*scale.x, tex.h*scale.y, 1);
			if(!topleft) gl.glTranslatef(-0.5f, -0.5f, 0.0f);
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
			gl.glPopMatrix();
		}
		else
		{
			/* ANIMATION SYNCHRO */
			if(anim != null && fps > 0)
			{
				// Advances by fps/20 per unit of syncmod. Example: fps 10 and syncmod 1 adds 0.5
				// per call.
				frame += (fps / 20.0f) * vor.syncmod;
				if(frame >= anim.framenum)
				{
					// Example with framenum 8: a frame of 8.3 wraps to 0.3 when looping, and
					// clamps to 8 otherwise.
					if(anim.loop){ frame -= anim.framenum; loopend = true; }
					else         frame = anim.framenum;
				}
				if(frame < 0) frame = 0;
			
				// A frame equal to framenum, the clamped end, has no matching entry, so the last
				// index framenum-1 is shown.
				if(frame >= anim.framenum) currfrm = anim.frames.get((int)frame-1);
				else                       currfrm = anim.frames.get((int)frame);
			}

			gl.glColor4f(color.r, color.g, color.b, color.a);
			gl.glVertexPointer(2, GL10.GL_FLOAT, 0, verts);
			
			gl.glPushMatrix();
			gl.glTranslatef(pos.x, pos.y, pos.z);
			if(rot != 0) gl.glRotatef(rot, 0, 0, 1);
			gl.glScalef(scale.x, scale.y, 1);
			// Offsets by the frame's mx,my relative to the animation's centre (anim.w/2,
			// anim.h/2). This happens before the size scale, so frames of different sizes stay
			// aligned around pos.
			gl.glTranslatef(currfrm.mx-anim.w/2, currfrm.my-anim.h/2,0);

			if(vor.prevtex != atlas.tex.id) gl.glBindTexture(GL10.GL_TEXTURE_2D, atlas.tex.id);
			vor.prevtex = atlas.tex.id;
			
			// Scales the unit quad to this frame's pixel size. currfrm.uv then selects its region
			// of the atlas texture.
			gl.glScalef(currfrm.size.x, currfrm.size.y, 1);
		
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, currfrm.uv);
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
			gl.glPopMatrix();
			
		}
	}
}
