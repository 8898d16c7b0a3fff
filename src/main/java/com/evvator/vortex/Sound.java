package com.evvator.vortex;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.HashMap;

public class Sound {

	private SoundPool      mSoundPool;
	private HashMap<Integer, Integer> mSoundPoolMap;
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
		
		// Any previous track is stopped and released first, since only one static MediaPlayer is
		// kept.
		stopMusic();
		
		sStrem = MediaPlayer.create(mContext, musicID);
		sStrem.setLooping(looping);
		sStrem.setVolume(sStreamVolume, sStreamVolume);
		sStrem.start();
		// With volume at zero the track is still created and started, then paused, so updateVolume
		// can later resume it with start.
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
		
		// Maps the resource id to the pool's sample id.
		mSoundPoolMap.put(soundID, mSoundPool.load(mContext, soundID, 1));
	}
	
	public void unloadSound(int soundID)
	{
		// This passes the resource id to unload, not the pool id kept in the map.
		mSoundPool.unload(soundID);
		mSoundPoolMap.remove(soundID);
	}
	
	/**
	 * Play sound
	 * @param soundID
	 * @param loop -1=loop 0=once
	 * @param speed 0.5 - 2
	 * @return channel
	 */
    public int playSound(int soundID,int loop, float speed) {

    	// Muted sound effects return -1 instead of a stream id.
    	if (sSoundVolume<=0)//safty move
    		return -1;
    	
        int sID = soundID;
        // The sound must have been loaded first; an unknown id gives a null map value and unboxing
        // throws.
        return mSoundPool.play((int) mSoundPoolMap.get(sID), sSoundVolume, sSoundVolume, 1, loop, speed);
    }
    
    public void stopSound(int soundChannel)
    {
    	mSoundPool.stop(soundChannel);
    }
    
    public void setVolume(int soundChannel, float vol)
    {
    	mSoundPool.setVolume(soundChannel,vol,vol);
    }
    
    public void stopSoundAll()
    {
        // Stops stream ids 0 to 11, matching the channel count.
        for (int i = 0;i < MAX_CHANNEL_NUM;i ++) { 
            mSoundPool.stop(i); 
        } 
    }
    
    public void Pause()
	{
	    for (int i = 0;i < MAX_CHANNEL_NUM;i ++) { 
	        mSoundPool.pause(i);
	    } 
	    if (sStrem!=null)
	    	sStrem.pause();
	}
	public void Continue()
	{
	    for (int i = 0;i < MAX_CHANNEL_NUM;i ++) { 
	        mSoundPool.resume(i);
	    } 
	    if (sStrem!=null)
	    	sStrem.start();
	}
	
	public void stopAll()
	{
		stopMusic();
		stopSoundAll();
	}

	/**
	 * Static so settings can apply volume without a Sound instance; zero pauses the music, any
	 * other value resumes it.
	 */
	public static void updateVolume() {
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
