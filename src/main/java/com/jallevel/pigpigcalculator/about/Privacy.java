/*
 * Shows the privacy page, with a back button and back text that both play a click sound and close
 * it. The sound player is created and initialised in onCreate and released in onDestroy, and
 * onResume reloads the voice mode and mute flag from the "content_view" preferences before any
 * click can use them.
 */
package com.jallevel.pigpigcalculator.about;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.jallevel.pigpigcalculator.R;
import com.jallevel.pigpigcalculator.voice.soundS;

public class Privacy extends AppCompatActivity {

    public ImageButton backButton;
    public TextView backText;
    public String voiceMode;//语音播放模式
    public boolean voiceMute;//是否静音
    public soundS voice;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_privacy);

        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();
        voice = new soundS(this);
        // Initialised before the listeners are attached, so a click always finds a ready player.
        voice.init();
        backButton = (ImageButton)findViewById(R.id.Privacy_turn_back_btn);
        backText = (TextView)findViewById(R.id.Privacy_turn_back_text);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays with the values loaded in the most recent onResume.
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
    public void onDestroy() {
        super.onDestroy();
        voice.release();
    }
    public void onResume() {
        super.onResume();
        SharedPreferences prefs = getSharedPreferences("content_view", Context.MODE_PRIVATE);
        // Defaults are an empty mode and not muted when the keys are absent.
        voiceMode = prefs.getString("voice_mode", "");
        voiceMute = prefs.getBoolean("voice_mute", false);
    }
}
