/*
 * Stand-in for the licensing library's callback interface, which no registry here serves.
 * Only the members that the game calls.
 */
package com.android.vending.licensing;

public interface LicenseCheckerCallback {

    enum ApplicationErrorCode { NOT_MARKET_MANAGED }

    void allow();

    void dontAllow();

    void applicationError(ApplicationErrorCode errorCode);
}
