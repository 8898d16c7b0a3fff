/*
 * Five glowing flares drifting over the map, fading between dark red and yellow and respawning
 * elsewhere once dark. Each sprite keeps its pulse phase in color.r and its direction in flag bit
 * 0x1000; Update advances both and moves the sprite, Render draws them as they stand.
 */
package com.evvator.BunnyMania2.game;

import android.util.FloatMath;

import com.evvator.vortex.gfx.Sprite;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class RedFlares {
    
    Level lvl;
    
    ArrayList<Sprite> flares;
    
    RedFlares(Level lvl) {
        this.lvl = lvl;
        
        flares = new ArrayList<Sprite>();
        
        for (int i=0; i<5; i++) {
            Sprite spr = new Sprite(lvl.atlas_objects);
            spr.setAnimation("firefly_gray");
            
            // Positions range from 0 up to the map's span on each axis.
            float xd = lvl.map_max.x - lvl.map_min.x;
            float yd = lvl.map_max.y - lvl.map_min.y;
            spr.pos.x = (float) (Math.random() * xd);
            spr.pos.y = (float) (Math.random() * yd);
            spr.pos.z = 1; 
            spr.rot = (float) (Math.random() * 2);
            
            // A random starting red puts each flare at a different point of its pulse.
            spr.color.r = (float) (Math.random());
            spr.color.g = 1;
            spr.color.b = 0 ;
            spr.color.a = 1;
            
            // bit 0x1000 marks a flare that is still brightening
            if (Math.random() > 0.5) {
                // Additive blending is always set; 0x1000 also starts the flare brightening.
                spr.flags |= Sprite.CFG_BLEND_ADDITIVE|0x1000;
            }
            else {
                spr.flags |= Sprite.CFG_BLEND_ADDITIVE;
            }
            flares.add(spr);
        }
    }
    
    void Update(float sync) {
        // A zero sync freezes every flare.
        if (sync != 0) {
            int s = flares.size();
            for (int i=0; i<s; i++) {
                Sprite spr = flares.get(i);
                
                if ((spr.flags & 0x1000) > 0) {
                    // At syncmod 1 red moves 0.01 per Update, so a full brighten or fade takes
                    // about 100 Updates.
                    spr.color.r += (lvl.vor.syncmod/100);
                    if (spr.color.r >= 1) {
                        // The mask also clears every flag bit above 0xFFF.
                        spr.flags &= 0x0FFF;    // start dimming
                    }
                }
                else spr.color.r -= (lvl.vor.syncmod/100);
                
                if (spr.color.r > 1) spr.color.r = 1;
                else if (spr.color.r < 0) spr.color.r = 0;
                
                // Green is double red, capped at 1: red 0.3 gives green 0.6, and from red 0.5 up
                // green is 1, shifting the colour toward yellow.
                spr.color.g = spr.color.r * 2;
                if (spr.color.g > 1) spr.color.g = 1;
                else if (spr.color.g < 0) spr.color.g = 0;
                
                spr.color.b = 0;
                
                // A dark, dimming flare moves to a new random spot and starts brightening again
                // from red 0.
                if (spr.color.r <= 0 && (spr.flags & 0x1000) == 0) {
                    float xd = lvl.map_max.x - lvl.map_min.x;
                    float yd = lvl.map_max.y - lvl.map_min.y;
                    spr.pos.x = (float) (Math.random() * xd);
                    spr.pos.y = (float) (Math.random() * yd);
                    
                    spr.flags |= Sprite.CFG_BLEND_ADDITIVE|0x1000;
                }                 
                else {
                    // Sway follows the sine of the phase; each flare moves toward lower y at 0.4 ×
                    // (syncmod + 0.1 × index) plus a sine term, so flare 4 at syncmod 1 has a base
                    // step of 0.56.
                    spr.pos.x -= FloatMath.sin(spr.color.r * 3.14f * 1.5f) * lvl.vor.syncmod * 0.7f; 
                    spr.pos.y -= (lvl.vor.syncmod + (i*0.1f)) * 0.4f + (FloatMath.sin(spr.color.r * 3.14f * 1.5f) * lvl.vor.syncmod) * 0.4f; 
                    spr.rot += lvl.vor.syncmod/40;
                }
            }
        }
    }

    void Render(GL10 gl) {
        int s = flares.size();
        for (int i=0; i<s; i++) {
            flares.get(i).Render(gl);
        }
    }
}
