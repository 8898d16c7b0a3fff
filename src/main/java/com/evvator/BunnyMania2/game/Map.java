/*
 * Turns a row-major grid of tile numbers into a textured triangle mesh once, in the constructor,
 * and draws it with a single glDrawArrays call per Render. Each tile with a value of 2 or more
 * becomes two triangles whose texture corners come from that block's rectangle in the TexGrid;
 * values 0 and 1 leave gaps.
 */
package com.evvator.BunnyMania2.game;

import com.evvator.vortex.Vortex;
import com.evvator.vortex.gfx.TexGrid;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Map
{
	TexGrid tex;
	
	int[] data;
	FloatBuffer verts;
	FloatBuffer uvs;
	
	int vtxmax;
	
	int w,h;
	
	String name;
	
	Vortex vor;
	
	boolean steel;
	
	boolean superfront;
	boolean superrear;
	
	Map(Vortex v, int[] d, int iw, int ih, TexGrid itex, String iname)
	{
		name = iname;
		data = d;
		vor = v;
		tex = itex;
		w = iw;
		h = ih;
		
		steel = false;
		
		int block;
		for (int y = 0;y<h;y++)
			for (int x = 0;x<w;x++)
			{
				// Tile value minus one is the block index; index 0 (value 1) and empty cells are
				// skipped, so vtxmax ends up counting drawn blocks, not vertices.
				block = data[y*w+x]-1;
				if (block>0) 
				{
					vtxmax++;
				}
			}
		
		// two triangles per block: 6 vertices of 2 floats, 4 bytes each
		ByteBuffer tbb = ByteBuffer.allocateDirect(vtxmax*4*2*6);
		tbb.order(ByteOrder.nativeOrder());
		verts = tbb.asFloatBuffer();
		verts.position(0);
	
		tbb = ByteBuffer.allocateDirect(vtxmax*4*2*6);
		tbb.order(ByteOrder.nativeOrder());
		uvs = tbb.asFloatBuffer();
		uvs.position(0);
				
		for (int y = 0;y<h;y++)
			for (int x = 0;x<w;x++)
			{
				block = data[y*w+x]-1;
				if (block>0) 
				{					
					FloatBuffer fb = tex.blocks.get(block);
					float u1 = fb.get(0);
					float v1 = fb.get(1);
					float u2 = fb.get(6);
					float v2 = fb.get(7);
					
					// Example: with 32-pixel blocks, the cell at x=3, y=2 covers 96..128 across
					// and 64..96 down. Its triangles are top-left, top-right, bottom-left and
					// top-right, bottom-right, bottom-left.
					verts.put(x*tex.block_w);
					verts.put(y*tex.block_h);
					uvs.put(u1);
					uvs.put(v1);
					verts.put(x*tex.block_w+tex.block_w);
					verts.put(y*tex.block_h);
					uvs.put(u2);
					uvs.put(v1);
					verts.put(x*tex.block_w);
					verts.put(y*tex.block_h+tex.block_h);
					uvs.put(u1);
					uvs.put(v2);
					
					verts.put(x*tex.block_w+tex.block_w);
					verts.put(y*tex.block_h);
					uvs.put(u2);
					uvs.put(v1);
					verts.put(x*tex.block_w+tex.block_w);
					verts.put(y*tex.block_h+tex.block_h);
					uvs.put(u2);
					uvs.put(v2);
					verts.put(x*tex.block_w);
					verts.put(y*tex.block_h+tex.block_h);
					uvs.put(u1);
					uvs.put(v2);
					
				}
			}
		
		// Rewinding is needed because glVertexPointer and glTexCoordPointer read from each
		// buffer's current position.
		verts.position(0);
		uvs.position(0);
	}
	
	void Render(GL10 gl, float ox, float oy, float scale, float ow, float oh)
	{
		if (vtxmax==0) return;
		
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		// vor.prevtex is shared across drawers so a texture already bound is not bound again;
		// recording it afterwards keeps that cache correct.
		if (vor.prevtex!=tex.tex.id)
			gl.glBindTexture(GL10.GL_TEXTURE_2D, tex.tex.id);
		vor.prevtex = tex.tex.id;
		gl.glEnable(GL10.GL_BLEND); 
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, verts);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, uvs);
		gl.glDrawArrays(GL10.GL_TRIANGLES, 0, vtxmax*6);
	}
}
