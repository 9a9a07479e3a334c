/*
 * Shows a function-description page whose background and system-bar colours follow the
 * "layoutStatus" value saved in the "content_view" preferences, with a back button and back text
 * that both play a click sound and close the page. onCreate sets the layout, applies the theme,
 * hides the action bar, creates and initialises the soundS player and wires both listeners.
 * onResume reloads the voice mode and mute flag from the same preferences, so a click always plays
 * with the latest settings. onDestroy releases the player.
 */
package com.jallevel.pigpigcalculator.about;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.jallevel.pigpigcalculator.R;
import com.jallevel.pigpigcalculator.voice.soundS;
import com.umeng.analytics.MobclickAgent;

public class FunctionDescription extends AppCompatActivity {
    public ImageButton backButton;
    public TextView backText;
    public SharedPreferences prefs;//本地键值对
    /**
     * Filled in onResume from "voice_mode", defaulting to an empty string when the key is absent.
     */
    public String voiceMode;//语音播放模式
    /**
     * Filled in onResume from "voice_mute", defaulting to false.
     */
    public boolean voiceMute;//是否静音
    public soundS voice;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_function_description);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        // Must follow setContentView, because applyTheme looks up the functionll view in the
        // inflated layout.
        applyTheme();
        backButton = (ImageButton)findViewById(R.id.function_turn_back_btn);
        backText = (TextView)findViewById(R.id.function_turn_back_text);
        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();
        voice = new soundS(this);
        // Initialised before the listeners are set, so a click never reaches an uninitialised
        // player.
        voice.init();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the mode and mute values read in onResume, which runs before the page can
                // receive clicks.
                voice.play(voiceMode, voiceMute);
                finish();
            }
        });
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                voice.play(voiceMode, voiceMute);
                finish();
            }
        });
    }
    /**
     * The stored value is a layout resource id: activity_main selects the day look, main_copy the
     * night look, and anything else, including the default 0, falls back to day. Below KitKat
     * nothing is changed and the layout's own background stays.
     */
    private void applyTheme() {
        int layoutStatus = getSharedPreferences("content_view", Context.MODE_PRIVATE).getInt("layoutStatus", 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            // ORs the translucent-status flag into the existing flags; on Lollipop and later
            // setSystemBarColor clears it again, so it stays only on API 19 and 20.
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.functionll);
            if (layoutStatus == R.layout.activity_main) {
                linearLayout.setBackgroundResource(R.drawable.shape_no_corner_png_day);
                setSystemBarColor(FunctionDescription.this, Color.parseColor("#F8F8FF"));
            } else if (layoutStatus == R.layout.main_copy) {
                linearLayout.setBackgroundResource(R.drawable.shape_no_corner_png_night);
                setSystemBarColor(FunctionDescription.this, Color.parseColor("#363836"));
            } else {
                linearLayout.setBackgroundResource(R.drawable.shape_no_corner_png_day);
                setSystemBarColor(FunctionDescription.this, Color.parseColor("#F8F8FF"));
            }
        }
    }
    /**
     * Paints the status bar and navigation bar with the same colour; on versions before Lollipop
     * it does nothing.
     */
    public void setSystemBarColor(Activity act, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = act.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(color);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // The window must draw the system bar backgrounds for the two colour setters to take
            // effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(color);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the init call in onCreate.
        voice.release();
        prefs = null;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Read on every resume, so settings changed elsewhere apply when the user returns here.
        SharedPreferences sharedPreferences = getSharedPreferences("content_view", Context.MODE_PRIVATE);
        voiceMode = sharedPreferences.getString("voice_mode", "");
        voiceMute = sharedPreferences.getBoolean("voice_mute", false);
    }
}
