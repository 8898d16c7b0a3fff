/*
 * Measures elapsed real time in milliseconds from SystemClock.elapsedRealtime, advancing only when
 * Update is called while the timer runs. Start resets the count and adds the timer to a static
 * list, so PauseAll can freeze or resume every started timer together; Stop removes it from that
 * list. On resume the reference point is reset, so paused time is not counted.
 */
package com.evvator.vortex;

import android.os.SystemClock;

import java.util.ArrayList;

public class Timer {

	private long mPrev;
	private long mElapsed;
	private boolean mRun;

	private static ArrayList<Timer> mTimers = new ArrayList<Timer>();
	
	private static void add(Timer timer)
	{
		if (!mTimers.contains(timer))
			mTimers.add(timer);
		
	}
	private static void remove(Timer timer)
	{
		if (mTimers.contains(timer))
			mTimers.remove(timer);
	}
	public static void PauseAll(boolean pause)
	{
		for (int i=0;i<mTimers.size();i++)
		{
			Timer timer=mTimers.get(i);
			timer.Pause(pause);
		}
	}
	@Override
	protected void finalize() throws Throwable {
		mTimers.remove(this);
		super.finalize();
	}
	
	public void Start()
	{
		mElapsed=0;
		mPrev=SystemClock.elapsedRealtime();
		mRun=true;
		add(this);
	}
	
	public void Stop()
	{
		mRun=false;
		remove(this);
	}
	
	private void Pause(boolean pause)
	{
		if (pause) {
			mRun=false;
		}
		else
		{
			// Moving mPrev to now makes the following Update add close to zero instead of the
			// whole pause.
			mPrev=SystemClock.elapsedRealtime();
			mRun=true;
			Update();
		}
	}

	public long Update()
	{
		long curr,delta=0;
		if (mRun)
		{
			curr=SystemClock.elapsedRealtime();
			// With mPrev 1000 and curr 1050, delta is 50; it is added to mElapsed and returned.
			delta=curr-mPrev;
			mPrev=curr;
			mElapsed+=delta;
		}
		return delta;
	}
	
	public boolean isRun()
	{
		return mRun;
	}
	
	public long getElapsed()
	{
		return mElapsed;
	}

	public void Decrease(long num) {
		mElapsed-=num;
	}

}
