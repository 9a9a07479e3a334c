// Stand-in for the Umeng common SDK's UMConfigure (com.umeng.umsdk, not served by any registry here).
// Only the members the app calls; it configures nothing and sends nothing.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void setEncryptEnabled(boolean enabled) {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }
}
