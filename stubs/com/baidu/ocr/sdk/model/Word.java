// Stand-in for the Baidu OCR SDK's recognised word with location (aip-ocr-android-sdk, not served by any
// registry here); the app reads only what WordSimple has.
package com.baidu.ocr.sdk.model;

public class Word extends WordSimple {
}
