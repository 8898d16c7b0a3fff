/*
 * Drives each GL frame for the game. The first frame builds the level, background, score and
 * bunnies. After that, each frame adjusts the time step, renders the background, level, HUD and
 * score, and then advances the level. Once per accumulated 1000 of rawsync it posts to the
 * activity's guiUpdate handler.
 */
package com.evvator.BunnyMania2.game;

import android.app.Activity;
import android.os.SystemClock;

import com.evvator.BunnyMania2.BunnyMania2;
import com.evvator.vortex.Vortex;
import com.evvator.vortex.gfx.VRenderer;

import javax.microedition.khronos.opengles.GL10;

public class GameRenderer extends VRenderer
{
	GameBg gbg;
	Level level;
	private Score score;
	int fps_cnt;
	long fps_timer;
	int startcnt;
	public GameRenderer(Vortex vor)
	{
		super(vor);
		this.vor = vor;
	}
	
	/**
	 * Runs on the GL thread during the first DrawFrame, because the textures must be uploaded with
	 * a live GL context.
	 */
	public void InitAll()
	{				
		level = new Level(vor);
		gbg = new GameBg(vor, level);
    	score = new Score(level.atlas_bunny_ext, this);
    	
    	for(int i=0; i<BunnyMania2.bunny_num; i++)
        {
        	Bunny bunny = new Bunny(level);
        	bunny.pos.Set(level.start.pos);
        	if(bunny.left)
        		bunny.pos.x+=5;
        	else
        		bunny.pos.x-=5;
        	// Staggers the bunny starts: bunny 0 waits 260, bunny 1 waits 500, and each later
        	// bunny waits 240 more.
        	bunny.starttimer = 240 * i + 240 + 20;
        }
    	ScoreMark.InitDatas(level.atlas_bunny_ext);
    	vor.texman.Reupload();
    	// Starting at 1000 makes the first frame with a positive rawsync pass the check, so the
    	// HUD updates at once.
    	fps_timer = 1000;

    	((GameActivity)vor.con).loading.Hide();
	}
	
	@Override
	public void DrawFrame(GL10 gl)
	{	
		vor.Update();
		// Short frames sleep 5 to throttle the loop.
		if(vor.rawsync < 11)
	    {
			SystemClock.sleep(5);
	    }
		
		// Vortex can ask for the activity to close from inside the frame loop. The flag is cleared
		// so finish runs only once.
		if(vor.softclose)
		{
			((Activity) vor.con).finish();
			vor.softclose = false;
			return;
		}	
		
		gl.glClear(GL10.GL_STENCIL_BUFFER_BIT);
		
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);      
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glColorMask(true, true, true, true);
		
		if(gbg == null)
			InitAll();
		
		fps_timer += vor.rawsync;
		fps_cnt++;
		
		if(fps_timer > 1000)
		{
			fps_timer -= 1000;
			((GameActivity)vor.con).guiUpdate.sendEmptyMessage(fps_cnt);
			fps_cnt = 0;
		}
		// Speed-up doubles the step, but the cap still applies, so 1.0 becomes 1.5 rather than
		// 2.0. Pause sets the step to 0.
		if(level.speedup)
			vor.syncmod *= 2;
		if(vor.syncmod > 1.5f)
			vor.syncmod = 1.5f;
		if(level.pause||level.pausemenu)
			vor.syncmod = 0.0f;
		
		gl.glEnable(GL10.GL_TEXTURE_2D);
		// Only the background and the level render inside the pushed matrix, so their transforms
		// do not affect the HUD and score.
		gl.glPushMatrix();
			gbg.Render(gl);
			level.Render(gl);
		gl.glPopMatrix();
		level.hudRender(gl);
		score.Render(gl);

		gl.glFinish();
		// The level advances after its frame is drawn, so the next frame shows the new state.
		level.Update();
	}
}
