// Stand-in for the Baidu OCR SDK's recognition parameters with locations (aip-ocr-android-sdk, not served
// by any registry here).
package com.baidu.ocr.sdk.model;

public class GeneralParams extends GeneralBasicParams {
    private boolean vertexesLocation;
    private String recognizeGranularity;

    public void setVertexesLocation(boolean vertexesLocation) {
        this.vertexesLocation = vertexesLocation;
    }

    public void setRecognizeGranularity(String recognizeGranularity) {
        this.recognizeGranularity = recognizeGranularity;
    }
}
