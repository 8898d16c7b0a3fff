/*
 * Stand-in for the licensing library's checker. There is no licence server here: the check
 * always refuses, so the callback hears dontAllow().
 */
package com.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {

    public LicenseChecker(Context context, ServerManagedPolicy policy, String encodedPublicKey) {
    }

    /**
     * Refuses at once on the caller's thread, with no server round trip.
     */
    public void checkAccess(LicenseCheckerCallback callback) {
        callback.dontAllow();
    }
}
