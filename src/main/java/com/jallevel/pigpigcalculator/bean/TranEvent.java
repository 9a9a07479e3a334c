/*
 * Wraps one string message, read back through getTranMsg or the public field.
 */
package com.jallevel.pigpigcalculator.bean;

public class TranEvent {
    public String mMsg;

    public TranEvent(String msg) {
        this.mMsg = msg;
    }

    public String getTranMsg() {
        return mMsg;
    }
}
