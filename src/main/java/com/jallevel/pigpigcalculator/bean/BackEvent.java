/*
 * Carries one string message, read through getmMsg or the public field.
 */
package com.jallevel.pigpigcalculator.bean;

public class BackEvent {
    public String mMsg;

    public BackEvent(String msg) {
        this.mMsg = msg;
    }

    public String getmMsg() {
        return mMsg;
    }
}
