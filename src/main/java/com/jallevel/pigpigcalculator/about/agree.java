/*
 * Shows the consent text for the privacy policy and user agreement, turns each 《…》 title in it
 * into a link that opens the Privacy or UserAgreement screen, and stores the user's choice as the
 * boolean "agree" in the private "content_view" preferences. onCreate must run before
 * onClick_agree, because onCreate creates the editor that the click handler writes through.
 */
package com.jallevel.pigpigcalculator.about;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.jallevel.pigpigcalculator.R;

public class agree extends AppCompatActivity {
    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;
    /**
     * Handles both consent buttons, chosen by view id; any other id changes nothing. apply()
     * writes in the background, so the value may be saved after the activity has finished.
     */
    public void onClick_agree(View view){
        switch (view.getId()){
            case R.id.dis_agree:
                editor.putBoolean("agree",false);
                editor.apply();
                // finishAffinity closes this activity and the ones below it in the task that share
                // its affinity, whereas agreeing (finish) closes only this screen.
                finishAffinity();
                break;
            case R.id.do_agree:
                editor.putBoolean("agree",true);
                editor.apply();
                finish();
                break;
        }
    }
    @SuppressLint("CommitPrefEdits")
    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.agree);
        TextView tvContent = findViewById(R.id.tvContent);
        preferences = getSharedPreferences("content_view", Context.MODE_PRIVATE);
        editor = preferences.edit();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("请您务必审慎阅读、 并充分理解“隐私政策和用户协议”各个条款，包括但不限于:为你提供计算与数据存储分享等服务，我们需要收集你的设备信息，操作日志等个人信息。你可以在设置中查看 、变更、删除个人信息并管理你的授权。\n" +
                "你可以阅读《隐私政策》和《用户协议》了解详细信息。如你同意， 请点击“同意”开始接受我们的服务。");
        //获取 隐私政策 在builder的开始与结束位置
        int start1 = builder.toString().indexOf("《");
        // The closing bracket is searched from start1, and the span ends at end1+1, so both
        // brackets of 《隐私政策》 are part of the link.
        int end1 = builder.toString().indexOf("》", start1);
        builder.setSpan(new ClickableSpan(){
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(agree.this,Privacy.class);
                startActivity(intent);
            }
        },start1,end1+1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tvContent.setText(builder);
        //通过这个启动链接
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());

        //下面为用户协议的
        //获取 用户协议 在builder的开始与结束位置
        start1 = builder.toString().indexOf("《",start1+1);
        // Searching from start1+1 skips the first 《, so this pair of brackets marks 《用户协议》.
        end1 = builder.toString().indexOf("》", start1);
        builder.setSpan(new ClickableSpan(){
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(agree.this,UserAgreement.class);
                startActivity(intent);
            }
        },start1,end1+1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // Setting the text again after the second span is added makes the view show both links.
        tvContent.setText(builder);
        //通过这个启动链接
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        setContentView(R.layout.entpy);
        editor.clear();
    }
}
