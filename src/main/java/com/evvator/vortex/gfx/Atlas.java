/*
 * Loads a sprite atlas: a texture from one resource and an XML resource of named sections, each a
 * list of frames given by a pixel rectangle plus an mx/my point. The constructor reads sections
 * and frames in document order, and setupFrame turns each rectangle into normalized texture
 * corners plus a four-vertex UV buffer. getAnim finds an animation by name, and offsetFrame
 * rewrites a frame's buffer shifted from its stored corners.
 */
package com.evvator.vortex.gfx;

import com.evvator.vortex.Vortex;
import com.evvator.vortex.data.XMLFile;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Atlas
{
	Vortex vor;
	public Texture tex;						// Texture with atlas
	public ArrayList<Anim> anims;	// Animations in the atlas
	
	// Atlas from one bitmap and XML definition
	public Atlas(Vortex vor, int resid_gfx, int resid_xml)
	{
		int x, y, w, h, mx, my;
		Anim anm;
		Frame frm;
		
		this.vor = vor;
		// The texture must be loaded before any frame is set up, because setupFrame divides by its
		// width and height.
		tex = vor.texman.GetTextureResID(resid_gfx, 0);
		anims = new ArrayList<Anim>();

		Document xml = XMLFile.Open(vor, resid_xml);

		Node e = xml.getFirstChild();
		NodeList el = e.getChildNodes();
		Node section;
		// i counts only "section" children of the first top-level node; the null from getChild
		// past the last one ends the loop.
		for(int i=0; (section=XMLFile.getChild(el, "section", i))!=null; i++)
		{

			anm = new Anim();
			anm.name = XMLFile.getStringAttrib((Element)section, "name");
			anm.w = XMLFile.getIntAttrib((Element)section, "w");
			anm.h = XMLFile.getIntAttrib((Element)section, "h");
			NodeList fm = section.getChildNodes();
			Element f;
			for(int j=0; (f=(Element)XMLFile.getChild(fm, "frame", j))!=null; j++)
			{
				frm = new Frame();
				frm.name = XMLFile.getStringAttrib(f, "name");
				x = XMLFile.getIntAttrib(f, "ox");
				y = XMLFile.getIntAttrib(f, "oy");
				w = XMLFile.getIntAttrib(f, "w");
				h = XMLFile.getIntAttrib(f, "h");
				mx = XMLFile.getIntAttrib(f, "mx");
				my = XMLFile.getIntAttrib(f, "my");
				setupFrame(frm, x, y, w, h, mx, my);
				anm.frames.add(frm);
			}
			// framenum is kept equal to the number of frames parsed for the section.
			anm.framenum = anm.frames.size();
			anims.add(anm);
		}

	}
	
	
	
	public void setLoop(String nam, boolean lp)
	{
		Anim anm = getAnim(nam);
		if(anm!=null) anm.loop = lp;
	}
	
	public void offsetFrame(Frame frm, float ox, float oy)
	{
		frm.uv.position(0);
		
		// Offsets are in texture units (0 to 1), and x1..y2 are not changed, so repeated calls
		// replace rather than accumulate the shift.
		frm.uv.put(frm.x1 + ox);
		frm.uv.put(frm.y1 + oy);
		frm.uv.put(frm.x2 + ox);
		frm.uv.put(frm.y1 + oy);
		frm.uv.put(frm.x1 + ox);
		frm.uv.put(frm.y2 + oy);
		frm.uv.put(frm.x2 + ox);
		frm.uv.put(frm.y2 + oy);
		frm.uv.position(0);
	}
	
	public FloatBuffer getFB(Frame frm)
	{
		return frm.uv;
	}
	
	public float getMPx(Frame frm)
	{
		return frm.mx;
	}

	public float getMPy(Frame frm)
	{
		return frm.my;
	}

	
	
	// Setups a single frame
	public void setupFrame(Frame frm, int x, int y, int w, int h, int mx, int my)
	{
		float scale = 1;
		
		int ix = (int)(x*scale);
		int iy = (int)(y*scale);
		int iw = (int)(w*scale);
		int ih = (int)(h*scale);
	
		// px is the width of one texel: on a 256-wide texture a frame with ox 64 and w 32 gets x1
		// = 0.25 and x2 = 0.375.
		float px = 1.0f / tex.w;
		float py = 1.0f / tex.h;
		
		frm.size.x = iw;
		frm.size.y = ih;
		frm.mx = mx;
		frm.my = my;
		
		// 32 bytes hold 8 floats, two per vertex for four vertices in triangle-strip order; native
		// byte order lets GL read the buffer directly.
		ByteBuffer tbb = ByteBuffer.allocateDirect(32);

		tbb.order(ByteOrder.nativeOrder());
		frm.uv = tbb.asFloatBuffer();
		frm.uv.position(0);
		
		frm.x1 = ix*px;
		frm.y1 = iy*py;
		frm.x2 = (ix+frm.size.x)*px;
		frm.y2 = (iy+frm.size.y)*py;
		
		frm.uv.put(frm.x1);
		frm.uv.put(frm.y1);
		frm.uv.put(frm.x2);
		frm.uv.put(frm.y1);
		frm.uv.put(frm.x1);
		frm.uv.put(frm.y2);
		frm.uv.put(frm.x2);
		frm.uv.put(frm.y2);
		frm.uv.position(0);
		
		frm.size.x = iw / scale;
		frm.size.y = ih / scale;
	}
	
	// Gets the anim with given name
	public Anim getAnim(String animname)
	{
		int animcnt = anims.size();
		for(int i=0; i<animcnt; i++)
		{
			// Case-sensitive exact match; the first animation with that name is returned, or null
			// if none has it.
			if(animname.compareTo(anims.get(i).name) == 0)
			{
				return anims.get(i);
			}
		}
		return null;
	}

}
