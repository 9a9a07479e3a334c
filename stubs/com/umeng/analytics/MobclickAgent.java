// Stand-in for the Umeng analytics SDK's MobclickAgent (com.umeng.umsdk, not served by any registry here).
// Only the members the app calls; it records and sends nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public enum PageMode {
        AUTO
    }

    public static void setPageCollectionMode(PageMode mode) {
    }

    public static void onEvent(Context context, String eventId) {
    }
}
