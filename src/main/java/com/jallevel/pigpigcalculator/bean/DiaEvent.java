/*
 * Wraps one string message, read back through getTranMsg or the public field.
 */
package com.jallevel.pigpigcalculator.bean;

public class DiaEvent {
    public String mMsg;

    public DiaEvent(String msg) {
        this.mMsg = msg;
    }

    public String getTranMsg() {
        return mMsg;
    }
}
