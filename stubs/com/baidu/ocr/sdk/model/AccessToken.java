// Stand-in for the Baidu OCR SDK's access token (aip-ocr-android-sdk, not served by any registry here).
// The stand-in OCR never grants one.
package com.baidu.ocr.sdk.model;

public class AccessToken {
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
