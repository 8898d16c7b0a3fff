package com.evvator.vortex.gfx;

import com.evvator.vortex.Vortex;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

public class TexGrid
{
	Vortex vor;               /* <m> link to Vortex */
	public Texture tex;       /* <m> pointer to source texture */
	public ArrayList<FloatBuffer> blocks; /* <m> float buffer for every block in the grid */
	/* in blocks there is a floatbuffer wih uvs ONLY! */
	
	public float block_w, block_h;
	
	public TexGrid(Vortex vor, int resid_gfx, int w, int h)
	{
		this.vor = vor;
		tex = vor.texman.GetTextureResID(resid_gfx, 0);
		blocks = new ArrayList<FloatBuffer>();
		
		// Block size in pixels; e.g. a 256-wide texture split into w=4 gives block_w 64.
		block_w = (float)(tex.w) / w;
		block_h = (float)(tex.h) / h;
		
		for(int y = 0; y < h; y++)
		for(int x = 0; x < w; x++)
		{
			setupBlock(x,y);
		}
	}
	
	public void setupBlock(int x, int y)
	{		
		float px = (1.0f / tex.w);   // odmik pri koordinati naslednjega pixla
		float py = (1.0f / tex.h);   // odmik pri koordinati naslednjega pixla
		// UVs are normalised: with 64-px blocks on 256 px, block x=1 spans 0.25..0.5.
		float x1 = x*px*block_w, x2, y1 = y*py*block_h, y2;
		x2 = x1+block_w * px;
		y2 = y1+block_h * py;
		
		ByteBuffer tbb = ByteBuffer.allocateDirect(2*4*4);
		tbb.order(ByteOrder.nativeOrder());
		FloatBuffer uv = tbb.asFloatBuffer();
		uv.position(0);
		uv.put(x1); uv.put(y1);
		uv.put(x2); uv.put(y1);
		uv.put(x1); uv.put(y2);
		uv.put(x2); uv.put(y2);
		uv.position(0);
		// Blocks are stored row by row, so index is y*w+x.
		blocks.add(uv);
	}
	
	
}
