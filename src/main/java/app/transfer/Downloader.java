/*
 * Opens a new TransferSession for a download and reports the start as an int code. It returns 0
 * when no exception is thrown, a TransferException's own code, or 20999 for any other throwable,
 * and logs each failure first.
 */
package app.transfer;

import android.content.Context;

import app.speech.module.BaseTask;
import app.speech.module.TransferSession;

public class Downloader extends BaseTask {
    public Downloader(Context context) {
        super(context);
    }

    // 下载
    public int download(RequestListener listener) {
        try {
            session = new TransferSession(context, params, sessionName("download"));
            ((TransferSession) session).download(new BaseTask.ListenerWrapper(listener));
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
