/*
 * Computes working-day figures for a span of dates: the day, weekend, holiday, makeup-workday and
 * working-day counts between a begin and an end date, and the date reached a given number of
 * working days after the begin date. Holiday and makeup dates live in the SQLite table holidays,
 * which is seeded from two in-code maps when empty and reloaded into holidayMap at the start of
 * every count. The two dates reach the date views from SharedPreferences via restoreDates, from
 * sticky DatePickerEvent messages, or from a spoken command in the workday extra, and onResume
 * recomputes every figure from them. Long-pressing a result posts it as TranEvent and
 * UsuallyEventRemarks and closes the screen, and the sidebar switches to other screens.
 */
package com.jallevel.pigpigcalculator;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.jallevel.pigpigcalculator.about.SmoothActionBarDrawerToggle;
import com.jallevel.pigpigcalculator.bean.BackEvent;
import com.jallevel.pigpigcalculator.bean.DatePickerEvent;
import com.jallevel.pigpigcalculator.bean.TranEvent;
import com.jallevel.pigpigcalculator.bean.UsuallyEventRemarks;
import com.umeng.analytics.MobclickAgent;

import app.currency.HistoryDbHelper;
import app.kinship.CategoryListPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import util.ChineseNumberConverter;
import util.DateUtils;
import app.ui.ActivityKeyboardHider;
import app.ui.SpeechToExpression;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own TextToSpeech.OnInitListener: onCreate passes this activity as the listener, so
 * onInit picks the Chinese voice once the engine reports success.
 */
public class WordDayCla extends AppCompatActivity implements TextToSpeech.OnInitListener {
    public TextView beginDateText;
    public TextView endDateText;
    /**
     * Last date found by showDateAfterWorkdays, as yyyy-MM-dd; the delayed speech in
     * handleVoiceCommand reads it, and it stays null until a non-empty workday count has been
     * processed.
     */
    public String resultDate;
    /**
     * Date string to festival name, rebuilt from the holidays table by ensureHolidayRecords before
     * each count; an entry whose name contains 补休 marks a makeup workday, and every other entry
     * marks a day off.
     */
    public Map<String, String> holidayMap;
    /**
     * Seed rows for makeup workdays, written to the table only when ensureHolidayRecords finds it
     * empty.
     */
    public Map<String, String> makeupDayMap;
    /**
     * Seed rows for statutory days off, written to the table together with makeupDayMap when the
     * table is empty.
     */
    public Map<String, String> legalHolidayMap;
    /**
     * Has two roles: the user types a working-day count here for the calculate button, and
     * updateBetweenStats overwrites it with the computed working days between the two dates.
     */
    public EditText workdayInput;
    /**
     * Result views filled by the two updateBetweenStats methods; most of them post their shown
     * value and close the screen on a long press, set up in initListeners.
     */
    public TextView betweenDayText, betweenWeekendText, betweenHolidaysText, betweenWeekText, betweenMonthText, betweenYearText, betweenOverDaysText, legalHolidayText, containWeekendText, calculateButton;
    public ImageView legalHolidayImage;
    public LinearLayout beginDateLayout;
    public LinearLayout endDateLayout;
    public LinearLayout backButtonLayout;
    /**
     * Opened in onCreate and closed in onDestroy; every read and write of the holidays table goes
     * through this one connection.
     */
    public SQLiteDatabase database;//声明对象
    public SmoothActionBarDrawerToggle drawerToggle;
    public Toolbar toolbar;//声明toolbar
    public ListView sideListView;
    /**
     * Created once in onCreate, used by speakText for spoken answers, and stopped and cleared in
     * onDestroy.
     */
    public TextToSpeech speech = null;
    /**
     * Used to hide the keyboard after the date rows are tapped, after a calculation and when the
     * screen is destroyed.
     */
    public ActivityKeyboardHider keyboardHider;

    public DrawerLayout drawerLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or those calls return null.
        setContentView(R.layout.activity_word_day_cla);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        keyboardHider = new ActivityKeyboardHider();

        if (speech == null){
            speech = new TextToSpeech(this, this);
        }


        // The toolbar is looked up before applyThemeColors, which sets its background colour.
        toolbar=findViewById(R.id.toolbar);
        NavigationView navigationView=findViewById(R.id.navigation_view);
        drawerLayout = findViewById(R.id.drawer_layout);

        applyThemeColors();

        // The same writable database serves both reads and the seeding inserts for as long as this
        // screen is open.
        HistoryDbHelper dbHelper = new HistoryDbHelper(this, "HISdb1", null, 2);
        database = dbHelper.getWritableDatabase();

        Cursor cursor = database.rawQuery("select * from holidays order by id desc", null);
        cursor.moveToFirst();
        cursor.close();
        // The seed maps are built on every start: ensureHolidayRecords writes them to the table
        // whenever it finds it empty, also when it was emptied after this screen opened.
        initHolidayMaps();


        // initViews writes today into both date views and restoreDates may then overwrite them, so
        // a saved pair of dates wins over today.
        initViews();//初始化视图
        restoreDates();//设置数据
        // A held date goes into the date views, so they are found and restored first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Listeners attach to the views found by initViews, so this call must come after it.
        initListeners();//设置监听
        //语音计算
        handleVoiceCommand();

        // The two zero arguments pass no accessibility string resources for opening and closing
        // the drawer.
        drawerToggle = new SmoothActionBarDrawerToggle(this, drawerLayout, toolbar, 0, 0);
        drawerLayout.setDrawerListener(drawerToggle);

        drawerToggle.syncState();//如果不调用此方法，导航图标是不出现的。
        sideListView = findViewById(R.id.list_view_side);
        // The presenter fills the sidebar list, and keyOf turns a tapped row position into the key
        // that dispatchMenuKey switches on.
        CategoryListPresenter presenter = new CategoryListPresenter(sideListView, this);
        presenter.populate();                                //填充按钮
        sideListView.setOnItemClickListener(new ListView.OnItemClickListener() {         //单击方法
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The navigation is queued on the toggle first and the drawer closed afterwards.
                dispatchMenuKey(presenter.keyOf(position));
                drawerLayout.closeDrawers();
            }
        });
    }

    /** Opens the page that belongs to a tapped sidebar entry; the navigation
     *  is handed to the drawer toggle as its pending action. */
    private void dispatchMenuKey(String key) {
        // Each unit-conversion key opens the same shared converter screen and names the category
        // in the tranmethodname extra; a key with no case here does nothing.
        switch (key) {
            //向其他页面传递数据
            case "weight":
                // The intent is not started here: the lambda is stored on the drawer toggle
                // through setPendingAction, and most branches also finish this screen inside it.
                drawerToggle.setPendingAction(() -> {
                    Intent intent = new Intent(WordDayCla.this, trancla_share_layout.class);
                    intent.putExtra("tranmethodname", "weight");
                    startActivity(intent);
                    finish();
                });
                break;

            case "length":
                drawerToggle.setPendingAction(() -> {
                    Intent intent = new Intent(WordDayCla.this, trancla_share_layout.class);
                    intent.putExtra("tranmethodname", "length");
                    startActivity(intent);
                    finish();
                });
                break;

            case "date":
                drawerToggle.setPendingAction(() -> {
                    Intent intent = new Intent(WordDayCla.this, trancla_share_layout.class);
                    intent.putExtra("tranmethodname", "date");
                    startActivity(intent);
                    finish();
                });
                break;

            case "area":
                drawerToggle.setPendingAction(() -> {
                    Intent intent = new Intent(WordDayCla.this, trancla_share_layout.class);
                    intent.putExtra("tranmethodname", "area");
                    startActivity(intent);
                });
                break;

            case "volume":
                drawerToggle.setPendingAction(() -> {
                    Intent intent = new Intent(WordDayCla.this, trancla_share_layout.class);
                    intent.putExtra("tranmethodname", "volume");
                    startActivity(intent);
                    finish();
                });
                break;

            case "temperature":
                drawerToggle.setPendingAction(() -> {
                    Intent intent = new Intent(WordDayCla.this, trancla_share_layout.class);
                    intent.putExtra("tranmethodname", "temperature");
                    startActivity(intent);
                    finish();
                });
                break;

            case "speed":
                drawerToggle.setPendingAction(() -> {
                    Intent intent = new Intent(WordDayCla.this, trancla_share_layout.class);
                    intent.putExtra("tranmethodname", "speed");
                    startActivity(intent);
                    finish();
                });
                break;

            case "power":
                drawerToggle.setPendingAction(() -> {
                    Intent intent = new Intent(WordDayCla.this, trancla_share_layout.class);
                    intent.putExtra("tranmethodname", "power");
                    startActivity(intent);
                    finish();
                });
                break;

            case "joule":
                drawerToggle.setPendingAction(() -> {
                    Intent intent = new Intent(WordDayCla.this, trancla_share_layout.class);
                    intent.putExtra("tranmethodname", "joule");
                    startActivity(intent);
                    finish();
                });
                break;

            case "pressure":
                drawerToggle.setPendingAction(() -> {
                    Intent intent = new Intent(WordDayCla.this, trancla_share_layout.class);
                    intent.putExtra("tranmethodname", "pressure");
                    startActivity(intent);
                    finish();
                });
                break;

            case "bit":
                drawerToggle.setPendingAction(() -> {
                    Intent intent = new Intent(WordDayCla.this, trancla_share_layout.class);
                    intent.putExtra("tranmethodname", "bit");
                    startActivity(intent);
                    finish();
                });
                break;

            case "density":
                drawerToggle.setPendingAction(() -> {
                    Intent intent = new Intent(WordDayCla.this, trancla_share_layout.class);
                    intent.putExtra("tranmethodname", "density");
                    startActivity(intent);
                    finish();
                });
                break;

            case "circumference":
                drawerToggle.setPendingAction(() -> {
                    Intent intent = new Intent(WordDayCla.this, trancla_share_layout.class);
                    intent.putExtra("tranmethodname", "circumference");
                    startActivity(intent);
                    finish();
                });
                break;


            // Keys for the other tool screens open their own activity with no extra.
            case "UsuallyData":
                drawerToggle.setPendingAction(() -> {
                    Intent intent = new Intent(WordDayCla.this, UsuallyData.class);
                    startActivity(intent);//打开页面
                    finish();
                });
                break;

            case "Zodiactran":
                drawerToggle.setPendingAction(() -> {
                    Intent intent = new Intent(WordDayCla.this, Zodiactran.class);
                    startActivity(intent);//打开页面
                    finish();
                });
                break;

            case "Exchange":
                drawerToggle.setPendingAction(() -> {
                    Intent intent = new Intent(WordDayCla.this, Exchangerate.class);
                    startActivity(intent);//打开页面
                    finish();
                });
                break;

            case "relative":
                drawerToggle.setPendingAction(() -> {
                    Intent intent = new Intent(WordDayCla.this, RelativeName.class);
                    startActivity(intent);//打开页面
                    finish();
                });
                break;

            case "history":
                drawerToggle.setPendingAction(() -> {
                    Intent intent = new Intent(WordDayCla.this, note_book.class);
                    startActivity(intent);//打开页面
                    finish();
                });
                break;

            // Home is not queued on the toggle: the screen closes at once and a BackEvent tagged
            // backcla is posted for any subscriber.
            case "Home":
                finish();
                EventBus.getDefault().post(new BackEvent("backcla"));
                break;
        }
    }

    //语音识别计算
    private void handleVoiceCommand() {

        final ChineseNumberConverter numberConverter = new ChineseNumberConverter();
        // On a normal launch the extra is absent and nothing below runs; both voice branches check
        // the same text, so one phrase can match both.
        String workday = getIntent().getStringExtra("workday");

        if (workday != null) {
            // A phrase with 工作 asks for the date a number of working days from the begin date.
            if (workday.contains("工作")) {

                // The converter's output is fed straight to Integer.parseInt inside
                // showDateAfterWorkdays, so it has to be a plain decimal digit string that fits in
                // an int.
                String dayCount = numberConverter.convert(workday);
                // The begin date is whatever the date view holds now: a restored date, a sticky
                // picker date or today.
                showDateAfterWorkdays(dayCount);

                // The answer is spoken after one second, using the resultDate set just above.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        speakText(dayCount + "个工作日后的日期为：" + resultDate);
                    }
                }, 1000);


                // The screen closes on its own five and a half seconds after launch, after the
                // spoken answer has had time to play.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 5500);


            }


            // This test runs on the raw text, before normalizeExpression turns 号 into 日, so the
            // phrase itself must contain 月 and 日 together with 截 or 到.
            if (((workday.contains("截")) | (workday.contains("到"))) && (workday.contains("月")) && (workday.contains("日"))) {
                Calendar calendar = Calendar.getInstance();
                int month = calendar.get(Calendar.MONTH) + 1;
                int day = calendar.get(Calendar.DATE);
                int year = calendar.get(Calendar.YEAR);

                // Today is built padded, for example formatDate(5, 1, 2024) gives 2024-05-01, and
                // becomes the begin date below.
                String today = formatDate(month, day, year);

                String targetDateString = normalizeExpression(workday);//将中文数字换为数字

                // Removing the lead-in words leaves the date parts at the start of the text.
                targetDateString = targetDateString.replaceAll("截至", "");
                targetDateString = targetDateString.replaceAll("截止", "");
                targetDateString = targetDateString.replaceAll("到", "");

                int yearSymbolPlace = targetDateString.indexOf("年");
                int monthSymbolPlace = targetDateString.indexOf("月");
                int daySymbolPlace = targetDateString.indexOf("日");

                // A symbol at index 0 has no character before it; moving the index to 1 makes the
                // digit checks below look at index 0 instead of index -1. A missing symbol keeps
                // its -1, but contains is tested first and the && stops there, so charAt never
                // sees it.
                if (yearSymbolPlace == 0 ) yearSymbolPlace = 1;
                if (monthSymbolPlace == 0 ) monthSymbolPlace = 1;
                if (daySymbolPlace == 0 ) daySymbolPlace = 1;

                if (((targetDateString.contains("年")) | (targetDateString.contains("月"))) | (targetDateString.contains("日"))) {
                    String targetYearString = "";
                    String targetMonthString = "";
                    String targetDayString = "";
                    // The year is taken only when a digit stands right before 年; replaceAll with
                    // .*\D drops everything up to the last non-digit, so 今年2025年 keeps only 2025.
                    // Otherwise the current year is used.
                    if (targetDateString.contains("年") && (Character.isDigit(targetDateString.charAt(yearSymbolPlace - 1)))) {
                        targetYearString = targetDateString.substring(0, targetDateString.indexOf("年")).replaceAll(".*\\D", "") + "年";
                    } else {
                        targetYearString = year + "年";
                    }

                    if (targetDateString.contains("月") && (Character.isDigit(targetDateString.charAt(monthSymbolPlace - 1)))) {
                        // When "年" is absent, indexOf returns -1 and the substring starts at 0.
                        // Only the digits right before "月" are kept, here and for the year, so
                        // words before them ("今天5月1日") are dropped.
                        int targetMonth = Integer.parseInt(targetDateString.substring(targetDateString.indexOf("年") + 1, targetDateString.indexOf("月")).replaceAll(".*\\D", ""));
                        // Single-digit months get a leading zero so the built date matches the
                        // yyyy-MM-dd form used elsewhere.
                        if (targetMonth < 10) {
                            targetMonthString = "0" + targetMonth + "月";
                        } else {
                            targetMonthString = targetMonth + "月";
                        }
                    } else {
                        targetMonthString = "";
                    }

                    if (targetDateString.contains("日") && (Character.isDigit(targetDateString.charAt(daySymbolPlace - 1)))) {
                        // Everything between 月 and 日 is parsed as the day with no stripping, so
                        // that span must be digits only for Integer.parseInt to accept it; when 月
                        // is absent the span starts at index 0.
                        int targetDay = Integer.parseInt(targetDateString.substring(targetDateString.indexOf("月") + 1, targetDateString.indexOf("日")));
                        if (targetDay < 10) {
                            targetDayString = "0" + targetDay + "日";
                        } else {
                            targetDayString = targetDay + "日";
                        }
                    } else {
                        targetDayString = "";
                    }


                    // Example: "到五月一号" normalizes to "到5月1日", loses "到" and becomes "5月1日". It is
                    // given this year and padded, "2024年05月01日" in 2024, and the replacements below
                    // give "2024-05-01". A spoken year is kept: "2025年5月1日" gives "2025-05-01".
                    String targetDate = targetYearString + targetMonthString + targetDayString;
                    targetDate = targetDate.replace("年", "-");
                    targetDate = targetDate.replace("月", "-");
                    targetDate = targetDate.replace("日", "");
                    final String spokenDate = targetDate;

                    // Only the views are set here; onResume, which follows onCreate, fills
                    // workdayInput from these two dates through updateBetweenStats, and the
                    // delayed runnables below read it afterwards.
                    endDateText.setText(targetDate);
                    beginDateText.setText(today);

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            // The count is read when the runnable runs, not when it is posted, so
                            // it reflects the stats computed in between.
                            speakText("今天至" + spokenDate + "共：" + workdayInput.getText().toString() + "个工作日");
                        }
                    }, 1000);

                    Handler finishHandler = new Handler();
                    finishHandler.postDelayed(new Runnable() {
                        public void run() {

                            // After six seconds the count is posted to subscribers with a 天 label,
                            // and then the screen closes.
                            EventBus.getDefault().post(new TranEvent(workdayInput.getText().toString()));
                            EventBus.getDefault().post(new UsuallyEventRemarks(workdayInput.getText().toString() + " 天"));
                            finish();//销毁此activity

                        }
                    }, 6000);

                }
            }
        }
    }

    /**
     * Rewrites spoken Chinese into digits and operator signs with one replaceAll after another;
     * each step works on the output of the step before, so the order decides the result.
     */
    private String normalizeExpression(String expression) {
        expression = expression.replaceAll("加", "+");
        expression = expression.replaceAll("加上", "+");
        expression = expression.replaceAll("乘", "×");
        expression = expression.replaceAll("乘以", "×");
        // 减去 is replaced before 减, so it becomes - and not -去; for pairs listed the other way
        // round, such as 加 before 加上, the shorter word is replaced first.
        expression = expression.replaceAll("减去", "-");
        expression = expression.replaceAll("减", "-");
        expression = expression.replaceAll("除", "÷");
        expression = expression.replaceAll("除以", "÷");
        expression = expression.replaceAll("一", "1");
        expression = expression.replaceAll("二", "2");
        expression = expression.replaceAll("三", "3");
        expression = expression.replaceAll("长沙", "×3");
        expression = expression.replaceAll("山", "3");
        expression = expression.replaceAll("四", "4");
        expression = expression.replaceAll("五", "5");
        expression = expression.replaceAll("成武", "×5");
        expression = expression.replaceAll("宠物", "÷5");
        expression = expression.replaceAll("我", "5");
        expression = expression.replaceAll("六", "6");
        expression = expression.replaceAll("七", "7");
        expression = expression.replaceAll("长期", "×7");
        expression = expression.replaceAll("八", "8");
        expression = expression.replaceAll("红包", "÷8");
        expression = expression.replaceAll("成吧", "×8");
        expression = expression.replaceAll("班", "8");
        expression = expression.replaceAll("九", "9");
        expression = expression.replaceAll("就", "9");
        expression = expression.replaceAll("点去", "-");
        expression = expression.replaceAll("主角", "÷9");
        expression = expression.replaceAll("长久", "×9");
        expression = expression.replaceAll("诚实", "×10");
        // Multipliers work on digits already in place: 三千 becomes 3千 at the 三 step and then 3000
        // here.
        expression = expression.replaceAll("千", "000");
        expression = expression.replaceAll("万", "0000");
        expression = expression.replaceAll("左括号", "(");
        expression = expression.replaceAll("右括号", ")");
        expression = expression.replaceAll("零", "0");
        expression = expression.replaceAll("点", ".");
        expression = expression.replaceAll("午", "5");
        expression = expression.replaceAll("两", "2");
        // Spoken dates use 号 for the day; turning it into 日 lets the date parser in
        // handleVoiceCommand find the day symbol.
        expression = expression.replaceAll("号", "日");
        expression = expression.replaceAll("江", "+");
        expression = expression.replaceAll("百", "00");
        expression = expression.replaceAll("了", "6");
        expression = expression.replaceAll("十月", "10月");
        expression = expression.replaceAll("你", "1");
        expression = expression.replaceAll("二十号", "20日");
        expression = expression.replaceAll("二十日", "20日");
        expression = expression.replaceAll("三十号", "30日");
        expression = expression.replaceAll("三十日", "30日");
        expression = expression.replaceAll("十二号", "12日");
        // The remaining tens handling is left to SpeechToExpression.readTens, run last on the
        // partly converted text.
        expression = SpeechToExpression.readTens(expression);

        return expression;
    }

    //向后移动N个工作日之后
    private void showDateAfterWorkdays(String workdayString) {
        // An empty string, which the calculate button passes after a bad entry, leaves the end
        // date unchanged.
        if (!workdayString.equals("")) {
            Calendar currentDate = Calendar.getInstance();
            Calendar startCalendar = Calendar.getInstance();
            int year = startCalendar.get(Calendar.YEAR);
            int month = startCalendar.get(Calendar.MONTH) + 1;
            int day = startCalendar.get(Calendar.DATE);


            // The begin date is read from its view, in yyyy-MM-dd form.
            String begString = beginDateText.getText().toString();
            Date beg = DateUtils.parse(begString, "yyyy-MM-dd");
            currentDate.setTime(beg);
            // The begin day counts as the first day, so N days span begin + N - 1: a count of 1
            // keeps the end on the begin date.
            currentDate.add(Calendar.DATE, Integer.parseInt(workdayString) - 1);

            year = currentDate.get(Calendar.YEAR);
            month = currentDate.get(Calendar.MONTH) + 1;
            day = currentDate.get(Calendar.DATE);


            String firstEnd = formatDate(month, day, year);
            // 每次把区间内的休息日数顺延，直到新区间内没有休息日
            int restDays = Integer.parseInt(countRestDaysBetween(begString, firstEnd));
            // Worked example, with no table rows on these days: begin Friday 2024-03-01 and 3
            // working days give a first end of Sunday 03-03, with 2 rest days in 03-01..03-03. The
            // end moves 2 days to Tuesday 03-05, and 03-04..03-05 holds no rest day, so the loop
            // stops: working days 03-01, 03-04 and 03-05.
            while (restDays > 0) {
                int lastMonth = currentDate.get(Calendar.MONTH) + 1;
                int lastDay = currentDate.get(Calendar.DATE);
                int lastYear = currentDate.get(Calendar.YEAR);
                currentDate.add(Calendar.DATE, restDays);
                month = currentDate.get(Calendar.MONTH) + 1;
                day = currentDate.get(Calendar.DATE);
                year = currentDate.get(Calendar.YEAR);
                // Each new window starts the day after the previous end, so no day is counted
                // twice; the loop stops when the days just added hold no rest day.
                restDays = Integer.parseInt(countRestDaysBetween(formatDate(lastMonth, lastDay + 1, lastYear), formatDate(month, day, year)));
            }

            resultDate = formatDate(month, day, year);
            // The end view shows the result so the following stats update measures up to it.
            endDateText.setText(resultDate);


        }
    }

    private void applyThemeColors() {
        // layoutStatus holds a layout resource id; the stored value is compared with two layouts
        // below, and the default 0 matches neither, so it gets the day colours.
        SharedPreferences sharedPreferences = getSharedPreferences("content_view", Context.MODE_PRIVATE);
        int layoutStatus = sharedPreferences.getInt("layoutStatus", 0);

        // Below KitKat no colours are applied and the layout's own backgrounds stay.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;

            LinearLayout backColor = (LinearLayout) findViewById(R.id.worddayclall);
            LinearLayout listColor = (LinearLayout) findViewById(R.id.listToll);


            // The main layout selects the light toolbar and backgrounds.
            if (layoutStatus == R.layout.activity_main) {
                toolbar.setBackgroundColor(Color.parseColor("#FFFFFF"));
                listColor.setBackgroundResource(R.drawable.shape_no_corner_png_day);
                backColor.setBackgroundResource(R.drawable.shape_no_corner_png_day);
                setSystemBarColor(this, Color.parseColor("#F8F8FF"));
            } else if (layoutStatus == R.layout.main_copy) {
                toolbar.setBackgroundColor(Color.parseColor("#363836"));
                listColor.setBackgroundResource(R.drawable.shape_no_corner_png_night);
                backColor.setBackgroundResource(R.drawable.shape_no_corner_png_night);
                setSystemBarColor(this, Color.parseColor("#363836"));
            } else {
                toolbar.setBackgroundColor(Color.parseColor("#FFFFFF"));
                listColor.setBackgroundResource(R.drawable.shape_no_corner_png_day);
                backColor.setBackgroundResource(R.drawable.shape_no_corner_png_day);
                setSystemBarColor(this, Color.parseColor("#F8F8FF"));
            }
        }
    }

    /**
     * Returns the number of rest days in [begString, endString], both ends
     * included, as a decimal string. Rest days = weekend days - makeup workdays + holidays -
     * holidays that fall on a weekend. The last term stops a holiday on a Saturday or Sunday from
     * being counted twice.
     */
    private String countRestDaysBetween(String begString, String endString) {

        // Reloading first means the count uses the table as it is now.
        ensureHolidayRecords();
        int weekendDays = 0;
        int festival = 0;
        int makeupDays = 0;
        Calendar currentDate = Calendar.getInstance();
        List<Date> makeupDates = new ArrayList<>();
        List<Date> holidayDates = new ArrayList<>();
        List<Date> weekendHolidays = new ArrayList<>();

        // Entries are split by name: any name containing 补休 is a makeup workday, every other entry
        // a day off.
        for (Map.Entry<String, String> map : holidayMap.entrySet()) {
            if (map.getValue().contains("补休")) {
                currentDate.setTime(DateUtils.parse(map.getKey(), "yyyy-MM-dd"));
                makeupDates.add(currentDate.getTime());
            } else {
                currentDate.setTime(DateUtils.parse(map.getKey(), "yyyy-MM-dd"));
                holidayDates.add(currentDate.getTime());
            }
        }

        Date begDate = DateUtils.parse(begString, "yyyy-MM-dd");
        Date endDate = DateUtils.parse(endString, "yyyy-MM-dd");
        Calendar begCal = Calendar.getInstance();
        begCal.setTime(begDate);
        Calendar endCal = Calendar.getInstance();
        endCal.setTime(endDate);
        // The end is moved one day past the chosen end and the loop stops before it, so both ends
        // are counted.
        endCal.add(Calendar.DAY_OF_MONTH, 1);

        while (begCal.compareTo(endCal) < 0) {
            // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so after subtracting 1, 0 means
            // Sunday and 6 means Saturday.
            if (((begCal.get(Calendar.DAY_OF_WEEK) - 1 == 6) | (begCal.get(Calendar.DAY_OF_WEEK) - 1 == 0)))
                weekendDays++;
            for (Date date : makeupDates) {
                // Date.equals compares exact instants, so a listed date matches only when it
                // carries the same time of day as the walked calendar day.
                if (date.equals(begCal.getTime())) makeupDays++;
            }
            for (Date date : holidayDates) {
                if (date.equals(begCal.getTime())) {
                    festival++;
                    // Holidays on a weekend are counted both as weekend days and as festivals, so
                    // they are collected here and subtracted once.
                    if (((begCal.get(Calendar.DAY_OF_WEEK) - 1 == 6) | (begCal.get(Calendar.DAY_OF_WEEK) - 1 == 0)))
                        weekendHolidays.add(begCal.getTime());
                }
            }
            begCal.add(Calendar.DAY_OF_MONTH, 1);
        }
        // Example: 2024-05-01 (Wednesday) to 2024-05-05 with the seeded rows gives 2 weekend days,
        // 5 holidays, 0 makeup days and 2 holidays on a weekend, so 2 - 0 + 5 - 2 = 5 rest days.
        return (weekendDays - makeupDays + festival - weekendHolidays.size()) + "";
    }

    //更新天数的个数
    private void updateBetweenStats(String beginDate, String endDate) {

        // Same counting as countRestDaysBetween, but the figures fill the result views and
        // workdayInput instead of being returned.
        ensureHolidayRecords();


        long count = 0;
        int festival = 0;
        int weekendDays = 0;
        int makeupDays = 0;
        Calendar currentDate = Calendar.getInstance();
        List<Date> makeupDates = new ArrayList<>();
        List<Date> holidayDates = new ArrayList<>();
        List<Date> weekendHolidays = new ArrayList<>();

        for (Map.Entry<String, String> map : holidayMap.entrySet()) {
            if (map.getValue().contains("补休")) {
                currentDate.setTime(DateUtils.parse(map.getKey(), "yyyy-MM-dd"));
                makeupDates.add(currentDate.getTime());
            } else {
                currentDate.setTime(DateUtils.parse(map.getKey(), "yyyy-MM-dd"));
                holidayDates.add(currentDate.getTime());
            }
        }


        Date begDate = DateUtils.parse(beginDate, "yyyy-MM-dd");
        Date endDate_ = DateUtils.parse(endDate, "yyyy-MM-dd");
        Calendar begCal = Calendar.getInstance();
        begCal.setTime(begDate);
        long beg = begCal.getTimeInMillis();
        Calendar endCal = Calendar.getInstance();
        endCal.setTime(endDate_);
        endCal.add(Calendar.DAY_OF_MONTH, 1);
        long end = endCal.getTimeInMillis();


        while (begCal.compareTo(endCal) < 0) {
            if (((begCal.get(Calendar.DAY_OF_WEEK) - 1 == 6) | (begCal.get(Calendar.DAY_OF_WEEK) - 1 == 0)))
                weekendDays++;
            for (Date date : makeupDates) {
                if (date.equals(begCal.getTime())) makeupDays++;
            }
            for (Date date : holidayDates) {
                if (date.equals(begCal.getTime())) {
                    festival++;
                    if (((begCal.get(Calendar.DAY_OF_WEEK) - 1 == 6) | (begCal.get(Calendar.DAY_OF_WEEK) - 1 == 0)))
                        weekendHolidays.add(begCal.getTime());
                }
            }
            begCal.add(Calendar.DAY_OF_MONTH, 1);
        }
        // end is one day past the end date, so the same begin and end date give 1 day. Integer
        // division truncates, so a span a little short of whole days loses one.
        count = (end - beg) / (1000 * 60 * 60 * 24);
        // With #.0 the integer part is optional: 5 days give .7 weeks and 10 days give 1.4.
        DecimalFormat df1 = new DecimalFormat("#.0");
        betweenDayText.setText(String.valueOf(count));
        betweenWeekendText.setText(String.valueOf(weekendDays));

        //相差天数-双休日-节假日+补休+节假日含周末
        workdayInput.setText(String.valueOf(count - weekendDays - festival + makeupDays + weekendHolidays.size()));
        betweenWeekText.setText(df1.format(count / 7.0));
        betweenMonthText.setText(df1.format(count / 30.0));
        betweenYearText.setText(df1.format(count / 365.0));
        betweenHolidaysText.setText(String.valueOf(festival));
        betweenOverDaysText.setText(String.valueOf(makeupDays));
        containWeekendText.setText(String.valueOf(weekendHolidays.size()));

        // The caret moves to the end of the newly written count so further typing appends to it.
        workdayInput.setSelection(workdayInput.length());
    }

    //只做天数个数更新,不更新工作日
    private void updateBetweenStatsOnly(String beginDate, String endDate) {

        // Same counting, but workdayInput is left alone so the count the user typed stays on
        // screen after a calculation.
        ensureHolidayRecords();

        long count = 0;
        int festival = 0;
        int weekendDays = 0;
        int makeupDays = 0;
        Calendar currentDate = Calendar.getInstance();
        List<Date> makeupDates = new ArrayList<>();
        List<Date> holidayDates = new ArrayList<>();
        List<Date> weekendHolidays = new ArrayList<>();

        for (Map.Entry<String, String> map : holidayMap.entrySet()) {
            if (map.getValue().contains("补休")) {
                currentDate.setTime(DateUtils.parse(map.getKey(), "yyyy-MM-dd"));
                makeupDates.add(currentDate.getTime());
            } else {
                currentDate.setTime(DateUtils.parse(map.getKey(), "yyyy-MM-dd"));
                holidayDates.add(currentDate.getTime());
            }
        }

        Date begDate = DateUtils.parse(beginDate, "yyyy-MM-dd");
        Date endDate_ = DateUtils.parse(endDate, "yyyy-MM-dd");
        Calendar begCal = Calendar.getInstance();
        begCal.setTime(begDate);
        long beg = begCal.getTimeInMillis();
        Calendar endCal = Calendar.getInstance();
        endCal.setTime(endDate_);
        endCal.add(Calendar.DAY_OF_MONTH, 1);
        long end = endCal.getTimeInMillis();

        while (begCal.compareTo(endCal) < 0) {
            if (((begCal.get(Calendar.DAY_OF_WEEK) - 1 == 6) | (begCal.get(Calendar.DAY_OF_WEEK) - 1 == 0)))
                weekendDays++;
            for (Date date : makeupDates) {
                if (date.equals(begCal.getTime())) makeupDays++;
            }
            for (Date date : holidayDates) {
                if (date.equals(begCal.getTime())) {
                    festival++;
                    if (((begCal.get(Calendar.DAY_OF_WEEK) - 1 == 6) | (begCal.get(Calendar.DAY_OF_WEEK) - 1 == 0)))
                        weekendHolidays.add(begCal.getTime());
                }
            }
            begCal.add(Calendar.DAY_OF_MONTH, 1);
        }
        count = (end - beg) / (1000 * 60 * 60 * 24);
        DecimalFormat df1 = new DecimalFormat("#.0");
        betweenDayText.setText(String.valueOf(count));
        betweenWeekendText.setText(String.valueOf(weekendDays));
        betweenWeekText.setText(df1.format(count / 7.0));
        betweenMonthText.setText(df1.format(count / 30.0));
        betweenYearText.setText(df1.format(count / 365.0));
        betweenHolidaysText.setText(String.valueOf(festival));
        betweenOverDaysText.setText(String.valueOf(makeupDays));
        containWeekendText.setText(String.valueOf(weekendHolidays.size()));

    }

    /**
     * Wires the date rows to the picker screen, the result views to long-press export, the holiday
     * links, the back button and the calculate button.
     */
    private void initListeners() {

        // The picker is told which date it edits through the date extra; its answer comes back as
        // a DatePickerEvent handled by getDateMsg, and onResume then recomputes.
        beginDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WordDayCla.this, DatePickerI.class);
                intent.putExtra("date", "beginDate");
                startActivity(intent);
                keyboardHider.hideSoftInput(WordDayCla.this);
            }
        });

        endDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(WordDayCla.this, DatePickerI.class);
                intent.putExtra("date", "endDate");
                startActivity(intent);
                keyboardHider.hideSoftInput(WordDayCla.this);
            }
        });


        // A long press hands the shown value and a labelled remark to subscribers of TranEvent and
        // UsuallyEventRemarks, then closes the screen; the other result views below follow the
        // same pattern with their own unit label.
        workdayInput.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                EventBus.getDefault().post(new TranEvent(workdayInput.getText().toString()));
                EventBus.getDefault().post(new UsuallyEventRemarks(workdayInput.getText().toString() + " 工作日"));
                finish();    //销毁当前的activity
                // Returning false leaves the long press unconsumed, though the screen is already
                // finishing.
                return false;
            }
        });

        betweenDayText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                EventBus.getDefault().post(new TranEvent(betweenDayText.getText().toString()));
                EventBus.getDefault().post(new UsuallyEventRemarks(betweenDayText.getText().toString() + " 间隔天"));
                finish();    //销毁当前的activity
                return false;
            }
        });

        containWeekendText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                EventBus.getDefault().post(new TranEvent(containWeekendText.getText().toString()));
                EventBus.getDefault().post(new UsuallyEventRemarks(containWeekendText.getText().toString() + " 节假日含周末天"));
                finish();    //销毁当前的activity
                return false;
            }
        });

        betweenWeekendText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                EventBus.getDefault().post(new TranEvent(betweenWeekendText.getText().toString()));
                EventBus.getDefault().post(new UsuallyEventRemarks(betweenWeekendText.getText().toString() + " 双休天"));
                finish();    //销毁当前的activity
                return false;
            }
        });

        betweenHolidaysText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                EventBus.getDefault().post(new TranEvent(betweenHolidaysText.getText().toString()));
                EventBus.getDefault().post(new UsuallyEventRemarks(betweenHolidaysText.getText().toString() + " 节假日天"));
                finish();    //销毁当前的activity
                return false;
            }
        });

        betweenOverDaysText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                EventBus.getDefault().post(new TranEvent(betweenOverDaysText.getText().toString()));
                EventBus.getDefault().post(new UsuallyEventRemarks(betweenOverDaysText.getText().toString() + " 补休天"));
                finish();    //销毁当前的activity
                return false;
            }
        });

        betweenWeekText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                EventBus.getDefault().post(new TranEvent(betweenWeekText.getText().toString()));
                EventBus.getDefault().post(new UsuallyEventRemarks(betweenWeekText.getText().toString() + " 周"));
                finish();    //销毁当前的activity
                return false;
            }
        });

        betweenMonthText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                EventBus.getDefault().post(new TranEvent(betweenMonthText.getText().toString()));
                EventBus.getDefault().post(new UsuallyEventRemarks(betweenMonthText.getText().toString() + " 月"));
                finish();    //销毁当前的activity
                return false;
            }
        });
        betweenYearText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                EventBus.getDefault().post(new TranEvent(betweenYearText.getText().toString()));
                EventBus.getDefault().post(new UsuallyEventRemarks(betweenYearText.getText().toString() + " 年"));
                finish();    //销毁当前的activity
                return false;
            }
        });

        // The holiday list screen opens on top of this one; on return onResume reloads the table,
        // so any row changed meanwhile is used.
        legalHolidayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WordDayCla.this, Legalholidays.class);
                startActivity(intent);
            }
        });

        legalHolidayImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(WordDayCla.this, Legalholidays.class);
                startActivity(intent);
            }
        });

        backButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Reads the typed working-day count, moves the end date that many working days past the
        // begin date, then refreshes the interval figures without touching the typed count.
        calculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String workday = "";
                // multiDigit is true only when the whole text is two or more digits. digitsOnly
                // accepts any run of digits. A workday count is whole, so a decimal such as "2.5"
                // fails both tests, as does an empty field: workday stays "" and the toast is shown.
                Boolean multiDigit = !workdayInput.getText().toString().matches("^((?!^\\d+\\d+$).)*$");
                // digitsOnly accepts any run of one or more digits, so a single digit passes here
                // even though multiDigit is false for it.
                Boolean digitsOnly = workdayInput.getText().toString().matches("([0-9]+)|([0-9])");
                if (multiDigit | digitsOnly) {
                    workday = workdayInput.getText().toString();
                } else {
                    Toast.makeText(WordDayCla.this, "工作日格式不正确", Toast.LENGTH_SHORT).show();
                }

                // The date shift runs only when the text holds no CJK ideographs; after a failed
                // format check workday is empty and showDateAfterWorkdays does nothing.
                if (workdayInput.getText().toString().matches("^[^\\u4e00-\\u9fa5]{0,}$")) {
                    showDateAfterWorkdays(workday);
                }

                // The end date is read after showDateAfterWorkdays may have rewritten it, so the
                // figures cover the new span.
                String beginDate = beginDateText.getText().toString();
                String endDate = endDateText.getText().toString();
                updateBetweenStatsOnly(beginDate, endDate);
                MobclickAgent.onEvent(WordDayCla.this, "计算日期点击事件");

                keyboardHider.hideSoftInput(WordDayCla.this);

            }
        });
    }

    /**
     * Zero-pads month and day: formatDate(3, 5, 2024) gives 2024-03-05. Values are not
     * range-checked, so a day of 32 is written as it is.
     */
    private String formatDate(int month, int day, int year) {
        String monthString = "";
        String dayString = "";
        if (month < 10) monthString = "0" + month;
        else monthString = String.valueOf(month);
        if (day < 10) dayString = "0" + day;
        else dayString = String.valueOf(day);
        return year + "-" + monthString + "-" + dayString;
    }

    /**
     * Adds every row of the holidays table to holidayMap, keyed by its date column with the
     * festival column as value; callers create a fresh map first.
     */
    private void loadHolidayRecords() {
        Cursor cursor = database.rawQuery("select * from holidays order by id desc", null);
        cursor.moveToFirst();
        // On an empty table moveToFirst finds no row, so the do-while is skipped by this count
        // check.
        if (cursor.getCount() > 0) {
            do {
                String festival = cursor.getString(cursor.getColumnIndex("festival"));
                String date = cursor.getString(cursor.getColumnIndex("date"));
                String remark = cursor.getString(cursor.getColumnIndex("orther"));
                // Rows arrive in descending id order and put replaces earlier values, so for a
                // repeated date the row with the smallest id is the one kept.
                holidayMap.put(date, festival);
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    /**
     * Looks up every view, sets the input keypad and writes today into both date views.
     */
    private void initViews() {
        beginDateText = (TextView) findViewById(R.id.beginDate);
        endDateText = (TextView) findViewById(R.id.endDate);
        beginDateLayout = (LinearLayout) findViewById(R.id.beginDatell);
        endDateLayout = (LinearLayout) findViewById(R.id.endDatell);
        workdayInput = (EditText) findViewById(R.id.worddayShowBig);
        betweenDayText = (TextView) findViewById(R.id.betweenDay);
        betweenWeekendText = (TextView) findViewById(R.id.betweenWeekend);
        betweenHolidaysText = (TextView) findViewById(R.id.betweenHolidays);
        betweenWeekText = (TextView) findViewById(R.id.betweenWeek);
        betweenMonthText = (TextView) findViewById(R.id.betweenMonth);
        betweenYearText = (TextView) findViewById(R.id.betweenYear);
        betweenOverDaysText = (TextView) findViewById(R.id.betweenOverDays);
        legalHolidayText = (TextView) findViewById(R.id.turnTolegalholiday);
        containWeekendText = (TextView) findViewById(R.id.betweencontainweekend);
        calculateButton = (TextView) findViewById(R.id.betweenTextBtn);
        legalHolidayImage = (ImageView) findViewById(R.id.turnTolegalholidayImg);
        backButtonLayout = (LinearLayout) findViewById(R.id.backfinish);

        // The phone keypad offers digits plus a few symbols, which is why the calculate button
        // still validates the text.
        workdayInput.setInputType(InputType.TYPE_CLASS_PHONE);

        // 初始化日期
        Calendar currentDate = Calendar.getInstance();
        int month = currentDate.get(Calendar.MONTH) + 1;
        int day = currentDate.get(Calendar.DATE);
        int year = currentDate.get(Calendar.YEAR);
        // Today is written without zero padding, unlike formatDate output: 2024-5-1 rather than
        // 2024-05-01.
        String initDate = year + "-" + month + "-" + day;
        beginDateText.setText(initDate);
        endDateText.setText(initDate);
    }

    /**
     * Puts the dates saved by saveDates back into the date views.
     */
    private void restoreDates() {
        SharedPreferences sharedPreferences = getSharedPreferences("content_view", Context.MODE_PRIVATE);
        String beginDate_ = sharedPreferences.getString("beginDate", "");
        String endDate_ = sharedPreferences.getString("endDate", "");
        // Both views are restored only when a begin date was saved; saveDates always writes the
        // two keys together.
        if (beginDate_ != null && !beginDate_.equals("")) {
            beginDateText.setText(beginDate_);
            endDateText.setText(endDate_);
        }
    }


    /**
     * Builds the seed maps; comparisons use Date values parsed from these strings, not the
     * unpadded text itself.
     */
    private void initHolidayMaps() {

        makeupDayMap = new HashMap<>();
        // Makeup workdays carry the name 补休, which is how the counting methods tell them from days
        // off.
        makeupDayMap.put("2020-1-19", "补休");
        makeupDayMap.put("2020-2-1", "补休");
        makeupDayMap.put("2020-4-26", "补休");
        makeupDayMap.put("2020-5-9", "补休");
        makeupDayMap.put("2020-6-28", "补休");
        makeupDayMap.put("2020-9-27", "补休");
        makeupDayMap.put("2020-10-10", "补休");

        // Each key is one day off, named after its festival; a date listed twice keeps its later
        // name.
        legalHolidayMap = new HashMap<>();
        legalHolidayMap.put("2020-1-1", "元旦");
        legalHolidayMap.put("2020-1-24", "春节");
        legalHolidayMap.put("2020-1-25", "春节");
        legalHolidayMap.put("2020-1-26", "春节");
        legalHolidayMap.put("2020-1-27", "春节");
        legalHolidayMap.put("2020-1-28", "春节");
        legalHolidayMap.put("2020-1-29", "春节");
        legalHolidayMap.put("2020-1-30", "春节");
        legalHolidayMap.put("2020-4-4", "清明节");
        legalHolidayMap.put("2020-4-5", "清明节");
        legalHolidayMap.put("2020-4-6", "清明节");
        legalHolidayMap.put("2020-5-1", "五一劳动节");
        legalHolidayMap.put("2020-5-2", "五一劳动节");
        legalHolidayMap.put("2020-5-3", "五一劳动节");
        legalHolidayMap.put("2020-5-4", "五一劳动节");
        legalHolidayMap.put("2020-5-5", "五一劳动节");
        legalHolidayMap.put("2020-6-25", "端午节");
        legalHolidayMap.put("2020-6-26", "端午节");
        legalHolidayMap.put("2020-6-27", "端午节");
        legalHolidayMap.put("2020-10-1", "国庆节");
        legalHolidayMap.put("2020-10-2", "国庆节");
        legalHolidayMap.put("2020-10-3", "国庆节");
        legalHolidayMap.put("2020-10-4", "国庆节");
        legalHolidayMap.put("2020-10-5", "国庆节");
        legalHolidayMap.put("2020-10-6", "国庆节");
        legalHolidayMap.put("2020-10-7", "国庆节");
        legalHolidayMap.put("2020-10-8", "国庆节");

        legalHolidayMap.put("2021-1-1", "元旦");
        legalHolidayMap.put("2021-1-2", "元旦");
        legalHolidayMap.put("2021-1-3", "元旦");
        legalHolidayMap.put("2021-2-11", "春节");
        legalHolidayMap.put("2021-2-12", "春节");
        legalHolidayMap.put("2021-2-13", "春节");
        legalHolidayMap.put("2021-2-14", "春节");
        legalHolidayMap.put("2021-2-15", "春节");
        legalHolidayMap.put("2021-2-16", "春节");
        legalHolidayMap.put("2021-2-17", "春节");
        legalHolidayMap.put("2021-4-3", "清明节");
        legalHolidayMap.put("2021-4-4", "清明节");
        legalHolidayMap.put("2021-4-5", "清明节");
        legalHolidayMap.put("2021-5-1", "五一劳动节");
        legalHolidayMap.put("2021-5-2", "五一劳动节");
        legalHolidayMap.put("2021-5-3", "五一劳动节");
        legalHolidayMap.put("2021-5-4", "五一劳动节");
        legalHolidayMap.put("2021-5-5", "五一劳动节");
        legalHolidayMap.put("2021-6-12", "端午节");
        legalHolidayMap.put("2021-6-13", "端午节");
        legalHolidayMap.put("2021-6-14", "端午节");
        legalHolidayMap.put("2021-9-19", "中秋节");
        legalHolidayMap.put("2021-9-20", "中秋节");
        legalHolidayMap.put("2021-9-21", "中秋节");
        legalHolidayMap.put("2021-10-1", "国庆节");
        legalHolidayMap.put("2021-10-2", "国庆节");
        legalHolidayMap.put("2021-10-3", "国庆节");
        legalHolidayMap.put("2021-10-4", "国庆节");
        legalHolidayMap.put("2021-10-5", "国庆节");
        legalHolidayMap.put("2021-10-6", "国庆节");
        legalHolidayMap.put("2021-10-7", "国庆节");

        legalHolidayMap.put("2022-1-1", "元旦");
        legalHolidayMap.put("2022-1-2", "元旦");
        legalHolidayMap.put("2022-1-3", "元旦");
        legalHolidayMap.put("2022-1-29", "春节");
        legalHolidayMap.put("2022-1-30", "春节");
        legalHolidayMap.put("2022-1-31", "春节");
        legalHolidayMap.put("2022-2-1", "春节");
        legalHolidayMap.put("2022-2-2", "春节");
        legalHolidayMap.put("2022-2-3", "春节");
        legalHolidayMap.put("2022-2-4", "春节");
        legalHolidayMap.put("2022-4-4", "清明节");
        legalHolidayMap.put("2022-4-5", "清明节");
        legalHolidayMap.put("2022-4-6", "清明节");
        legalHolidayMap.put("2022-5-1", "五一劳动节");
        legalHolidayMap.put("2022-5-2", "五一劳动节");
        legalHolidayMap.put("2022-5-3", "五一劳动节");
        legalHolidayMap.put("2022-5-4", "五一劳动节");
        legalHolidayMap.put("2022-5-5", "五一劳动节");
        legalHolidayMap.put("2022-6-3", "端午节");
        legalHolidayMap.put("2022-6-4", "端午节");
        legalHolidayMap.put("2022-6-5", "端午节");
        legalHolidayMap.put("2022-9-9", "中秋节");
        legalHolidayMap.put("2022-9-10", "中秋节");
        legalHolidayMap.put("2022-9-11", "中秋节");
        legalHolidayMap.put("2022-10-1", "国庆节");
        legalHolidayMap.put("2022-10-2", "国庆节");
        legalHolidayMap.put("2022-10-3", "国庆节");
        legalHolidayMap.put("2022-10-4", "国庆节");
        legalHolidayMap.put("2022-10-5", "国庆节");

        legalHolidayMap.put("2023-1-1", "元旦");
        legalHolidayMap.put("2023-1-2", "元旦");
        legalHolidayMap.put("2023-1-3", "元旦");
        legalHolidayMap.put("2023-1-20", "春节");
        legalHolidayMap.put("2023-1-21", "春节");
        legalHolidayMap.put("2023-1-22", "春节");
        legalHolidayMap.put("2023-1-23", "春节");
        legalHolidayMap.put("2023-1-24", "春节");
        legalHolidayMap.put("2023-1-25", "春节");
        legalHolidayMap.put("2023-1-26", "春节");
        legalHolidayMap.put("2023-4-4", "清明节");
        legalHolidayMap.put("2023-4-5", "清明节");
        legalHolidayMap.put("2023-4-6", "清明节");
        legalHolidayMap.put("2023-5-1", "五一劳动节");
        legalHolidayMap.put("2023-5-2", "五一劳动节");
        legalHolidayMap.put("2023-5-3", "五一劳动节");
        legalHolidayMap.put("2023-5-4", "五一劳动节");
        legalHolidayMap.put("2023-5-5", "五一劳动节");
        legalHolidayMap.put("2023-6-21", "端午节");
        legalHolidayMap.put("2023-6-22", "端午节");
        legalHolidayMap.put("2023-6-23", "端午节");
        legalHolidayMap.put("2023-9-29", "中秋节");
        legalHolidayMap.put("2023-9-30", "中秋节");
        legalHolidayMap.put("2023-10-1", "国庆节");
        legalHolidayMap.put("2023-10-2", "国庆节");
        legalHolidayMap.put("2023-10-3", "国庆节");
        legalHolidayMap.put("2023-10-4", "国庆节");
        legalHolidayMap.put("2023-10-5", "国庆节");
        legalHolidayMap.put("2023-10-6", "国庆节");

        legalHolidayMap.put("2024-1-1", "元旦");
        legalHolidayMap.put("2024-1-2", "元旦");
        legalHolidayMap.put("2024-1-3", "元旦");
        legalHolidayMap.put("2024-2-7", "春节");
        legalHolidayMap.put("2024-2-8", "春节");
        legalHolidayMap.put("2024-2-9", "春节");
        legalHolidayMap.put("2024-2-10", "春节");
        legalHolidayMap.put("2024-2-11", "春节");
        legalHolidayMap.put("2024-2-12", "春节");
        legalHolidayMap.put("2024-2-13", "春节");
        legalHolidayMap.put("2024-4-4", "清明节");
        legalHolidayMap.put("2024-4-5", "清明节");
        legalHolidayMap.put("2024-4-6", "清明节");
        legalHolidayMap.put("2024-5-1", "五一劳动节");
        legalHolidayMap.put("2024-5-2", "五一劳动节");
        legalHolidayMap.put("2024-5-3", "五一劳动节");
        legalHolidayMap.put("2024-5-4", "五一劳动节");
        legalHolidayMap.put("2024-5-5", "五一劳动节");
        legalHolidayMap.put("2024-6-8", "端午节");
        legalHolidayMap.put("2024-6-9", "端午节");
        legalHolidayMap.put("2024-6-10", "端午节");
        legalHolidayMap.put("2024-9-15", "中秋节");
        legalHolidayMap.put("2024-9-16", "中秋节");
        legalHolidayMap.put("2024-9-17", "中秋节");
        legalHolidayMap.put("2024-10-1", "国庆节");
        legalHolidayMap.put("2024-10-2", "国庆节");
        legalHolidayMap.put("2024-10-3", "国庆节");
        legalHolidayMap.put("2024-10-4", "国庆节");
        legalHolidayMap.put("2024-10-5", "国庆节");

        legalHolidayMap.put("2025-1-1", "元旦");
        legalHolidayMap.put("2025-1-2", "元旦");
        legalHolidayMap.put("2025-1-3", "元旦");
        legalHolidayMap.put("2025-1-26", "春节");
        legalHolidayMap.put("2025-1-27", "春节");
        legalHolidayMap.put("2025-1-28", "春节");
        legalHolidayMap.put("2025-1-29", "春节");
        legalHolidayMap.put("2025-1-30", "春节");
        legalHolidayMap.put("2025-1-31", "春节");
        legalHolidayMap.put("2025-2-1", "春节");
        legalHolidayMap.put("2025-4-4", "清明节");
        legalHolidayMap.put("2025-4-5", "清明节");
        legalHolidayMap.put("2025-4-6", "清明节");
        legalHolidayMap.put("2025-5-1", "五一劳动节");
        legalHolidayMap.put("2025-5-2", "五一劳动节");
        legalHolidayMap.put("2025-5-3", "五一劳动节");
        legalHolidayMap.put("2025-5-4", "五一劳动节");
        legalHolidayMap.put("2025-5-5", "五一劳动节");
        legalHolidayMap.put("2025-5-30", "端午节");
        legalHolidayMap.put("2025-5-31", "端午节");
        legalHolidayMap.put("2025-6-1", "端午节");
        legalHolidayMap.put("2025-10-1", "国庆节");
        legalHolidayMap.put("2025-10-2", "国庆节");
        legalHolidayMap.put("2025-10-3", "国庆节");
        legalHolidayMap.put("2025-10-4", "国庆节");
        legalHolidayMap.put("2025-10-5", "国庆节");
        legalHolidayMap.put("2025-10-6", "中秋节");
        legalHolidayMap.put("2025-10-7", "中秋节");
        legalHolidayMap.put("2025-10-8", "中秋节");
    }

    /** Seeds the holiday table (if empty) and loads every row into holidayMap. */
    private void ensureHolidayRecords() {
        // A fresh map on every call means rows changed in the table since the last calculation are
        // picked up and no stale entries remain. The seed maps are read only when the table is
        // empty.
        holidayMap = new HashMap<>();
        // Only the row count is used here, to decide whether to seed.
        Cursor cursor = database.rawQuery("select * from holidays", null);
        // An empty table gets both seed maps inserted, makeup days first; a table with any rows is
        // never reseeded, even if seed dates are missing from it.
        if (cursor.getCount() == 0) {
            for (Map.Entry<String, String> map : makeupDayMap.entrySet()) {
                ContentValues values = new ContentValues();
                values.put("date", map.getKey());
                values.put("festival", map.getValue());
                // Every seeded row gets the same placeholder 备注 in its orther column.
                values.put("orther", "备注");
                database.insert("holidays", null, values);
            }
            for (Map.Entry<String, String> map : legalHolidayMap.entrySet()) {
                ContentValues values = new ContentValues();
                values.put("date", map.getKey());
                values.put("festival", map.getValue());
                values.put("orther", "备注");
                database.insert("holidays", null, values);
            }
        }
        cursor.close();
        // The map is filled only after seeding, so a freshly seeded table is read back in the same
        // call.
        loadHolidayRecords();
    }

    /**
     * Writes both date views to the content_view preferences, the same file that restoreDates
     * reads.
     */
    private void saveDates() {
        // 存储数据
        SharedPreferences sharedPreferences = getSharedPreferences("content_view", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("beginDate", beginDateText.getText().toString());
        editor.putString("endDate", endDateText.getText().toString());
        // apply writes in the background, so saving from onPause does not block the UI thread.
        editor.apply();
    }

    /**
     * Speaks one sentence at raised pitch and rate; nothing happens once speech has been cleared
     * in onDestroy.
     */
    public void speakText(String word) {
        if (speech != null) {
            speech.setPitch(1.5f);
            speech.setSpeechRate(1.5f);
            // While something is still being spoken, new text is dropped rather than queued.
            if (!speech.isSpeaking()) {
                speech.speak(word, TextToSpeech.QUEUE_FLUSH, null);
            }
        }

    }

    /**
     * Being sticky, the last posted DatePickerEvent is delivered as soon as this screen registers
     * in onCreate, so a date picked before the screen opened still applies.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getDateMsg(DatePickerEvent datePickerEvent) {
        String s = datePickerEvent.getmMsg();
        if (s.contains("beginDate")) {
            // The first nine characters, the length of beginDate, are cut off, so
            // beginDate2024-05-01 leaves 2024-05-01; any other message is taken as an end date and
            // loses seven characters, the length of endDate.
            beginDateText.setText(s.substring(9));
        } else {
            endDateText.setText(s.substring(7));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops sticky date events from reaching a destroyed screen.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);//反注册EventBus


            if (speech != null) {
                speech.stop();
                speech.shutdown();
                speech = null;
            }
        }

        // The dates are saved before the database is closed, and no holiday query runs after this
        // point.
        saveDates();
        database.close();

        keyboardHider.hideSoftInput(this);
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            // The Chinese voice is set only when the engine started successfully; on failure the
            // default language stays.
            speech.setLanguage(Locale.CHINESE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saving on every pause keeps the dates even if the process is later killed without
        // onDestroy.
        saveDates();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreate and after every return from the picker or holiday screens, so all
        // figures, including workdayInput, are rebuilt from the current dates and table.
        updateBetweenStats(beginDateText.getText().toString(), endDateText.getText().toString());
    }

    /**
     * Paints the status and navigation bars one colour on Lollipop and later; older versions keep
     * the translucent status bar set in applyThemeColors.
     */
    public void setSystemBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            //去除透明状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(color);
            // 去除半透明导航栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // Without this flag the window does not draw the system bar backgrounds, and the two
            // colours set here do not show.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(color);
        }
    }
}
