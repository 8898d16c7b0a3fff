/*
 * Wraps one private SharedPreferences file, named after the package, with typed getters and
 * setters. The preferences object and its editor are static, so Init must run before any instance
 * method is used, and every Prefs instance shares the same data. Each setter commits at once.
 */
package com.evvator.vortex;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {

    protected static SharedPreferences mPreferences;
    protected static SharedPreferences.Editor mEditor;
	
    public static void Init(Vortex vor)
    {
    	mPreferences = vor.con.getSharedPreferences(vor.con.getPackageName(),
    			Context.MODE_PRIVATE);
    	// One editor is created here and reused for every later write.
    	mEditor=mPreferences.edit();
    }
    
    public void commit()
    {
    	mEditor.commit();
    }
    
    /**
     * Only stages removal of all keys; nothing is erased until commit is called.
     */
    public void clear()
    {
    	mEditor.clear();
    }

    /**
     * Each getter returns defval when the key is absent; reading a key stored under another type
     * throws ClassCastException.
     */
    public float getFloat(String id, float defval) {
        return mPreferences.getFloat(id, defval);
	    }

    public void setFloat(String id, float value) {
    	mEditor.putFloat(id, value);
    	mEditor.commit();
    }

    public boolean getBool(String id, boolean defval) {
        return mPreferences.getBoolean(id, defval);
	    }
    
    public void setBool(String id, boolean value) {
    	mEditor.putBoolean(id, value);
    	mEditor.commit();
    }
    
    public int getInt(String id, int defval) {
    	return mPreferences.getInt(id, defval);
	}
    
    public void setInt(String id, int value) {
    	mEditor.putInt(id, value);
    	mEditor.commit();
    }
    
    public long getLong(String id, long defval) {
        return mPreferences.getLong(id, defval);
	    }

    public void setLong(String id, long value) {
    	mEditor.putLong(id, value);
    	mEditor.commit();
    }
    
    public String getString(String id, String defval) {
        return mPreferences.getString(id, defval);
	    }

    public void setString(String id, String value) {
    	mEditor.putString(id, value);
    	mEditor.commit();
    }

}
