/*
 * Base for level objects: the one-argument constructor registers with the level through AddObject,
 * the two-argument one skips that whatever its flag, and the defaults only draw spr when set.
 */
package com.evvator.BunnyMania2.game;

import com.evvator.vortex.gfx.Sprite;
import com.evvator.vortex.gfx.Vec3;

import javax.microedition.khronos.opengles.GL10;

public class Object {
    
    protected Level lvl = null;
    float w,h;
    protected Vec3 pos = null;
    boolean delete;
    protected Sprite spr;
    
    Object(Level lvl) {
        this.lvl = lvl;
        pos = new Vec3();
        lvl.AddObject(this);
    }
    
    Object(Level lvl, boolean dontadd) {
        this.lvl = lvl;
        pos = new Vec3();
    }
    
    int CollTest(float x, float y) { return 0; }
    boolean TestHud() { return false; }

    void Update() {}
    void Render(GL10 gl) { 
        if (spr != null) spr.Render(gl); 
    }
    
    void HudRender(GL10 gl) {}    
}
