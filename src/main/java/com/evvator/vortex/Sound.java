/*
 * Plays background music through one static MediaPlayer and short effects through a SoundPool of
 * up to 12 simultaneous streams. An effect must be loaded by resource id first: loadSound maps
 * that id to the pool's sample id, and playSound looks it up. Each started stream id is recorded
 * so Pause, Continue and stopSoundAll can act on all of them. The static volume fields double as
 * mute switches: zero skips effects and keeps music paused. After release stops everything and
 * frees the pool, the instance cannot play effects.
 */
package com.evvator.vortex;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.ArrayList;
import java.util.HashMap;

public class Sound {

	private SoundPool      mSoundPool;
	private HashMap<Integer, Integer> mSoundPoolMap;
	// Streams are played on the GL thread and paused or stopped on the UI thread.
	private ArrayList<Integer> mStreams = new ArrayList<Integer>();
	private Context mContext;
	private static MediaPlayer sStrem;
	public static float sStreamVolume;
	public static float sSoundVolume;
	
	private final static int MAX_CHANNEL_NUM = 12;// max soundpool media channel
	
    public Sound(Vortex vor) {
    	sStreamVolume=1f;
    	sSoundVolume=1f;
    	mContext=vor.con;
        mSoundPool = new SoundPool(MAX_CHANNEL_NUM, AudioManager.STREAM_MUSIC, 0);
        mSoundPoolMap = new HashMap<Integer, Integer>();
    }

    public void release()
    {
    	stopAll();
    	mSoundPool.release();
    }
    
	public void playMusic(int musicID, boolean looping) {
		
		// Only one music track exists at a time; the previous player is stopped and released
		// first.
		stopMusic();
		
		sStrem = MediaPlayer.create(mContext, musicID);
		sStrem.setLooping(looping);
		sStrem.setVolume(sStreamVolume, sStreamVolume);
		sStrem.start();
		// Starting and then pausing at zero volume leaves a prepared player that updateVolume or
		// Continue can restart later.
		if (sStreamVolume<=0)
			sStrem.pause();
	}
	
	public static void stopMusic()
	{
		if (sStrem != null) {
			sStrem.stop();
			sStrem.release();
			sStrem = null;
		}
	}

	public void loadSound(int soundID) {
		
		mSoundPoolMap.put(soundID, mSoundPool.load(mContext, soundID, 1));
	}
	
	public void unloadSound(int soundID)
	{
		// The id must have been loaded before; otherwise get returns null and unboxing it throws
		// NullPointerException. The same holds for playSound.
		mSoundPool.unload(mSoundPoolMap.get(soundID));
		mSoundPoolMap.remove(soundID);
	}
	
	/**
	 * Play sound
	 * @param soundID
	 * @param loop -1=loop 0=once
	 * @param speed 0.5 - 2
	 * @return channel
	 */
    public synchronized int playSound(int soundID,int loop, float speed) {

    	// Muted effects are never started or recorded, and the caller gets -1 instead of a stream
    	// id.
    	if (sSoundVolume<=0)//safty move
    		return -1;
    	
        int stream = mSoundPool.play(mSoundPoolMap.get(soundID), sSoundVolume, sSoundVolume, 1, loop, speed);
        // Kept so the stream can be paused, resumed and stopped; the pool's stream ids keep growing.
        mStreams.add(stream);
        return stream;
    }
    
    /**
     * The stopped id stays in mStreams until stopSoundAll clears the list.
     */
    public void stopSound(int soundChannel)
    {
    	mSoundPool.stop(soundChannel);
    }
    
    public void setVolume(int soundChannel, float vol)
    {
    	mSoundPool.setVolume(soundChannel,vol,vol);
    }
    
    public synchronized void stopSoundAll()
    {
        // Stops every stream played since the last stop.
        for (int i = 0;i < mStreams.size();i ++) { 
            mSoundPool.stop(mStreams.get(i)); 
        } 
        mStreams.clear();
    }
    
    public synchronized void Pause()
	{
	    for (int i = 0;i < mStreams.size();i ++) { 
	        mSoundPool.pause(mStreams.get(i));
	    } 
	    if (sStrem!=null)
	    	sStrem.pause();
	}
	public synchronized void Continue()
	{
	    for (int i = 0;i < mStreams.size();i ++) { 
	        mSoundPool.resume(mStreams.get(i));
	    } 
	    // Muted music stays paused.
	    if (sStrem!=null && sStreamVolume>0)
	    	sStrem.start();
	}
	
	public void stopAll()
	{
		stopMusic();
		stopSoundAll();
	}

	/**
	 * Static, so volume changes reach the music even without a Sound instance.
	 */
	public static void updateVolume() {
		// Zero pauses the music rather than playing it silently; any other value applies the
		// volume and starts the player again.
		if (sStreamVolume==0)
		{
			if (sStrem!=null)
				sStrem.pause();
		}
		else
		{
			if (sStrem!=null)
			{
				sStrem.setVolume(sStreamVolume, sStreamVolume);
				sStrem.start();
			}
		}
	}
}
