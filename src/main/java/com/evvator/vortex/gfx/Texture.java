package com.evvator.vortex.gfx;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;
import android.util.Log;

import com.evvator.vortex.Vortex;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

///////////////////////////////////////////////
//       *** TEXTURE DATA STRUCTURE     ///////
///////////////////////////////////////////////

public class Texture
{
	/* CONSTANTS */
	public static final int CFG_ARGB32  = 0x0000;
	public static final int CFG_ARGB16  = 0x0001;
	public static final int CFG_ARGB15  = 0x0002;
	public static final int CFG_RGB24   = 0x0004;
	public static final int CFG_RGB16   = 0x0008;  
	public static final int CFG_REPEAT  = 0x0010;

	/* VARIABLES */
	public  int      id;              /* <m> GL texture id */
	public  int      flags;           /* <m> config flags */
	public  int      resid;           /* <m> resource id if loaded from resources, else 0 */
	public  int      w, h;       /* <m> size of texture */
	public Bitmap bitmap;
	Vortex    vor;

	public void Load(InputStream is)
	{
        try
        {
    		// The stream is always closed, even if decoding throws.
    		bitmap = BitmapFactory.decodeStream(is, null, null); /* <i> check option args */
        }
        finally
        {
            try { is.close(); } catch(IOException e) {}
        }
        
		// bitmap is dereferenced directly, so a stream that fails to decode throws here.
		w = bitmap.getWidth();
		h = bitmap.getHeight();
		Log.d("TEX LOADED", "loaded  -  w:"+w+"  h:"+h);
	
	}

	
	/* LOADER - FROM BYTE ARRAY */
	public Texture(Vortex vor, byte[] data, int iid, boolean irepeat, boolean drawable)
	{
		this.vor = vor;
		id = iid;
		if(irepeat) flags = CFG_REPEAT;
		
        InputStream is = new ByteArrayInputStream(data);
		
        Load(is);
	}


/**
 * Read the texture's width and height from the resource.
 * The texture will not be uploaded at this stage.
 */
    private void LoadInfo(int res)
    {
        // Read the Bitmap information from the resource.
        InputStream is = vor.con.getResources().openRawResource(res);
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
     // prevents the Bitmap from being allocated in memory
        bitmapOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(is, null, bitmapOptions);

        w = bitmapOptions.outWidth;
        h = bitmapOptions.outHeight;
        try{is.close();}catch(IOException e){e.printStackTrace();}
    }


    /**
     * Reads the size of a resource image. The bitmap itself is loaded on upload.
     * @param vor           vortex access.
     * @param resid         resource id.
     * @param iid           GL texture id.
     * @param iflags        texture flags.
     */
	public Texture (Vortex vor, int resid, int iid, int iflags)
	{
		this.vor = vor;
		this.resid = resid;
		id = iid;
		flags = iflags;
		
		LoadInfo(resid);
	}

	/* UPLOAD TEXTURE TO GPU */
	public void Upload()
	{
		/* GET INPUT STREAM FROM RESOURCE */
        GL10 gl = vor.gl;
        
        // Resource textures decode their bitmap lazily, only when uploading.
        if(bitmap == null && resid>0)
        {
	        InputStream is = vor.con.getResources().openRawResource(resid);
	        Load(is);
        }
        
		/* BIND TEXTURE TO POINTER */
        gl.glBindTexture(GL10.GL_TEXTURE_2D, id);
        // The texture must be bound before the parameters and image below, which apply to the
        // bound texture.
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);

        /* SETTINGS OF TEXTURE */
        if(vor.texfilter)
        {
        	gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        	gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        }
        else 
        {
        	gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
            gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);	
        }
        /* WRAP MODE */
        if((flags & CFG_REPEAT) > 0)
        {
            gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
            gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);
        }
        else
        {
        	gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
            gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
        }
        
        // Format flags are checked in order RGB16, ARGB16, ARGB15; otherwise the bitmap's own
        // format is used.
        if((flags & CFG_RGB16) > 0)
        	GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_UNSIGNED_SHORT_5_6_5, bitmap, 0);
        else
        if((flags & CFG_ARGB16) > 0)
        	GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_UNSIGNED_SHORT_4_4_4_4, bitmap, 0);
        else
        if((flags & CFG_ARGB15) > 0)
        	GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_UNSIGNED_SHORT_5_5_5_1, bitmap, 0);
        else
        	GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
 
        /* RELEASE TEXTURE FROM MEMORY IF FROM RESOURCE */
        if(resid > 0)
        {
        	// Resource bitmaps are freed after upload since Reupload can decode them again;
        	// byte-array textures keep theirs.
        	bitmap.recycle();
        	bitmap = null;
        }
	}
}
