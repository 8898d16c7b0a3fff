/*
 * Animates a level's start marker: a cylinder sprite grows in with a smoke puff and a voice cue,
 * holds while a bunny is dropped, then shrinks away behind a second puff. The constructor
 * registers the object as lvl.start, DropBunny moves it from intro state 0 to state 1, and state 1
 * moves itself on to state 2. Update drives one shared timer and both sprites' scales, and Render
 * picks visibility and draw order from the same state.
 */
package com.evvator.BunnyMania2.game;

import com.evvator.BunnyMania2.R;
import com.evvator.vortex.gfx.Sprite;

import javax.microedition.khronos.opengles.GL10;

public class Obj_start extends Object {
   
    /**
     * Grows by syncmod/20 per Update; starting at -3, it needs 5 units (100 Updates at syncmod 1)
     * to pass 2, when state 0 first shows anything.
     */
    float timer = 0;
    Sprite smoke;
    int state;
    float letsgotimer;
    
    Obj_start(Level lvl, float x, float y) {
        super(lvl);
        
        smoke = new Sprite(lvl.atlas_bunny_ext);
        smoke.setAnimation("magicParticle_anim");
        smoke.scale.Set(2.95f, 2.95f);
        smoke.color.a = 0.75f;
        
        spr = new Sprite(lvl.atlas_objects);
        state = 0;
        letsgotimer = 1;
        
        timer = -3;
        pos.x = x;
        pos.y = y;
        pos.z = 20000;
        spr.startAnimation("cylinder", 1);
        
        spr.pos.x = x;
        spr.pos.y = y - 4;
        spr.pos.z = 0;
        spr.scale.x = 0;
        spr.scale.y = 0;
        
        smoke.pos.Set(spr.pos);
        smoke.pos.y -= 130;
        
        lvl.start = this;
    }
    
    public void DropBunny() { timer = 0; state = 1; } 

    void Update() {
        timer += lvl.vor.syncmod/20;
        
        switch (state) {
            case 0:
                // Render also starts drawing the cylinder and smoke at timer 2, so the puff and
                // its sound coincide with the first visible frame.
                if (timer > 2 && smoke.fps == 0) {
                    smoke.startAnimation("magicParticle_anim", 15);
                    lvl.playSnd(R.raw.kalap);
                }
                
                {
                    // Scale is timer minus 1.95, capped at 1.05: timer 2.5 gives 0.55 and the cap
                    // is reached at timer 3.0; earlier negative values are clamped to 0 at the end
                    // of Update.
                    spr.scale.x = timer - 1.95f;
                    spr.scale.y = timer - 1.95f;
                    if (spr.scale.x > 1.05f) spr.scale.x = 1.05f;
                    if (spr.scale.y > 1.05f) spr.scale.y = 1.05f;
                    
                    // Counts up from 1 until past 20, plays the cue and drops to 0; below 1 the
                    // count stops, so the cue plays once.
                    if (letsgotimer >= 1) {
                        letsgotimer += lvl.vor.syncmod;
                    }
                    if (letsgotimer > 20) {
                        lvl.playSnd(R.raw.letsgo);
                        letsgotimer = 0;
                    }
                }
                break;
                
            case 1:
                // The first Update after DropBunny sees timer at syncmod/20, usually below 1, so
                // the else branch runs once: it squashes the puff 10 units off the cylinder and
                // adds 1 to timer.
                if (timer > 1) {
                    spr.scale.x = 1.05f;
                    spr.scale.y = 1.05f;
                    // With syncmod 1 the hold lasts about 580 Updates (29 / 0.05) before the large
                    // puff returns at its intro offset.
                    if (timer > 30) {
                        state = 2;
                        timer = 0;
                        smoke.scale.Set(2.95f, 2.95f);
                        smoke.pos.Set(spr.pos);
                        smoke.pos.y -= 130;
                        smoke.startAnimation("magicParticle_anim", 15);
                    }
                }
                else {
                    smoke.pos.Set(spr.pos);
                    smoke.pos.y -= 10;
                    smoke.scale.x = 1.5f;
                    smoke.scale.y = 1.25f;                
                    smoke.startAnimation("magicParticle_anim", 15);
                    
                    timer++;
                }
                break;
                
            case 2:
                // Timer stays 0 until the puff passes frame 7; then scale 1.05 - 2*timer reaches 0
                // at timer 0.525, about 11 Updates at syncmod 1.
                if (smoke.getAnimPos() > 7) {
                    spr.scale.x = 1.05f - timer*2;
                    spr.scale.y = 1.05f - timer*2;
                }
                else {
                    timer = 0;
                }
                break;
        }
        
        if (spr.scale.x < 0) spr.scale.x = 0;
        if (spr.scale.y < 0) spr.scale.y = 0;
    }
    
    void Render(GL10 gl) {
        // The puff is drawn under the cylinder in state 1 and over it otherwise, and only until
        // its animation ends.
        switch (state) {
            case 0:
                if (timer > 2) {
                    spr.Render(gl);
                    if (!smoke.isAnimEnd()) smoke.Render(gl);
                }
                break;
                
            case 1:
                if (!smoke.isAnimEnd()) smoke.Render(gl);
                spr.Render(gl);
                break;
            
            case 2:
                spr.Render(gl);
                if (!smoke.isAnimEnd()) smoke.Render(gl);
                break;
        }
    }
}
