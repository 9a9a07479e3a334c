/*
 * Carries one string message, read through getmMsg or the public field.
 */
package com.jallevel.pigpigcalculator.bean;

public class DialogEvent {
    public String mMsg;

    public DialogEvent(String msg) {
        this.mMsg = msg;
    }

    public String getmMsg() {
        return mMsg;
    }
}
