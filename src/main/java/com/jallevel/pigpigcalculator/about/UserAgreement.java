/*
 * Shows the user agreement screen without an action bar, with two ways back. The back image button
 * and the back text each play the click sound and close the screen. Voice mode and mute are
 * re-read from the "content_view" preferences on every onResume, so clicks follow settings changed
 * elsewhere. The sound player is created in onCreate and released in onDestroy.
 */
package com.jallevel.pigpigcalculator.about;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.jallevel.pigpigcalculator.R;
import com.jallevel.pigpigcalculator.voice.soundS;

public class UserAgreement extends AppCompatActivity {
    public ImageButton backButton;
    public TextView backText;
    public String voiceMode;
    public soundS soundPlayer;
    public boolean voiceMute;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns null when the theme has no action bar; this line assumes one
        // exists.
        actionBar.hide();
        soundPlayer = new soundS(this);
        soundPlayer.loadSounds();
        backButton = findViewById(R.id.Privacy_turn_back_btn);
        backText = findViewById(R.id.Privacy_turn_back_text);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundPlayer.playClick(voiceMode,voiceMute);
                finish();
            }
        });
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundPlayer.playClick(voiceMode,voiceMute);
                finish();
            }
        });


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        soundPlayer.release();
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences prefs = getSharedPreferences("content_view", MODE_PRIVATE);
        voiceMode = prefs.getString("voice_mode","");
        voiceMute = prefs.getBoolean("voice_mute",false);
    }
}
