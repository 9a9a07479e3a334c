/*
 * Carries a single string message, read through getmMsg or the public field.
 */
package com.jallevel.pigpigcalculator.bean;

public class ZodiactranEvent {
    public String mMsg;

    public ZodiactranEvent(String msg) {
        this.mMsg = msg;
    }

    public String getmMsg() {
        return mMsg;
    }
}
