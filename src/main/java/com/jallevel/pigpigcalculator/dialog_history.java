/*
 * Lets the user edit text in a small top-left window and returns it under key_dialog_history with
 * RESULT_OK. The text starts from the comments extra. onCreate runs its setup helpers in a fixed
 * order: it binds the views, then creates the keyboard hider, sound player, background and
 * recognizer, and only then the listeners that use them. Speech results and the orcresult
 * preference are appended to the text. onResume refreshes the vibration and voice settings that
 * every tap reads.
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

public class dialog_history extends AppCompatActivity implements EventListener, VoiceRecognizer.RecognizerCallback {
    /**
     * Null until initRecognizer runs in onCreate; onDestroy calls destroyRecognizer on it.
     */
    public VoiceRecognizer recognizer;
    public ImageView voiceButton;
    public ImageView doneButton;
    public Drawable micDrawable;
    public EditText commentsText;
    public String voiceMode;
    public int vibrateDuration;
    public boolean voiceMuted;
    public Vibrator vibrator;
    public SharedPreferences preferences;
    public soundS soundPlayer;
    public ActivityKeyboardHider keyboardHider;

    /**
     * Must run after setContentView; setupListeners and onResume use the views found here.
     */
    private void bindViews() {
        this.voiceButton = findViewById(R.id.dialog_voice_btn);
        this.doneButton = findViewById(R.id.done_btn);
        this.commentsText = findViewById(R.id.comments_text);
    }

    /**
     * 添加按钮事件监听器
     */
    private void setupListeners() {
        // Vibration length, voice mode and the mute flag are read at tap time, so they reflect the
        // last onResume.
        this.voiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrator.vibrate(vibrateDuration);
                soundPlayer.play(voiceMode, isVoiceMuted(dialog_history.this));
                // The recognizer is fetched at tap time, so initRecognizer only has to finish
                // before the first tap, not before setupListeners.
                getRecognizer(dialog_history.this).startListening(dialog_history.this);
            }
        });

        this.doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrator.vibrate(vibrateDuration);
                soundPlayer.play(voiceMode, isVoiceMuted(dialog_history.this));

                Intent intent = new Intent();
                // Returns the whole current text, including appended speech and camera results.
                intent.putExtra("key_dialog_history", getCommentsText(dialog_history.this).getText().toString());
                //  设置返回值
                setResult(RESULT_OK, intent);

                keyboardHider.hideSoftInput(dialog_history.this);

                finish();
            }
        });
    }

    /**
     * 根据sharedPreferences中的layoutStatus设置对话框背景
     */
    private void applyBackground() {
        // layoutStatus is a layout resource id; only main_copy gives the night background, while
        // activity_main, the default 0 and any other value give the day one.
        int layoutStatus = getSharedPreferences("content_view", MODE_PRIVATE).getInt("layoutStatus", 0);
        LinearLayout ll_dialog = findViewById(R.id.ll_dialog);

        if (layoutStatus == R.layout.activity_main) {
            ll_dialog.setBackgroundResource(R.drawable.shape_corner_png_day_dialog);
        } else if (layoutStatus == R.layout.main_copy) {
            ll_dialog.setBackgroundResource(R.drawable.shape_corner_png_night_dialog);
        } else {
            ll_dialog.setBackgroundResource(R.drawable.shape_corner_png_day_dialog);
        }
    }

    /**
     * 初始化音频播放器
     */
    private void initSoundPlayer() {
        // init prepares the player before any tap can call play; onDestroy releases it.
        this.soundPlayer = new soundS(this);
        this.soundPlayer.init();
    }

    /**
     * VoiceRecognizer，用于处理语音识别的逻辑
     */
    private void initRecognizer() {
        // ensureRecognizer is called once here, and the voice listener fetches this instance on
        // each tap.
        this.recognizer = new VoiceRecognizer(this);
        this.recognizer.ensureRecognizer();
    }

    /**
     * 实现了 VoiceRecognizer 的 RecognizerCallback 接口，用于接收语音识别结果
     */
    @Override
    public void onResult(String s) {
        // append edits the Editable in place, so recognized text goes after whatever is already
        // typed, and the cursor then moves to the end.
        this.commentsText.setText(this.commentsText.getText().append(s));
        this.commentsText.setSelection(this.commentsText.getText().toString().length());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);

        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

        // The vibrator is fetched before any listener exists, because both button listeners call
        // vibrate on it.
        this.vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);

        // 绑定控件
        bindViews();

        // 初始化键盘隐藏工具
        this.keyboardHider = new ActivityKeyboardHider();

        // 初始化音播放器
        initSoundPlayer();

        //应用背景
        applyBackground();

        // 初始化语音识别器
        initRecognizer();

        // 设置按钮监听器
        setupListeners();

        // Wrap-content width with top-start gravity asks for the dialog at the top-left instead of
        // the full width.
        getWindow().getAttributes().width = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getAttributes().gravity = Gravity.TOP | Gravity.START;

        //  接收主页面数据
        Intent intent_comments = getIntent();
        // Prefills the text from the comments extra and puts the cursor after it so that typing
        // continues at the end.
        commentsText.setText(intent_comments.getStringExtra("comments"));
        commentsText.setSelection(commentsText.getText().toString().length());

        //  点击相机
        ImageView camera_input = findViewById(R.id.camera_input);
        // Opens the camera screen with orc=dialog; onResume appends whatever orcresult holds once
        // this activity is back in front.
        camera_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(dialog_history.this, CameraActivity.class);
                intent.putExtra("orc", "dialog");
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Here cleanup runs before super.onDestroy. hideSoftInput must come before keyboardHider
        // is nulled, and the recognizer is destroyed before the sound player is released.
        this.keyboardHider.hideSoftInput(dialog_history.this);

        this.recognizer.destroyRecognizer();

        this.soundPlayer.release();

        // Swaps in the entpy layout and drops the drawable, text field and hider references;
        // nothing may use them after this point.
        setContentView(R.layout.entpy);
        this.micDrawable = null;
        this.commentsText = null;
        this.keyboardHider = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // setting_snake in the default preferences sets tap vibration to 35 ms; otherwise it is 0.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("setting_snake", false)) {
            this.vibrateDuration = 35;
        } else {
            this.vibrateDuration = 0;
        }

        SharedPreferences sharedPreferences = getSharedPreferences("content_view", MODE_PRIVATE);
        this.voiceMode = sharedPreferences.getString("voice_mode", "");
        this.voiceMuted = sharedPreferences.getBoolean("voice_mute", false);

        // The mic button is enabled, with the green icon, only when voice_mute is true; with the
        // black icon it is disabled, and taps do not reach its listener.
        if (this.voiceMuted) {
            this.micDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_mic_green_500_24dp, null);
            this.voiceButton.setImageDrawable(this.micDrawable);
            this.voiceButton.setEnabled(true);
        } else {
            this.micDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_mic_black_24dp, null);
            this.voiceButton.setImageDrawable(this.micDrawable);
            this.voiceButton.setEnabled(false);
        }

        //  读取orcresult
        SharedPreferences pInput = getSharedPreferences("content_view", MODE_PRIVATE);
        // The value is read and then cleared with apply, so one camera result is appended only
        // once; for example, text 5× with orcresult 12+3 becomes 5×12+3, and the next resume finds
        // an empty string and adds nothing.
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
     * Recognizer status, raw events and volume are ignored here; only onResult changes the text.
     */
    @Override
    public void onStatus(String message) {
    }

    @Override
    public void onEvent(String name, String params, byte[] data, int offset, int length) {
    }

    @Override
    public void onVolume(float volumePercent) {
    }


    // 静态方法:获取语音识别器，获取是否静音的标志位，获取用于显示评论的编辑文本框
    public static boolean isVoiceMuted(dialog_history context) {
        return context.voiceMuted;
    }

    public static VoiceRecognizer getRecognizer(dialog_history context) {
        return context.recognizer;
    }

    public static EditText getCommentsText(dialog_history context) {
        return context.commentsText;
    }
}
