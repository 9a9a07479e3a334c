/*
 * Carries one string message, read through getmMsg or the public field.
 */
package com.jallevel.pigpigcalculator.bean;

public class FirstEvent {
    public String mMsg;

    public FirstEvent(String msg) {
        this.mMsg = msg;
    }

    public String getmMsg() {
        return mMsg;
    }
}
