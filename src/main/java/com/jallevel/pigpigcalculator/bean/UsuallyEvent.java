/*
 * Carries a single string message, returned by getUsuallyMsg or read from the public field.
 */
package com.jallevel.pigpigcalculator.bean;

public class UsuallyEvent {
    public String mMsg;

    public UsuallyEvent(String msg) {
        this.mMsg = msg;
    }

    public String getUsuallyMsg() {
        return mMsg;
    }
}
