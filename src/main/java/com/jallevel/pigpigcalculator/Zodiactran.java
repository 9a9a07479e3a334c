/*
 * Converts a date typed into zodiaDate between the solar and lunar calendars, shows the zodiac
 * animal and age for its year, and lists every year from 1900 to 2099 that has the same animal.
 * Each edit of zodiaDate runs updateLunarDisplay and then showZodiacYears through a TextWatcher,
 * and the datechange flag picks the direction: toLunar when false, toSolar when true. Field texts
 * and the flag are written to the "content_view" preferences on pause and destroy, then read back
 * at creation. A date can also arrive from a sticky ZodiactranEvent or from a spoken query in the
 * launching intent, which is spoken back before the screen closes itself. The side drawer lists
 * other screens and opens them through navigateTo.
 */
package com.jallevel.pigpigcalculator;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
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
import com.jallevel.pigpigcalculator.bean.ZodiactranEvent;
import com.umeng.analytics.MobclickAgent;

import app.kinship.CategoryListPresenter;
import app.ui.ActivityKeyboardHider;
import app.ui.SpeechToExpression;
import util.LunarCalendar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also acts as the TextToSpeech init listener, so onInit runs once the engine started in onCreate
 * is ready.
 */
public class Zodiactran extends AppCompatActivity implements TextToSpeech.OnInitListener{
    public ListView listView_side;
    /**
     * Maps the remainder (year - 1900) % 12 to an animal name. Java's % keeps the sign of the
     * dividend, so years before 1900 give -11 to -1, and each negative key k holds the same name
     * as k + 12. For example, 1899 gives -1 and 亥猪, the same as key 11.
     */
    public Map<Integer, String> zodiac;
    public TextView testzodiac;
    public EditText zodiaDate;
    public ActivityKeyboardHider keyboardHider;
    public TextView zodiaDatechangeresult;
    public TextView zodicaInfo;
    /**
     * Year-to-animal pairs for 1900 through 2099, sorted by year ascending in initZodiacData;
     * showZodiacYears walks it in this order.
     */
    public List<Map.Entry<String, String>> yearsInOrder;
    public TextView zodiacresult;
    public LinearLayout legalholidayTextBack;
    public LinearLayout zodiacresultll;
    public TextView solarToLunar;
    public TextView datestatus;
    public TextView datestatusresult;
    public ImageView zodicImg1,zodicImg2;
    /**
     * Conversion direction: true means the input is lunar and toSolar is used, false means it is
     * solar and toLunar is used. restoreState overwrites this initial value.
     */
    public boolean datechange = true;
    public DrawerLayout mDrawerLayout;
    public Toolbar mTopToolbar;
    public SmoothActionBarDrawerToggle mDrawerToggle;
    /**
     * Created in onCreate and set back to null after shutdown in onDestroy; speak checks for null
     * before using it.
     */
    public TextToSpeech mTTS = null;
    /**
     * Raw spoken query from the launching intent, kept in a field because the delayed speech
     * Runnable reads it again a second later.
     */
    public String queryyeaORdate;
    /**
     * Handles a spoken query passed in the intent extra "queryyeaORdate". Nothing happens unless
     * the text names 生肖, 农历, 阴历, 新历 or 阳历. In that case the direction is set from those words, the
     * date or year is pulled out into zodiaDate, whose watcher recomputes the results, the answer
     * is spoken after one second and the screen closes after four. It must run after initViews,
     * initZodiacData and bindListeners, since it reads the views and the zodiac map and relies on
     * the watcher.
     */
    private void handleVoiceQuery() {



        Intent intent=getIntent();
        // Matches any single non-digit; used to strip a query that has no month down to its
        // digits.
        Pattern p=Pattern.compile("[^0-9]");

        queryyeaORdate= intent.getStringExtra("queryyeaORdate");
        int colorOrange =Color.parseColor("#FF6D00");
        int colorBlue =Color.parseColor("#0091EA");
        if (queryyeaORdate !=null) {
            // Rewrites the two listed mishearings to 新历 before the keyword checks below, so they
            // count as a solar-calendar request.
            queryyeaORdate=queryyeaORdate.replaceAll("心率","新历").replaceAll("鑫丽","新历");
            boolean hasKeyword = queryyeaORdate.contains("生肖");
            hasKeyword|=queryyeaORdate.contains("农历");
            hasKeyword|=queryyeaORdate.contains("阴历");
            hasKeyword|=queryyeaORdate.contains("新历");
            hasKeyword|=queryyeaORdate.contains("阳历");
            if (hasKeyword){
                // Lunar words win when both kinds appear, because they are tested first. The
                // single | evaluates both contains calls, and the result equals that of ||.
                if (queryyeaORdate.contains("农历")|queryyeaORdate.contains("阴历")){
                    // False makes updateLunarDisplay convert solar input to lunar. This call uses
                    // whatever zodiaDate holds now; the setText further down recomputes with the
                    // new text.
                    datechange=false;
                    updateLunarDisplay();
                    solarToLunar.setText("公历转农历");
                    datestatus.setText("阳历");
                    solarToLunar.setTextColor(colorBlue);
                    datestatusresult.setText("阴历");
                }else if (queryyeaORdate.contains("新历")|queryyeaORdate.contains("阳历")){
                    // True selects lunar-to-solar conversion; the labels below match the ones
                    // toggleCalendarMode sets for the same state.
                    datechange=true;
                    updateLunarDisplay();
                    solarToLunar.setText("农历转公历");
                    datestatus.setText("阴历");
                    solarToLunar.setTextColor(colorOrange);
                    datestatusresult.setText("阳历");
                }
                // Without 月 the query is taken as a bare year: every non-digit is dropped, so
                // "2020年生肖" becomes "2020", which updateLunarDisplay accepts as a year on its own.
                if (!queryyeaORdate.contains("月")){
                    Matcher m=p.matcher(queryyeaORdate);
                    zodiaDate.setText(m.replaceAll("").trim());
                }else {
                    //将语音识别中的同音字和中文数字替换成数字和符号
                    String dateText=queryyeaORdate.replaceAll("加",  "+");
                    dateText=dateText.replaceAll("加上",  "+");
                    dateText=dateText.replaceAll("乘",  "×");
                    dateText=dateText.replaceAll("乘以",  "×");
                    dateText=dateText.replaceAll("减去",  "-");
                    dateText=dateText.replaceAll("减",  "-");
                    dateText=dateText.replaceAll("除",  "÷");
                    dateText=dateText.replaceAll("除以",  "÷");
                    dateText=dateText.replaceAll("一",  "1");
                    dateText=dateText.replaceAll("二",  "2");
                    dateText=dateText.replaceAll("三",  "3");
                    dateText=dateText.replaceAll("长沙",  "×3");
                    dateText=dateText.replaceAll("山",  "3");
                    dateText=dateText.replaceAll("四",  "4");
                    dateText=dateText.replaceAll("五",  "5");
                    dateText=dateText.replaceAll("成武",  "×5");
                    dateText=dateText.replaceAll("宠物",  "÷5");
                    dateText=dateText.replaceAll("我",  "5");
                    dateText=dateText.replaceAll("六",  "6");
                    dateText=dateText.replaceAll("七",  "7");
                    dateText=dateText.replaceAll("长期",  "×7");
                    dateText=dateText.replaceAll("八",  "8");
                    dateText=dateText.replaceAll("红包",  "÷8");
                    dateText=dateText.replaceAll("成吧",  "×8");
                    dateText=dateText.replaceAll("班",  "8");
                    dateText=dateText.replaceAll("九",  "9");
                    dateText=dateText.replaceAll("就",  "9");
                    // Each replacement works on the output of the ones before it, so a phrase must
                    // be replaced before any of its characters are. Here 点去 becomes - before a
                    // lone 点 is turned into a decimal point further down.
                    dateText=dateText.replaceAll("点去",  "-");
                    dateText=dateText.replaceAll("主角",  "÷9");
                    dateText=dateText.replaceAll("长久",  "×9");
                    dateText=dateText.replaceAll("诚实",  "×10");
                    dateText=dateText.replaceAll("千",  "000");
                    dateText=dateText.replaceAll("万",  "0000");
                    dateText=dateText.replaceAll("左括号",  "(");
                    dateText=dateText.replaceAll("右括号",  ")");
                    dateText=dateText.replaceAll("零",  "0");
                    dateText=dateText.replaceAll("点",  ".");
                    dateText=dateText.replaceAll("午",  "5");
                    dateText=dateText.replaceAll("两",  "2");
                    dateText=dateText.replaceAll("号",  "日");
                    dateText=dateText.replaceAll("江",  "+");
                    dateText=dateText.replaceAll("百",  "00");
                    dateText=dateText.replaceAll("了",  "6");
                    dateText=dateText.replaceAll("十月", "10月");
                    dateText=dateText.replaceAll("你",  "1");
                    dateText=dateText.replaceAll("二十号", "20日");
                    dateText=dateText.replaceAll("二十日", "20日");
                    dateText=dateText.replaceAll("三十号", "30日");
                    dateText=dateText.replaceAll("三十日", "30日");
                    dateText=dateText.replaceAll("十二号", "12日");
                    dateText=SpeechToExpression.readTens(dateText);
                    // Removes the keywords that selected this branch, leaving the date words and
                    // digits.
                    dateText=dateText.replaceAll("生肖","");
                    dateText=dateText.replaceAll("农历","");
                    dateText=dateText.replaceAll("阴历","");
                    dateText=dateText.replaceAll("阳历","");
                    dateText=dateText.replaceAll("新历","");

                    // Only a query with at least one of 年, 月 or 日 changes zodiaDate; otherwise the
                    // field keeps its previous text.
                    if (dateText.contains("年")|dateText.contains("月")|dateText.contains("日")){
                        int yearPlace=dateText.indexOf("年");
                        int monthPlace=dateText.indexOf("月");
                        int dayPlace=dateText.indexOf("日");
                        // A marker at index 0 has no character before it, so the index is moved to
                        // 1. charAt(0) is then the marker itself, which is not a digit, and that
                        // part is skipped. An absent marker keeps -1, but the contains test runs
                        // first and && keeps charAt from being reached.
                        if (yearPlace==0) {
                            yearPlace=1;
                        }
                        if (monthPlace==0) {
                            monthPlace=1;
                        }
                        if (dayPlace==0) {
                            dayPlace=1;
                        }

                        // Each part stays empty unless a digit sits right before its marker.
                        String year="",month="",day="";
                        // The year is the digits right before 年, for example "2020年5月1日" and
                        // "查1下2020年5月1日" give "2020年".
                        if (dateText.contains("年")&&Character.isDigit(dateText.charAt(yearPlace-1))) {
                            year = dateText.substring(0, dateText.indexOf("年")).replaceAll(".*\\D", "")+"年";
                        }
                        if (dateText.contains("月")&&Character.isDigit(dateText.charAt(monthPlace-1))){
                            // The month is the digits right before 月, in the text after 年. If 年 is
                            // absent, indexOf returns -1 and the substring starts at 0, so "5月1日"
                            // and "查1下5月1日" give "5". Values below 10 are zero-padded: 5 becomes
                            // "05月".
                            int m=Integer.parseInt(dateText.substring(dateText.indexOf("年")+1, dateText.indexOf("月")).replaceAll(".*\\D", ""));
                            if (m<10){
                                month="0"+String.valueOf(m)+"月";
                            }else {
                                month=String.valueOf(m)+"月";
                            }
                        }
                        // The day is everything between 月 and 日 (from the start of the text when 月
                        // is absent) and is parsed without stripping, so that span must hold only
                        // digits. For example, "5月1日" gives "1", which is then padded to "01日".
                        if (dateText.contains("日")&&Character.isDigit(dateText.charAt(dayPlace-1))){
                            int d=Integer.parseInt(dateText.substring(dateText.indexOf("月")+1, dateText.indexOf("日")));
                            if (d<10){
                                day="0"+String.valueOf(d)+"日";
                            }else {
                                day=String.valueOf(d)+"日";
                            }
                        }
                        // Joins the parts and swaps the markers for hyphens, so "2020年05月01日"
                        // becomes "2020-05-01", the form updateLunarDisplay accepts. A query with
                        // only a month and day gives "05-01", which that pattern rejects.
                        String datestring =year+month+day;
                        datestring=datestring.replace("年","-");
                        datestring=datestring.replace("月","-");
                        datestring=datestring.replace("日","");

                        // Setting the text fires the zodiaDate watcher, which recomputes the
                        // conversion, the animal and the year list before the delayed speech reads
                        // them.
                        zodiaDate.setText(datestring);
                    }
                }

                // The one-second delay gives the watcher's results and the asynchronously started
                // TTS engine time to settle. Handler() with no argument posts to the current
                // thread's Looper, here the main thread's, so the Runnable may touch views.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Queries containing 历 (农历, 阴历, 新历, 阳历) speak the converted date after its
                        // calendar label. Others speak the year and the first three characters of
                        // zodiacresult, which are the two-character animal name and one tab.
                        if(queryyeaORdate.contains("历")){
                            speak(datestatusresult.getText().toString()+":"+zodiaDatechangeresult.getText().toString());
                        }else {
                            speak(zodiaDate.getText().toString() + "年的生肖为：" + zodiacresult.getText().toString().substring(0, 3) );
                        }
                    }
                }, 1000);
                // Closes the screen four seconds in, three seconds after the speech starts; any
                // speech still running then is stopped when onDestroy stops the engine.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 4000);
            }

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_china_date);

        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        // The engine is started before any view work, giving it the most time to initialise before
        // handleVoiceQuery's delayed speak.
        if (mTTS == null) {
            mTTS = new TextToSpeech(this, this);}
        // Order matters here. Views are found before initZodiacData and restoreState, and
        // restoreState fills the fields before bindListeners attaches the watchers, so restored
        // text does not trigger a recomputation here; onResume recomputes instead.
        setToolbarAndDrawerlayout();
        initViews();
        initZodiacData();
        restoreState();
        bindListeners();
        // A held date goes into zodiaDate, so it is found, restored and watched first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Runs last so the watchers are already attached when it writes zodiaDate.
        handleVoiceQuery();

    }

    /**
     * Applies the day or night colors chosen by the "layoutStatus" preference, wires the drawer
     * toggle to the toolbar and fills the side list. The stored int is compared with layout
     * resource IDs: main_copy gives the night look, while activity_main and any other value give
     * the day look.
     */
    private void setToolbarAndDrawerlayout() {
        //1.对键盘隐藏方案的定义
        keyboardHider = new ActivityKeyboardHider();
//4.给以上空间，各自赋予颜色
        SharedPreferences sp = Zodiactran.this.getSharedPreferences("content_view", MODE_PRIVATE);
        int layoutStatus = sp.getInt("layoutStatus", 0);

        mTopToolbar = findViewById(R.id.toolbar);
        NavigationView mNavigationView = findViewById(R.id.navigation_view);
        mDrawerLayout = findViewById(R.id.drawer_layout);

        // Colors are applied only on KitKat and later; below that the layout's own colors stay.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            // The translucent-status flag set here is cleared again by setWindowColors on Lollipop
            // and later, which colors the status bar instead.
            localLayoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            LinearLayout zodiacll = findViewById(R.id.zodiacll);
            LinearLayout listTo_ll =findViewById(R.id.listToll);
            //80.应用颜色
            if (layoutStatus==R.layout.activity_main){
                mTopToolbar.setBackgroundColor(Color.parseColor("#FFFFFF"));
                listTo_ll.setBackgroundResource(R.drawable.shape_no_corner_png_day);
                zodiacll.setBackgroundResource(R.drawable.shape_no_corner_png_day);
                setWindowColors(Zodiactran.this,Color.parseColor("#F8F8FF"));

            }else if(layoutStatus==R.layout.main_copy){
                mTopToolbar.setBackgroundColor(Color.parseColor("#363836"));
                listTo_ll.setBackgroundResource(R.drawable.shape_no_corner_png_night);

                zodiacll.setBackgroundResource(R.drawable.shape_no_corner_png_night);
                //导航栏和底栏的颜色的设置
                setWindowColors(Zodiactran.this,Color.parseColor("#363836"));
            }else {
                mTopToolbar.setBackgroundColor(Color.parseColor("#FFFFFF"));
                listTo_ll.setBackgroundResource(R.drawable.shape_no_corner_png_day);
                zodiacll.setBackgroundResource(R.drawable.shape_no_corner_png_day);
                setWindowColors(Zodiactran.this,Color.parseColor("#F8F8FF"));

            }

        }
        mDrawerToggle = new SmoothActionBarDrawerToggle(this, mDrawerLayout, mTopToolbar, 0, 0);
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();
        listView_side = (ListView)findViewById(R.id.list_view_side);
        // keyOf turns the clicked position into the key string that navigateTo switches on. The
        // drawer is closed after the action has been handed over.
        final CategoryListPresenter categoryPresenter=new CategoryListPresenter(listView_side, Zodiactran.this);
        categoryPresenter.populate();
        listView_side.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String key =categoryPresenter.keyOf(position);
                navigateTo(key);
                mDrawerLayout.closeDrawers();
            }
        });
    }

    /**
     * 初始化查看控件
     **/
    private void initViews() {
        // Binds every view field the other methods use, so it must run before restoreState,
        // bindListeners and any recomputation.
        testzodiac= (TextView)findViewById(R.id.testzodiac);
        zodiaDate=(EditText) findViewById(R.id.zodiaDate);
        zodiaDatechangeresult=(TextView) findViewById(R.id.zodiaDatechangeresult);
        zodiacresult=(TextView) findViewById(R.id.zodiacresult);
        solarToLunar=(TextView) findViewById(R.id.solarToLunar);
        datestatus=(TextView) findViewById(R.id.datestatus);
        datestatusresult=(TextView) findViewById(R.id.datestatusresult);
        zodicaInfo=(TextView) findViewById(R.id.zodicaInfo);
        legalholidayTextBack = (LinearLayout)findViewById(R.id.legalholidayTextBack);
        zodiacresultll = (LinearLayout)findViewById(R.id.zodiacresultll);
        zodicImg1=(ImageView) findViewById(R.id.zodicImg1);
        zodicImg2=(ImageView) findViewById(R.id.zodicImg2);
        //给出默认日期
        zodiaDate.setText("2020-01-01");

    }


    /**
     * 绑定各种事件监听器进行具体操作
     */
    private void bindListeners() {


        // Each tap flips the conversion direction and recomputes from the current text.
        solarToLunar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleCalendarMode();
            }

        });
        // Shows a phone-style keypad, which offers the digits and the hyphen used in dates like
        // 2020-01-01.
        zodiaDate.setInputType(InputType.TYPE_CLASS_PHONE);
        // Tapping the year list rebuilds it from the current zodiacresult.
        testzodiac.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showZodiacYears();
            }
        });
        zodiacresult.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


            }

        });
        // Taps on the result areas only dismiss the soft keyboard.
        zodiaDatechangeresult.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                keyboardHider.hideSoftInput(Zodiactran.this);
            }

        });
        datestatusresult.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                keyboardHider.hideSoftInput(Zodiactran.this);
            }

        });
        zodicaInfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                keyboardHider.hideSoftInput(Zodiactran.this);
            }

        });
        zodiacresultll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                keyboardHider.hideSoftInput(Zodiactran.this);

            }

        });
        // Both the label and the first image open the date picker with the "Zodiactran" extra; a
        // date sent back as a ZodiactranEvent lands in getDateMsg.
        datestatus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Zodiactran.this, DatePickerI.class);
                intent.putExtra("Zodiactran","Zodiactran");
                startActivity(intent);

            }

        });
        zodicImg1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Zodiactran.this, DatePickerI.class);
                intent.putExtra("Zodiactran","Zodiactran");
                startActivity(intent);
            }

        });
        // Every change to zodiaDate recomputes, whether it comes from typing, the voice query or
        // the event. onTextChanged refreshes the conversion and zodiacresult first, and then
        // afterTextChanged builds the year list from that new zodiacresult. This callback order
        // keeps the list in step with the animal.
        zodiaDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateLunarDisplay();
            }

            @Override//输入文本后调用该方法
            public void afterTextChanged(Editable editable) {
                showZodiacYears();
            }
        });
        // The back area closes the screen; onPause saves the state on the way out.
        legalholidayTextBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }

        });
        //设置zodiacresult文本框属性变化的监听器
        zodiacresult.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //文本框中的内容改变前调用该方法
                //s:改变前的内容；start：被改变处第一个字的位置；count：需要改变字数；after：改变后的字数
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //文本框中的内容改变调用该方法
                //s:改变后的内容；start：被改变处第一个字的位置；before：被改变字数；count：增加的字数
            }

            @Override
            public void afterTextChanged(Editable s) {
                //文本框中内容改变后，该方法被调用
            }
        });
    }

    /**
     * 切换日期模式（阳历或阴历）
     */
    private void toggleCalendarMode() {
        int colorOrange=Color.parseColor("#FF6D00");
        int colorBlue=Color.parseColor("#0091EA");
        // datechange is flipped before updateLunarDisplay so the conversion uses the new
        // direction. The labels then name the new input calendar in datestatus and the output
        // calendar in datestatusresult.
        if (datechange) {
            datechange = false;
            updateLunarDisplay();
            solarToLunar.setText("公历转农历");
            datestatus.setText("阳历");
            solarToLunar.setTextColor(colorBlue);
            datestatusresult.setText("阴历");
        } else {
            datechange = true;
            updateLunarDisplay();
            solarToLunar.setText("农历转公历");
            datestatus.setText("阴历");
            solarToLunar.setTextColor(colorOrange);
            datestatusresult.setText("阳历");
        }

    }

    /**
     * Maps a drawer key to a screen. Unit keys such as "weight" or "length" open
     * trancla_share_layout with the key in "tranmethodname", while the other named keys open their
     * own screens. Apart from "Home", each case is handed to the drawer toggle as a pending action
     * rather than started here. "Home" finishes at once and posts a BackEvent, and a key with no
     * case does nothing.
     */
    private void navigateTo(String key) {
        switch (key){
            case "weight":
                mDrawerToggle.setPendingAction(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(Zodiactran.this, trancla_share_layout.class);
                        intent.putExtra("tranmethodname", "weight");
                        startActivity(intent);
                        finish();
                    }
                });
                break;
            case "length":
                mDrawerToggle.setPendingAction(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(Zodiactran.this, trancla_share_layout.class);
                        intent.putExtra("tranmethodname", "length");
                        startActivity(intent);
                        finish();
                    }
                });
                break;
            case "date":
                mDrawerToggle.setPendingAction(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(Zodiactran.this, trancla_share_layout.class);
                        intent.putExtra("tranmethodname", "date");
                        startActivity(intent);
                        finish();
                    }
                });
                break;
            case "area":
                mDrawerToggle.setPendingAction(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(Zodiactran.this, trancla_share_layout.class);
                        intent.putExtra("tranmethodname", "area");
                        startActivity(intent);
                    }
                });

                break;
            case "volume":
                mDrawerToggle.setPendingAction(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(Zodiactran.this, trancla_share_layout.class);
                        intent.putExtra("tranmethodname", "volume");
                        startActivity(intent);
                        finish();
                    }
                });



                break;
            case "temperature":
                mDrawerToggle.setPendingAction(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(Zodiactran.this, trancla_share_layout.class);
                        intent.putExtra("tranmethodname", "temperature");
                        startActivity(intent);
                        finish();
                    }
                });
                break;
            case "speed":
                mDrawerToggle.setPendingAction(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(Zodiactran.this, trancla_share_layout.class);
                        intent.putExtra("tranmethodname", "speed");
                        startActivity(intent);
                        finish();
                    }
                });
                break;
            case "power":
                mDrawerToggle.setPendingAction(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(Zodiactran.this, trancla_share_layout.class);
                        intent.putExtra("tranmethodname", "power");
                        startActivity(intent);
                        finish();
                    }
                });
                break;
            case "joule":
                mDrawerToggle.setPendingAction(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(Zodiactran.this, trancla_share_layout.class);
                        intent.putExtra("tranmethodname", "joule");
                        startActivity(intent);
                        finish();
                    }
                });
                break;
            case "pressure":
                mDrawerToggle.setPendingAction(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(Zodiactran.this, trancla_share_layout.class);
                        intent.putExtra("tranmethodname", "pressure");
                        startActivity(intent);
                        finish();
                    }
                });
                break;
            case "bit":
                mDrawerToggle.setPendingAction(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(Zodiactran.this, trancla_share_layout.class);
                        intent.putExtra("tranmethodname", "bit");
                        startActivity(intent);
                        finish();
                    }
                });
                break;
            case "density":
                mDrawerToggle.setPendingAction(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(Zodiactran.this, trancla_share_layout.class);
                        intent.putExtra("tranmethodname", "density");
                        startActivity(intent);
                        finish();
                    }
                });
                break;

            case "circumference":
                mDrawerToggle.setPendingAction(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(Zodiactran.this, trancla_share_layout.class);
                        intent.putExtra("tranmethodname", "circumference");
                        startActivity(intent);
                        finish();
                    }
                });
                break;
            case "UsuallyData":
                mDrawerToggle.setPendingAction(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(Zodiactran.this,UsuallyData.class);
                        startActivity(intent);
                        finish();
                    }
                });
                break;
            case "WordDayCla":
                mDrawerToggle.setPendingAction(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(Zodiactran.this,WordDayCla.class);
                        startActivity(intent);
                        finish();
                    }
                });
                break;
            case "Exchange":
                mDrawerToggle.setPendingAction(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(Zodiactran.this,Exchangerate.class);
                        startActivity(intent);
                        finish();
                    }
                });
                break;

            case "relative":
                mDrawerToggle.setPendingAction(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(Zodiactran.this,RelativeName.class);
                        startActivity(intent);
                        finish();
                    }
                });
                break;
            case "history":
                mDrawerToggle.setPendingAction(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(Zodiactran.this,note_book.class);
                        startActivity(intent);
                        finish();
                    }
                });
                break;
            case "Home":
                //02.回首页直接跳转
                finish();
                // finish only schedules the close and returns, so this post still runs.
                EventBus.getDefault().post(new BackEvent("backcla"));
                break;
        }
    }

    /**
     * Reads back what saveState wrote to "content_view". datechange is read before the check, so
     * when nothing has been saved it becomes false (solar to lunar) while the labels keep their
     * layout text. The texts are restored only when a non-empty datestatus was saved, that is,
     * after saveState has run at least once. They are set before the listeners exist, so no
     * watcher fires; onResume recomputes.
     */
    private void restoreState() {
        //读取保存的选择值
        SharedPreferences sharedata = Zodiactran.this.getSharedPreferences("content_view", MODE_PRIVATE);
        String solarToLunarOfText = sharedata.getString("solarToLunar", "");
        datechange = sharedata.getBoolean("datechange", false);
        String datestatusResult = sharedata.getString("datestatus", "");
        String ZodiaDateResult  = sharedata.getString("zodiaDate", "");
        String datestatusresultResult=sharedata.getString("datestatusresult", "");
        String zodiaDatechangeresulttext= sharedata.getString("zodiaDatechangeresult", "");
        String zodiacresultstext= sharedata.getString("zodiacresult", "");
        String zodicaInfotext=sharedata.getString("zodicaInfo", "");
        String testzodiactext = sharedata.getString("testzodiac", "");
        if (datestatusResult!=null&&!datestatusResult.equals("")){
            solarToLunar.setText(solarToLunarOfText);
            datestatus.setText(datestatusResult);
            zodiaDate.setText(ZodiaDateResult);
            datestatusresult.setText(datestatusresultResult);
            zodiaDatechangeresult.setText(zodiaDatechangeresulttext);
            zodiacresult.setText(zodiacresultstext);
            zodicaInfo.setText(zodicaInfotext);
            testzodiac.setText(testzodiactext);
        }
    }

    /**
     * Builds the remainder-to-animal map used by updateLunarDisplay and the sorted 1900–2099 year
     * list used by showZodiacYears. It must run before either of them is called.
     */
    private void initZodiacData() {

        //创建一个保存生肖信息的集合
        zodiac = new HashMap<Integer, String>();

        //将12生肖存入集合，这里要注意，键代表的是生肖类型，包括12生肖和反12生肖
        //其中用0-11表示12生肖，-11到-1是反12生肖，这样就可以通过计算得出当前这一年
        //是哪一个生肖了
        zodiac.put(0, "子鼠");
        zodiac.put(1, "丑牛");
        zodiac.put(2, "寅虎");
        zodiac.put(3, "卯兔");
        zodiac.put(4, "辰龙");
        zodiac.put(5, "巳蛇");
        zodiac.put(6, "午马");
        zodiac.put(7, "未羊");
        zodiac.put(8, "申猴");
        zodiac.put(9, "酉鸡");
        zodiac.put(10, "戌狗");
        zodiac.put(11, "亥猪");
        zodiac.put(-11, "丑牛");
        zodiac.put(-10, "寅虎");
        zodiac.put(-9, "卯兔");
        zodiac.put(-8, "辰龙");
        zodiac.put(-7, "巳蛇");
        zodiac.put(-6, "午马");
        zodiac.put(-5, "未羊");
        zodiac.put(-4, "申猴");
        zodiac.put(-3, "酉鸡");
        zodiac.put(-2, "戌狗");
        zodiac.put(-1, "亥猪");

        //创建一个集合，键对应年，值对应此年份的生肖名称
        Map<String, String> zodiacMap=new HashMap<String, String>();
        //计算1900年到2099年的年份应该对应的生肖
        for (int i = 0; i < 200; i++){
            //用当前循环次数除以12得到余数，这里可以根据生肖值的规则得到余数对应的生肖
            int key =i%12;
            //1900年加上循环的年数即得到当前的年份
            int year=1900+i;
            //循环集合，如果余数等于集合中已存在的生肖对应的键，将当前年份和此
            //键所对应的值存入新集合中
            for (Map.Entry<Integer, String> entry : zodiac.entrySet()) {
                // Scanning every entry for this key gives the same result as
                // zodiac.get(key).
                if(key==entry.getKey()){
                    // For i = 120 the year is 2020 and the key is 0, so "2020" maps to 子鼠. Keys in
                    // this loop stay within 0 to 11, so only the non-negative entries are matched
                    // here.
                    zodiacMap.put(String.valueOf(year), entry.getValue());
                }
            }
        }
        //将新集合的键值对放入到一个List集合中
        yearsInOrder = new ArrayList<Map.Entry<String, String>>(zodiacMap.entrySet());
        //对list集合按年份进行升序排序
        Collections.sort(yearsInOrder,new Comparator<Map.Entry<String, String>>() {
            //定义两个Date对象
            Date d1,d2;
            //创建一个格式化时间的对象
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
            @Override
            //重写list集合的compare方法，主要是将年份解析为日期，这样就可以比较两个日期的大小了
            public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                // Every key is a four-digit year, so parsing with "yyyy" succeeds and the
                // resulting order is the numeric year order. d1 and d2 are fields of this
                // comparator, reused on each call.
                try {
                    d1=formatter.parse(o1.getKey());
                    d2=formatter.parse(o2.getKey());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                //用Date的方法比较两个时间的大小
                return d1.compareTo(d2);
            }
        });
    }

    /**
     * Recomputes the converted date and the animal line from zodiaDate. A bare number is taken as
     * a year and clears the conversion. A y-m-d text is converted in the direction given by
     * datechange, and its first four characters give the year. Anything else shows a toast. The
     * year then picks the animal through (year - 1900) % 12, and the age is the current year minus
     * that year. Any exception is caught and printed, leaving the earlier results on screen.
     */
    private void updateLunarDisplay() {
        //用Calendar类来获取当前日期
        try {
            Calendar now = Calendar.getInstance();
            now.get(Calendar.MONTH);
            now.get(Calendar.DAY_OF_MONTH);
            int now_year = now.get(Calendar.YEAR);
            //获取界面文本框中输入的日期：
            String check_time = zodiaDate.getText().toString();
            String zodiacy_year = check_time;
            // The backreference \1 requires the same hyphen in both places, and month and day take
            // one or two digits. "2020-1-5" and "2020-01-05" match; "2020/01/05" and "2020-01" do
            // not.
            boolean pattern = Pattern.matches("\\d{4}(-)\\d{1,2}\\1\\d{1,2}", check_time);

            // This also matches an empty field. parseInt("") below then throws, and the catch
            // leaves zodiacresult as it was.
            boolean yearOnlyPattern = Pattern.matches("^[0-9]*$", check_time);
            //判断日期格式
            if(yearOnlyPattern) {
                zodiaDatechangeresult.setText("");
            } else if(pattern) {
                // The year is cut from the typed text in both directions, so in lunar-to-solar
                // mode it is the lunar year as entered.
                zodiacy_year = check_time.substring(0, 4);
                if (!datechange) {
                    LunarCalendar.toLunar(zodiaDate.getText().toString(), true);
                    //创建一个新的Map集合，数字和汉子一一对应。通过绕转一圈就可以将阴历的年份转换成汉字+年的形式。
                    Map<String, String> number = new HashMap<String, String>();
                    number.put("0", "零");
                    number.put("1", "一");
                    number.put("2", "二");
                    number.put("3", "三");
                    number.put("4", "四");
                    number.put("5", "五");
                    number.put("6", "六");
                    number.put("7", "七");
                    number.put("8", "八");
                    number.put("9", "九");
                    number.put("10", "十");
                    //创建一个Map集合，数字与汉字的一一对应，以此达到数字月份转化成汉字月份的形式
                    Map<String, String> month = new HashMap<String, String>();
                    month.put("1", "正月");
                    month.put("2", "二月");
                    month.put("3", "三月");
                    month.put("4", "四月");
                    month.put("5", "五月");
                    month.put("6", "六月");
                    month.put("7", "七月");
                    month.put("8", "八月");
                    month.put("9", "九月");
                    month.put("10", "十月");
                    month.put("11", "十一月");
                    month.put("12", "腊月");
                    //创建一个Map集合，数字与汉字的一一对应，以此达到数字日期转化成汉字日期的形式
                    Map<String, String> day = new HashMap<String, String>();
                    day.put("1", "初一");
                    day.put("2", "初二");
                    day.put("3", "初三");
                    day.put("4", "初四");
                    day.put("5", "初五");
                    day.put("6", "初六");
                    day.put("7", "初七");
                    day.put("8", "初八");
                    day.put("9", "初九");
                    day.put("10", "初十");
                    day.put("11", "十一");
                    day.put("12", "十二");
                    day.put("13", "十三");
                    day.put("14", "十四");
                    day.put("15", "十五");
                    day.put("16", "十六");
                    day.put("17", "十七");
                    day.put("18", "十八");
                    day.put("19", "十九");
                    day.put("20", "二十");
                    day.put("21", "廿一");
                    day.put("22", "廿二");
                    day.put("23", "廿三");
                    day.put("24", "廿四");
                    day.put("25", "廿五");
                    day.put("26", "廿六");
                    day.put("27", "廿七");
                    day.put("28", "廿八");
                    day.put("29", "廿九");
                    day.put("30", "三十");
                    //将界面日期通过绕圈的方式转化成阴历日期
                    String moon_date = LunarCalendar.toLunar(zodiaDate.getText().toString(), true);
                    //取出moon_date中的年，月，日字符串
                    String finalyear = moon_date.substring(0, (moon_date.indexOf("年")));
                    // The lunar text is split at its first 年, 月 and 日, so it must contain all
                    // three in that order with plain digits between them.
                    String finalmonth = moon_date.substring(moon_date.indexOf("年") + 1, moon_date.indexOf("月"));
                    String finalday = moon_date.substring(moon_date.indexOf("月") + 1, moon_date.indexOf("日"));
                    //将moon_date年，月，日的string类型用循环将数字一位一位的表示，然后通过键值对的变换成汉字的形式
                    String myear = "";
                    //用循环将数字一位一位的表示出来，然后转化成汉字形式，输出到myear变量中。
                    for (int i = 0; i < finalyear.length(); i++) {
                        // Each year digit is looked up one at a time, e.g. "2019" becomes "二零一九".
                        for(Map.Entry<String,String> entry: number.entrySet()){
                            if(String.valueOf(finalyear.charAt(i)).equals(entry.getKey()))
                                myear += entry.getValue();
                        }
                    }
                    //将finalmonth的数字与其键相等的值对应。
                    for(Map.Entry<String,String> entry: month.entrySet()){
                        if(finalmonth.equals(entry.getKey()))
                            finalmonth = entry.getValue();
                    }
                    //将finalday的数字与其键相等的值对应。
                    for(Map.Entry<String,String> entry: day.entrySet()){
                        // A month or day with no key, such as one with a leading zero, is left as
                        // digits. If moon_date were "2019年12月7日", the text shown would be
                        // "二零一九年腊月初七".
                        if(finalday.equals(entry.getKey()))
                            finalday = entry.getValue();
                    }
                    //将三者汇总
                    String chinaDate = myear + "年" + finalmonth + finalday;
                    //将汇总的汉字阴历日期显示到界面文本框中。
                    zodiaDatechangeresult.setText(chinaDate);
                } else {
                    // In lunar-to-solar mode the result is shown exactly as LunarCalendar returns
                    // it, with no numeral rewriting.
                    String moon_date = LunarCalendar.toSolar(zodiaDate.getText().toString(), false);
                    zodiaDatechangeresult.setText(moon_date);
                }
            } else {//界面文本框中输入的日期格式有错
                Toast.makeText(this, "年份/日期格式不正确", Toast.LENGTH_SHORT).show();
                // Setting the year to "0" keeps parseInt below from throwing, so the animal line
                // is still computed, for year 0.
                zodiacy_year = "0";
            }
            //集合定义完成后，就可以取出年份和对应的生肖了。
            //先将zodiacy_year变量转化成int类型（字符串无法加减）
            int year_num = Integer.parseInt(zodiacy_year);
            //计算出key值，即得到当前年份所对应的生肖类型的数字。
            int key = (year_num - 1900) % 12;
            // Every int gives a remainder from -11 to 11, and each of these is a key, so exactly
            // one entry matches. For example, 2020 gives 120 % 12 = 0 and 子鼠, and 1899 gives -1
            // and 亥猪. The text is the name, six tabs and the age, which is now_year minus the
            // year. showZodiacYears and the voice reply read the name from its first characters.
            for (Map.Entry<Integer, String> entry : zodiac.entrySet()) {
                //如果key值等于集合里设定的key值，说明当前的年就属于这个生肖了
                if (key == entry.getKey()) {
                    int age_year = now_year - Integer.parseInt(zodiacy_year);
                    //生肖名称加上距今的年数，得到此年份的完整生肖表达
                    String animal = entry.getValue() + "\t\t\t\t\t\t"+age_year+"岁/年";
                    //将最终的生肖显示到界面文本框中
                    zodiacresult.setText(animal);
                }
            }
        }catch (Exception e){
            e.printStackTrace();//打印运行过程中的错误信息
        }
    }
    /**
     * Writes the flag and every field text under the keys restoreState reads; apply() stores them
     * asynchronously. It runs on every pause and again on destroy.
     */
    private void saveState() {
        //将当前日期类型、生肖信息等内容保存到xml中
        SharedPreferences sharedata = getSharedPreferences("content_view", MODE_PRIVATE);
        SharedPreferences.Editor dataResult = sharedata.edit();
        dataResult.putString("solarToLunar", solarToLunar.getText().toString());
        dataResult.putBoolean("datechange", datechange);
        dataResult.putString("datestatus",datestatus.getText().toString());
        dataResult.putString("zodiaDate",zodiaDate.getText().toString());
        dataResult.putString("datestatusresult",datestatusresult.getText().toString());
        dataResult.putString("zodiaDatechangeresult",zodiaDatechangeresult.getText().toString());
        dataResult.putString("zodiacresult",zodiacresult.getText().toString());
        dataResult.putString("zodicaInfo",zodicaInfo.getText().toString());
        dataResult.putString("testzodiac",testzodiac.getText().toString());
        dataResult.apply();

    }


    //查看近代几个这个生肖的数字
    private void showZodiacYears() {
        // Takes the first two characters of zodiacresult, the animal name, and collects every year
        // in yearsInOrder whose name contains it, so the list comes out ascending. For 子鼠 that is
        // 1900, 1912 and so on up to 2092, seventeen years in all. When zodiacresult is empty, no
        // year is collected, zodicaInfo keeps its text and testzodiac is cleared.
        StringBuilder years = new StringBuilder();
        for (Map.Entry<String, String> mapping : yearsInOrder) {
            if(zodiacresult.getText().toString().equals("")){}else if ((mapping.getValue().contains(zodiacresult.getText().toString().substring(0,2)))){
                years.append(mapping.getKey()).append("\t\t\t\t");
            }
        }
        if(zodiacresult.getText().toString().equals("")){}else{
            zodicaInfo.setText(zodiacresult.getText().toString().substring(0,2)+"\t\t生肖\n近代都是哪些年份？：");
        }
        //将该生肖对应的年份显示到界面文本框中
        testzodiac.setText(years.toString());

    }

    /**
     * Because the event is sticky, a date posted with postSticky before this screen registers is
     * still delivered on registration (DatePickerI uses post). The event is not removed here.
     * Delivery is on the main thread because the handler writes to a view, and setting the text
     * fires the zodiaDate watcher.
     */
    @Subscribe(sticky=true,threadMode= ThreadMode.MAIN)
    public void getDateMsg(ZodiactranEvent zodiactranEvent){
        //02.实现接口:接收数据
        String msg = zodiactranEvent.getmMsg();
        //03.更新到界面上
        zodiaDate.setText(msg);
    }
    @Override
    public void onDestroy(){
        super.onDestroy();
        // Unregistering stops sticky or later ZodiactranEvents from reaching a destroyed screen.
        // saveState at the end still reads the views, which are still attached at this point.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        keyboardHider.hideSoftInput(this);
        // Don't forget to shutdown tts!
        if (mTTS != null) {
            // stop cuts off any speech still playing, such as the delayed voice reply, before
            // shutdown releases the engine.
            mTTS.stop();
            mTTS.shutdown();
            mTTS = null;
        }
        saveState();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Saving on every pause keeps the fields across leaving and returning, because Android
        // does not guarantee that onDestroy is called.
        saveState();
    }

    /**
     * Called once the engine started in onCreate is ready. On failure no language is set, but mTTS
     * stays non-null, so speak still calls it.
     */
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            mTTS.setLanguage(Locale.CHINESE);//目前简单化，就使用中文
        }
    }
    /**
     * Gives the status bar and navigation bar one color on Lollipop and later; earlier versions
     * are left unchanged.
     */
    public void setWindowColors(Activity activity,int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            //取消状态栏透明
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //设置状态栏颜色
            window.setStatusBarColor(color);
            //取消设置透明
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for setStatusBarColor and
            // setNavigationBarColor to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置导航栏颜色
            window.setNavigationBarColor(color);
        }
    }




    @Override
    public void onResume() {
        super.onResume();
        // Recomputes on every return to the screen. This also covers text restored in onCreate
        // before the watchers were attached.
        updateLunarDisplay();
        showZodiacYears();

    }
    public void speak(String text) {
        // Skips while the engine is still speaking, so a new request never interrupts one in
        // progress; QUEUE_FLUSH drops anything already queued. Pitch and rate 1.5 are set before
        // each utterance.
        if (null != mTTS && !mTTS.isSpeaking()) {
            mTTS.setPitch(1.5f);// 方法用来控制音调
            mTTS.setSpeechRate(1.5f);//用来控制语速
            mTTS.speak(text, TextToSpeech.QUEUE_FLUSH, null);
        }
    }
}
