/*
 * Finishes the activity it was built with when a dialog button is clicked, when the dialog is
 * cancelled, or when it is run as a task, since all three paths call finish.
 */
package app.scan.decode;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Simple listener used to exit the app in a few cases.
 */
public final class FinishListener implements DialogInterface.OnClickListener,
        DialogInterface.OnCancelListener, Runnable {

    public final Activity activity;

    public FinishListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        run();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        run();
    }

    @Override
    public void run() {
        activity.finish();
    }

}
