// Stand-in for the Baidu OCR SDK's entry point (aip-ocr-android-sdk, not served by any registry here).
// The cloud service is authorised by a licence file that this build does not ship, so the licence check
// stays in force: no access token is ever granted, initAccessToken answers onError, and every recognize
// call answers onError because no token was granted. Listeners are called synchronously, on the
// calling thread, before the call returns.
package com.baidu.ocr.sdk;

import android.content.Context;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.GeneralBasicParams;
import com.baidu.ocr.sdk.model.GeneralParams;
import com.baidu.ocr.sdk.model.GeneralResult;

public class OCR {
    private static OCR instance;

    private OCR() {
    }

    public static synchronized OCR getInstance(Context context) {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    public void initAccessToken(OnResultListener<AccessToken> listener, String licenseFile, Context context) {
        listener.onError(new OCRError("no licence: " + licenseFile + " not accepted, access token not granted"));
    }

    public void recognizeGeneralBasic(GeneralBasicParams params, OnResultListener<GeneralResult> listener) {
        listener.onError(new OCRError("no licence: access token not granted"));
    }

    public void recognizeGeneral(GeneralParams params, OnResultListener<GeneralResult> listener) {
        listener.onError(new OCRError("no licence: access token not granted"));
    }
}
