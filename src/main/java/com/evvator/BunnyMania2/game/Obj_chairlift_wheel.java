/*
 * A wheel that turns with a chairlift of the same id. In Render it looks for that chairlift at
 * most twice. Once found, it maps the chairlift's frmpos onto four frames. Mirrored wheels count
 * frames backwards so the spin matches the flip; for example, frame 1 becomes (8-1)%4 = 3.
 */
package com.evvator.BunnyMania2.game;

import android.util.Log;

import com.evvator.vortex.gfx.Sprite;

import javax.microedition.khronos.opengles.GL10;

public class Obj_chairlift_wheel extends Object {
	int id;
	float w,h;
	int tries;
	Obj_chairlift cl;

	Obj_chairlift_wheel(Level plvl, float x, float y, boolean left, int wh_id) {
		super(plvl, true);
		lvl.signs.add(this);
		id = wh_id;
		tries = 2;
		spr = new Sprite(lvl.atlas_objects);
		spr.setAnimation("chairlift_wheel");
		w = spr.GetAnmSizeW()/2f;
		h = spr.GetAnmSizeH()/2f;
		pos.Set(x,y); pos.z = 0f;
		if (!left) spr.scale.x = -1;
		spr.pos.Set(pos);
	}

	@Override
	void Render(GL10 gl){
		if (cl==null) {
			if (tries>0) {
			int os = lvl.objects.size();
			for (int i=0;i<os;i++) {
				Object o = lvl.objects.get(i);
				if (o instanceof Obj_chairlift) {
					Obj_chairlift s = (Obj_chairlift) o;
					if (s.id==id) cl = s;
				}
			}
			if (cl==null) Log.d("BUNNY2","no usable charlift for this wheel");
			tries--;
			}
		} else {
			int ifp = (int) (cl.frmpos);
			ifp = (ifp+4)%4;
			if (ifp<0) ifp = 0;
			
			if (spr.scale.x>0)
				spr.setFrame(ifp);
			else
				spr.setFrame((8-ifp)%4);
		}
		super.Render(gl);
		
	}
}
