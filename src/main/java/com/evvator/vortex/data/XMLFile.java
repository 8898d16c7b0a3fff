/*
 * Static helpers for reading and writing XML through the DOM API: parsing a document from an app
 * raw resource, an asset or a file path, finding direct children by name, reading typed
 * attributes, and serializing a DOM tree through an XmlPull serializer. Each Open overload returns
 * null on any failure instead of throwing, so callers must check the result. The numeric and
 * boolean attribute readers fall back to 0 or false when a value is absent or does not parse.
 * Write serializes the document element, and WriteElement recurses through its whole subtree.
 */
package com.evvator.vortex.data;

import android.util.Xml;

import com.evvator.vortex.Vortex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

public class XMLFile {
	// Get the number of elements with given name
	public static int getChildNum(Element e, String childname)
	{
		// Only direct children are scanned, and names must match exactly, so text nodes (named
		// "#text") never match an element name.
		int ret = 0;
		NodeList nl = e.getChildNodes();
		
		for(int i=0; i<nl.getLength(); i++)
		{
			Node n = nl.item(i);
			String name = n.getNodeName();
			if(name!=null)
				if(name.equals(childname))
				{
					ret++;
				}
		}		
		return ret;
	}

	
	// Returns the node with given name and given index
	public static Node getChild(NodeList nl, String childname, int id)
	{
		// id is a zero-based index among same-named nodes only: for children a, b, a, asking for
		// "a" with id 1 returns the third node. Null once fewer than id+1 match, which callers use
		// to end their loops.
		int count = 0;

		for(int i=0; i<nl.getLength(); i++)
		{
			Node n = nl.item(i);
			String name = n.getNodeName();
			if(name!=null)
				if(name.equals(childname))
				{
					if(count==id)
						return nl.item(i);
					else
						count++;
				}
		}
		
		return null;
	}
	
	public static String getStringAttrib(Element e, String name)
	{
		// DOM getAttribute returns an empty string, not null, when the attribute is absent.
		return e.getAttribute(name);
	}
	
	public static int getIntAttrib(Element e, String name)
	{
		// Missing or non-integer text yields 0: "12" gives 12, while "1.5" fails Integer parsing
		// and gives 0.
		int val = 0;
		String v = e.getAttribute(name);
		
		if(v!=null && v!="")
		{
			try { val = Integer.valueOf(v).intValue(); } catch(Exception ex) {}
		}
		
		return val;
	}

	public static boolean getBoolAttrib(Element e, String name)
	{
		// Only a positive integer reads as true: "1" is true, "0" and "-1" are false, and "true"
		// fails to parse and stays false.
		boolean val = false;
		
		String v = e.getAttribute(name);
		if(v!=null && v!="")
			try { if(Integer.valueOf(v).intValue()>0) val = true; } catch(Exception ex) {}
		
		return val;
	}

	public static float getFloatAttrib(Element e, String name)
	{
		// Unparsable or missing text yields 0.
		float val = 0;
		String v = e.getAttribute(name);
		
		if(v!=null && v!="")
			try { val = Float.valueOf(v).floatValue(); } catch(Exception ex) {}
		
		return val;
	}

	public static Document Create()
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		Document dom = null;
		
		// If the builder cannot be created, dom stays null and null is returned; otherwise the
		// document starts with a single "root" element.
		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			dom = builder.newDocument();

			Element e = dom.createElement("root");
			dom.appendChild(e);
		}
		catch(Exception ex) {}

		
		
		return dom;
	}
	
	// Opens an XML document from a given resource id
	public static Document Open(Vortex vor, int resId)
	{
		Document dom;
		
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try
		{
			InputStream is = vor.con.getResources().openRawResource(resId);
			DocumentBuilder builder = factory.newDocumentBuilder();
			
			// The stream is closed only after a successful parse; normalize then merges adjacent
			// text nodes so child lists do not hold split text.
			dom = builder.parse(is);
			is.close();
			dom.getDocumentElement().normalize();
		}
		catch(Exception ex)
		{
			dom = null;
		}
		
		return dom;
	}
	
	// Opens an XML document from a full filename
	public static Document Open(String fname)
	{
		Document dom = null;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		
		try
		{
			// The name is used as a full path as given, unlike Write, which puts "/sdcard/" in
			// front of its name.
			File newxmlfile = new File(fname);
			FileInputStream is = new FileInputStream(newxmlfile);
			DocumentBuilder builder = factory.newDocumentBuilder();
			
			dom = builder.parse(is);
			is.close();
			dom.getDocumentElement().normalize();
		}
		catch(Exception ex)
		{
			dom = null;
		}
		
		return dom;

	}
	
	
	// Opens an XML document from an asset
	public static Document Open(Vortex vor, String fname)
	{
		Document doc;

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try
		{
			// The name is a path inside the app's assets folder.
			InputStream is = vor.con.getAssets().open(fname);
			DocumentBuilder builder = factory.newDocumentBuilder();
			
			doc = builder.parse(is);
			is.close();
			doc.getDocumentElement().normalize();
		}
		catch(Exception ex)
		{
			doc = null;
		}

		return doc;
	}
	
	/**
	 * Recurses through the whole subtree; text nodes are written as text. A serializer error
	 * simply abandons the rest of this element.
	 */
	public static void WriteElement(Node e, XmlSerializer serializer)
	{
		try {
			// Text nodes have no tag or attributes, so they are written and handled before any tag
			// logic.
			if(e.getNodeType() == Node.TEXT_NODE)
			{
				serializer.text(e.getNodeValue());
				return;
			}
			// A default DocumentBuilderFactory is not namespace aware and createElement makes DOM
			// Level 1 nodes, so getLocalName is null for both; the node name is used instead.
			if(e.getLocalName()!=null)
				serializer.startTag(null, e.getLocalName());
			else
				serializer.startTag(null, e.getNodeName());
			
			NamedNodeMap m = e.getAttributes();
			
			int attrnum = m.getLength();
			for(int i=0; i<attrnum; i++)
			{
				Node n = m.item(i);
				serializer.attribute(null, n.getNodeName(), n.getNodeValue());
			}
			
			NodeList ch = e.getChildNodes();
			int childnum = ch.getLength();
			for(int i=0; i<childnum; i++)
			{
				Node n = ch.item(i);
				// Recursion depth equals tree depth; attributes were emitted before this so they
				// land inside the start tag.
				XMLFile.WriteElement(n, serializer);
			}
			
			// The end tag uses the same name choice as the start tag so the pair matches.
			if(e.getLocalName()!=null)
				serializer.endTag(null, e.getLocalName());
			else
				serializer.endTag(null, e.getNodeName());
		}
		catch(IllegalArgumentException ex) {}
		catch(IllegalStateException ex) {}
		catch(IOException ex) {}
		
	}
	
	// Writes a document to a file
	public static boolean Write(Document doc, String fname)
	{
		FileOutputStream fileos = null;
		try {
			// createNewFile leaves an existing file alone, and FileOutputStream then truncates it,
			// so old content is replaced.
			File newxmlfile = new File("/sdcard/" + fname);
			newxmlfile.createNewFile();
			fileos = new FileOutputStream(newxmlfile);
			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(fileos, "UTF-8");
			serializer.startDocument(null, true);
			// Indentation is enabled after startDocument, so it affects only the elements written
			// next.
			serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);

			Element base = doc.getDocumentElement();
			WriteElement(base, serializer);
			
			serializer.endDocument();
			serializer.flush();
			fileos.close();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			// On failure the stream is closed here and false is returned; the success path closed
			// it already.
			if(fileos != null) try { fileos.close(); } catch(IOException e) {}
			return false;
		}
		return true;
	}
}
