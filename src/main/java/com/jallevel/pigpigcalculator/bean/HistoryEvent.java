/*
 * Carries one string message, read through getmMsg or the public field.
 */
package com.jallevel.pigpigcalculator.bean;

public class HistoryEvent {
    public String mMsg;

    public HistoryEvent(String msg) {
        this.mMsg = msg;
    }

    public String getmMsg() {
        return mMsg;
    }
}
