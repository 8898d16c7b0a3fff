/*
 * Stand-in for the licensing library's policy; it holds nothing, as the stand-in checker
 * always refuses.
 */
package com.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy {

    public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
    }
}
