/*
 * Stand-in for the store's licence checker. There is no licence server here: every check
 * answers licenseCheckedAsInvalid().
 */
package com.samsung.zirconia;

import android.content.Context;

public class Zirconia {

    private LicenseCheckListener listener;

    public Zirconia(Context context) {
    }

    public void setLicenseCheckListener(LicenseCheckListener listener) {
        this.listener = listener;
    }

    public void checkLicense(boolean a, boolean b) {
        listener.licenseCheckedAsInvalid();
    }
}
