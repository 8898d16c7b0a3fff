package com.evvator.vortex.gfx;

import com.evvator.vortex.Vortex;

import java.util.Arrays;

////////////////////////////////////////////
//      *** TEXTURE MANAGER ***       ////
////////////////////////////////////////////

public class TexManager
{
	private Vortex  vor;
	private int[]  textures;                /* <pr> active textures */
	private Texture[]  texlist;             /* <pr> list of all textures loaded */
	private int        texcnt;              /* <pr> number of textures alive */
	private int        MAX_TEXTURES= 32;
	public  static TexManager                            /* <cd> global reference to TexManager */
               TexM;
	

	public TexManager(Vortex vor)
	{
		this.vor = vor;
		texcnt = 0;
		textures = new int[MAX_TEXTURES];
		texlist = new Texture[MAX_TEXTURES];
		TexM = this;
	}

	/* SURFACE INITIALIZER */
	public void SurfaceInit()
	{
		// Ids are generated for every slot up front; GetTextureResID hands them out by index.
		vor.gl.glGenTextures(MAX_TEXTURES, textures, 0);
		if(texcnt > 0) Reupload();
	}

	/* RELOAD ALL TEXTURES */
	public void Reupload()
	{
		vor.gl.glGenTextures(MAX_TEXTURES, textures, 0);
		// Re-uploads after a lost GL context; ids are regenerated first since old ones are gone.
		for(int i = 0; i < texcnt; i++) texlist[i].Upload();
	}

	/* retrive a texture based on resource id */
	public Texture GetTextureResID(int resid, int flags)
	{
		// A resource already loaded is returned rather than loaded twice.
		for(int i = 0; i < texcnt; i++) if(texlist[i].resid == resid) return texlist[i];
		// When every slot is taken, the arrays double and the new slots get fresh ids.
		if(texcnt == MAX_TEXTURES)
		{
			MAX_TEXTURES *= 2;
			textures = Arrays.copyOf(textures, MAX_TEXTURES);
			texlist = Arrays.copyOf(texlist, MAX_TEXTURES);
			vor.gl.glGenTextures(texcnt, textures, texcnt);
		}
		texlist[texcnt] = new Texture(vor, resid, textures[texcnt], flags);
		texcnt++;
		return texlist[texcnt-1];
	}
}
