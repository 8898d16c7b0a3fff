package com.evvator.vortex.gfx;

import android.opengl.GLSurfaceView;
import android.util.Log;

import com.evvator.vortex.Vortex;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/*
 * Renderer class for initializing the OpenGL scene. 
 */

public class VRenderer implements GLSurfaceView.Renderer
{
	protected Vortex vor;

	public VRenderer(Vortex vor)
	{
		this.vor = vor;
	}

    @Override
    public void onDrawFrame(GL10 gl)
    {	
    	if(!vor.softclose)
    	{
    		/* Handle touch events */
    		vor.surface.Update();
    		
    		// Update may set softclose, so it is checked again to just clear instead of drawing.
    		if(vor.softclose)
    		{
    			gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
    		}
    		else DrawFrame(gl);
    	}
    }
    
    /* DRAWS FRAME */
	public void DrawFrame(GL10 gl)
	{
		gl.glClearColor(1, 0, 0, 1);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
    	
    	gl.glFinish();
	}
	
    /* RESIZE (SURFACECHANGED) */
	@Override
	public void onSurfaceChanged(GL10 gl, int in_w, int in_h)
	{
        /* USER VIEWPORT */
        float h = (float)in_h / 540 * 540 / 2;
        // The divide and multiply cancel, so w and h are half the surface size in pixels.
        float w = (float)in_w / 960 * 960 / 2;
        vor.surface.vor = vor;
        vor.surface.sW = in_w;
        vor.surface.sH = in_h;
        vor.surface.scrW = w;
        vor.surface.scrH = h;
		
    	/* TEXTURES */
		vor.texman.Reupload();
		
    	/* ENABLE MESHES/COORDINATES */
        gl.glDisable(GL10.GL_DITHER);
    	gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
    	gl.glDisable(GL10.GL_CULL_FACE);
    	gl.glShadeModel(GL10.GL_FLAT);
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glDisable(GL10.GL_LIGHTING);
        gl.glDepthMask(false);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

        /* VIEWPORT COVERS THE WHOLE SURFACE */
        gl.glViewport(0, 0, in_w, in_h);
    	
        /* SET ORTHO 3D PROJECTION */
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // Top and bottom are swapped so y grows downward, matching touch coordinates; origin is
        // the screen centre.
        gl.glOrthof(-w, w, 
        			 h,-h,
        			 1, 1000);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
       	// Pushes the scene inside the 1..1000 near/far range of the ortho projection.
       	gl.glTranslatef(0,0,-100);
	}
	
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
    	vor.gl = gl;
    	Log.d("Bunny2", "SURFACE_INIT");
    	
    	// vor.gl must be set first because texture setup reads it.
    	vor.texman.SurfaceInit();
    	
    	Primitives.Init();
    	android.os.Process.setThreadPriority(-5);
    }
    
   
    /** @param gl - openGl ES object
     * Creating Stencil buffer mask.
     */
    public static void stencilCreatingOn(GL10 gl)
    {
        gl.glEnable(GL10.GL_STENCIL_TEST);
        // Every drawn pixel writes stencil value 1, marking the mask area.
        gl.glStencilFunc(GL10.GL_ALWAYS, 1, 1);
        gl.glStencilOp(GL10.GL_REPLACE, GL10.GL_REPLACE, GL10.GL_REPLACE);
    }

    /** @param gl - openGl ES object
     * Allowing writing only where the mask was not drawn (Stencil value = 0)
     */
    public static void stencilMaskingOn(GL10 gl)
    {
        gl.glEnable(GL10.GL_STENCIL_TEST);
        // Passes only where the stencil is 0, outside the mask.
        gl.glStencilFunc(GL10.GL_EQUAL, 0, 1);
        gl.glStencilOp(GL10.GL_KEEP, GL10.GL_KEEP, GL10.GL_KEEP);
    }

    /** @param gl - openGl ES object
     * Allowing writing only where the mask was drawn (Stencil value = 1)
     */
    public static void stencilInvMaskingOn(GL10 gl)
    {
        gl.glEnable(GL10.GL_STENCIL_TEST);
        gl.glStencilFunc(GL10.GL_EQUAL, 1, 1);
        gl.glStencilOp(GL10.GL_KEEP, GL10.GL_KEEP, GL10.GL_KEEP);
    }

    /** @param gl - openGl ES object
     * Switching Stencil buffer mask off
     */
    public static void stencilMaskOff(GL10 gl)
    {
        gl.glDisable(GL10.GL_STENCIL_TEST);
    }
}
