/*
 * Holds one float value, read through getmMsg or the public field.
 */
package com.jallevel.pigpigcalculator.bean;

public class Floatbean {
    public float mMsg;

    public Floatbean(float msg) {
        this.mMsg = msg;
    }

    public float getmMsg() {
        return mMsg;
    }
}
