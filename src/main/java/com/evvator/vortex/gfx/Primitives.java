/*
 * Draws untextured, alpha-blended rectangles by scaling and moving one shared unit quad centered
 * on the origin. Init must run before RenderQuad, because the quad buffer is only built there.
 */
package com.evvator.vortex.gfx;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Primitives
{
  private static FloatBuffer verts;

  private static void BuildQuadVertexBuffer()
	{
  	ByteBuffer tbb;
	
  	tbb = ByteBuffer.allocateDirect(32);
  	tbb.order(ByteOrder.nativeOrder());
  	verts = tbb.asFloatBuffer();
  	verts.position(0);
		
  	float minx, miny, maxx, maxy;
  	// A quad from -0.5 to 0.5 scaled by size spans exactly size units, centered on the given x, y.
  	minx = miny = -0.5f;
  	maxx = maxy = 0.5f;

  	verts.put(minx);
  	verts.put(miny);
  	verts.put(maxx);
  	verts.put(miny);
  	verts.put(minx);
  	verts.put(maxy);
  	verts.put(maxx);
  	verts.put(maxy);
  	verts.position(0);
	}

  public static void Init()
  {
  	BuildQuadVertexBuffer();
  }

  public static void RenderQuad(GL10 gl, float x, float y, float size)
  {
    RenderQuad(gl, x, y, size, size);
  }
	
  public static void RenderQuad(GL10 gl, float x, float y, float sizex, float sizey)
  {
    gl.glEnable(GL10.GL_BLEND);
    gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
    gl.glVertexPointer(2, GL10.GL_FLOAT, 0, verts);

    // Texturing and the texture coordinate array are turned off only for this draw and turned on
    // again below, leaving both enabled afterwards.
    gl.glDisable(GL10.GL_TEXTURE_2D);
    gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
    gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		
    gl.glPushMatrix();
   	gl.glTranslatef(x, y, 0);
    gl.glScalef(sizex, sizey, 1.0f);
   	gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
   	gl.glPopMatrix();
    gl.glFlush();
    gl.glEnable(GL10.GL_TEXTURE_2D);
    gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
  }
}
