/*
 * Wraps a single string message, returned unchanged by getExchangeEventMsg or read from the public
 * field.
 */
package com.jallevel.pigpigcalculator.bean;

public class ExchangeEventNationalShotthand {
    public String mMsg;

    public ExchangeEventNationalShotthand(String msg) {
        this.mMsg = msg;
    }

    public String getExchangeEventMsg() {
        return mMsg;
    }
}
