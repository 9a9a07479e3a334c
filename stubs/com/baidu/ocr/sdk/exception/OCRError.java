// Stand-in for the Baidu OCR SDK's error type (aip-ocr-android-sdk, not served by any registry here).
package com.baidu.ocr.sdk.exception;

public class OCRError extends Exception {
    public OCRError(String message) {
        super(message);
    }
}
