/*
 * Starts a license check when built and records the result in the static BunnyMania2.isFull flag,
 * which stays false until the checker reports a valid license.
 */
package com.evvator.BunnyMania2.menu;

import com.evvator.BunnyMania2.BunnyMania2;
import com.samsung.zirconia.LicenseCheckListener;
import com.samsung.zirconia.Zirconia;

public class ZSc implements LicenseCheckListener
{

	ZSc(MenuActivity activity)
    {
    	BunnyMania2.isFull=false;
    	Zirconia zcs = new Zirconia(activity);
        zcs.setLicenseCheckListener(this);
        zcs.checkLicense(false, false);
    }
	
	@Override
	public void licenseCheckedAsInvalid() {
    	BunnyMania2.isFull=false;
	}

	@Override
	public void licenseCheckedAsValid() {
    	BunnyMania2.isFull=true;
	}

}
