/*
 * Holds one string message, returned unchanged by getExchangeEventMsg or read from the field.
 */
package com.jallevel.pigpigcalculator.bean;

public class ExchangeEventData {
    public String mMsg;

    public ExchangeEventData(String msg) {
        this.mMsg = msg;
    }

    public String getExchangeEventMsg() {
        return mMsg;
    }
}
