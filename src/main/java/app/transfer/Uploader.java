/*
 * Opens a new TransferSession named from "upload" and hands it the path, the data and the wrapped
 * listener. The result is 0 once started without an exception, a TransferException's own code, or
 * 20999 for any other throwable, each failure logged first.
 */
package app.transfer;

import android.content.Context;

import app.speech.module.BaseTask;
import app.speech.module.TransferSession;

public class Uploader extends BaseTask {

    public Uploader(Context context) {
        super(context);
    }

    public int upload(RequestListener listener, String path, byte[] data) {
        try {
            session = new TransferSession(context, params, sessionName("upload"));
            ((TransferSession) session).upload(new BaseTask.ListenerWrapper(listener), path, data);
            return 0;
        } catch (TransferException e) {
            app.speech.transfer.internal.util.log.DebugLog.e(e);
            return e.getErrorCode();
        } catch (Throwable e) {
            app.speech.transfer.internal.util.log.DebugLog.e(e);
            return 20999;
        }
    }

    @Override
    public boolean isTransferTask() {
        return true;
    }
}
