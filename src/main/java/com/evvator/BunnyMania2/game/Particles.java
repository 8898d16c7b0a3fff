/*
 * Pooled particle effects: 100 Particle slots are made once and reused, a slot being free while
 * its lifetime is negative. Launch claims free slots round-robin and sets motion by type; Render
 * advances every particle, hands the sprites of live ones to a Replicator and draws them with
 * alpha blending. Update is run from Render, so particles move once per Render call.
 */
package com.evvator.BunnyMania2.game;

import com.evvator.vortex.Vortex;
import com.evvator.vortex.gfx.Atlas;
import com.evvator.vortex.gfx.Replicator;
import com.evvator.vortex.gfx.Sprite;
import com.evvator.vortex.gfx.Vec2;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class Particles {
    
    Level lvl;
    Vortex vor;
    ArrayList<Particle> particles;
    ArrayList<Sprite> sprls;
    
    Replicator dust;
    
    static final public int PARTICLE_DUST = 1;
    static final public int PARTICLE_BURN = 2;
    static final public int PARTICLE_ROCKET = 3;
    static final public int PARTICLE_BOMB = 4;
    
    public final static float gravity = 0.1f;
    public static final int MAX_PARTICLES = 100;
    /**
     * Last slot Launch looked at; the next search starts just after it, wrapping at MAX_PARTICLES.
     */
    int offset;
    
    Particles(Vortex vor, Level lvl) {
        this.lvl = lvl;
        this.vor = vor;
        particles = new ArrayList<Particle>();
        sprls = new ArrayList<Sprite>();
        
        dust = new Replicator(vor, MAX_PARTICLES);
        offset = 0;
        
        for (int i=0; i<MAX_PARTICLES; i++) {
            particles.add(new Particle(lvl.atlas_bunny_ext));
        }
    }
    
    void Update() {
        int ss = particles.size();
        for (int i=0; i<ss; i++) {
            particles.get(i).Update();
        }
    }
    
    void Launch(float x, float y, int type, int num) {
        // At most one pass over the pool: with fewer free slots than num, only those found are
        // launched.
        for (int i=0; i<MAX_PARTICLES; i++) {
            if (num <= 0) {
                break;
            }
            offset++;
            if (offset >= MAX_PARTICLES) offset = 0;
            if (particles.get(offset).lifetime < 0) {
                particles.get(offset).Launch(x, y, type);
                num--;
            }
        }
    }

    void Render(GL10 gl) {
        Update();
        
        sprls.clear();
        int s = particles.size();
        for (int i=0; i<s; i++) {
            // Particles keep moving after their lifetime runs out, but only those with positive
            // lifetime are drawn.
            if (particles.get(i).lifetime > 0) {
                sprls.add( particles.get(i).spr);
            }
        }
        
        // The count is reset before Regen is given this frame's live sprites.
        dust.lst_size = 0;
        dust.Regen(sprls);
        
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

        dust.Render(gl);
    }
    
    class Particle {
        
        Sprite spr;
        float lifetime;
        Vec2 v;
        
        public Particle(Atlas at) {
            spr = new Sprite(at);
            lifetime = -1;
            v = new Vec2(0,0);
        }
        
        public void Launch(float x, float y, int type) {
            // The spawn point is 36 units along y from the requested position.
            spr.pos.Set(x, y + 36, 0);
            
            float vscl = 1;
            
            switch (type) {
                // No break: a bomb falls through to the dust setup with double speed.
                case PARTICLE_BOMB: 
                    vscl = 2; 
                    
                case PARTICLE_DUST:
                    // Dust lives 60–100 syncmod units; before scaling v.x is in [-1, 1] and v.y in
                    // [-2.5, -1.5], so gravity reverses its start.
                    lifetime = (float) (60 + (Math.random() * 40));
                    
                    spr.setAnimation("nugget_w");
                    spr.color.r = spr.color.g = spr.color.b = 1;
                    v.x = (float) (0.20f - Math.random() * 0.40f) * 5 * vscl;
                    v.y = -(float) (0.30f + Math.random() * 0.20f) * 5 * vscl;
                    
                    // frame colour depends on the current world
                    switch (lvl.vor.prefs.getInt("world", 0)) {
                        // Worlds 1 to 4 pick frames 0 to 3; other values leave the frame as
                        // setAnimation left it.
                        case 1: spr.setFrame(0); break;
                        case 2: spr.setFrame(1); break;
                        case 3: spr.setFrame(2); break;
                        case 4: spr.setFrame(3); break;
                        default: break;
                    }
                    
                    break;
                
                case PARTICLE_BURN:
                    // Burn particles are black, live 30–50 units and start with y speed between
                    // 0.2 and 0.4.
                    lifetime = (float) (30 + (Math.random() * 20));
                    
                    spr.setAnimation("magicParticle_anim");
                    spr.color.r = spr.color.g = spr.color.b = 0;
                    v.x = (float) (0.20f - Math.random() * 0.40f);
                    v.y = (float) (Math.random() * 0.20f + 0.20f);
                    
                    break;
            }
        }
        
        public void Update() {
            // Gravity and lifetime both scale with syncmod, so a 60-unit particle lasts 60 Updates
            // at syncmod 1.
            v.y += gravity * vor.syncmod;
            
            spr.pos.x += v.x * vor.syncmod;
            spr.pos.y += v.y * vor.syncmod;
            
            lifetime -= vor.syncmod;
        }
    }
}
