/*
 * Cart rolling along a horizontal track between fixed ends, pushed by bunnies walking into it. It
 * joins lvl.collobjs so CollTest can report its body box, and Update damps and clamps its speed,
 * keeps it on the track, steps a four-frame animation by distance moved, then pushes back and
 * turns any bunny facing into it.
 */
package com.evvator.BunnyMania2.game;

import com.evvator.BunnyMania2.R;
import com.evvator.vortex.gfx.Sprite;
import com.evvator.vortex.gfx.Vec2;

public class Obj_tram extends Object {

    float w;
    Sprite mark; 
    float xmin;
    float xmax;
    float frmpos;
    Vec2 v;
    
    Obj_tram(Level lvl, float x, float y, float size, float start) {
        super(lvl);
        w = size;
        lvl.collobjs.add(this);
        
        mark = new Sprite(lvl.atlas_objects);
        mark.setAnimation("drop");
        
        spr = new Sprite(lvl.atlas_objects);
        spr.setAnimation("tram");
        
        // The track is centred on x: for x 100, size 200, start 0.5 the ends are 0 and 200 and the
        // tram starts at 100.
        y -= 15;
        x -= size/2;
        xmin = x;
        xmax = x+size;
        pos.Set(x+start*size, y);
        pos.z = 0;
        
        frmpos = 0;
        v = new Vec2(0,0);
        
        spr.pos.Set(x+start*size, y);
    }
    
    int CollTest(float x, float y) {
        if (x >= pos.x-25 && y >= pos.y-20
            && x <= pos.x+25 && y <= pos.y+18) {
            return 3;
        }
        
        return 0;
    }
    
    void Update() {
        v.y = 0;
        // Speed decays by 1% per syncmod unit and is capped at ±0.3, so a push of 1 is moved as at
        // most 0.3.
        v.x -= (0.01) * v.x * lvl.vor.syncmod;
        if (v.x > 0.3f) v.x = 0.3f;
        if (v.x < -0.3f) v.x = -0.3f;
        
        // frmpos tracks distance travelled and wraps to a frame 0–3: frmpos -0.5 becomes 3.5,
        // giving frame 3.
        if (frmpos < 0) frmpos += 4;
        int ifp = (int)frmpos;
        ifp = (ifp+4) % 4;
        if (ifp < 0) ifp = 0;
        spr.setFrame( ifp );

        pos.x += v.x * lvl.vor.syncmod;
        // Frames advance only while the tram is not held at an end.
        if (pos.x < xmin) pos.x = xmin;
        else {
            if (pos.x > xmax) pos.x = xmax;
            else frmpos += v.x;
        }
        
        spr.pos.Set(pos);
        
        // bunnies walking into the tram push it and turn around

        int bs = lvl.bunnies.size();
        float ymin = pos.y - 25;
        float ymax = pos.y + 10;
        // These locals hide the track limits and mark a contact zone 42 units to each side of the
        // tram.
        float xmin = pos.x - 42;
        float xmax = pos.x + 42;
        
        for (int i=0; i<bs; i++) {
            Bunny b = lvl.bunnies.get(i);
            
            if (b.turning || b.state > Bunny.BUNNY_PARACHUTE) {
                continue;
            }

            // A bunny counts only when settled on the ground (onground above 5), inside the zone
            // and facing the tram.
            if (b.onground > 5
                && b.pos.y > ymin && b.pos.y < ymax 
                && b.pos.x < xmax && b.pos.x > xmin
                && ((b.left && pos.x < b.pos.x) || (!b.left && pos.x > b.pos.x))
                ) {
                
                if (pos.x > b.pos.x) v.x += 1;
                else v.x -= 1;
                
                // Undoing the bunny's last step keeps it out of the tram, which is pushed away
                // from the bunny.
                b.pos.x -= b.v.x;
                
                if (b.state != Bunny.BUNNY_WALK && b.state <= Bunny.BUNNY_PARACHUTE) {
                    b.SetState(Bunny.BUNNY_WALK, true);
                }
                else {
                    if (b.state == Bunny.BUNNY_WALK) {
                        b.StartTurn();
                    }
                }
                
                // Plays on every Update that contact lasts.
                lvl.vor.snd.playSound(R.raw.tram, 0, 1);
            }
        }
    }
}
