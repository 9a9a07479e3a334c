/*
 * Callbacks for a transfer: start, progress counts, stop, cancel, error, final result with local
 * path, and events.
 */
package app.transfer;

import android.os.Bundle;

public interface TransferListener {
    void onError(TransferException e);

    void onCancel();

    void onStart();

    void onProgress(int progress, int current, int total);

    void onStop();

    void onResult(int result, int current, int total, String locPath);

    void onEvent(int event, int success, int fail, Bundle args);
}
