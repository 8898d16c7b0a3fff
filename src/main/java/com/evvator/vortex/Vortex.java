/*
 * Holds engine state shared across the game: context, preferences, sound, GL surface, texture
 * manager and a frame timer. The constructor sets up preferences and sound, and InitGl must run
 * before Update because it creates the sync timer. onPause and onResume pass lifecycle changes to
 * the surface, every registered timer and the sound. Update turns the milliseconds since its last
 * call into a frame-scale factor.
 */
package com.evvator.vortex;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.view.View;

import com.evvator.vortex.gfx.Surface;
import com.evvator.vortex.gfx.TexManager;
import com.evvator.vortex.gfx.VRenderer;

import java.io.File;

import javax.microedition.khronos.opengles.GL10;

public class Vortex {

	public final static float BASE_FPS=20.0f;
	public final static float BASE_FPS_NANO=20000.0f;
	public int key;
	public boolean input_vibrate;
	
	public float musicVolume;
	public float sfxVolume;
	public boolean texfilter;
	
	public Surface surface;
	public GL10 gl;
	public TexManager texman;
	public Timer synctimer;
	public float syncmod;
	public float rawsyncmod;
	public long rawsync;
	
	public Sound snd;
	public Prefs prefs;
	public Context con;

	public int prevtex;
	
	public boolean softclose;
	
	public String sdpath;
	
	public Vortex(Context incon)
	{
		con=incon;
		File outDir = Environment.getExternalStorageDirectory();
		sdpath=outDir.getAbsolutePath();
		// Path is the external storage root, then the package name, then a trailing slash.
		sdpath=sdpath+"/"+con.getPackageName()+"/";
		
		// Must come before creating prefs, since every Prefs method uses the static fields set
		// here.
		Prefs.Init(this);//static init
		prefs = new Prefs();
		snd = new Sound(this);
	}
	
	public void InitGl(VRenderer renderer, View surf)
	{
		surface=(Surface) surf;
		// Requests 5-6-5 RGB with no alpha, no depth buffer and a 1-bit stencil.
		surface.setEGLConfigChooser(5, 6, 5, 0, 0, 1);
		surface.setRenderer(renderer);
		surface.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
		surface.setFocusable(true);
	    surface.setFocusableInTouchMode(true);
	    
		prevtex=-1;//invalidate
		texman=new TexManager(this);
		synctimer= new Timer();
		synctimer.Start();
	}
	
	void onResume()
	{
		if (surface!=null)
			surface.onResume();//resume render for opengl renderer
		Timer.PauseAll(false);
		snd.Continue();
	}
	void onPause()
	{
		// With softclose set, sound keeps playing while timers and rendering pause.
		if (!softclose)
			snd.Pause();
		Timer.PauseAll(true);
		if (surface!=null)
			surface.onPause();//pause render for opengl renderer
	}

	public void Update()
	{
		// With 100 ms since the last call, syncmod is 100/20 = 5, so rawsyncmod keeps 5 while
		// syncmod is clamped to 4. With 40 ms, both are 2.0.
		rawsync=synctimer.Update();
		syncmod=rawsync;
		syncmod/=BASE_FPS;
		rawsyncmod=syncmod;

		if (syncmod>4.0f)
			syncmod=4.0f;
		if (syncmod<0.0f)
			syncmod=0.0f;
	}
}
