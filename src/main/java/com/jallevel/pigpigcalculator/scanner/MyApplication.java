/*
 * Stores the running Application in a static field during onCreate, so code without a Context can
 * still reach one.
 */
package com.jallevel.pigpigcalculator.scanner;

import android.app.Application;
import android.content.Context;

public class MyApplication extends Application {
    public static Context appContext;
    @Override
    public void onCreate() {
        super.onCreate();
        appContext=this;
    }
}
