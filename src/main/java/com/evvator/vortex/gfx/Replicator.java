/*
 * Batches many sprites into one triangle list so they draw in a single call. Regen fills vertex
 * and UV buffers from a sprite list, all using the first sprite's current frame and texture;
 * Render binds that texture and draws the stored count.
 */
package com.evvator.vortex.gfx;

import com.evvator.vortex.Vortex;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class Replicator
{
	private Vortex vor;
	
	private FloatBuffer verts, uvs;
	/**
	 * Number of sprites currently held in the buffers.
	 */
	public int lst_size;
	
	private Sprite base;
	private int bsizemax;
	
	public Replicator(Vortex vor, int maxnum)
	{
		this.vor = vor;
		bsizemax = maxnum;
		
		// Two triangles (6 vertices of 2 floats) per sprite
		ByteBuffer tbb = ByteBuffer.allocateDirect(bsizemax*8*6);
		tbb.order(ByteOrder.nativeOrder());
		verts = tbb.asFloatBuffer();
		verts.position(0);
		tbb = ByteBuffer.allocateDirect(bsizemax*8*6);
		tbb.order(ByteOrder.nativeOrder());
		uvs = tbb.asFloatBuffer();
		uvs.position(0);
	}
	
	public void Render(GL10 gl)
	{
		if(lst_size>0)
		{
			gl.glPushMatrix();
		
			gl.glEnable(GL10.GL_TEXTURE_2D);
	 		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
	 		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	 		
	 		// The bound texture id is stored in vor.prevtex.
	 		vor.prevtex = base.atlas.tex.id;
	 		gl.glBindTexture(GL10.GL_TEXTURE_2D, base.atlas.tex.id);
			
			gl.glVertexPointer(2, GL10.GL_FLOAT, 0, verts);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, uvs);
		
			gl.glDrawArrays(GL10.GL_TRIANGLES, 0, lst_size*6);
		
			gl.glPopMatrix();
		}
	}
	
	public void Regen(ArrayList<Sprite> objlist)
	{
		Sprite item;
		int ls = objlist.size();
		// The buffers are rebuilt only when the list size changes, so a list of the same length is
		// not rewritten.
		if(lst_size!=ls)
		{
			lst_size = ls;
		}
		else return;
		
		if(ls>0)
		{
			base = objlist.get(0);
			Sprite first = base;
			// UV floats 0 and 1 are the (x1, y1) corner and 6 and 7 the (x2, y2) corner, following
			// the order setupFrame writes.
			FloatBuffer fb = first.atlas.getFB(first.currfrm);
			float u1 = fb.get(0);
			float v1 = fb.get(1);
			float u2 = fb.get(6);
			float v2 = fb.get(7);
		
			float x,y;
			float w = first.GetFrmSize().x;
			float h = first.GetFrmSize().y;
			float mx = first.atlas.getMPx(first.currfrm);
			float my = first.atlas.getMPy(first.currfrm);
			float aw = first.GetAnmSizeW();
			float ah = first.GetAnmSizeH();
		
			for(int i=0; i<ls; i++)
			{
				item = objlist.get(i);
				x = item.pos.x;
				y = item.pos.y;
				
				// The sprite is placed relative to its animation's center: with aw 32 and mx 10, x
				// moves by 10 - 16 = -6.
				y += my - ah/2;
				// For a negative x scale the horizontal offset is mirrored and also shifted by the
				// frame width.
				if(item.scale.x>0)
					x += mx - aw/2;
				else
					x -= mx - aw/2+w;
				
				// Each sprite is two triangles, (x,y),(x+w,y),(x,y+h) and
				// (x+w,y),(x+w,y+h),(x,y+h); more than maxnum sprites makes put throw
				// BufferOverflowException.
				verts.put(x);
				verts.put(y);
				uvs.put(u1);
				uvs.put(v1);
				verts.put(x+w);
				verts.put(y);
				uvs.put(u2);
				uvs.put(v1);
				verts.put(x);
				verts.put(y+h);
				uvs.put(u1);
				uvs.put(v2);
				
				verts.put(x+w);
				verts.put(y);
				uvs.put(u2);
				uvs.put(v1);
				verts.put(x+w);
				verts.put(y+h);
				uvs.put(u2);
				uvs.put(v2);
				verts.put(x);
				verts.put(y+h);
				uvs.put(u1);
				uvs.put(v2);
			}
			// Rewinding lets GL read from the start, and the next Regen writes from the start
			// again.
			verts.position(0);
			uvs.position(0);
		}
	}
}
