/*
 * Holds a single string message, exposed through getmMsg or the public field.
 */
package com.jallevel.pigpigcalculator.bean;

public class DatePickerEvent {
    public String mMsg;

    public DatePickerEvent(String msg) {
        this.mMsg = msg;
    }

    public String getmMsg() {
        return mMsg;
    }
}
