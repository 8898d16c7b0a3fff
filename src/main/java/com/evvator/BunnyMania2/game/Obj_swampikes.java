/*
 * Spike trap: each Update tests every bunny against a box around the trap and switches those
 * inside to BUNNY_FALLDEAD.
 */
package com.evvator.BunnyMania2.game;

import com.evvator.vortex.gfx.Sprite;

public class Obj_swampikes extends Object {

    float w,h;
    
    Obj_swampikes(Level lvl, float x, float y) {
        super(lvl);
        
        spr = new Sprite(lvl.atlas_objects);
        spr.setAnimation("swamptrap_s");
        w = spr.GetAnmSizeW()/2;
        h = spr.GetAnmSizeH()/2;
        
        pos.Set(x, y);
        pos.z = 0;
        spr.pos.Set(pos);
    }
    
    
    void Update() {
        int bs = lvl.bunnies.size();
        for (int i=0; i<bs; i++) {
            Bunny b = lvl.bunnies.get(i);
            
            // Only states numbered up to BUNNY_FALL are caught; the box is half the sprite size
            // each way, plus 15 more on the low-y side.
            if (b.state <= Bunny.BUNNY_FALL 
                && b.pos.x > pos.x-w && b.pos.x < pos.x+w 
                && b.pos.y > pos.y-h-15 && b.pos.y < pos.y+h) {
                b.SetState(Bunny.BUNNY_FALLDEAD, true);
            }
        }
    }

}
