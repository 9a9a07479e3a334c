// Stand-in for the Baidu OCR SDK's recognised word (aip-ocr-android-sdk, not served by any registry here).
package com.baidu.ocr.sdk.model;

public class WordSimple {
    private String words;

    public String getWords() {
        return words;
    }
}
