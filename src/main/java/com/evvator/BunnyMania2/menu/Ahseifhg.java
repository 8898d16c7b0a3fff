/*
 * Decides whether the full version is enabled by combining a Play licensing check with a locally
 * stored expiry time. The constructor builds a LicenseChecker with a ServerManagedPolicy and
 * starts the check at once. doCheck first enables the full version if the stored time is still
 * valid. The callback's allow renews that time and reports success. dontAllow and applicationError
 * still report success while the stored time is valid; otherwise they clear BunnyMania2.isFull and
 * report failure. displayResult posts each outcome through the handler created in the constructor.
 */
package com.evvator.BunnyMania2.menu;

import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import com.android.vending.licensing.AESObfuscator;
import com.android.vending.licensing.LicenseChecker;
import com.android.vending.licensing.LicenseCheckerCallback;
import com.android.vending.licensing.ServerManagedPolicy;
import com.evvator.BunnyMania2.BunnyMania2;

import java.util.Calendar;

public class Ahseifhg {
	MenuActivity act;
	
    // A handler on the UI thread.
    private Handler mHandler;
    private LicenseChecker mChecker;
	private LicenseCheckerCallback mLicenseCheckerCallback;
	
	private void doCheck() {
        act.setProgressBarIndeterminateVisibility(true);
        
        if(TestCode()) {
        	BunnyMania2.isFull = true;
        }
        
        mChecker.checkAccess(mLicenseCheckerCallback);
    }
    
    /**
     * Posts the license result to the UI thread: 1 enables the full version,
     * 2 disables it, 0 leaves it unchanged.
     */
    private void displayResult(final int result) {
        mHandler.post(new Runnable() {
            public void run() {
                act.setProgressBarIndeterminateVisibility(false);
                
                if(result!=0) {
	                if(result == 1) {
	                	BunnyMania2.isFull = true;
	                } else {
	                	BunnyMania2.isFull = false;
	                }
                }
            }
        });
    }

	/**
	 * Stores a time 14 to 16 days and 3 to 92 minutes ahead, divided by 1700, under "world_id".
	 * The integer division drops up to 1699 ms.
	 */
	private void SaveCode() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE,(int) (14+Math.random()*3));
		c.add(Calendar.MINUTE,(int) (3+Math.random()*90));
		
		Long t = c.getTimeInMillis();
		act.vortex.prefs.setLong("world_id", t/1700);
	}
	
	/**
	 * Multiplies the stored value back by 1700 and accepts it when it lies between 10000 ms before
	 * now and 1728000000 ms after now. A missing value reads as 0, which lies far before now, so
	 * the check fails.
	 */
	private boolean TestCode() {
		Calendar c = Calendar.getInstance();
		
		Long t = c.getTimeInMillis();
		long code = act.vortex.prefs.getLong("world_id", 0)*1700;
		long ct = (code-t);
		if(ct>=-10000 && ct<=1728000000) {
			return true;
		}
		return false;
	}
    
	Ahseifhg(MenuActivity activity) {
		act = activity;
		
        // Created here so that the Runnables posted by displayResult run on the thread that
        // constructed this object.
        mHandler = new Handler();
		
        String deviceId = Settings.Secure.getString(act.getContentResolver(), Settings.Secure.ANDROID_ID);

        // Library calls this when it's done.
        mLicenseCheckerCallback = new MyLicenseCheckerCallback();
        // Construct the LicenseChecker with a policy.
        mChecker = new LicenseChecker(
            act, new ServerManagedPolicy(act,
                new AESObfuscator(BunnyMania2.VOLT, act.getPackageName(), deviceId)),
            					  "YOUR_BASE64_PUBLIC_KEY");  // Public licensing key.
        // Runs last so that the callback and the checker it uses already exist.
        doCheck();
	}
	
    private class MyLicenseCheckerCallback implements LicenseCheckerCallback {
        @Override
		public void allow() {
            if (act.isFinishing()) {
                // Don't update UI if Activity is finishing.
                return;
            }
            // Approval pushes the stored time forward before reporting, so later failed or errored
            // checks keep passing TestCode until that time lapses.
            SaveCode();
            displayResult(1);
        }

        @Override
		public void dontAllow() {
            if (act.isFinishing()) {
                // Don't update UI if Activity is finishing.
                return;
            }
            if(TestCode()) {
            	displayResult(1);
            } else {
            	// Clears isFull at once on the callback's thread, ahead of the posted
            	// displayResult(2), which sets the same value again through the handler.
            	BunnyMania2.isFull = false;
	            displayResult(2);
            }
        }

        @Override
		public void applicationError(ApplicationErrorCode errorCode) {
            if (act.isFinishing()) {
                // Don't update UI if Activity is finishing.
                return;
            }
            if(TestCode()) {
            	displayResult(1);
            } else {
            	BunnyMania2.isFull = false;
            	Log.d("Bunny2", "Lerror: "+errorCode);
            	displayResult(2);
            }
        }
    }
}
