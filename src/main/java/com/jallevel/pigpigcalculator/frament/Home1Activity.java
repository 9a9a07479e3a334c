/*
 * Hosts the app's main screen: a three-tab bar that swaps three fragments inside content_layout,
 * plus shared services the fragments reach through the static instance field. These services are
 * text-to-speech, delayed voice recognition, wake-word listening, an OCR access token, key sounds,
 * vibration and the "content_view" preferences file. Recognizer callbacks are turned into EventBus
 * posts (a status String, a Floatbean volume, a FirstEvent result), so fragments only subscribe
 * and never hold the recognizer. onCreate must assign contentPrefs through setStatusBar before any
 * preference read. A theme change flips the stored layoutStatus and restarts the activity so
 * setStatusBarStatus repaints the bars.
 */
package com.jallevel.pigpigcalculator.frament;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.jallevel.pigpigcalculator.R;
import com.jallevel.pigpigcalculator.bean.FirstEvent;
import com.jallevel.pigpigcalculator.bean.Floatbean;
import com.jallevel.pigpigcalculator.history;
import com.jallevel.pigpigcalculator.voice.soundS;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import org.greenrobot.eventbus.EventBus;

import app.currency.HistoryDbHelper;
import app.ui.VoiceRecognizer;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Acts as the click listener for the tab views, the TTS init listener, the speech SDK
 * EventListener for wake-word events and the VoiceRecognizer callback, so all of those results
 * arrive here first.
 */
public class Home1Activity extends BaseActivity implements View.OnClickListener,
        TextToSpeech.OnInitListener, EventListener, VoiceRecognizer.RecognizerCallback {

    /**
     * Created in onCreate and only usable once onInit reports success; onDestroy shuts it down and
     * nulls it.
     */
    public TextToSpeech tts = null;
    public SQLiteDatabase database;
    public boolean wakeupEnabled = true;//是否开启语音唤起
    public boolean numHidden = true;//是否开启数字隐藏
    /**
     * The true initial value only holds until onCreate reloads it from "voice_floatHS" with
     * default false.
     */
    public boolean floatHsEnabled = true;
    public Context context = this;

    /**
     * Assigned in getLayoutId, so each new instance replaces the previous one, for example the one
     * created by changeTheme's restart.
     */
    public static Home1Activity instance;
    public static Context context_app;

    public ImageView mineImageView;
    public TextView mineTextView;
    public ImageView homeImageView;
    public TextView homeTextView;
    public ImageView messageImageView;
    public TextView messageTextView;
    /**
     * switchTab and resetHomeFragment require this, and it is assigned in initView.
     */
    public FragmentManager fragmentManager;
    /**
     * A null fragment means it has not been added yet; switchTab creates it on first visit and
     * resetHomeFragment nulls the other two.
     */
    public HomeFragment homeFragment;
    public MessageFragment messageFragment;
    public MineFragment mineFragment;

    /**
     * Only the OCR token success callback sets this to true; checkTokenStatus reports it.
     */
    public boolean hasGotToken = false;
    /**
     * Permission results come back through onRequestPermissionsResult, not onActivityResult, so
     * sharing the value 1 with the comment-dialog request does not mix the two.
     */
    public final int REQUEST_CODE = 1;
    public String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public boolean touchActive = true;
    public int menu_out_deven_int;
    /**
     * Null until startWakeup runs; onDestroy checks for null before stopping it.
     */
    public EventManager wakeupManager;
    public SharedPreferences vibrationPrefs;
    /**
     * Holds a layout resource id. It is read here with default 1, while setStatusBarStatus and
     * changeTheme read the same key with default 0.
     */
    public int layoutStatus;
    public SharedPreferences wakeupPrefs;
    public Vibrator vibrator;
    /**
     * Raw screen X of the last ACTION_DOWN, the origin touchDeltaX is measured from.
     */
    public int downX;
    public int touchDeltaX;
    /**
     * Despite the name, speakText speaks only while this is true. It is loaded from "voice_mute"
     * in onCreate and also passed to the key-sound call in startListening.
     */
    public boolean voiceMute;
    /**
     * Starts at 2 because initView highlights the mine_* views and shows homeFragment, which
     * matches what switchTab(2) displays.
     */
    public int currentTab = 2;
    public String inputText = "";
    /**
     * Receives the unit chosen by the activity started with request code 3.
     */
    public String text = "";
    /**
     * Both are filled in onCreate; the height has 50 pixels subtracted from the display height.
     */
    public int screenWidth, screenHeight;
    public AlertDialog.Builder alertdialogbuidler;
    public LinearLayout rootLayout;
    public String commentText = "";
    /**
     * volatile because the Timer thread in back() clears it while the UI thread reads it, so the
     * reset becomes visible to the next key press.
     */
    public volatile boolean exitFlag = false;
    /**
     * These three are filled only by initScreenMetrics and stay zero until it runs.
     */
    public int screenWidthPixels;
    public int screenHeightPixels;
    public float screenDensity;
    /**
     * Created lazily by startListening and destroyed in onDestroy.
     */
    public VoiceRecognizer mVoiceHelper;
    /**
     * Assigned only on API 21 and above in setStatusBar, so it stays null on older devices.
     */
    public Window window;

    /**
     * Tolerates null, so switchTab can hide tabs that were never created.
     */
    private void hideFragment(Fragment fragment, FragmentTransaction transaction) {
        if (fragment != null) {
            transaction.hide(fragment);
        }
    }

    /**
     * Asks the OCR SDK for an access token using the "aip.license" file, with the application
     * context. The result arrives asynchronously: success sets hasGotToken, and failure prints the
     * error and shows a dialog.
     */
    private void initOcr() {
        // 授权方法：使用licence文件获取token
        OCR.getInstance(this).initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                // 调用成功，返回AccessToken对象
                String token = result.getAccessToken();
                hasGotToken = true;
            }

            @Override
            public void onError(OCRError error) {
                error.printStackTrace();
                // showDialog posts to the UI thread itself, so this works whichever thread the SDK
                // calls back on.
                showDialog("自定义文件路径licence方式获取token失败", error.getMessage());
            }
        }, "aip.license", getApplicationContext());
    }

    /**
     * Collects only the four permissions not yet granted and requests them in a single call with
     * code 123. When all are granted, the list is empty and no request is made.
     */
    private void requestPermissions() {
        int permissionRecordAudio = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        int permissionAccessNetworkState = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_NETWORK_STATE);
        int permissionInternet = ContextCompat.checkSelfPermission(this, Manifest.permission.INTERNET);
        int permissionWriteExternalStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int REQUEST_CODE_ALL_PERMISSION = 123;
        ArrayList<String> permissionList = new ArrayList<>();
        //收录音频
        if (permissionRecordAudio != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.RECORD_AUDIO);
        }
        //检测网络状态
        if (permissionAccessNetworkState != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.ACCESS_NETWORK_STATE);
        }
        //访问网络
        if (permissionInternet != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.INTERNET);
        }
        //访问内存
        if (permissionWriteExternalStorage != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        //请求尚未授予的权限
        if (!permissionList.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), REQUEST_CODE_ALL_PERMISSION);
        }
    }

    /**
     * Divides by density and adds 0.5 before the int cast so the result rounds to nearest. For
     * example, 301 px at density 2.0 gives 150.5 + 0.5 = 151.
     */
    private int pxToDp(Context context, float pxValue) {
        // 获取设备的屏幕密度
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Picks bar colors and the root background from the stored layout id. main_copy selects the
     * dark pair, while activity_main, the default 0 and any other value select the day pair. Also
     * assigns rootLayout, which setRootLayoutVisibility needs.
     */
    private void setStatusBarStatus() {
        SharedPreferences sharedPreferences = getSharedPreferences("content_view", MODE_PRIVATE);
        int status = sharedPreferences.getInt("layoutStatus", 0);
        rootLayout = findViewById(R.id.linearLayout);
        if (status == R.layout.activity_main) {
            setStatusBarColor(this, Color.parseColor("#F8F8FF"));
            rootLayout.setBackgroundResource(R.drawable.shape_no_corner_png_day);
        } else if (status == R.layout.main_copy) {
            setStatusBarColor(this, Color.parseColor("#363836"));
            rootLayout.setBackgroundResource(R.drawable.shape_no_corner_png_night);
        } else {
            setStatusBarColor(this, Color.parseColor("#F8F8FF"));
            rootLayout.setBackgroundResource(R.drawable.shape_no_corner_png_day);
        }
    }

    /**
     * Does nothing below API 21. The translucent flags are cleared and
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set because the window only paints setStatusBarColor
     * and setNavigationBarColor under that flag. Both bars get the same color.
     */
    public static void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(color);

            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(color);
        }

    }//设置状态栏颜色

    /**
     * Besides preparing the status bar, this is where contentPrefs and layoutStatus are first
     * assigned, which is why onCreate must call it before reading preferences.
     */
    private void setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();//隐藏action bar

        contentPrefs = getSharedPreferences("content_view", MODE_PRIVATE);
        layoutStatus = contentPrefs.getInt("layoutStatus", 1);
    }

    /**
     * Registered callbacks receive every MotionEvent passing through dispatchTouchEvent. Their
     * return value is ignored, so they observe events but cannot consume them.
     */
    public interface TouchCallback {
        public boolean onTouchEvent(MotionEvent touchEvent);
    }

    /**
     * The builder is created on the calling thread but shown on the UI thread. The title always
     * gets "token" appended, for example "X" becomes "Xtoken".
     */
    private void showDialog(final String title, final String message) {
        alertdialogbuidler = new AlertDialog.Builder(this);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Home1Activity.this.alertdialogbuidler.setTitle(title + "token")
                        .setMessage(message)
                        .setPositiveButton("确定", null)
                        .show();
            }
        });
    }

    /**
     * Shows a long toast in both cases and returns the flag unchanged, so callers can gate OCR
     * work on it.
     */
    private boolean checkTokenStatus() {
        if (!hasGotToken) {
            Toast.makeText(this, "token还未成功获取", Toast.LENGTH_LONG).show();
        }else
            Toast.makeText(this, "token成功获取", Toast.LENGTH_LONG).show();
        return hasGotToken;
    }

    /**
     * Same rounding as the private overload, but uses this activity's resources instead of a
     * passed Context.
     */
    public int pxToDp(float pxValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Reads metrics from the default display into the screen*Pixels and screenDensity fields,
     * which stay zero until this is called.
     */
    public void initScreenMetrics() {
        WindowManager wm = this.getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        screenWidthPixels = metrics.widthPixels;
        screenHeightPixels = metrics.heightPixels;
        screenDensity = metrics.density;
    }

    /**
     * On failure this returns a fixed message instead of null. changeTheme stores whatever this
     * returns under "version".
     */
    public String getVersionName() {
        PackageManager packageManager = getPackageManager();
        PackageInfo packageInfo;
        String versionName;
        try {
            // Flags 0 ask only for basic package info, which is enough for versionName.
            packageInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
            versionName = packageInfo.versionName;
            return versionName;
        } catch (Exception e) {
            e.printStackTrace();
            versionName = "找不到版本号";
        }
        return versionName;
    }

    // 读取语音唤起设置，并返回 setting_snake 设置
    public boolean refreshSettings() {
        // Both handles point to the same default SharedPreferences. Besides returning
        // setting_snake, this call overwrites wakeupEnabled, which gates onEvent.
        wakeupPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        wakeupEnabled = wakeupPrefs.getBoolean("setting_wakeup", false);
        vibrationPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        return vibrationPrefs.getBoolean("setting_snake", false);
    }

    /**
     * Multiplies by density, then rounds with +0.5. For example, 24 dp at density 3.0 gives 72.5,
     * which truncates to 72.
     */
    private int dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * The first press arms exitFlag for 2000 ms and shows a hint. A second press within that
     * window calls finishAffinity. The reset runs on a Timer thread, not the UI thread; each
     * first press starts a new Timer, which the reset cancels so its thread ends.
     */
    private void back() {
        if (!exitFlag) {
            exitFlag = true;
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    exitFlag = false;
                    timer.cancel();
                }
            }, 2000);
        } else {
            finishAffinity();
        }
    }

    public String getInputText() {
        return inputText;
    }

    //从储存中SharedPreferences取出字符串
    public String getStringPref(String key, String defaultValue) {
        return contentPrefs.getString(key, defaultValue);
    }

    /**
     * SharedPreferences.getFloat throws ClassCastException if the key was stored as another type.
     * Keys such as "et_out3_text_size" are written as floats by changeTheme and saveSettings.
     */
    public float getFloatPref(String key, float defaultValue) {
        return contentPrefs.getFloat(key, defaultValue);
    }

    /**
     * Used for int keys such as "et_out3_height", "et_input_height" and "layoutStatus".
     */
    public int getIntPref(String key, int defaultValue) {
        return contentPrefs.getInt(key, defaultValue);

    }

    /**
     * true hides the layout and false shows it. rootLayout is set in setStatusBarStatus, which
     * must have run first.
     */
    public void setRootLayoutVisibility(Boolean bool) {
        if (bool) {
            rootLayout.setVisibility(View.GONE);
        } else {
            rootLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Public counterpart of dp2px with the same round-to-nearest step, using this activity's
     * resources.
     */
    public int dpToPx(float dpValue) {
        // 获取设备的屏幕密度
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Handle on the "content_view" file. changeTheme and saveSettings reopen it by name, and
     * Android returns the same in-process instance for a given name, so their writes are visible
     * through this field.
     */
    public SharedPreferences contentPrefs;

    /**
     * Expects 0, 1 or 2. Each case highlights one tab, resets the other two, hides the other
     * fragments and then shows or adds the chosen one. Tab and fragment names are crossed: 0
     * (home_layout_view) shows mineFragment, and 2 (mine_layout_view) shows homeFragment. Any
     * other position still updates currentTab but commits an empty transaction.
     */
    public void switchTab(int position) {
        currentTab = position;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        switch (position) {
            case 0:
                homeImageView.setImageDrawable(getResources().getDrawable(R.drawable.comui_tab_person_selected));
                homeTextView.setTextColor(getResources().getColor(R.color.comui_tab_selected));

                messageImageView.setImageDrawable(getResources().getDrawable(R.drawable.comui_tab_message));
                messageTextView.setTextColor(getResources().getColor(R.color.comui_tab));

                mineImageView.setImageDrawable(getResources().getDrawable(R.drawable.comui_tab_home));
                mineTextView.setTextColor(getResources().getColor(R.color.comui_tab));

                hideFragment(messageFragment, transaction);
                hideFragment(homeFragment, transaction);
                // The first visit adds the fragment into content_layout; later visits only show
                // it, so its view state is kept between tab switches.
                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                    transaction.add(R.id.content_layout, mineFragment);
                } else {
                    transaction.show(mineFragment);
                }

                break;
            case 1:
                messageImageView.setImageDrawable(getResources().getDrawable(R.drawable.comui_tab_message_selected));
                messageTextView.setTextColor(getResources().getColor(R.color.comui_tab_selected));

                homeImageView.setImageDrawable(getResources().getDrawable(R.drawable.comui_tab_person));
                homeTextView.setTextColor(getResources().getColor(R.color.comui_tab));

                mineImageView.setImageDrawable(getResources().getDrawable(R.drawable.comui_tab_home));
                mineTextView.setTextColor(getResources().getColor(R.color.comui_tab));

                hideFragment(homeFragment, transaction);
                hideFragment(mineFragment, transaction);
                if (messageFragment == null) {
                    messageFragment = new MessageFragment();
                    transaction.add(R.id.content_layout, messageFragment);
                } else {
                    transaction.show(messageFragment);
                }

                break;

            case 2:
                mineImageView.setImageDrawable(getResources().getDrawable(R.drawable.comui_tab_home_selected));
                mineTextView.setTextColor(getResources().getColor(R.color.comui_tab_selected));

                homeImageView.setImageDrawable(getResources().getDrawable(R.drawable.comui_tab_person));
                homeTextView.setTextColor(getResources().getColor(R.color.comui_tab));

                messageImageView.setImageDrawable(getResources().getDrawable(R.drawable.comui_tab_message));
                messageTextView.setTextColor(getResources().getColor(R.color.comui_tab));

                hideFragment(messageFragment, transaction);
                hideFragment(mineFragment, transaction);
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    transaction.add(R.id.content_layout, homeFragment);
                } else {
                    transaction.show(homeFragment);
                }

                break;

        }
        // commit schedules the transaction on the main thread instead of running it immediately.
        transaction.commit();
    }

    @Override
    public int getLayoutId() {
        // Besides returning the layout, this publishes the activity through the static instance
        // field.
        instance = this;
        return R.layout.activity_home1_layout;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        // Wires the three tab containers to onClick, highlights the mine tab and fills
        // content_layout with a fresh homeFragment, which matches currentTab's initial value of 2.
        // replace removes any fragment already in the container.
        RelativeLayout home_view = (RelativeLayout) findViewById(R.id.home_layout_view);
        RelativeLayout message_view = (RelativeLayout) findViewById(R.id.message_layout_view);
        RelativeLayout mine_view = (RelativeLayout) findViewById(R.id.mine_layout_view);

        home_view.setOnClickListener(this);
        message_view.setOnClickListener(this);
        mine_view.setOnClickListener(this);

        homeImageView = (ImageView) findViewById(R.id.home_image_view);
        homeTextView = (TextView) findViewById(R.id.home_text_view);
        messageImageView = (ImageView) findViewById(R.id.message_image_view);
        messageTextView = (TextView) findViewById(R.id.message_text_view);
        mineImageView = (ImageView) findViewById(R.id.mine_image_view);
        mineTextView = (TextView) findViewById(R.id.mine_text_view);

        mineImageView.setImageDrawable(getResources().getDrawable(R.drawable.comui_tab_home_selected));
        mineTextView.setTextColor(getResources().getColor(R.color.comui_tab_selected));

        homeFragment = new HomeFragment();
        // switchTab depends on fragmentManager, so it only works after this assignment.
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_layout, homeFragment);
        transaction.commit();
    }

    /**
     * Request code 1 returns the dialog text later read through getCommentText, and 3 returns a unit
     * selection into text. Other codes and non-OK results leave both unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    commentText = data.getStringExtra("key_dialog");
                }
                break;
            case 3:
                if (resultCode == RESULT_OK) {
                    text = data.getStringExtra("select_unit_result2");
                }
                break;
        }
    }

    /**
     * Checks only write access, but when that is missing it requests both entries of permissions
     * under REQUEST_CODE.
     */
    public void requestStoragePermission(Activity activity) {
        //检测是否有写的权限
        int permission = ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE");
        if (permission != PackageManager.PERMISSION_GRANTED) {
            //没有写的权限，去申请读写的权限，会弹出对话框
            ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
        }
    }

    @Override
    public void onClick(View v) {
        // Tab ids map to switchTab positions 0, 1 and 2. The capital and capital_voice ids are not
        // wired in initView; they finish this activity only if this object is set as their
        // listener elsewhere.
        switch (v.getId()) {
            case R.id.home_layout_view:
                switchTab(0);
                break;

            case R.id.message_layout_view:
                switchTab(1);
                break;

            case R.id.mine_layout_view:
                switchTab(2);

                break;
            case R.id.capital:
            case R.id.capital_voice:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPermissions();
        // Initializes the analytics SDK with encryption enabled and phone device type, then turns
        // on automatic page collection.
        UMConfigure.setEncryptEnabled(true);
        UMConfigure.init(this, "YOUR_UMENG_APPKEY", "Umeng", UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels - 50;

        // Setting FLAG_ALT_FOCUSABLE_IM without FLAG_NOT_FOCUSABLE marks the window as not
        // interacting with the input method, which keeps the soft keyboard from showing over it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        // Initialization is asynchronous: the engine is unusable until onInit runs with SUCCESS.
        if (null == tts) {
            tts = new TextToSpeech(this, this);
        }
        // setStatusBar assigns contentPrefs, which the reads a few lines below and the
        // get*Pref helpers rely on, so this call must stay ahead of them or those reads
        // throw a NullPointerException.
        setStatusBar();
        requestStoragePermission(this);
        // Always creates a new soundS here, whereas initSoundS only creates one when the field is
        // null.
        this.soundS = new soundS(this);
        soundS.init();
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        voiceMute = contentPrefs.getBoolean("voice_mute", false);
        floatHsEnabled = contentPrefs.getBoolean("voice_floatHS", false);
        numHidden = contentPrefs.getBoolean("NUM_hdie", false);
        initScreenMetrics();
        // Runs after setStatusBar so its colors override the plain window setup made there. It
        // also assigns rootLayout.
        setStatusBarStatus();
        initOcr();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int distance = ViewConfiguration.get(this).getScaledTouchSlop(); //获取感应touch的最小滑动距离（pixel）
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are screen-relative, so scrolling or moving child views does not
                // shift the measured delta.
                downX = (int) ev.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                touchDeltaX = (int) ev.getRawX() - downX;
                // Horizontal travel over 250 raw pixels since ACTION_DOWN sets the flag. For
                // example, down at x=100 and move to x=400 gives touchDeltaX=300. This class only ever sets
                // it to true.
                if (Math.abs(touchDeltaX) > 250) {
                    touchActive = true;
                }
                break;
        }
        // Every registered callback sees every event, including ACTION_DOWN and ACTION_UP, before
        // the view hierarchy does.
        for (TouchCallback touchListener : touchListeners) {
            touchListener.onTouchEvent(ev);
        }
        // Normal dispatch always continues, so listener results never stop the event.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onStatus(String status) {
        // Posts the bare status string, so subscribers must take a String parameter to receive it.
        EventBus.getDefault().post(status);
    }

    @Override
    public void onVolume(float volume) {
        // Wrapping the volume in Floatbean gives subscribers a distinct event type instead of a
        // boxed Float.
        EventBus.getDefault().post(new Floatbean(volume));
    }

    public void openActivityForResult(Class cls, int requestCode) {
        // The result returns to onActivityResult with the same requestCode; codes 1 and 3 are the
        // ones handled there.
        startActivityForResult(new Intent(this, cls), requestCode);
    }

    public void openActivityWithExtra(Class cls, int requestCode, String key, String value) {
        Intent intent = new Intent(this, cls);
        intent.putExtra(key, value);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            // 设置朗读语言
            tts.setLanguage(Locale.CHINESE);
        }
    }

    /**
     * Opens the history database "HISdb1" at schema version 2, and HistoryDbHelper handles
     * creation and upgrades. Each call replaces historyList with an empty list. onDestroy closes
     * the database.
     */
    public void initDatabase() {
        SQLiteOpenHelper dbHelper = new HistoryDbHelper(this, "HISdb1", null, 2);
        historyList = new ArrayList<>();
        database = dbHelper.getWritableDatabase();
    }

    public String getCommentText() {
        return commentText;
    }

    /**
     * Writes one boolean to any named file and mode. apply updates memory at once and persists in
     * the background.
     */
    public void saveBooleanPref(String file_name, int file_mode, String key_str, boolean key_bool) {
        SharedPreferences sharedPreferences = getSharedPreferences(file_name, file_mode);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key_str, key_bool);
        editor.apply();
    }

    /**
     * touchListeners is created here so it exists before onCreate or any fragment registers a
     * callback.
     */
    public Home1Activity() {
        this.touchListeners = new ArrayList<>();
    }

    public ArrayList<history> historyList;
    public soundS soundS;

    @Override
    public void onResult(final String result) {
        if (result != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new FirstEvent(result));
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        soundS.release();
        if (tts != null) {
            tts.stop();
            tts.shutdown();
            tts = null;
        }
        if (wakeupManager != null) {
            // Unregistering first means events sent while stopping are no longer delivered to
            // onEvent.
            wakeupManager.unregisterListener(Home1Activity.this);
            stopWakeup();
        }
        if (mVoiceHelper != null) {
            mVoiceHelper.destroyRecognizer();
        }
        if (historyList != null) {
            historyList.clear();
        }
        if (database != null) {
            database.close();
        }
        // Clearing drops fragments' callbacks so they are not called on a destroyed activity.
        touchListeners.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Creates soundS only when missing, so calling it again keeps the existing pool.
     */
    public void initSoundS() {
        if (soundS == null) {
            soundS = new soundS(this);
            soundS.init();
        }

    }

    public ArrayList<TouchCallback> touchListeners;

    /**
     * Adding the same callback twice makes it fire twice per event; removeTouchListener removes
     * only the first occurrence.
     */
    public void setTouchCallback(TouchCallback touchListener) {
        touchListeners.add(touchListener);
    }

    public void removeTouchListener(TouchCallback touchListener) {
        touchListeners.remove(touchListener);
    }

    public ClipboardManager clipboardText;

    public void initClipboard() {
        // Must run before clipboardText is used; until then the field is null.
        this.clipboardText = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /**
     * Starts over with a new homeFragment. replace removes every fragment currently in
     * content_layout, and nulling the other two references makes switchTab recreate them on their
     * next visit. Tab highlights and currentTab are left as they were.
     */
    public void resetHomeFragment() {
        homeFragment = new HomeFragment();
        messageFragment = null;
        mineFragment = null;
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_layout, homeFragment);
        transaction.commit();
    }

    /**
     * Saves the same settings as saveSettings, then toggles layoutStatus. A stored main_copy
     * becomes activity_main, and anything else, including the default 0, becomes main_copy. The
     * activity then restarts itself, and since apply updates the in-memory preferences at once,
     * the new instance's setStatusBarStatus sees the flipped value.
     */
    public void changeTheme(boolean voice_mute, boolean FloatHS, String number_text, String number_input_text, String text_null, int height_out, int height_input, float textsize_out, float textsize_input) {
        SharedPreferences sharedPreferences = getSharedPreferences("content_view", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("voice_mute", voice_mute);
        editor.putBoolean("voice_floatHS", FloatHS);
        editor.putString("et_out3", number_text);
        editor.putString("et_input", number_input_text);
        editor.putString("et_text_null", text_null);
        editor.putInt("et_out3_height", height_out);
        editor.putInt("et_input_height", height_input);
        editor.putFloat("et_out3_text_size", textsize_out);
        editor.putFloat("et_input_text_size", textsize_input);
        editor.putString("version", getVersionName());
        int currentIntValue = sharedPreferences.getInt("layoutStatus", 0);
        if (currentIntValue == R.layout.main_copy){
            editor.putInt("layoutStatus", R.layout.activity_main);
        } else {
            editor.putInt("layoutStatus", R.layout.main_copy);
        }
        editor.apply();
        Intent intent = new Intent(this, Home1Activity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Same writes as changeTheme, but layoutStatus is kept and the activity is not restarted.
     */
    public void saveSettings(boolean voice_mute, boolean FloatHS, String number_text, String number_input_text, String text_null, int height_out, int height_input, float textsize_out, float textsize_input) {
        SharedPreferences sharedPreferences = getSharedPreferences("content_view", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("voice_mute", voice_mute);
        editor.putBoolean("voice_floatHS", FloatHS);
        editor.putString("et_out3", number_text);
        editor.putString("et_input", number_input_text);
        editor.putString("et_text_null", text_null);
        editor.putInt("et_out3_height", height_out);
        editor.putInt("et_input_height", height_input);
        editor.putFloat("et_out3_text_size", textsize_out);
        editor.putFloat("et_input_text_size", textsize_input);
        editor.putString("version", getVersionName());
        editor.apply();
    }

    /**
     * Only the stored value changes; the voiceMute field keeps its old value until the next
     * onCreate reloads it.
     */
    public void saveVoiceMute(Boolean bool) {
        SharedPreferences.Editor contentSharedPreferences_Editor = contentPrefs.edit();
        contentSharedPreferences_Editor.putBoolean("voice_mute", bool);
        contentSharedPreferences_Editor.apply();
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * The recognizer is created once and reused. playKeySound is called on the class, not on
     * mVoiceHelper. Listening begins 1000 ms later, and results come back through onStatus,
     * onVolume and onResult.
     */
    public void startListening() {
        if (null == mVoiceHelper) {
            mVoiceHelper = new VoiceRecognizer(this);
            mVoiceHelper.ensureRecognizer(); // 确保识别实例创建成功
        }
        int sayCode = 25;
        VoiceRecognizer.playKeySound(sayCode, voiceMute);
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, such as the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mVoiceHelper.startListening(Home1Activity.this); //开始识别，结果回调到本Activity
            }
        }, 1000);
    }

    /**
     * Key sound: VoiceRecognizer.playKeySound plays sample code of the main sound pool when soundOn.
     */
    public void playKeySound(boolean soundOn, int code) {
        VoiceRecognizer.playKeySound(code, soundOn);
    }

    /**
     * Creates a new wake-up manager on each call and registers this activity for its events. The
     * params are serialized from a TreeMap, so the keys are in sorted order. "wp.start" begins
     * listening, and matches arrive in onEvent as "wp.data".
     */
    public void startWakeup() {
        this.wakeupManager = EventManagerFactory.create(this, "wp");
        this.wakeupManager.registerListener(this);
        Map<String, Object> params = new TreeMap<String, Object>();
        params.put("appid", getString(R.string.appid));
        params.put("accept-audio-volume", false);
        // 唤醒词文件
        params.put("kws-file", getString(R.string.wakeupbin));

        String json = new JSONObject(params).toString();
        this.wakeupManager.send("wp.start", json, null, 0, 0);
    }

    public void stopWakeup() {
        // Requires startWakeup to have assigned wakeupManager first; onDestroy checks it before
        // calling.
        this.wakeupManager.send("wp.stop", null, null, 0, 0);
    }

    /**
     * Pitch and rate are set to 1.5 on every call. Empty or null text only shows a toast and
     * speaks nothing.
     */
    public void speakText(String result) {
        tts.setPitch(1.5f);
        tts.setSpeechRate(1.5f);
        if (TextUtils.isEmpty(result)) {
            Toast.makeText(Home1Activity.this, "请输入要朗读的文字", Toast.LENGTH_SHORT).show();
            return;
        }
        // Speech happens only when voiceMute is true and nothing is already speaking. QUEUE_FLUSH
        // drops anything still queued.
        if (tts != null && !tts.isSpeaking() && voiceMute) {
            tts.speak(result, TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    /**
     * A wake-word event ("wp.data") carrying non-empty params starts recognition, but only while
     * wakeupEnabled is true. wakeupEnabled starts true and becomes the stored setting, default
     * false, once refreshSettings runs.
     */
    @Override
    public void onEvent(String name, String params, byte[] data, int offset, int length) {
        if ("wp.data".equals(name) && (params != null) && (!params.isEmpty()) && wakeupEnabled) {
            startListening();
        }
    }

    public void vibrate(int time) {
        // The argument is a duration in milliseconds. vibrator is obtained in onCreate, so this
        // must not run before it.
        vibrator.vibrate(time);
    }

    public void saveNumHidden(Boolean bool) {
        SharedPreferences.Editor contentSharedPreferences_Editor = contentPrefs.edit();
        // The stored value is the inverse of the argument: true saves NUM_hdie=false and false
        // saves true. onCreate reads it back into numHidden on the next launch.
        if (bool) {
            contentSharedPreferences_Editor.putBoolean("NUM_hdie", false);
        } else
            contentSharedPreferences_Editor.putBoolean("NUM_hdie", true);
        contentSharedPreferences_Editor.apply();
    }

    /**
     * 按键响应，连续按两次BACK键时退出程序
     *
     * @param keyCode 键盘码
     * @param event   按键事件对象
     * @return 是否消耗事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
        }
        return false;
    }

}
