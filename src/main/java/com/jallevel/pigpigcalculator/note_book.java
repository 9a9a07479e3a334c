/*
 * Shows the calculation history kept in the cla_history table of a SQLite database as a searchable
 * list with swipe buttons, and lets the user comment, copy, delete or send a row back to the
 * calculator. onCreate reads every row into historyList, newest id first, and hands that list to
 * HistoryAdapter, whose filter follows the search box. The search box is filled from saved
 * preferences, from a voice result, or from a date phrase passed in the launching intent. Tapping
 * a row opens dialog_history for a comment; the comment comes back through onActivityResult into
 * the comment field, and onResume writes it to the list and the database, so that field links the
 * two calls. onPause, onResume and the scroll listener keep the list position and search text in
 * the listview_preferences file, and the drawer routes to the converter screens.
 */
package com.jallevel.pigpigcalculator;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.baidu.speech.EventListener;
import com.google.android.material.navigation.NavigationView;
import com.jallevel.pigpigcalculator.about.Main3Activity;
import com.jallevel.pigpigcalculator.about.SmoothActionBarDrawerToggle;
import com.jallevel.pigpigcalculator.bean.BackEvent;
import com.jallevel.pigpigcalculator.bean.HistoryEvent;
import com.jallevel.pigpigcalculator.voice.soundS;
import com.umeng.analytics.MobclickAgent;

import app.currency.HistoryDbHelper;
import app.kinship.CategoryListPresenter;

import org.greenrobot.eventbus.EventBus;

import app.ui.ActivityKeyboardHider;
import app.ui.HistoryAdapter;
import app.ui.SpeechToExpression;
import app.ui.VoiceRecognizer;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import util.SlideDeleteCancelListView;

/**
 * Activity for the history list. It is its own recognizer callback and click listener, so voice
 * results arrive in onResult and the two search-bar buttons land in onClick. Nearly all state sits
 * in public fields shared between the lifecycle methods and the anonymous listeners set up in
 * onCreate.
 */
public class note_book extends AppCompatActivity implements
        EventListener, VoiceRecognizer.RecognizerCallback, View.OnClickListener {

    public Vibrator vibrator;
    public Toolbar toolbar;
    public DrawerLayout drawerLayout;
    public SmoothActionBarDrawerToggle drawerToggle;
    public ListView sideListView;
    /**
     * Full, unfiltered list in the order read from the database (id descending). The adapter shows
     * a filtered view of it, so adapter positions and indexes here can differ.
     */
    public List<history> historyList;
    public HistoryAdapter historyAdapter = null;
    public SQLiteDatabase database;
    /**
     * Cursor over all rows, opened in onCreate before the sample insert. It stays open until
     * onDestroy, which compares its row count with the rating threshold.
     */
    public Cursor historyCursor;
    public SlideDeleteCancelListView slideListView = null;
    public HistoryDbHelper dbHelper;
    /**
     * Cursor the list is built from, ordered by id descending; it is closed only in onDestroy.
     */
    public Cursor listCursor;
    //播放声音
    public soundS soundPlayer;
    //语音识别
    public VoiceRecognizer voiceManager;
    //语音输入按钮
    public ImageButton voiceInputButton;
    public ImageButton selectionButton;
    public LinearLayout copyRecordLayout;
    public LinearLayout cardLayout;
    public LinearLayout bottomLayout;
    public EditText searchEdit;
    public Drawable micIcon;
    /**
     * Sound mode and mute flag, read from the content_view preferences in onResume and passed to
     * every soundPlayer.play call. mVoiceMute also decides whether the voice button is enabled.
     */
    public String voiceMode;
    public boolean mVoiceMute = false;
    /**
     * Values for the comments column, rebuilt in each onResume from the current comment.
     */
    public ContentValues update_comments;
    /**
     * Vibration length in milliseconds: 35 when the setting_snake preference is on and 1
     * otherwise, set in onResume.
     */
    public int vibrationDuration;
    /**
     * Comment returned from dialog_history. It starts as the empty string, is set by
     * onActivityResult, and is read and then reset to null by onResume, so a non-null value means
     * a comment still has to be stored.
     */
    public String comment = "";
    //保存列表位置与搜索内容的偏好文件
    public final String NOTEBOOK_SPACE = "listview_preferences";
    /**
     * Index in historyList of the last tapped row. It is kept in step with deletions so the copy
     * strip and the comment write-back address the same record.
     */
    public int selectedPosition;
    /**
     * Database id of the last tapped row. onResume updates the comments column of this id, and the
     * value stays 0 until a row is tapped.
     */
    public int selectedNoteId;
    /**
     * Id, expression and time of the tapped row, used to rebuild its history entry with the new
     * comment.
     */
    public int selectedValue;
    public String selectedName;
    public String selectedTime;
    public ActivityKeyboardHider keyboardHider;
    /**
     * Rating threshold: the saved count preference, or COUNT (200) when that is 0 or missing.
     * onDestroy opens Main3Activity when there are more rows than this and the appraise flag is
     * still false.
     */
    public int count;
    private int COUNT = 200;
    public boolean appraise = false;
    //当前停留的位置
    public int mTop;
    /**
     * First visible list position and the top offset of its view in pixels. The scroll listener
     * writes them when scrolling stops, onPause saves them and onResume restores them with
     * setSelectionFromTop.
     */
    public int mIndex;

    /**
     * Builds the screen: picks day or night colours, loads sounds, sets up the action bar,
     * recognizer and views, opens the database, reads every row into historyList, and attaches the
     * list, row-button and drawer listeners.
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_note_book);
        //如果项目中添加了友盟的统计，则需要添加以下方法
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        SharedPreferences sp = getSharedPreferences("content_view", Context.MODE_PRIVATE);
        // layoutStatus holds a layout resource id. activity_main selects the day colours,
        // main_copy the night colours, and any other value, including the default 0, falls back to
        // the day colours.
        int status = sp.getInt("layoutStatus", 0);
        // On KitKat and later the status bar is made translucent. tintSystemBars clears that flag
        // again on Lollipop and later, so it remains only on KitKat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        toolbar = findViewById(R.id.toolbar);
        NavigationView mNavigationView = findViewById(R.id.navigation_view);
        drawerLayout = findViewById(R.id.drawer_layout);
        LinearLayout ll = findViewById(R.id.ll);
        LinearLayout listToll = findViewById(R.id.listToll);
        if (status == R.layout.activity_main) {
            //白天模式
            toolbar.setBackgroundColor(Color.parseColor("#FFFFFF"));
            listToll.setBackgroundResource(R.drawable.shape_no_corner_png_day);
            ll.setBackgroundResource(R.drawable.shape_no_corner_png_day);
            tintSystemBars(this, Color.parseColor("#F8F8FF"));

        } else if (status == R.layout.main_copy) {
            //黑夜模式
            toolbar.setBackgroundColor(Color.parseColor("#363836"));
            listToll.setBackgroundResource(R.drawable.shape_no_corner_png_night);
            ll.setBackgroundResource(R.drawable.shape_no_corner_png_night);
            tintSystemBars(this, Color.parseColor("#363836"));

        } else {
            toolbar.setBackgroundColor(Color.parseColor("#FFFFFF"));
            listToll.setBackgroundResource(R.drawable.shape_no_corner_png_day);
            ll.setBackgroundResource(R.drawable.shape_no_corner_png_day);
            tintSystemBars(this, Color.parseColor("#F8F8FF"));

        }
        //加载播放声音
        soundPlayer = new soundS(this);
        // Sounds are loaded here, before any listener can call play.
        soundPlayer.load();
        //设置toolbar
        setupActionBar();
        keyboardHider = new ActivityKeyboardHider();
        //创建语音识别的管理类
        voiceManager = new VoiceRecognizer(this);
        //初始化LIstView
        slideListView = findViewById(R.id.list_view);
        //初始化布局与绑定事件
        bindViews();
        //创建语音识别
        voiceManager.ensureRecognizer();
        //创建数据库对象
        dbHelper = new HistoryDbHelper(this, "HISdb1", null, 2);
        // Opens the database named HISdb1 at version 2 through HistoryDbHelper; the rest of the
        // class uses this handle for every query, update and delete.
        database = dbHelper.getWritableDatabase();
        //表为空时添加一条记录
        historyCursor = database.rawQuery("select * from cla_history", null);
        // An empty table gets one sample row with id 1, so the list is not empty when it first
        // opens.
        if (historyCursor.getCount() == 0) {
            database.execSQL("insert into cla_history(id,time,name,comments) " +
                    "Values(1,'2020年1月1日','5200000+1314=5201314','佩奇')");
        }
        //创建Note对象集合，用于添加收藏夹中的数据
        historyList = new ArrayList<>();
        //查询数据库表使其在Listview中按id降序排序
        listCursor = database.rawQuery("select * from cla_history order by id desc", null);
        //游标移到第一条记录
        listCursor.moveToFirst();
        //判断游标在第一行的位置是否正常并且游标是否为null
        if (listCursor.getCount() > 0 && listCursor != null) {
            // The cursor was moved to its first row above, so the do-while reads that row before
            // advancing. Each row becomes a history object, in descending id order.
            do {
                int id = listCursor.getInt(listCursor.getColumnIndex("id"));
                String time = listCursor.getString(listCursor.getColumnIndex("time"));
                String name = listCursor.getString(listCursor.getColumnIndex("name"));
                String comments = listCursor.getString(listCursor.getColumnIndex("comments"));
                //初始化Note对象并更新到集合
                history noteInfo = new history(id, time, name, comments);
                historyList.add(noteInfo);
            } while (listCursor.moveToNext());
        }
        //绑定布局器
        historyAdapter = new HistoryAdapter(this, historyList);
        slideListView.setAdapter(historyAdapter);
        // The bridge subclasses the inner ScrollSaveListener, so the list's scroll state updates
        // mIndex and mTop of this activity.
        slideListView.setOnScrollListener(new ScrollSaveListenerBridge(this));
        historyAdapter.notifyDataSetChanged();
        //单击自定义的listview的子条目
        slideListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Plays feedback, hides the keyboard and opens dialog_history with the row's comment
            // under request code 3. It then records which row was tapped so the result can be
            // written back when this activity resumes.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //触发选择播放音效
                soundPlayer.play(voiceMode, mVoiceMute);
                //震动
                vibrator.vibrate(vibrationDuration);
                keyboardHider.hideSoftInput(note_book.this);
                Intent intent = new Intent(note_book.this, dialog_history.class);
                // position counts rows in the filtered adapter, so the record is read through the
                // list view rather than from historyList.
                history current = (history) slideListView.getItemAtPosition(position);
                intent.putExtra("comments", current.getDetail());
                startActivityForResult(intent, 3);
                //分别获取id
                selectedNoteId = current.getIndex();
                // selectedName holds getSubtitle() and selectedTime getTitleText(); onResume passes
                // them back as (selectedTime, selectedName), the order the record was built in.
                // position counts the filtered rows; selectedPosition is the place in historyList.
                selectedPosition = historyList.indexOf(current);
                //获取Note的编号
                selectedValue = current.getIndex();
                //获取标题
                selectedName = current.getSubtitle();
                //获取Note时间
                selectedTime = current.getTitleText();
                slideListView.setSelector(R.color.selector);
            }
        });
        //点击剔除按钮
        slideListView.setDelButtonClickListener(new SlideDeleteCancelListView.DelButtonClickListener() {
            // Deletes the row from the database by its id, then from historyList. It reapplies the
            // current search text so the filtered view drops the row too.
            @Override
            public void onDelClick(int position) {
                vibrator.vibrate(vibrationDuration);
                //选择播放声音
                soundPlayer.play(voiceMode, mVoiceMute);
                //通过删除记录的编号进行数据库删除
                database.delete("cla_history", "id=?", new String[]{String.valueOf(((history) historyAdapter.getItem(position)).getIndex())});
                // Rows after the removed one move up, and the copy key's row index with them.
                if (historyList.indexOf(historyAdapter.getItem(position)) < selectedPosition) {
                    // Example: with selectedPosition 5, deleting the row at list index 2 moves the
                    // selected record to index 4, so the counter becomes 4.
                    selectedPosition--;
                }
                //从列表删除当前项目
                historyList.remove(historyAdapter.getItem(position));
                //更新
                historyAdapter.updateItems(historyList);
                //筛选适配器
                historyAdapter.getFilter().filter(searchEdit.getText());
                //更新
                historyAdapter.notifyDataSetChanged();
            }
        });
        //把条目的表达式发送回计算页面
        slideListView.setCancelButtonClickListener(new SlideDeleteCancelListView.CancelButtonClickListener() {
            // Sends the expression part of the row back to the calculator: the text before the
            // first '=' is posted as a HistoryEvent and this activity closes. For
            // 5200000+1314=5201314 the posted expression is 5200000+1314.
            @Override
            public void onCancelClick(int position) {
                //震动
                vibrator.vibrate(vibrationDuration);
                //选择播放声音
                soundPlayer.play(voiceMode, mVoiceMute);
                //获取当前条目对应的Note对象
                history noteInfo = (history) slideListView.getItemAtPosition(position);
                String calcStr = noteInfo.getSubtitle().substring(0, noteInfo.getSubtitle().indexOf("="));
                //发送事件传递表达式
                EventBus.getDefault().post(new HistoryEvent(calcStr));
                keyboardHider.hideSoftInput(note_book.this);
                finish();
            }
        });
        //抽屉开关
        drawerToggle = new SmoothActionBarDrawerToggle(this, drawerLayout, toolbar, 0, 0);
        drawerLayout.setDrawerListener(drawerToggle);
        // syncState after registering the listener makes the toolbar icon match the drawer's
        // current open or closed state.
        drawerToggle.syncState();
        //绑定listview
        sideListView = findViewById(R.id.list_view_side);
        //初始化listview适配器
        final CategoryListPresenter category = new CategoryListPresenter(sideListView, this);
        // Fills the side drawer list. keyOf later maps a clicked position to the key that routeTo
        // switches on.
        category.populate();
        //为适配器设置事件
        sideListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Queues the chosen screen through routeTo and then closes the drawer.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //跳转到所选界面
                routeTo(category.keyOf(position));
                //关闭抽屉
                drawerLayout.closeDrawers();
            }
        });
    }


    /**
     * Inflates R.menu.menu into the toolbar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //菜单视图
        getMenuInflater().inflate(R.menu.menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Tears the screen down. It may first launch the rating screen, then releases the recognizer,
     * sounds, cursors and database. The rating screen opens only while the appraise preference is
     * false and the history cursor holds more rows than the threshold; with no saved count the
     * threshold is 200, so 201 rows trigger it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        keyboardHider.hideSoftInput(this);
        SharedPreferences prefs =
                getSharedPreferences("content_view", MODE_PRIVATE);
        appraise = prefs.getBoolean("appraise", false);
        if (!appraise) {
            //获取提示阈值
            count = prefs.getInt("count", 0);
            if (count == 0) {
                count = COUNT;
            } else {
                count = prefs.getInt("count", 0);
            }
        }
        if (!appraise) {
            //跳转评分页面
            if (historyCursor.getCount() > count) {
                Intent intent = new Intent(note_book.this, Main3Activity.class);
                startActivity(intent);
            }
        }
        //进入空白状态
        setContentView(R.layout.entpy);
        //销毁识别器
        voiceManager.destroyRecognizer();
        historyCursor.close();
        //释放音效资源
        soundPlayer.release();
        //释放listView资源
        slideListView = null;
        //释放适配器
        historyAdapter = null;
        //释放图标资源
        micIcon = null;
        //释放内容编辑框
        searchEdit = null;
        keyboardHider = null;
        //清空记录集合
        historyList.clear();
        //清除更新到的数据库集合数据
        update_comments.clear();
        //释放与数据库连接资源
        dbHelper.close();
        //释放与数据库连接资源
        database.close();
        //释放与当前游标关联的数据库资源
        listCursor.close();
    }

    /**
     * Every key press vibrates; only the back key also plays the sound, and then the default
     * handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //震动
        vibrator.vibrate(vibrationDuration);
        //选择播放声音
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            soundPlayer.play(voiceMode, mVoiceMute);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // Uses reflection to call setOptionalIconsVisible(true) on a MenuBuilder so overflow items
        // show their icons. Any other menu class is left alone, and a failed lookup or call is
        // printed while the menu still opens.
        if (menu != null) {
            if (menu.getClass().getSimpleName().equalsIgnoreCase("MenuBuilder")) {
                try {
                    Method method = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);
                    method.setAccessible(true);
                    method.invoke(menu, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //震动
        vibrator.vibrate(vibrationDuration);
        //选择播放声音
        soundPlayer.play(voiceMode, mVoiceMute);
        // The toolbar's up arrow, enabled in setupActionBar, closes the screen; other items go to
        // the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Saves the first visible position, its top offset and the search text under the keys onResume
     * reads, so they survive leaving the screen.
     */
    @Override
    public void onPause() {
        super.onPause();
        //保存列表位置与搜索内容
        SharedPreferences sp = this.getSharedPreferences(NOTEBOOK_SPACE, Context.MODE_PRIVATE);
        //通过编辑器对象放入要存储的数据
        SharedPreferences.Editor editor = sp.edit();
        //当前listView顶端内容
        editor.putInt("listViemItemTop", mTop);
        //当前listView顶端item
        editor.putInt("position", mIndex);
        //当前搜索框内容
        String searchText = searchEdit.getText().toString();
        editor.putString("search_input", searchText);
        editor.apply();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    // 滚动监听器，列表停止时记录当前位置
    public class ScrollSaveListener implements AbsListView.OnScrollListener {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }

        /**
         * When scrolling stops, records the first visible position and the top of its view. That
         * top is 0 when the list has no children and negative when the first row is partly
         * scrolled off. The keyboard is hidden at the same time.
         */
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            //表示listview是停止的
            if (scrollState == SCROLL_STATE_IDLE) {
                //获取当前listview当前页面上的第一条记录
                mIndex = slideListView.getFirstVisiblePosition();
                //第一条记录的视图
                View firstChild = slideListView.getChildAt(0);
                //获取第一条记录的到上边框的偏移量
                mTop = (firstChild == null) ? 0 : firstChild.getTop();
                keyboardHider.hideSoftInput(note_book.this);
            }
        }
    }

    /**
     * Shows the up arrow in the action bar and removes its shadow on Lollipop and later. Nothing
     * happens when there is no support action bar.
     */
    private void setupActionBar() {
        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setDisplayHomeAsUpEnabled(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //去除阴影
                getSupportActionBar().setElevation(0);
            }
        }
    }

    /**
     * Finds the search-bar views and wires them: the voice and scroll-to-top buttons go to
     * onClick, the copy strip to the clipboard, and the search box to the adapter filter.
     */
    private void bindViews() {
        copyRecordLayout = findViewById(R.id.copyRecord);
        searchEdit = findViewById(R.id.search_edit);
        voiceInputButton = findViewById(R.id.history_voice_input);
        selectionButton = findViewById(R.id.set_selection_image_btn);
        voiceInputButton.setOnClickListener(this);
        selectionButton.setOnClickListener(this);
        copyRecordLayout.setOnClickListener(new View.OnClickListener() {
            // Copies formatRow of the last tapped record to the clipboard. The record is looked up
            // in the full historyList by selectedPosition, not in the filtered view.
            @Override
            public void onClick(View v) {
                // Nothing is copied once the tapped row was deleted from the end of the list.
                if (selectedPosition >= historyList.size()) {
                    return;
                }
                //剪贴板
                ClipboardManager clip = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                //复制表达式
                clip.setText(historyList.get(selectedPosition).formatRow());
                //提示
                Toast toast = Toast.makeText(note_book.this, "已复制", Toast.LENGTH_SHORT);
                // Shows the confirmation near the bottom edge, raised 200 pixels.
                toast.setGravity(Gravity.BOTTOM, 0, 200);
                //显示结果
                toast.show();
            }
        });
        // Every change to the search box, typed by the user or set in code by onResume, onResult
        // or onClick, sets the adapter keyword and refilters. Calling setText on searchEdit is
        // therefore how the list gets filtered.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //获取关键字
                historyAdapter.setKeyword(getSearchEdit(note_book.this).getText().toString());
                //过滤列表
                historyAdapter.getFilter().filter(getSearchEdit(note_book.this).getText());
                //更新刷新
                historyAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Gives the status and navigation bars one colour on Lollipop and later. It clears the
     * translucent flags and lets the window draw the bar backgrounds, which setStatusBarColor and
     * setNavigationBarColor need. Earlier versions are left unchanged.
     */
    public static void tintSystemBars(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(color);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(color);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Applies the comment dialog's result, reloads feedback settings, restores the list position
     * and fills the search box. onActivityResult runs before onResume when dialog_history returns,
     * so a comment it set is stored here in the list, the adapter and the database; comment is
     * then set to null so the next resume writes nothing. On the first resume comment is still the
     * empty string, so the block runs with selectedTime null: it only refilters and updates the
     * row whose id is selectedNoteId.
     */
    @Override
    public void onResume() {
        super.onResume();
        //从其他activity获取到的语音传过：来的值
        String str = getIntent().getStringExtra("key1");
        keyboardHider.hideSoftInput(this);
        SharedPreferences defSharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(this);
        boolean openSetting =
                defSharedPreferences.getBoolean("setting_snake", false);
        //震动时长
        if (openSetting) {
            vibrationDuration = 35;
        } else {
            vibrationDuration = 1;
        }
        //获取播放模式
        SharedPreferences sp = getSharedPreferences("content_view", Context.MODE_PRIVATE);
        voiceMode = sp.getString("voice_mode", "");
        mVoiceMute = sp.getBoolean("voice_mute",false);
        //准备更新备注
        update_comments = new ContentValues();
        update_comments.put("comments", comment);
        //如果并非空
        if (comment != null) {
            //当标题不为空时，Note数据变为Dialog到的内容
            if (selectedTime != null) {
                historyList.set(selectedPosition, new history(selectedValue, selectedTime, selectedName, comment));
            }
            //更新数据改变
            historyAdapter.updateItems(historyList);
            //重新筛选
            historyAdapter.getFilter().filter(searchEdit.getText());
            //更新当前内容
            historyAdapter.notifyDataSetChanged();
            //更新数据库Note的备注
            database.update("cla_history", update_comments, "id=?", new String[]{String.valueOf(selectedNoteId)});
        }
        //备注重置为null
        comment = null;
        keyboardHider.hideSoftInput(this);
        //获取在onPause()中存储的列表位置与搜索内容
        SharedPreferences prefs =
                getSharedPreferences("listview_preferences", MODE_PRIVATE);
        //listview框起点位置（初始位置为0）
        mTop = prefs.getInt("listViemItemTop", 0);
        //listview记录ID（初始位置为0）
        mIndex = prefs.getInt("position", 0);
        // Without a key1 extra, the search box gets the text saved in onPause. With one, the extra
        // is normalized and, if it names a year, month or day, rewritten into a year/month/day
        // search text before it goes into the box.
        if (str == null) {
            //如果未从实力化时被赋予的值，直接通过key取值
            searchEdit.setText(
                    prefs.getString("search_input", ""));
        } else {
            //从别的activity传过来的值
            str = new SpeechToExpression().normalize(str);
            //查找年月日的位置
            int y = str.indexOf("年");
            int m = str.indexOf("月");
            int d = str.indexOf("日");
            //判断是否为0
            if (y == 0) {
                y = 1;
            }
            if (m == 0) {
                m = 1;
            }
            if (d == 0) {
                d = 1;
            }
            if (str.contains("年") | str.contains("月") | str.contains("日")) {
                //记录本日时间
                String time = "";
                // The year part is used only when a digit stands directly before 年.
                if (str.contains("年") && Character.isDigit(str.charAt(y - 1))) {
                    int yearPos = str.indexOf("年");
                    int cutEnd = 0;
                    // Takes at most the two characters before 年; with 年 at index 1, e.g. "5年", cutEnd
                    // is 2 and the substring is "5".
                    if (yearPos-2<0){
                        cutEnd = 2;
                    }else {
                        cutEnd = yearPos;
                    }
                    //获取[-2,index(year))范围的值
                    String yearText = str.substring(cutEnd - 2, str.indexOf("年"));
                    yearText += "年";
                    time += yearText;
                }
                // Example: for 21年5月 the year part gives 21年, the month text between 年 and 月 is 5,
                // and it is padded to 05月, so time becomes 21年05月.
                if (str.contains("月") && Character.isDigit(str.charAt(m - 1))) {
                    // With no 年, indexOf gives -1 and the month starts at 0. Only the digits right
                    // before 月 are kept, so words before them ("1下5月") are dropped.
                    int month = Integer.parseInt(str.substring(str.indexOf("年") + 1, str.indexOf("月")).replaceAll(".*\\D", ""));
                    String monthText = "";
                    //如果其小于十，高位补0
                    if (month < 10) {
                        monthText = "0" + month + "月";
                    } else {
                        monthText = month + "月";
                    }
                    //存储进time
                    time += monthText;
                }
                // Example: for 3月8日 there is no 年, so the month runs from index 0 and gives 03月,
                // and the day text 8 becomes 08日; the search text is 03月08日.
                if (str.contains("日") && Character.isDigit(str.charAt(d - 1))) {
                    // The day is the digits right before 日, after 月, or from the start when there
                    // is no 月.
                    int day = Integer.parseInt(str.substring(str.indexOf("月") + 1, str.indexOf("日")).replaceAll(".*\\D", ""));
                    String dayText = "";
                    //如果其小于十，高位补0
                    if (day < 10) {
                        dayText = "0" + day + "日";
                    } else {
                        dayText = day + "日";
                    }
                    time = time + dayText;
                }
                // setText fires the search TextWatcher, so the list is filtered by this date text.
                searchEdit.setText(time);
            } else {
                // Without any date marker, the normalized text is searched as it is.
                searchEdit.setText(str);
            }
        }
        // Scrolls back to the position and offset read above.
        slideListView.setSelectionFromTop(mIndex, mTop);
        //改变语音按钮
        if (mVoiceMute) {
            // The voice button is enabled, with the green icon, only when voice_mute is true;
            // otherwise it shows the black icon and is disabled.
            micIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_mic_green_500_24dp, null);
            voiceInputButton.setImageDrawable(micIcon);
            voiceInputButton.setEnabled(true);
        } else {
            micIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_mic_black_24dp, null);
            voiceInputButton.setImageDrawable(micIcon);
            voiceInputButton.setEnabled(false);
        }
    }

    /**
     * Recognizer result. The work is posted to the UI thread before the view is touched, and
     * setting the text refilters the list through the search watcher.
     */
    @Override
    public void onResult(final String s) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //将识别结果显示在输入框中
                getSearchEdit(note_book.this).setText(s);
            }
        });
    }

    /**
     * Handles the two search-bar buttons after feedback. The voice button clears the search, hides
     * the keyboard and starts listening, and the recognized text arrives in onResult. The other
     * button scrolls to the top and stores position 0 with offset 0 under the keys that onPause
     * and onResume use.
     */
    @Override
    public void onClick(View v) {
        //震动
        vibrator.vibrate(vibrationDuration);
        //选择播放声音
        soundPlayer.play(voiceMode, mVoiceMute);
        switch (v.getId()) {
            case R.id.history_voice_input:
                searchEdit.setText("");
                keyboardHider.hideSoftInput(this);
                voiceManager.startListening(note_book.this);
                break;
            case R.id.set_selection_image_btn:
                //移动到头部
                slideListView.setSelection(0);
                SharedPreferences sharePre = getSharedPreferences("listview_preferences", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharePre.edit();
                //listview距离顶部高度
                editor.putInt("listViemItemTop", 0);
                //listview第一条记录的位置
                editor.putInt("position", 0);
                editor.apply();
                break;
            default:
                break;
        }
    }


    //获取控件

    public static EditText getSearchEdit(note_book p) {
        // Static accessor the anonymous listeners use to reach searchEdit of the given activity.
        return p.searchEdit;
    }


    /**
     * Volume and status callbacks from the recognizer interfaces are ignored.
     */
    @Override
    public void onVolume(float volume) {

    }


    @Override
    public void onStatus(String status) {
    }

    //跳转到指定界面

    private void routeTo(String key) {
        // Each converter key hands drawerToggle a pending Runnable instead of starting at once.
        // That Runnable opens trancla_share_layout with the same key as the tranmethodname extra
        // and then finishes this screen. The other screen keys do the same for their own activity,
        // Home finishes at once and posts a BackEvent, and an unknown key does nothing.
        switch (key) {
            case "length":
                drawerToggle.setPendingAction(new Runnable() {
                    @Override
                    public void run() {
                        Intent in = new Intent(note_book.this, trancla_share_layout.class);
                        in.putExtra("tranmethodname", "length");
                        startActivity(in);
                        finish();
                    }
                });
                break;
            case "weight":
                drawerToggle.setPendingAction(new Runnable() {
                    @Override
                    public void run() {
                        Intent in = new Intent(note_book.this, trancla_share_layout.class);
                        in.putExtra("tranmethodname", "weight");
                        startActivity(in);
                        finish();
                    }
                });
                break;
            case "volume":
                drawerToggle.setPendingAction(new Runnable() {
                    @Override
                    public void run() {
                        Intent in = new Intent(note_book.this, trancla_share_layout.class);
                        in.putExtra("tranmethodname", "volume");
                        startActivity(in);
                        finish();
                    }
                });
                break;
            case "date":
                drawerToggle.setPendingAction(new Runnable() {
                    @Override
                    public void run() {
                        Intent in = new Intent(note_book.this, trancla_share_layout.class);
                        in.putExtra("tranmethodname", "date");
                        startActivity(in);
                        finish();
                    }
                });
                break;
            case "pressure":
                drawerToggle.setPendingAction(new Runnable() {
                    @Override
                    public void run() {
                        Intent in = new Intent(note_book.this, trancla_share_layout.class);
                        in.putExtra("tranmethodname", "pressure");
                        startActivity(in);
                        finish();
                    }
                });
                break;
            case "power":
                drawerToggle.setPendingAction(new Runnable() {
                    @Override
                    public void run() {
                        Intent in = new Intent(note_book.this, trancla_share_layout.class);
                        in.putExtra("tranmethodname", "power");
                        startActivity(in);
                        finish();
                    }
                });
                break;
            case "joule":
                drawerToggle.setPendingAction(new Runnable() {
                    @Override
                    public void run() {
                        Intent in = new Intent(note_book.this, trancla_share_layout.class);
                        in.putExtra("tranmethodname", "joule");
                        startActivity(in);
                        finish();
                    }
                });
                break;
            case "area":
                drawerToggle.setPendingAction(new Runnable() {
                    @Override
                    public void run() {
                        Intent in = new Intent(note_book.this, trancla_share_layout.class);
                        in.putExtra("tranmethodname", "area");
                        startActivity(in);
                        finish();
                    }
                });
                break;
            case "temperature":
                drawerToggle.setPendingAction(new Runnable() {
                    @Override
                    public void run() {
                        Intent in = new Intent(note_book.this, trancla_share_layout.class);
                        in.putExtra("tranmethodname", "temperature");
                        startActivity(in);
                        finish();
                    }
                });
                break;
            case "speed":
                drawerToggle.setPendingAction(new Runnable() {
                    @Override
                    public void run() {
                        Intent in = new Intent(note_book.this, trancla_share_layout.class);
                        in.putExtra("tranmethodname", "speed");
                        startActivity(in);
                        finish();
                    }
                });
                break;
            case "bit":
                drawerToggle.setPendingAction(new Runnable() {
                    @Override
                    public void run() {
                        Intent in = new Intent(note_book.this, trancla_share_layout.class);
                        in.putExtra("tranmethodname", "bit");
                        startActivity(in);
                        finish();
                    }
                });
                break;
            case "density":
                drawerToggle.setPendingAction(new Runnable() {
                    @Override
                    public void run() {
                        Intent in = new Intent(note_book.this, trancla_share_layout.class);
                        in.putExtra("tranmethodname", "density");
                        startActivity(in);
                        finish();
                    }
                });
                break;
            case "circumference":
                drawerToggle.setPendingAction(new Runnable() {
                    @Override
                    public void run() {
                        Intent in = new Intent(note_book.this, trancla_share_layout.class);
                        in.putExtra("tranmethodname", "circumference");
                        startActivity(in);
                        finish();
                    }
                });
                break;
            case "UsuallyData":
                drawerToggle.setPendingAction(new Runnable() {
                    @Override
                    public void run() {
                        Intent in = new Intent(note_book.this, UsuallyData.class);
                        startActivity(in);
                        finish();
                    }
                });
                break;
            case "WordDayCla":
                drawerToggle.setPendingAction(new Runnable() {
                    @Override
                    public void run() {
                        Intent in = new Intent(note_book.this, WordDayCla.class);
                        startActivity(in);
                        finish();
                    }
                });
                break;
            case "Zodiactran":
                drawerToggle.setPendingAction(new Runnable() {
                    @Override
                    public void run() {
                        Intent in = new Intent(note_book.this, Zodiactran.class);
                        startActivity(in);
                        finish();
                    }
                });
                break;
            case "Exchange":
                drawerToggle.setPendingAction(new Runnable() {
                    @Override
                    public void run() {
                        Intent in = new Intent(note_book.this, Exchangerate.class);
                        startActivity(in);
                        finish();
                    }
                });
                break;
            case "relative":
                drawerToggle.setPendingAction(new Runnable() {
                    @Override
                    public void run() {
                        Intent in = new Intent(note_book.this, RelativeName.class);
                        startActivity(in);
                        finish();
                    }
                });
                break;
            case "Home":
                finish();
                EventBus.getDefault().post(new BackEvent("backcla"));
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 3 is the one used when a row opens dialog_history. Only an OK result with a
        // non-empty key_dialog_history extra sets comment, which onResume then writes; any other
        // result leaves comment as it was.
        if (requestCode == 3 && resultCode == RESULT_OK) {
            if (!(data.getStringExtra("key_dialog_history").equals(""))) {
                //对传回来的值进行赋值
                comment = data.getStringExtra("key_dialog_history");
            }
        }
    }

    /**
     * Raw recognizer events are not handled here.
     */
    @Override
    public void onEvent(String name, String params, byte[] data, int offset, int length) {
    }


    /**
     * Handles taps on the title, delete-all and finish views by id, after vibrating and playing
     * the sound. The dialog built first is shown only for the delete-all view.
     */
    public void onClick_history(View v) {
        //启动震动
        vibrator.vibrate(vibrationDuration);
        //提示对话框
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setIcon(R.drawable.ic_feedback_green_500_24dp);
        //选择播放声音
        soundPlayer.play(voiceMode, mVoiceMute);
        switch (v.getId()) {
            case R.id.title2:
                keyboardHider.hideSoftInput(this);
                finish();
                break;
            //历史记录清零
            case R.id.historydelete:
                dialog.setTitle("提示");
                dialog.setMessage("点击确定删除全部记录");
                // The negative slot carries the 确定 label, so this button removes every row with an
                // id above 0 and closes the screen. The positive 取消 button only gives feedback.
                dialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        //启动震动
                        vibrator.vibrate(vibrationDuration);
                        //声音
                        soundPlayer.play(voiceMode, mVoiceMute);
                        //删除全部记录
                        database.delete("cla_history", "id>?", new String[]{"0"});
                        //结束
                        finish();
                    }
                });
                dialog.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        //震动
                        vibrator.vibrate(vibrationDuration);
                        //声音
                        soundPlayer.play(voiceMode, mVoiceMute);
                    }
                });
                //显示对话框
                dialog.create().show();
                break;
            case R.id.historyfinish:

                //结束
                finish();
                break;
            default:
                break;
        }
    }
}
