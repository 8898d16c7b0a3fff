/*
 * Stand-in for the store's licence listener interface, which no registry here serves.
 */
package com.samsung.zirconia;

public interface LicenseCheckListener {

    void licenseCheckedAsValid();

    void licenseCheckedAsInvalid();
}
