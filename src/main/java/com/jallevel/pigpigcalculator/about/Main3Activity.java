/*
 * Shows a rating prompt whose background follows the stored "layoutStatus". The click handler is
 * called with the pressed view and acts on three ids: rating records "appraise" and opens the
 * market page for this package, "no" records "appraise" without opening anything, and "latter"
 * just closes. Each destruction of the screen adds 100 to the stored "count".
 */
package com.jallevel.pigpigcalculator.about;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jallevel.pigpigcalculator.R;
import com.umeng.analytics.MobclickAgent;

public class Main3Activity extends AppCompatActivity{
    public boolean appraised=false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main3);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        SharedPreferences prefs = getSharedPreferences("content_view", Context.MODE_PRIVATE);
        // Reads the "layoutStatus" key that Home1Activity writes; day background only when it holds
        // activity_main's id, so the default 0 gives night.
        int mainCopy = prefs.getInt("layoutStatus", 0);
        LinearLayout linearLayout=findViewById(R.id.ll_appraise);
        if(mainCopy==(R.layout.activity_main)){
            linearLayout.setBackgroundResource(R.drawable.shape_corner_png_day);
        }
        else{
            linearLayout.setBackgroundResource(R.drawable.shape_corner_png_night);
        }
    }

    /**
     * The appraise case has no break, so it runs on into latter and the screen closes after the
     * market is launched or the toast is shown.
     */
    public void onClick_Main3Activity(View view) {
        switch (view.getId()) {
            case R.id.appraise:
                SharedPreferences.Editor editor = getSharedPreferences("content_view", Context.MODE_PRIVATE).edit();
                // Written before the market launch, so the flag is set even when no store can be
                // opened.
                editor.putBoolean("appraise", true);
                // apply()方法提交添加的数据，不要忘记
                editor.apply();
                editor.clear();
                //应用市场的跳转
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(Main3Activity.this, "无法启动应用市场 !", Toast.LENGTH_SHORT).show();
                }
                //评分结束后关闭
            case R.id.latter:

                finish();
                break;
            // Declining is stored the same way as rating, with "appraise" set to true.
            case R.id.no:

                SharedPreferences.Editor editor2 = getSharedPreferences("content_view", Context.MODE_PRIVATE).edit();
                editor2.putBoolean("appraise", true);
                // apply()方法提交添加的数据，不要忘记
                editor2.apply();
                finish();
                break;
        }
    }
    //评分框生命周期
    public void onPause() {
        super.onPause();
    }
    public void onResume() {
        super.onResume();
    }
    public void onStop() {
        super.onStop();
    }
    /**
     * Adds 100 to "count" on every destruction, whichever button closed the screen; a stored 250
     * becomes 350, and a missing key gives 100.
     */
    public void onDestroy() {
        super.onDestroy();
        SharedPreferences preferences = getSharedPreferences("content_view", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        int count=preferences.getInt("count",0);
        count=count+100;
        editor.putInt("count",count);
        editor.apply();
        finish();
    }
}
