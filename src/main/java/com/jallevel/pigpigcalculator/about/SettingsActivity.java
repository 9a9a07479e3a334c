/*
 * Shows the settings screen as a window pinned to the top-left corner. onCreate reads the
 * "content_view" preferences for the voice mode and the saved theme layout, picks a day or night
 * background, and inserts a SettingsFragment built from root_preferences. It also sets up a custom
 * action bar and loads the click sounds. The static fields versionName, voiceMode, voiceMute and
 * soundPlayer are shared with the nested fragment, which shows the first two as orange summaries
 * and plays a click on every preference tap. A FinishReceiver for "action_a" is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.jallevel.pigpigcalculator.about;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.jallevel.pigpigcalculator.R;
import com.jallevel.pigpigcalculator.voice.soundS;
import com.umeng.analytics.MobclickAgent;

public class SettingsActivity extends AppCompatActivity  {

    public Intent intent;

    //接收器
    public FinishReceiver receiver;
    //静态常量
    public static final String finishAction = "action_a";

    /**
     * Filled by readVersionName in onCreate and read by the fragment; if the lookup fails it stays
     * null, so the summary reads "Version:null".
     */
    public static String versionName;

    public static SharedPreferences defaultPrefs;

    /**
     * Read once in onCreate from "voice_mode", with an empty string as the default; the fragment
     * maps it to a label.
     */
    public static String voiceMode;
    public static soundS soundPlayer;

    /**
     * Reloaded from "voice_mute" on every onResume, so a mute change made on another screen
     * applies on return.
     */
    public static boolean voiceMute;




    /**
     * Looks up this app's own package with flags 0; a failed lookup throws, and onCreate catches
     * and logs it.
     */
    private String readVersionName() throws Exception {
        PackageManager packageManager = SettingsActivity.this.getPackageManager();
        PackageInfo packageInfo = packageManager.getPackageInfo(SettingsActivity.this.getPackageName(),0);
        return packageInfo.versionName;
    }

    /**
     * Plays the click sound before closing the screen, using the current voice mode and mute flag.
     */
    public void finish_setting(View view) {
        soundPlayer.playClick(voiceMode,voiceMute);
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public static class SettingsFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceClickListener,Preference.OnPreferenceChangeListener {

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // Must run before the findPreference calls, which return null for any key the XML
            // lacks; hence each null check below.
            setPreferencesFromResource(R.xml.root_preferences, rootKey);

            Preference appVersion = findPreference("appVersion");
            Preference voiceWakeup = findPreference("setting_wakeup");
            Preference voiceS = findPreference("setting_v");

            if (appVersion != null){
                String version = "Version:"+versionName;
                Spannable spannableString = new SpannableString(version);
                // The span covers the whole summary, from 0 to its length, so all of it is drawn
                // in orange.
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FF6D00"));
                spannableString.setSpan(colorSpan,0,spannableString.length(),0);
                appVersion.setSummary(spannableString);
            }

            if (voiceWakeup != null){
                String str = "对计算器喊“小度你好”唤醒，开启语音唤醒会占用录音，影响微信等软件的语音功能，无需唤醒时，保持关闭即可";
                Spannable spannableString = new SpannableString(str);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FF6D00"));
                spannableString.setSpan(colorSpan,0,spannableString.length(),0);
                voiceWakeup.setSummary(spannableString);
            }

            if (voiceS != null){
                // This label stays when voiceMode matches no case, e.g. the default "", which
                // therefore shows the same label as "girl".
                String voiceLabel = "温柔女声";
                switch (voiceMode) {
                    case "didi":
                        voiceLabel = "滴滴细声";
                        break;
                    case "dada":
                        voiceLabel = "嗒嗒声";
                        break;
                    case "zi":
                        voiceLabel = "滋滋细声";
                        break;
                    case "girl":
                        voiceLabel = "温柔女声";
                        break;
                    case "quiet":
                        voiceLabel = "润物无声";
                        break;
                }

                Spannable spannableString = new SpannableString(voiceLabel);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FF6D00"));
                spannableString.setSpan(colorSpan,0,spannableString.length(),0);
                voiceS.setSummary(spannableString);
            }

        }

        /**
         * Returns false, which for a click listener means the click is not consumed.
         */
        @Override
        public boolean onPreferenceClick(Preference preference) {

            return false;
        }

        /**
         * If registered as a change listener, returning false makes the preference refuse to store
         * the new value.
         */
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            return false;
        }

        /**
         * Runs for every tapped preference in the tree: the click sound plays first, then the
         * default handling continues.
         */
        @Override
        public boolean onPreferenceTreeClick(Preference preference) {
            soundPlayer.playClick(voiceMode,voiceMute);
            return super.onPreferenceTreeClick(preference);
        }
    }

    /**
     * Every click plays the sound; only the back button and the title close the screen, and any
     * other id does nothing more.
     */
    public void onClick_setting(View view) {
        soundPlayer.playClick(voiceMode,voiceMute);
        switch (view.getId()) {
            case R.id.settings_back:
            case R.id.title1:
                finish();
                break;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);


        // Changes the window attributes in place, so the window is only as wide as its content
        // instead of full width.
        getWindow().getAttributes().width = WindowManager.LayoutParams.WRAP_CONTENT;

        // 设置布局位置, 效果与 Activity 主题属性 windowGravity 相同

        // 这里设置为左上角

        getWindow().getAttributes().gravity = Gravity.TOP | Gravity.START;


        //注册退出Receiver
        receiver = new FinishReceiver();
        // The receiver must be created on the line above first, because registerFinishReceiver
        // registers whatever this field holds.
        registerFinishReceiver();

        // This is the same preference file the other screens read.
        SharedPreferences preferences_setting = getSharedPreferences("content_view", MODE_PRIVATE);
        voiceMode = preferences_setting.getString("voice_mode","");


        // Holds a layout resource id: activity_main selects the day background, main_copy the
        // night one, and anything else, including the default 0, falls back to day.
        int layoutStatus = preferences_setting.getInt("layoutStatus",0);
        LinearLayout linearLayout_setting = (LinearLayout)findViewById(R.id.ll_settings);


        if (layoutStatus ==R.layout.activity_main){
            linearLayout_setting.setBackgroundResource(R.drawable.shape_corner_png_day);
        } else  if (layoutStatus ==R.layout.main_copy){
            linearLayout_setting.setBackgroundResource(R.drawable.shape_corner_png_night);
        }else {
            linearLayout_setting.setBackgroundResource(R.drawable.shape_corner_png_day);
        }
        // commit() only schedules the transaction, so the fragment reads versionName after
        // readVersionName below has set it.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.settings_sh, new SettingsFragment())
                .commit();


        try {
            versionName = readVersionName();
        }catch (Exception e){
            e.printStackTrace();
        }




         defaultPrefs = PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this);



        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {

            int color = Color.parseColor("#FFFCFC");
            actionBar.setBackgroundDrawable(new ColorDrawable(color));

            // The custom view fills the whole bar and is centered.
            ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            LayoutInflater inflater = LayoutInflater.from(this);
            View customView = inflater.inflate(R.layout.actionbar_layout_setting, null);

            actionBar.setCustomView(customView, layoutParams);

            // setDisplayOptions replaces every option with SHOW_CUSTOM alone; the following calls
            // turn the home and title options back on.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setDisplayShowCustomEnabled(true);

            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            // Zero elevation removes the shadow under the bar on Lollipop and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getSupportActionBar().setElevation(0);
            }
        }
        // Created at the end of onCreate; the click handlers and the fragment use this shared
        // instance, and onDestroy releases it.
        soundPlayer = new soundS(this);
        soundPlayer.loadSounds();
    }



    /**
     * 注册退出Receiver
     */
    private void registerFinishReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction(finishAction);
        registerReceiver(receiver, filter);
    }

    /**
     * 退出广播
     */
    public static class FinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A matching action is only logged; the receiver has no other effect.
            String action = intent.getAction();
            if(finishAction.equals(action)){
                System.out.println("RECEIVER_ACTION_FINISH_A-----"+ finishAction);

            }

        }
    }

    @Override
    public void onDestroy() {

        // Only unregisters when a receiver was created, because calling unregisterReceiver with an
        // unregistered receiver throws.
        if(receiver!=null){
            unregisterReceiver(receiver);
        }
        super.onDestroy();

        soundPlayer.release();

    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads mute on every resume, while voiceMode is read only in onCreate.
        SharedPreferences prefs = getSharedPreferences("content_view", MODE_PRIVATE);
        voiceMute = prefs.getBoolean("voice_mute",false);
    }
}
