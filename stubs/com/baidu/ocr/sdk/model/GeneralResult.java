// Stand-in for the Baidu OCR SDK's recognition result (aip-ocr-android-sdk, not served by any registry
// here). The stand-in OCR never produces one, since it grants no access token.
package com.baidu.ocr.sdk.model;

import java.util.ArrayList;
import java.util.List;

public class GeneralResult {
    private List<WordSimple> wordList = new ArrayList<>();

    public List<WordSimple> getWordList() {
        return wordList;
    }
}
