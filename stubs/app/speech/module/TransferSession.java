// Stand-in for the transfer session of the vendor speech SDK's transfer module (not served by any registry
// here). No transfer service is reachable from this build, so every download and upload fails with
// TransferException code 20001 (no network service).
package app.speech.module;

import android.content.Context;
import android.os.Bundle;

import app.transfer.TransferException;

public class TransferSession {
    private static final int ERROR_NO_SERVICE = 20001;

    public TransferSession(Context context, Bundle params, String name) {
    }

    public void download(BaseTask.ListenerWrapper listener) throws TransferException {
        throw new TransferException(ERROR_NO_SERVICE);
    }

    public void upload(BaseTask.ListenerWrapper listener, String path, byte[] data) throws TransferException {
        throw new TransferException(ERROR_NO_SERVICE);
    }
}
