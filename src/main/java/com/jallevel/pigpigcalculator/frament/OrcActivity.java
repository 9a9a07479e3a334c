/*
 * Gathers recognized text from voice input and from stored OCR results into one EditText. Voice
 * results arrive through onResult from the VoiceRecognizer, which this activity creates with
 * itself as the callback. Text found under orcresult in the content_view preferences is appended
 * in onResume, and the key is then cleared, so each stored result appears once. A copy button puts
 * non-empty text on the clipboard, the scanner button opens CameraActivity, and the preview image
 * opens the cached orc.jpg in an external viewer. onDestroy hides the keyboard and destroys the
 * recognizer.
 */
package com.jallevel.pigpigcalculator.frament;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.speech.EventListener;
import com.jallevel.pigpigcalculator.R;
import com.umeng.analytics.MobclickAgent;

import app.ui.ActivityKeyboardHider;
import app.ui.VoiceRecognizer;

import java.io.File;

public class OrcActivity extends Activity implements EventListener, VoiceRecognizer.RecognizerCallback {
    public ImageView mButtonReco;
    public EditText mTextInput;
    public ActivityKeyboardHider keyboardHider;
    public ImageView copyImg;
    public SharedPreferences prefs;
    /**
     * Built with this activity as its callback during field initialization, before onCreate;
     * onCreate calls ensureRecognizer on it and onDestroy calls destroyRecognizer.
     */
    public VoiceRecognizer recognizer = new VoiceRecognizer(this);

    @Override
    public void onVolume(float volume) {

    }

    @Override
    public void onStatus(String status) {

    }

    @Override
    public void onEvent(String name, String params, byte[] data, int offset, int length) {

    }

    @Override
    public void onResult(final String text) {
        // Appends to the current text instead of replacing it, then moves the caret to the end.
        // For example "ab" plus a result "cd" gives "abcd" with the selection at 4.
        mTextInput.setText(mTextInput.getText().append(text));
        mTextInput.setSelection(mTextInput.getText().toString().length());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orc);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        initTitleBar();
        applyTheme();
        mButtonReco =(ImageView)this.findViewById(R.id.scanner_voice);
        mTextInput = (EditText) this.findViewById(R.id.orc_result);
        ((ImageView) this.findViewById(R.id.scanner)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent orc=new Intent(OrcActivity.this,CameraActivity.class);
                // The extra carries this class name under the key "orc" to CameraActivity.
                orc.putExtra("orc","OrcActivity");
                startActivity(orc);
            }
        });
        // Must run before the voice button can be tapped, because the click handler only calls
        // startListening.
        recognizer.ensureRecognizer();
        mButtonReco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getRecognizer returns the same recognizer field, so this starts listening on the
                // instance prepared above.
                getRecognizer(OrcActivity.this).startListening(OrcActivity.this);
            }
        });
        copyImg=(ImageView) this.findViewById(R.id.copy_orc);
        copyImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With empty text the tap does nothing, not even a toast.
                boolean dataIsEmpty = mTextInput.getText().toString().equals("");
                if (!dataIsEmpty){
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(mTextInput.getText().toString());
                    Toast toast = Toast.makeText(OrcActivity.this, "已复制", Toast.LENGTH_SHORT);
                    // Places the confirmation 200 pixels above the bottom edge.
                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                    toast.show();
                }
            }
        });
        StrictMode.VmPolicy.Builder vmPolicyBuilder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(vmPolicyBuilder.build());
        vmPolicyBuilder.detectFileUriExposure();

        ImageView scanner_img=(ImageView)this.findViewById(R.id.scanner_img);
        String fileCacheDir=this.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/";
        // The path is fixed once here; a tap shows whatever orc.jpg holds at that moment.
        File fileCache = new File(fileCacheDir,"orc.jpg");
        scanner_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // Grants the receiving viewer read access to the image URI.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(Uri.fromFile(fileCache),"image/*");
                startActivity(intent);
            }
        });
    }

    /**
     * Reads layoutStatus from the same content_view preferences as the fragments: main_copy gives
     * the night background and a dark status bar, and any other value, including the default 0,
     * gives the day look. It also creates keyboardHider, which onDestroy relies on, so it must
     * stay in onCreate.
     */
    private void applyTheme(){
        prefs=getSharedPreferences("content_view", Context.MODE_PRIVATE);
        int layoutStatus=prefs.getInt("layoutStatus",0);
        LinearLayout linearLayout=(LinearLayout)this.findViewById(R.id.orcactivity_ll);
        if (layoutStatus==R.layout.activity_main){
            linearLayout.setBackgroundResource(R.drawable.shape_no_corner_png_day);
            Home1Activity.setStatusBarColor(this, Color.parseColor("#F8F8FF"));
        }else if (layoutStatus==R.layout.main_copy){
            linearLayout.setBackgroundResource(R.drawable.shape_no_corner_png_night);
            Home1Activity.setStatusBarColor(this, Color.parseColor("#363836"));
        }else {
            linearLayout.setBackgroundResource(R.drawable.shape_no_corner_png_day);
            Home1Activity.setStatusBarColor(this, Color.parseColor("#F8F8FF"));
        }
        keyboardHider=new ActivityKeyboardHider();
    }

    private void initTitleBar(){
        TextView title=(TextView) this.findViewById(R.id.tv_title);
        title.setText("文字语音识别");
        RelativeLayout back=(RelativeLayout) this.findViewById(R.id.rl_nav_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        // Same preference file that applyTheme reads.
        SharedPreferences contentPrefs=getSharedPreferences("content_view", Context.MODE_PRIVATE);
        String orcResult=contentPrefs.getString("orcresult","");
        orcResult+="";
        SharedPreferences.Editor editor=contentPrefs.edit();
        // The key is cleared before the text is appended, so the stored result is used only once
        // even if this activity is resumed again.
        editor.putString("orcresult","");
        editor.apply();
        // An empty stored value, including a missing key, leaves the text unchanged.
        if (orcResult.length()>0){
            mTextInput.setText(mTextInput.getText().append(orcResult));
            mTextInput.setSelection(mTextInput.getText().toString().length());
        }
    }

    /**
     * Static accessor for the instance's recognizer, used by the voice button's listener.
     */
    public static VoiceRecognizer getRecognizer(OrcActivity activity) {
        return activity.recognizer;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the soft keyboard before the recognizer is released and the content view is
        // replaced.
        keyboardHider.hideSoftInput(this);
        recognizer.destroyRecognizer();
        setContentView(R.layout.entpy);
        keyboardHider=null;
    }
}
