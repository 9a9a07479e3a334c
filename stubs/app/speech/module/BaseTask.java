// Stand-in for the base task of the vendor speech SDK's transfer module (not served by any registry here).
// Only the members that app/transfer/* use.
package app.speech.module;

import android.content.Context;
import android.os.Bundle;

public class BaseTask {
    protected Context context;
    protected Bundle params = new Bundle();
    protected Object session;

    public BaseTask(Context context) {
        this.context = context;
    }

    protected String sessionName(String action) {
        return getClass().getSimpleName() + "-" + action;
    }

    public boolean isTransferTask() {
        return false;
    }

    public interface RequestListener {
    }

    public static class ListenerWrapper {
        private final RequestListener listener;

        public ListenerWrapper(RequestListener listener) {
            this.listener = listener;
        }
    }
}
