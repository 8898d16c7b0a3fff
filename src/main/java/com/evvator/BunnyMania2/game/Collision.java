package com.evvator.BunnyMania2.game;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The world's per-pixel collision mask, laid out like its tileset, plus the shapes carved out of
 * the ground so far. A pixel of the mask with alpha above 0 is solid.
 */
public class Collision
{
	static final float CAPSULE_R = 21;
	
	/**
	 * These are static, so the last Collision built sets what getPixel reads.
	 */
	private static byte[] mask;
	private static int mask_w;
	private static int tiles_x;
	private static int tile_w;
	private static int tile_h;
	
	ArrayList<Coll_capsule> spheres;
	ArrayList<Coll_capsule> capsules;
	
	Collision(GameActivity act, Level lvl, int resid, int tilesx, int tilesy)
	{
		spheres = new ArrayList<Coll_capsule>();
		capsules = new ArrayList<Coll_capsule>();
		
		InputStream is = act.getResources().openRawResource(resid);
		Bitmap bitmap;
		try
		{
			bitmap = BitmapFactory.decodeStream(is, null, null);
		}
		finally
		{
			// The stream is closed even when decoding throws.
			try { is.close(); } catch(IOException e) {}
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] row = new int[w];
		mask = new byte[w*h];
		for(int y=0; y<h; y++)
		{
			bitmap.getPixels(row, 0, w, 0, y, w, 1);
			// getPixels gives ARGB ints; the unsigned shift leaves only the alpha byte, 0 to 255.
			for(int x=0; x<w; x++)
				if((row[x]>>>24) > 0) mask[y*w+x] = 1;
		}
		bitmap.recycle();
		mask_w = w;
		tiles_x = tilesx;
		// Integer division drops leftover pixels: 1000 wide with 16 tiles across gives tiles 62
		// wide.
		tile_w = w/tilesx;
		tile_h = h/tilesy;
	}
	
	/**
	 * tile is the 0-based tile index, px and py a pixel inside it. Returns 1 where the tile is
	 * solid, 0 where it is not or outside the mask.
	 */
	static int getPixel(int tile, int px, int py)
	{
		if(mask==null || tile<0 || px<0 || py<0 || px>=tile_w || py>=tile_h) return 0;
		int x = (tile%tiles_x)*tile_w+px;
		int y = (tile/tiles_x)*tile_h+py;
		int i = y*mask_w+x;
		// A tile index past the last row lands beyond the mask and reads as empty.
		if(i>=mask.length) return 0;
		return mask[i];
	}
	
	boolean testSphere(int x, int y)
	{
		int s = spheres.size();
		for(int i=0; i<s; i++)
			if(spheres.get(i).Test(x, y)) return true;
		return false;
	}
	
	boolean testCapsule(int x, int y)
	{
		int s = capsules.size();
		for(int i=0; i<s; i++)
			if(capsules.get(i).Test(x, y)) return true;
		return false;
	}
	
	/**
	 * Carves a round hole of radius r at x, y.
	 */
	Coll_capsule getSphere(float x, float y, float r)
	{
		// A sphere is a kind-0 capsule never lengthened, so it stays a circle.
		Coll_capsule c = new Coll_capsule(x, y, 0, r);
		spheres.add(c);
		return c;
	}
	
	/**
	 * Starts a stroke of kind 0 (drill), 1 (pick) or 2 (spade) at a bunny standing at x, y. The
	 * drill's stroke starts at the bunny and Bunny grows it to 8 below the bunny; the pick's and
	 * spade's run 8 below it, so that their lower edge is the ground the bunny stands on.
	 */
	Coll_capsule getCapsule(float x, float y, int kind)
	{
		if(kind!=0) y+=8;
		Coll_capsule c = new Coll_capsule(x, y, kind, CAPSULE_R);
		capsules.add(c);
		return c;
	}
}
