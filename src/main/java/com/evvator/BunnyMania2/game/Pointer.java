/*
 * Level object that registers itself but draws and updates nothing.
 */
package com.evvator.BunnyMania2.game;

import javax.microedition.khronos.opengles.GL10;

public class Pointer extends Object {
    Pointer(Level lvl) {
        super(lvl);

    }

    void Render(GL10 gl) {
    }
    
}
