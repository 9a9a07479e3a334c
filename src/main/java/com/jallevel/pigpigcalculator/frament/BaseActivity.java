package com.jallevel.pigpigcalculator.frament;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of Home1Activity: sets the content view from getLayoutId, then runs initView and initData.
 */
public abstract class BaseActivity extends AppCompatActivity {

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initView();
        initData();
    }
}
