/*
 * Lets the user edit a piece of text in a small top-left window and returns it to the caller. The
 * text starts from the comments_main extra. It grows by appending speech results that arrive in
 * onResult, and any camera result left in the content_view preferences under orcresult, which
 * onResume reads and clears. The done button returns the text under key_dialog with RESULT_OK,
 * hides the keyboard and finishes. onCreate must call setupWindow before onResume runs, because
 * onResume reads the preferences field that setupWindow sets.
 */
package com.jallevel.pigpigcalculator;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.baidu.speech.EventListener;
import com.jallevel.pigpigcalculator.frament.CameraActivity;
import com.jallevel.pigpigcalculator.voice.soundS;
import com.umeng.analytics.MobclickAgent;

import app.ui.ActivityKeyboardHider;
import app.ui.VoiceRecognizer;

public class dialog extends AppCompatActivity implements VoiceRecognizer.RecognizerCallback, EventListener {

    /**
     * Built together with the activity, before onCreate runs. The recognizer is only started by
     * ensureRecognizer in onCreate and released in onDestroy.
     */
    public VoiceRecognizer recognizer = new VoiceRecognizer(this);
    public ImageView voiceButton;
    public ImageView doneButton;
    public Drawable micDrawable;
    public EditText commentsText;
    public String voiceMode;
    public String emptyText = "";
    public int vibrateDuration;
    public boolean voiceMuted = false;
    public Vibrator vibrator;
    public SharedPreferences preferences;

    public soundS soundPlayer;
    public ActivityKeyboardHider keyboardHider;

    /**
     * Needs setContentView to have run, since it looks up ll_dialog. It also assigns preferences,
     * which onResume reads, and keyboardHider, which the done button and onDestroy use.
     */
    private void setupWindow() {
        // Wrap-content width with top-start gravity asks for the dialog at the top-left corner
        // instead of the full width.
        getWindow().getAttributes().width = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getAttributes().gravity = Gravity.TOP | Gravity.START;
        //  P偏好设置文件
        this.preferences = this.getSharedPreferences("content_view", MODE_PRIVATE);
        // P偏好设置文件中读取key为layoutStatus的值，默认值为0
        int layoutStatus = this.preferences.getInt("layoutStatus", 0);
        LinearLayout ll_dialog = findViewById(R.id.ll_dialog);
        //  根据layoutStatus的值，选择对应的背景
        if (layoutStatus == R.layout.activity_main) {
            ll_dialog.setBackgroundResource(R.drawable.shape_corner_png_day_dialog);
        } else if (layoutStatus == R.layout.main_copy) {
            ll_dialog.setBackgroundResource(R.drawable.shape_corner_png_night_dialog);
        } else {
            ll_dialog.setBackgroundResource(R.drawable.shape_corner_png_day_dialog);
        }
        this.keyboardHider = new ActivityKeyboardHider();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);

        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

        vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        voiceButton = findViewById(R.id.dialog_voice_btn);
        doneButton = findViewById(R.id.done_btn);

        commentsText = findViewById(R.id.comments_text);

        //  点击相机
        ImageView camera_input = findViewById(R.id.camera_input);
        // Opens the camera screen tagged with orc=dialog; onResume later appends whatever
        // orcresult holds once this activity comes back to the front.
        camera_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(dialog.this, CameraActivity.class);
                intent.putExtra("orc", "dialog");
                startActivity(intent);
            }
        });

        // init runs here, before any tap can reach play; onDestroy releases the player.
        soundPlayer = new soundS(this);
        soundPlayer.init();
        setupWindow();

        //  接收主页面数据
        Intent intent = getIntent();
        commentsText.setText(intent.getStringExtra("comments_main"));
        // Puts the cursor after the prefilled text so that typing continues at the end.
        commentsText.setSelection(commentsText.getText().toString().length());

        recognizer.ensureRecognizer();
        voiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // vibrateDuration, voiceMode and voiceMuted are set in onResume, so each tap uses
                // the settings read at the last resume.
                vibrator.vibrate(vibrateDuration);
                soundPlayer.play(voiceMode, voiceMuted);
                //  点击麦克风，启动语音识别
                getRecognizer(dialog.this).startListening(dialog.this);
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrator.vibrate(vibrateDuration);
                soundPlayer.play(voiceMode, voiceMuted);

                Intent intent = new Intent();
                // Returns the whole current text, including any appended speech or camera results.
                intent.putExtra("key_dialog", getCommentsText(dialog.this).getText().toString());
                //  设置返回值
                setResult(RESULT_OK, intent);

                keyboardHider.hideSoftInput(dialog.this);

                finish();
            }
        });
    }

    public void finish(View view) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // hideSoftInput must run before keyboardHider is cleared below. Here the recognizer and
        // sound player are released after super.onDestroy.
        this.keyboardHider.hideSoftInput(dialog.this);

        this.soundPlayer.release();

        recognizer.destroyRecognizer();
        // After cleanup, the content view is swapped for the entpy layout and the drawable, text
        // field and hider references are dropped, so nothing may use them after this point.
        setContentView(R.layout.entpy);
        micDrawable = null;
        commentsText = null;
        keyboardHider = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // setting_snake in the default preferences turns tap vibration on at 35 ms; otherwise the
        // duration is 0.
        if (defaultSharedPreferences.getBoolean("setting_snake", false)) {
            vibrateDuration = 35;
        } else {
            vibrateDuration = 0;
        }
        // These two come from content_view, through the preferences field set in setupWindow, not
        // from the default preferences.
        voiceMuted = preferences.getBoolean("voice_mute", false);
        voiceMode = preferences.getString("voice_mode", emptyText);

        // The mic button is enabled, with the green icon, only when voice_mute is true; otherwise
        // it shows the black icon and is disabled, so taps do not reach its listener.
        if (voiceMuted) {
            micDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_mic_green_500_24dp, null);
            voiceButton.setImageDrawable(micDrawable);
            voiceButton.setEnabled(true);
        } else {
            micDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_mic_black_24dp, null);
            voiceButton.setImageDrawable(micDrawable);
            voiceButton.setEnabled(false);
        }

        //  读取orcresult
        SharedPreferences pInput = getSharedPreferences("content_view", MODE_PRIVATE);
        // The stored result is cleared right after reading, so it is appended only once; for
        // example, text 5× with orcresult 12+3 becomes 5×12+3, and a later resume adds nothing.
        String input_orc = "" + pInput.getString("orcresult", "");
        SharedPreferences.Editor saveInput = pInput.edit();
        saveInput.putString("orcresult", "");
        saveInput.apply();
        if (input_orc.length() > 0) {
            commentsText.setText(commentsText.getText().append(input_orc));
            commentsText.setSelection(commentsText.getText().toString().length());
        }
    }

    /**
     * Recognizer status, raw events and volume are ignored; only onResult changes the text.
     */
    @Override
    public void onStatus(String message) {
    }

    @Override
    public void onEvent(String name, String params, byte[] data, int offset, int length) {
    }

    @Override
    public void onResult(String result) {
        // append changes the Editable in place, so recognized text goes after what is already
        // there, and the cursor then moves to the end.
        commentsText.setText(commentsText.getText().append(result));
        commentsText.setSelection(commentsText.getText().toString().length());
    }

    @Override
    public void onVolume(float volumePercent) {
    }

    /**
     * Static accessors that the anonymous listeners use to reach this activity's fields.
     */
    public static VoiceRecognizer getRecognizer(dialog context) {
        return context.recognizer;
    }

    public static EditText getCommentsText(dialog context) {
        return context.commentsText;
    }
}
