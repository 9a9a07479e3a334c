// Stand-in for the debug log of the vendor speech SDK's transfer module (not served by any registry here).
package app.speech.transfer.internal.util.log;

import android.util.Log;

public class DebugLog {
    public static void e(Throwable e) {
        Log.e("DebugLog", String.valueOf(e.getMessage()), e);
    }
}
