/*
 * Carries one string message, read through getmMsg or the public field.
 */
package com.jallevel.pigpigcalculator.bean;

public class ImgDataEvent {
    public String mMsg;

    public ImgDataEvent(String msg) {
        this.mMsg = msg;
    }

    public String getmMsg() {
        return mMsg;
    }
}
