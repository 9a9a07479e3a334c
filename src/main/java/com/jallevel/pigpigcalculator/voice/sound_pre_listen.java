/*
 * Lists five click-sound choices in a dialog-style screen, plays a preview when a row is tapped,
 * and on confirm stores the matching mode name under voice_mode in the content_view preferences,
 * broadcasts action_a and closes. The list position links preview and save: row p plays sample p +
 * 1 from a four-sample pool and saves the p-th mode name. The day or night background follows
 * layoutStatus in the same preferences.
 */
package com.jallevel.pigpigcalculator.voice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.jallevel.pigpigcalculator.R;
import com.jallevel.pigpigcalculator.bean.UserBean;

import app.ui.UserAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * sound_pre_listen预览功能，预览并选择提示音类型。
 */
public class sound_pre_listen extends AppCompatActivity {

    public ListView listView;
    public LinearLayout choiceLayout;// 点击按钮
    public SoundPool soundPool;// 用来播放音效
    /**
     * Starts at 0, so confirming without tapping a row saves didi.
     */
    public int selectedIndex;// listview选择的position

    /**
     * Opened on the content_view file, the same one read for layoutStatus, so voice_mode is stored
     * beside it.
     */
    public SharedPreferences.Editor prefsEditor;// 数据保存

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sound_pre_listen);
        choiceLayout = (LinearLayout) findViewById(R.id.choice);
        // Must run before the item listener is attached below, since it assigns listView and
        // soundPool.
        setupSoundsAndList();

        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        //宽度随内容自适应
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

        // 关于页面适配，自动切换白天黑夜
        SharedPreferences prefs = getSharedPreferences("content_view", MODE_PRIVATE);
        int layoutStatus = prefs.getInt("layoutStatus", 0);
        LinearLayout soundLinearLayout = findViewById(R.id.ll_sound_pre);
        // layoutStatus holds a layout resource ID: activity_main gives the day background,
        // main_copy the night one, and anything else, including the default 0, falls back to day.
        if (layoutStatus == R.layout.activity_main) {
            soundLinearLayout.setBackgroundResource(R.drawable.shape_corner_png_day);
        } else if (layoutStatus == R.layout.main_copy) {
            soundLinearLayout.setBackgroundResource(R.drawable.shape_corner_png_night);
        } else {
            soundLinearLayout.setBackgroundResource(R.drawable.shape_corner_png_day);
        }
        prefsEditor = prefs.edit();


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Sample IDs follow load order from 1, so row 0 plays weak_btn and row 3 remeber.
                // Row 4, the silent choice, asks for ID 5, which was never loaded, so nothing
                // sounds. Loading is asynchronous, so a tap right after opening may also be
                // silent.
                soundPool.play(position + 1, 1f, 1f, 0, 0, 1);
                listView.setSelector(R.color.selector);
                selectedIndex = position;// 记录选择的位置，播放的声音ID为position + 1
            }
        });


        // 点击按钮保存选择并退出Activity
        choiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveVoiceMode(selectedIndex);
            }
        });

    }

    // 根据选择的位置保存声音类型
    public void saveVoiceMode(int position) {

        String newVoice = null;

        // Cases follow soundNames order; a position outside 0..4 leaves newVoice null, and
        // putString with null removes the key.
        switch (position + 1) {
            // These names match the ones soundS.play maps to tip samples 1 to 4, so the preview
            // and later clicks use the same sound; quiet has no case there and plays sample 0.
            case 1:
                newVoice = "didi";
                break;
            case 2:
                newVoice = "dada";
                break;
            case 3:
                newVoice = "zi";
                break;
            case 4:
                newVoice = "girl";
                break;
            case 5:
                newVoice = "quiet";
                break;

        }
        // apply updates the in-memory preferences at once and writes to disk later, so a receiver
        // of the broadcast below already reads the new value.
        prefsEditor.putString("voice_mode", newVoice);
        prefsEditor.apply();
        prefsEditor.clear();
        sendVoiceAction(this);
        /**
         * 点击了确定之后，保存对象
         */
        finish();

    }

    // 设置声音池和listview
    // listview显示声音对象，带预览效果
    private void setupSoundsAndList() {
        String[] soundNames = {"滴滴细声", "嗒嗒声", "滋滋细声", "温柔女声", "润物无声"};

        listView = (ListView) findViewById(R.id.list_view_sounds);
        // 创建soundpool并加载音效
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder().
                    setUsage(AudioAttributes.USAGE_GAME).
                    setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build();
            soundPool = new SoundPool.Builder().
                    setAudioAttributes(audioAttributes).setMaxStreams(5).build();
        } else {
            soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        }
        Map<Integer, Integer> soundMap = new HashMap<Integer, Integer>();
        // Same order as soundS.load's tip list, so ID n here is the sample that tip n plays there.
        int[] soundResources = {R.raw.weak_btn, R.raw.computer_weak, R.raw.weak, R.raw.remeber};
        for (int i = 0; i < soundResources.length; i++) {
            soundMap.put(i, soundPool.load(this, soundResources[i], 1));
        }

        // 准备数据
        // 使用自己的控制类
        List<UserBean> userList = new ArrayList<UserBean>();
        // One row per name, in the order the cases in saveVoiceMode expect; five rows against four
        // samples leaves the last row without a preview.
        for (String s : soundNames) {
            UserBean userBean = new UserBean();
            userBean.setName(s);
            userList.add(userBean);
        }
        UserAdapter adapter = new UserAdapter(this, userList);
        listView.setAdapter(adapter);

    }

    // 利用context发送一个广播
    private void sendVoiceAction(Context context) {

        // The intent carries no extras; the chosen mode travels only through the saved preference.
        Intent voiceIntent = new Intent("action_a");
        context.sendBroadcast(voiceIntent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Frees the samples loaded in setupSoundsAndList; the pool cannot play after this.
        soundPool.release();

    }

}
