/*
 * Receives either an understanding result or a TransferException.
 */
package app.transfer;

import com.iflytek.cloud.UnderstanderResult;

public interface UnderstandListener {
    void onResult(UnderstanderResult understanderResult);

    void onError(TransferException e);
}
