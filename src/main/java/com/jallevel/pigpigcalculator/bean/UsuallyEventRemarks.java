/*
 * Holds a single string message, returned by getUsuallyMsgRemarks or read from the public field.
 */
package com.jallevel.pigpigcalculator.bean;

public class UsuallyEventRemarks {
    public String mMsg;

    public UsuallyEventRemarks(String msg) {
        this.mMsg = msg;
    }

    public String getUsuallyMsgRemarks() {
        return mMsg;
    }
}
