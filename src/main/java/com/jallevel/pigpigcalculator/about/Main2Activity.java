/*
 * Opens this app's details page in the first app store, from a fixed list, that is installed, or
 * otherwise opens a web page in the browser and closes. isAppInstalled decides each candidate and
 * openMarket builds and starts the market intent.
 */
package com.jallevel.pigpigcalculator.about;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.jallevel.pigpigcalculator.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

//评分页
public class Main2Activity extends AppCompatActivity  {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();
        // Order sets priority: the first installed package in the list is used.
        final List<String> list_Apps=new ArrayList<>();
        list_Apps.add("com.pp.assistant");
        list_Apps.add("com.lenovo.leos.appstore");
        for(int i=0;i<list_Apps.size();i++){
            if(isAppInstalled(this,list_Apps.get(i))){
                openMarket(this,"com.jallevel.pigpigcalculator",list_Apps.get(i));
                break;
            }
            // Reached only when no earlier package matched, since a match breaks out. With neither
            // installed: i=0 fails and is not last; i=1 fails and is last, so the browser opens.
            if(i==list_Apps.size()-1){
                Uri uri = Uri.parse("https://www.baidu.com");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                // Clearing makes the size 0, so the loop condition fails on the next check and the
                // loop ends.
                list_Apps.clear();
                finish();
            }
        }

    }

    /**
     * 判断某app是否安装
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        List<String> pName = new ArrayList<String>();// 用于存储所有已安装程序的包名
        // 从pinfo中将包名字逐一取出，压入pName list中
        for (int i = 0; i < pinfo.size(); i++) {
            String pn = pinfo.get(i).packageName;
            pName.add(pn);
        }
        return pName.contains(packageName);// 判断pName中是否有目标程序的包名，有TRUE，没有FALSE
    }
    /**内部跳转方法
     * 打开应用商店中的应用
     */
    public static void openMarket(Context context, String appPackageName, String marketPackageName) {
        try {
            if (TextUtils.isEmpty(appPackageName)) {
                return;
            }
            Uri uri = Uri.parse("market://details?id=" + appPackageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPackageName)) {
                intent.setPackage(marketPackageName);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "无法启动应用市场 !", Toast.LENGTH_SHORT).show();
        }
    }

}
