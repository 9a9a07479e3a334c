/*
 * Converts an amount typed on an on-screen keypad from the currency in the first slot into the
 * currencies of the second and third slots, using rate strings kept in the "exchange" SQLite
 * table. onCreate binds the views, registers for EventBus, starts two background threads that
 * fetch rate pages and flag images, reads the table into exchangeRates and runs calculate. After
 * that, text watchers on the amount and on the first two unit codes rerun calculate on each
 * change. Slot choices arrive as sticky EventBus events tagged with a slot name, and the nine slot
 * texts are saved to the "content_view" preferences on pause and destroy and read back at the end
 * of onCreate. A long press on a result posts it on EventBus and closes the screen, and the side
 * drawer opens other screens.
 */
package com.jallevel.pigpigcalculator;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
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
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.jallevel.pigpigcalculator.about.SmoothActionBarDrawerToggle;
import com.jallevel.pigpigcalculator.bean.BackEvent;
import com.jallevel.pigpigcalculator.bean.ExchangeEventNational;
import com.jallevel.pigpigcalculator.bean.ExchangeEventNationalFlag;
import com.jallevel.pigpigcalculator.bean.ExchangeEventNationalShotthand;
import com.jallevel.pigpigcalculator.bean.TranEvent;
import com.jallevel.pigpigcalculator.bean.UsuallyEventRemarks;
import com.umeng.analytics.MobclickAgent;

import app.currency.CurrencyScraper;
import app.currency.ExchangeRate;
import app.currency.HistoryDbHelper;
import app.kinship.CategoryListPresenter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Exchangerate extends AppCompatActivity implements View.OnClickListener, TextToSpeech.OnInitListener {

    public EditText amountEditText;
    public TextView unit1Text;
    public TextView unit2Text;
    public TextView unit3Text;
    public TextView result2Text;
    public TextView result3Text;
    /**
     * Code of the first slot as read back from preferences; restoreSelections fills the slots only
     * when it is non-empty.
     */
    public String firstValue;
    /**
     * Rate of the first slot, set by calculate; each result is the amount times this value,
     * divided by the target's rate.
     */
    public double fromRate;
    /**
     * Rate of the currency passed in by intent, read in handleIncomingIntent and then used by its
     * delayed speech and by the thread that reports it back.
     */
    public double toRate;
    /**
     * Writable handle from HistoryDbHelper, shared by loadRates on the main thread and by the
     * delete and insert calls of the updateRatesFromBank thread.
     */
    public SQLiteDatabase database;
    /**
     * Amount last parsed by calculate from the amount field.
     */
    public double amount;
    public ImageView flagImage1;
    public ImageView flagImage2;
    public ImageView flagImage3;
    public ImageView unitFlag1;
    public ImageView unitFlag2;
    public ImageView unitFlag3;

    public TextView digitButton0;
    public TextView digitButton1;
    public TextView digitButton2;
    public TextView digitButton3;
    public TextView digitButton4;
    public TextView digitButton5;
    public TextView digitButton6;
    public TextView digitButton7;
    public TextView digitButton8;
    public TextView digitButton9;
    public TextView pointButton;
    public TextView clearButton;
    public LinearLayout deleteButton;
    /**
     * Holds the amount field's Editable after a key press; the clear key empties the text through
     * this reference.
     */
    public Editable editable;
    /**
     * App-specific Downloads folder path ending in "/"; flag files are stored there under their
     * country-code map keys, and flag paths are built by appending a key.
     */
    public String downloadDir;
    /**
     * Selection start of the amount field, taken at the top of onClick before the pressed key
     * changes the text.
     */
    public int cursorPosition;

    /**
     * Maps each stored national name to its rate string. calculate and handleIncomingIntent find a
     * currency by checking whether the string contains the unit code. Only loadRates fills it.
     */
    public Map<String, String> exchangeRates;
    public TextView name1Text;
    public TextView name2Text;
    public TextView name3Text;
    public LinearLayout finishButton;
    public LinearLayout copyResultLayout;
    /**
     * Created once in onCreate with this activity as the init listener, and set back to null in
     * onDestroy; speak checks for null before each use.
     */
    public TextToSpeech tts = null;
    public DrawerLayout drawerLayout;
    public ListView sideListView;
    public SmoothActionBarDrawerToggle drawerToggle;
    public Toolbar toolbar;

    /**
     * Restores the three slots saved by saveSelections, but only when a first unit was saved.
     * Flags are found by matching each saved code against the values of countryCodeMap, whose keys
     * are the flag file names.
     */
    private void restoreSelections(Map<String, String> countryCodeMap){
        // Same preferences file that initDrawer reads "layoutStatus" from; the nine slot keys here
        // match the ones written by saveSelections.
        SharedPreferences sp = getSharedPreferences("content_view", MODE_PRIVATE);
        firstValue = sp.getString("firstCurrencyValue", "");

        if (firstValue!=null&&!firstValue.equals("")) {
            unit1Text.setText(sp.getString("firstCurrencyValue", ""));
            unit2Text.setText(sp.getString("secondCurrencyValue", ""));
            unit3Text.setText(sp.getString("thirdCurrencyValue", ""));

            amountEditText.setText(sp.getString("firstCurrency", ""));
            // These setText calls run after addTextWatchers, so setting the codes and the amount
            // triggers calculate, and the saved result strings then overwrite what it produced.
            // onResume calls calculate right after onCreate, so the computed values replace them
            // before the screen is used.
            result2Text.setText(sp.getString("secondCurrency", ""));
            result3Text.setText(sp.getString("thirdCurrency", ""));

            name1Text.setText(sp.getString("firstCurrencyName", ""));
            name2Text.setText(sp.getString("secondCurrencyName", ""));
            name3Text.setText(sp.getString("thirdCurrencyName", ""));
            // When several keys map to the same code, each match loads its file in turn and the
            // last one iterated stays in the view; a missing file gives a null bitmap and an empty
            // image.
            for (Map.Entry<String, String> entry : countryCodeMap.entrySet()) {
                if (entry.getValue().equals(sp.getString("firstCurrencyValue", ""))) {
                    Bitmap bm = loadBitmap(downloadDir + entry.getKey());
                    flagImage1.setImageBitmap(bm);
                }
                if (entry.getValue().equals(sp.getString("secondCurrencyValue", ""))) {
                    Bitmap bm = loadBitmap(downloadDir + entry.getKey());
                    flagImage2.setImageBitmap(bm);
                }
                if (entry.getValue().equals(sp.getString("thirdCurrencyValue", ""))) {
                    Bitmap bm = loadBitmap(downloadDir + entry.getKey());
                    flagImage3.setImageBitmap(bm);
                }
            }

        }
        // Puts the cursor after the last character so keypad entries append; this also runs when
        // nothing was restored.
        amountEditText.setSelection(amountEditText.getText().toString().length());
    }

    /**
     * Reads every row of the "exchange" table into a fresh exchangeRates map, first seeding a CNY
     * row with middle rate 100 when the table is empty, so calculate always finds a base rate.
     * Rows are read newest id first, so when two rows share a national name, the one with the
     * lowest id is put last and kept.
     */
    private void loadRates() {
        String sql = "select * from exchange";
        Cursor cursorCheck = database.rawQuery(sql, null);
        if (cursorCheck.getCount() == 0) {
            // The seeded string uses the layout the rate parsers expect: the value sits between
            // "middleRate=" and the comma before "PubTime", here 100.
            database.execSQL("insert into exchange(national,exchange,flagurl) Values('人民币', 'currencyName=CNY, middleRate=100,PubTime=2020.01.01 23:59:59','基准利率')");
        }

        exchangeRates = new HashMap<>();
        Cursor cursor = database.rawQuery("select * from exchange order by id desc", null);
        // moveToFirst runs before the count check; on zero rows the do-while is skipped.
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            do {
                String nationalName = cursor.getString(cursor.getColumnIndex("national"));
                String exchangeRate = cursor.getString(cursor.getColumnIndex("exchange"));
                String flag = cursor.getString(cursor.getColumnIndex("flagurl"));
                exchangeRates.put(nationalName, exchangeRate);
            }
            while (cursor.moveToNext());
        }
    }

    /**
     * Writes the three codes, the amount, the two results and the three names under the nine keys
     * restoreSelections reads; apply stores them without blocking. It is called from both onPause
     * and onDestroy, so the last pause before destruction has already saved the same values.
     */
    private void saveSelections() {
        SharedPreferences sp = getSharedPreferences("content_view", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("firstCurrencyValue", unit1Text.getText().toString());
        editor.putString("secondCurrencyValue", unit2Text.getText().toString());
        editor.putString("thirdCurrencyValue", unit3Text.getText().toString());

        editor.putString("firstCurrency", amountEditText.getText().toString());
        editor.putString("secondCurrency", result2Text.getText().toString());
        editor.putString("thirdCurrency", result3Text.getText().toString());

        editor.putString("firstCurrencyName", name1Text.getText().toString());
        editor.putString("secondCurrencyName", name2Text.getText().toString());
        editor.putString("thirdCurrencyName", name3Text.getText().toString());
        editor.apply();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * On Lollipop and later, clears the translucent status and navigation flags and adds the
     * system bar background flag that setStatusBarColor and setNavigationBarColor need to take
     * effect, then gives both bars the same color. On older versions it does nothing.
     */
    public static void setStatusBarColor(Activity activity, int statusBarColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            //取消设置透明状态栏,使 ContentView 内容不再覆盖状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //设置状态栏颜色
            window.setStatusBarColor(statusBarColor);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置导航栏颜色
            window.setNavigationBarColor(statusBarColor);
        }

    }

    //检测滑动菜单
    private void initDrawer() {
        // Themes the toolbar and two panels from the stored "layoutStatus" value, then wires the
        // drawer toggle and the side list. This first line sets FLAG_ALT_FOCUSABLE_IM on the
        // window, which changes how it deals with the soft input method; amounts are entered
        // through the keypad views bound in bindViews.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        SharedPreferences sp = getSharedPreferences("content_view", MODE_PRIVATE);
        // layoutStatus holds a layout resource id and is compared against R.layout.activity_main
        // and R.layout.main_copy. The night colors are used only for main_copy; 0, the default,
        // and any other value fall to the day colors.
        int layoutStatus = sp.getInt("layoutStatus", 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }

        toolbar = findViewById(R.id.toolbar);
        NavigationView navigationView = findViewById(R.id.navigation_view);
        drawerLayout = findViewById(R.id.drawer_layout);
        LinearLayout exchangeratell = findViewById(R.id.exchangeratell);

        LinearLayout listToll = findViewById(R.id.listToll);
        if (layoutStatus == R.layout.activity_main) {
            toolbar.setBackgroundColor(Color.parseColor("#FFFFFF"));
            listToll.setBackgroundResource(R.drawable.shape_no_corner_png_day);
            exchangeratell.setBackgroundResource(R.drawable.shape_no_corner_png_day);
            setStatusBarColor(this, Color.parseColor("#F8F8FF"));
        } else if (layoutStatus == R.layout.main_copy) {
            toolbar.setBackgroundColor(Color.parseColor("#363836"));
            listToll.setBackgroundResource(R.drawable.shape_no_corner_png_night);
            exchangeratell.setBackgroundResource(R.drawable.shape_no_corner_png_night);
            setStatusBarColor(this, Color.parseColor("#363836"));
        } else {
            toolbar.setBackgroundColor(Color.parseColor("#FFFFFF"));
            listToll.setBackgroundResource(R.drawable.shape_no_corner_png_day);
            exchangeratell.setBackgroundResource(R.drawable.shape_no_corner_png_day);
            setStatusBarColor(this, Color.parseColor("#F8F8FF"));
        }
        // Zero is passed for both description strings. syncState runs after the listener is set so
        // that the toolbar icon matches the drawer's current state.
        drawerToggle = new SmoothActionBarDrawerToggle(this, drawerLayout,
                toolbar, 0, 0);
        drawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.syncState();

        sideListView = findViewById(R.id.list_view_side);
        // The presenter fills the side list; keyOf maps a tapped row to the key that navigateTo
        // switches on, and the drawer is closed after the action is queued.
        final CategoryListPresenter presenter = new CategoryListPresenter(sideListView, this);
        presenter.populate();
        sideListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                navigateToPage(Exchangerate.this, presenter.keyOf(position));
                drawerLayout.closeDrawers();
            }
        });
    }

    //权限检测
    public static final int permissionRequestCode = 1;
    /**
     * Both storage permissions are requested together by requestStoragePermission.
     */
    public static String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    /**
     * Asks for the two storage permissions only when write access is not yet granted; the answer
     * comes back through the activity's permission callback under permissionRequestCode.
     */
    public static void requestStoragePermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, permissions, permissionRequestCode);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchangerate);
        // downloadDir must be set before handleIncomingIntent and restoreSelections, which build
        // flag paths from it.
        downloadDir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/";

        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

        // tts is null for a new instance, so one engine is created per activity; onInit receives
        // its start result.
        if (tts == null) {
            tts = new TextToSpeech(this, this);
        }

        HistoryDbHelper dbHelper = new HistoryDbHelper(this, "HISdb1", null, 2);
        database = dbHelper.getWritableDatabase();    //拿到一个database

        initDrawer();
        bindViews();
        //注册EventBus: the sticky subscribers below set views, so this comes after bindViews
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Both network tasks run on threads of their own and are only started here. loadRates
        // below reads whatever the table holds at that moment, and onResume may read it again once
        // the threads have written new rows.
        updateRatesFromBank();
        downloadFlags();

        // flagDir is the same path as downloadDir. The three default flags are files named 中国, 美国
        // and 英国, which may not exist yet on a first start because downloadFlags has only just
        // begun.
        String flagDir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/";
        String chinese = flagDir + "中国";
        String usflag = flagDir + "美国";
        String ukflag = flagDir + "英国";

        // loadRates must run before calculate and handleIncomingIntent, since both scan
        // exchangeRates. calculate runs before addTextWatchers, so the watchers only react to
        // later edits.
        loadRates();
        calculate();
        addTextWatchers();


        // Default flags for the three slots; when a file is missing, loadBitmap returns null and
        // the view gets no image.
        Bitmap bmchinese = loadBitmap(chinese);
        flagImage1.setImageBitmap(bmchinese);
        Bitmap bmusflag = loadBitmap(usflag);
        flagImage2.setImageBitmap(bmusflag);
        Bitmap bmukflag = loadBitmap(ukflag);
        flagImage3.setImageBitmap(bmukflag);

        Map<String, String> countryCodeMap = CurrencyScraper.getCountryCodeMap();

        // handleIncomingIntent runs first, so when a saved first unit exists, restoreSelections
        // overwrites the slot-one code, name and flag it set.
        handleIncomingIntent(countryCodeMap);
        restoreSelections(countryCodeMap);

    }

    //用intent获取国家名称缩写和简写
    private void handleIncomingIntent(Map<String, String> countryCodeMap) {
        // Handles a start that carries the "moneyENshort" code and "moneyCNshort" name extras: it
        // reads that currency's rate into toRate, shows the currency in slot one, speaks the rate
        // and then reports it back. Without "moneyENshort" it does nothing.
        Intent intent = getIntent();
        final String moneyCNshort = intent.getStringExtra("moneyCNshort");
        String moneyENshort = intent.getStringExtra("moneyENshort");
        if (moneyENshort != null) {
            for (Map.Entry<String, String> entry : exchangeRates.entrySet()) {
                if (entry.getValue().contains(moneyENshort)) {
                    String rates = "" + entry.getValue();
                    // With a string containing "middleRate=100,PubTime=", indexOf("middleRate") +
                    // 11 skips the ten letters and the equals sign, and indexOf("PubTime") - 1
                    // drops the comma, so the substring is "100". Each stored string that contains
                    // the code is parsed, and the last one iterated sets toRate.
                    toRate = Double.parseDouble(rates.substring(rates.indexOf("middleRate") + 11, rates.indexOf("PubTime") - 1));
                }
            }
            for (Map.Entry<String, String> entry : countryCodeMap.entrySet()) {
                // Each country entry whose value equals the code fills slot one and schedules its
                // own speech and thread, so a code shared by several entries repeats this work.
                if (entry.getValue().equals(moneyENshort)) {
                    Bitmap bm = loadBitmap(downloadDir + entry.getKey());
                    flagImage1.setImageBitmap(bm);
                    unit1Text.setText(moneyENshort);
                    name1Text.setText(moneyCNshort);

                    // The Handler is created on the main thread, so the speech runs there one
                    // second later. The text states that one hundred of the named currency
                    // exchange for toRate yuan.
                    Handler delay = new Handler();
                    delay.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            speak("一百" + moneyCNshort + "可兑人民币" + String.valueOf(toRate) + "元");

                        }
                    }, 1000);

                    // After five seconds, this thread builds a TranEvent from toRate and a
                    // UsuallyEventRemarks line, posts them on EventBus and closes the screen. The
                    // closing runs on this background thread.
                    new Thread(){
                        @Override
                        public void run() {
                            super.run();
                            try {
                                sleep(5000);
                                EventBus.getDefault().post(new TranEvent(String.valueOf(toRate)));
                                EventBus.getDefault().post(new UsuallyEventRemarks(moneyCNshort+"-RMB:"+toRate+" 元"));
                                finish();
                                finish();

                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();

                }
            }
        }

    }

    //获取货币
    private void updateRatesFromBank() {
        // Starts one thread that asks the rate server for each of the 28 listed currencies in turn
        // and replaces that currency's row in the exchange table with the parsed result. A failed
        // request or a page without a rate table leaves the existing row in place.
        new Thread(
                new Runnable() {
                    public void run() {
                        // Keys are the Chinese names written to the national column; values are
                        // the codes sent as the search parameter and stored in flagurl.
                        Map<String, String> currencyNames = new HashMap<>();
                        currencyNames.put("元", "CNY");
                        currencyNames.put("美元", "USD");
                        currencyNames.put("欧元", "EUR");
                        currencyNames.put("日元", "JPY");
                        currencyNames.put("港元", "HKD");
                        currencyNames.put("英镑", "GBP");
                        currencyNames.put("澳元", "AUD");
                        currencyNames.put("加元", "CAD");
                        currencyNames.put("新西兰元", "NZD");
                        currencyNames.put("新加坡元", "SGD");
                        currencyNames.put("瑞士法郎", "CHF");
                        currencyNames.put("林吉特", "MYR");
                        currencyNames.put("卢布", "RUB");
                        currencyNames.put("兰特", "ZAR");
                        currencyNames.put("韩元", "KRW");
                        currencyNames.put("迪拉姆", "AED");
                        currencyNames.put("里亚尔", "OMR");
                        currencyNames.put("丹麦克朗", "DKK");
                        currencyNames.put("瑞典克朗", "SEK");
                        currencyNames.put("挪威克朗", "NOK");
                        currencyNames.put("里拉", "TRY");
                        currencyNames.put("比索", "MXN");
                        currencyNames.put("泰铢", "THB");
                        currencyNames.put("澳门元", "MOP");
                        currencyNames.put("巴西雷亚尔", "BRL");
                        currencyNames.put("新台币", "TWD");
                        currencyNames.put("印度卢比", "INR");
                        currencyNames.put("印尼盾", "IDR");
                        Calendar calendar = Calendar.getInstance();
                        // Before 02:00 local time the previous day's date is used, so a query at
                        // 01:30 asks for the day before. MONTH is zero-based, hence the added 1.
                        if (calendar.get(Calendar.HOUR_OF_DAY) < 2) {
                            calendar.add(Calendar.DAY_OF_MONTH, -1);
                        }
                        int year = calendar.get(Calendar.YEAR);
                        int month = calendar.get(Calendar.MONTH) + 1;
                        int minute = calendar.get(Calendar.MINUTE);
                        int day = calendar.get(Calendar.DAY_OF_MONTH);
                        int second = calendar.get(Calendar.SECOND);
                        String monthString = "";
                        String dayString = "";
                        // Month and day are zero-padded to two digits, so month 3 and day 9 become
                        // "03" and "09" in the yyyy-MM-dd string.
                        if (month < 10) {
                            monthString = "0" + month;
                        } else {
                            monthString = String.valueOf(month);
                        }
                        if (day < 10) {
                            dayString = "0" + day;
                        } else {
                            dayString = String.valueOf(day);
                        }
                        List<Map.Entry<String, String>> list = new ArrayList<Map.Entry<String, String>>(currencyNames.entrySet());
                        // Sorting by code makes the requests go in alphabetical code order, from
                        // AED to ZAR.
                        Collections.sort(list, new Comparator<Map.Entry<String, String>>() {
                                    @Override
                                    public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                                        return o1.getValue().compareTo(o2.getValue());
                                    }
                                }
                        );

                        String date = year + "-" + monthString + "-" + dayString;   // yyyy-MM-dd

                        try {
                            for (Map.Entry<String, String> entry : list) {
                                List res = fetchPageRates(Exchangerate.this, entry.getValue(), date);
                                // res holds one element, the parsed list or null. It is null when
                                // the request failed or the page had no usable table, and the old
                                // row is then kept.
                                if (res.get(0) != null) {
                                    // Rows whose exchange text contains the code are deleted
                                    // before the insert, so each code keeps a single row. For CNY
                                    // this also removes the seeded 人民币 row, whose text contains
                                    // "CNY".
                                    database.delete("exchange", "exchange like? ", new String[]{"%" + entry.getValue() + "%"});
                                    ContentValues values_rate = new ContentValues();
                                    values_rate.put("national", entry.getKey());
                                    // The exchange column gets the list's string form; calculate
                                    // later searches it for the unit code and for the middleRate
                                    // and PubTime markers.
                                    values_rate.put("exchange", "" + res.get(0));
                                    values_rate.put("flagurl", entry.getValue());
                                    database.insert("exchange", null, values_rate);
                                }
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }


                })

                .start();



    }

    //下载国旗图标
    private void downloadFlags() {
        // Starts a thread that downloads each flag image not yet present in the app's Downloads
        // folder, saving it under its country-code map key. The flag server base comes from the
        // "flag_server" preference and is set on CurrencyScraper before the map is read.
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        String flagfile = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/";
                        CurrencyScraper.homePage = PreferenceManager.getDefaultSharedPreferences(Exchangerate.this).getString("flag_server", "http://country.911cha.com/");
                        Map<String, String> countryCodeMap = CurrencyScraper.getCountryCodeMap();
                        for (Map.Entry<String, String> entry : countryCodeMap.entrySet()) {
                            if (!isFileExists(Exchangerate.this, flagfile + entry.getKey())) {
                                String currencyLink = CurrencyScraper.searchCurrencyLink(entry.getKey());
                                // Only a search result containing "html" is downloaded; any other
                                // result skips that country, and because its file is still
                                // missing, a later start tries again.
                                if (currencyLink.contains("html")) {
                                    CurrencyScraper.downloadFlag(currencyLink, flagfile, entry.getKey());
                                }
                            }
                        }
                    }
                })
                .start();
    }

    /**
     * Static forwarder to fileExists on the given activity.
     */
    public static boolean isFileExists(Exchangerate exchangerate, String fileName) {
        return exchangerate.fileExists(fileName);
    }

    /**
     * Returns whether the path exists, or false when building the File or calling exists throws; a
     * null name throws in the File constructor and so gives false.
     */
    private boolean fileExists(String fileName) {
        boolean status;
        try {
            File file = new File(fileName);
            status = file.exists();
        } catch (Exception e) {
            return false;
        }
        return status;
    }

    /**
     * Static forwarder to fetchRates, used by the rate thread.
     */
    public static List fetchPageRates(Exchangerate exchangerate, String keycode, String date) throws UnsupportedEncodingException {
        return exchangerate.fetchRates(keycode, date);
    }

    /**
     * Fetches page 1 for one code and date and parses it. The returned list always has one
     * element, which is null when the parsed map has no "list" entry.
     */
    private List<ExchangeRate> fetchRates(String keycode, String date) throws UnsupportedEncodingException {
        List result = new ArrayList();
        String page = String.valueOf(1);
        String html = postSearchRequest(date, keycode, page);
        Map body = parseRatePage(html, keycode, date);
        String error = (String) body.get("flag");
        String currentPage = (String) body.get("page");

        // the whole parsed list is stored as a single element
        result.add(body.get("list"));
        return result;
    }

    /**
     * Opens the file and decodes it. A missing file prints the stack trace and returns null, and
     * decodeStream itself returns null for data it cannot decode, so callers may pass null to
     * setImageBitmap.
     */
    public static Bitmap loadBitmap(String fileName) {

        try {
            FileInputStream inputStream = new FileInputStream(fileName);
            System.out.println("fileName---------" + fileName);
            return BitmapFactory.decodeStream(inputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Decodes a fixed file named 中国澳门 in a Test folder of shared external storage.
     */
    public static Bitmap loadMacauFlag(String fileName) {

        return BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Test/" + "中国澳门");
    }

    /**
     * Posts to the rate server's search page with the date, code and page as query parameters; the
     * server base comes from the "rate_server" preference. It returns the body only on status 200.
     * A failing status or an I/O error gives an empty string, which parseRatePage turns into flag
     * "1".
     */
    private String postSearchRequest(String date, String keycode, String page) {
        DefaultHttpClient httpClient = new DefaultHttpClient();
        String searchResult = "";
        String searchURL = PreferenceManager.getDefaultSharedPreferences(this).getString("rate_server", "https://srh.bankofchina.com") + "/search/whpj/searchen.jsp?erectDate=" + date + "&nothing=" + date + "&pjname=" + keycode + "&page=" + page;
        HttpPost httpPost = new HttpPost(searchURL);
        httpPost.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
        httpPost.setHeader("Accept", "Accept: text/plain, */*");
        httpPost.addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/74.0.3724.8 Safari/537.36");
        httpPost.addHeader("x-amazon-user-agent", "AmazonJavascriptScratchpad/1.0 (Language=Javascript)");
        httpPost.addHeader("X-Requested-With", "XMLHttpRequest");
        try {
            HttpResponse response = httpClient.execute(httpPost);
            if (response.getStatusLine().getStatusCode() == 200) {
                searchResult = EntityUtils.toString(response.getEntity(), "utf-8");
            } else {
                String errorBody = EntityUtils.toString(response.getEntity(), "utf-8");
                System.out.println(errorBody);
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return searchResult;
    }

    /**
     * Turns a result page into a map with "page" set to the page input's value and either "list",
     * holding one ExchangeRate, or "flag" set to "1". An empty page has no tables and so takes the
     * flag path.
     */
    private Map parseRatePage(String page, String param, String date) {
        Map result = new HashMap(5);
        Element doc = Jsoup.parse(page);
        // Both the attribute query and the selector match inputs named "page"; val() gives the
        // first one's value, or an empty string when there is none.
        Elements lastPage = doc.getElementsByAttributeValue("name", "page").select("input[name=page]");
        String lastpages = lastPage.val();
        result.put("page", lastpages);
        // The tables are searched in document order, so an outer table that wraps the rate table
        // matches first when its text includes the header.
        ArrayList<Element> tables = doc.getElementsByTag("table");
        int tableIndex = -1;
        for (int i = 0; i < tables.size(); i++) {
            Element table = tables.get(i);
            // This picks the first table whose text() contains "Currency Name". If there is no such
            // table, the result holds flag "1" and no "list" entry.
            if (table.text().indexOf("Currency Name") > -1) {
                tableIndex = i;
                break;
            }
        }
        List<ExchangeRate> list = new ArrayList<ExchangeRate>();
        // A table without a data row counts as no table.
        if (tableIndex > -1 && tables.get(tableIndex).getElementsByTag("tr").size() > 1) {
            ArrayList<Element> rows = tables.get(tableIndex).getElementsByTag("tr");
            // only the first data row is read
            ExchangeRate rate = new ExchangeRate();
            // Only rows.get(1) is read, with row 0 taken as the header. Cells 0, 5 and 6 give the
            // name, middle rate and publish time; the row needs seven cells, or get throws
            // IndexOutOfBoundsException.
            ArrayList<Element> tds = rows.get(1).getElementsByTag("td");
            rate.setCurrencyName(tds.get(0).text());
            rate.setMiddleRate(tds.get(5).text());
            rate.setPubTime(tds.get(6).text());
            list.add(rate);
            result.put("list", list);
        } else {
            result.put("flag", "1");
        }
        return result;
    }

    /**
     * Looks up every view and routes the taps of the keypad, the slot texts, icons and flags, the
     * copy area and the finish key to onClick, which tells them apart by id.
     */
    private void bindViews() {
        digitButton0 = findViewById(R.id.tran_btn_0);
        digitButton1 = findViewById(R.id.tran_btn_1);
        digitButton2 = findViewById(R.id.tran_btn_2);
        digitButton3 = findViewById(R.id.tran_btn_3);
        digitButton4 = findViewById(R.id.tran_btn_4);
        digitButton5 = findViewById(R.id.tran_btn_5);
        digitButton6 = findViewById(R.id.tran_btn_6);
        digitButton7 = findViewById(R.id.tran_btn_7);
        digitButton8 = findViewById(R.id.tran_btn_8);
        digitButton9 = findViewById(R.id.tran_btn_9);
        pointButton = findViewById(R.id.tran_btn_point);
        clearButton = findViewById(R.id.tran_btn_cls);
        deleteButton = findViewById(R.id.tran_btn_delete);

        amountEditText = findViewById(R.id.tranEditText);

        unit1Text = findViewById(R.id.select_unit1);
        unit2Text = findViewById(R.id.select_unit2);
        unit3Text = findViewById(R.id.select_unit3);

        result2Text = findViewById(R.id.select_unit_result2);
        result3Text = findViewById(R.id.select_unit_result3);

        copyResultLayout = findViewById(R.id.copyResult);
        flagImage1 = findViewById(R.id.nationalflag);
        flagImage2 = findViewById(R.id.nationalflag2);
        flagImage3 = findViewById(R.id.nationalflag3);

        name1Text = findViewById(R.id.shotthand1);
        name2Text = findViewById(R.id.shotthand2);
        name3Text = findViewById(R.id.shotthand3);

        unitFlag1 = findViewById(R.id.select_unit1Img1);
        unitFlag2 = findViewById(R.id.select_unit1Img2);
        unitFlag3 = findViewById(R.id.select_unit1Img3);
        finishButton = findViewById(R.id.tran_btn_finish);


        digitButton0.setOnClickListener(this);
        digitButton1.setOnClickListener(this);
        digitButton2.setOnClickListener(this);
        digitButton3.setOnClickListener(this);
        digitButton4.setOnClickListener(this);
        digitButton5.setOnClickListener(this);
        digitButton6.setOnClickListener(this);
        digitButton7.setOnClickListener(this);
        digitButton8.setOnClickListener(this);
        digitButton9.setOnClickListener(this);
        pointButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        unit1Text.setOnClickListener(this);
        unit2Text.setOnClickListener(this);
        unit3Text.setOnClickListener(this);

        result2Text.setOnClickListener(this);
        result3Text.setOnClickListener(this);

        copyResultLayout.setOnClickListener(this);

        // restoreSelections later moves the cursor to the end of the amount text.
        amountEditText.setSelection(1);

        flagImage1.setOnClickListener(this);
        flagImage2.setOnClickListener(this);
        flagImage3.setOnClickListener(this);
        unitFlag1.setOnClickListener(this);
        unitFlag2.setOnClickListener(this);
        unitFlag3.setOnClickListener(this);
        finishButton.setOnClickListener(this);


    }

    /**
     * Handles keypad, copy, finish and slot-picker taps. The selection start is read once at the
     * top; the point and delete keys use that value, while the digit keys read it again just
     * before inserting.
     */
    @Override
    public void onClick(View v) {
        cursorPosition = amountEditText.getSelectionStart();

        switch (v.getId()) {
            // Each digit key inserts its digit at the cursor through the field's Editable; the
            // change fires the amount watcher, which recalculates both results.
            case R.id.tran_btn_0:
                if (amountEditText.getText().toString() == "") {
                    amountEditText.setText("0");
                } else {
                    cursorPosition = amountEditText.getSelectionStart();
                    editable = amountEditText.getText();
                    editable.insert(cursorPosition, "0");
                }
                break;
            case R.id.tran_btn_1:
                if (amountEditText.getText().toString() == "") {
                    amountEditText.setText("1");
                } else {
                    cursorPosition = amountEditText.getSelectionStart();
                    editable = amountEditText.getText();
                    editable.insert(cursorPosition, "1");
                }
                break;
            case R.id.tran_btn_2:
                if (amountEditText.getText().toString() == "") {
                    amountEditText.setText("2");
                } else {
                    cursorPosition = amountEditText.getSelectionStart();
                    editable = amountEditText.getText();
                    editable.insert(cursorPosition, "2");
                }
                break;
            case R.id.tran_btn_3:
                if (amountEditText.getText().toString() == "") {
                    amountEditText.setText("3");
                } else {
                    cursorPosition = amountEditText.getSelectionStart();
                    editable = amountEditText.getText();
                    editable.insert(cursorPosition, "3");
                }
                break;
            case R.id.tran_btn_4:
                if (amountEditText.getText().toString() == "") {
                    amountEditText.setText("4");
                } else {
                    cursorPosition = amountEditText.getSelectionStart();
                    editable = amountEditText.getText();
                    editable.insert(cursorPosition, "4");
                }
                break;
            case R.id.tran_btn_5:
                if (amountEditText.getText().toString() == "") {
                    amountEditText.setText("5");
                } else {
                    cursorPosition = amountEditText.getSelectionStart();
                    editable = amountEditText.getText();
                    editable.insert(cursorPosition, "5");
                }
                break;
            case R.id.tran_btn_6:
                if (amountEditText.getText().toString() == "") {
                    amountEditText.setText("6");
                } else {
                    cursorPosition = amountEditText.getSelectionStart();
                    editable = amountEditText.getText();
                    editable.insert(cursorPosition, "6");
                }
                break;
            case R.id.tran_btn_7:
                if (amountEditText.getText().toString() == "") {
                    amountEditText.setText("7");
                } else {
                    cursorPosition = amountEditText.getSelectionStart();
                    editable = amountEditText.getText();
                    editable.insert(cursorPosition, "7");
                }
                break;
            case R.id.tran_btn_8:
                if (amountEditText.getText().toString() == "") {
                    amountEditText.setText("8");
                } else {
                    cursorPosition = amountEditText.getSelectionStart();
                    editable = amountEditText.getText();
                    editable.insert(cursorPosition, "8");
                }
                break;
            case R.id.tran_btn_9:
                if (amountEditText.getText().toString() == "") {
                    amountEditText.setText("9");
                } else {
                    cursorPosition = amountEditText.getSelectionStart();
                    editable = amountEditText.getText();
                    editable.insert(cursorPosition, "9");
                }
                break;
            case R.id.tran_btn_point:
                //小数点以橙色显示
                SpannableStringBuilder spannable = new SpannableStringBuilder(".");
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed right next to the point from taking
                // the orange color.
                spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#FF9800")), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                String textBefore = amountEditText.getText().toString();
                if (amountEditText.getText().toString() == "") {
                    amountEditText.setText(spannable);
                } else {
                    editable = amountEditText.getText();
                    editable.insert(cursorPosition, spannable);
                }
                // This takes the point just inserted out again when the text already ended in
                // one. With "12." and the cursor at 1, the insert makes "1.2." and this delete
                // gives back "12.". Only the last character is checked.
                if (textBefore.length() > 0 && textBefore.charAt(textBefore.length() - 1) == '.') {
                    editable = amountEditText.getText();
                    editable.delete(cursorPosition, cursorPosition + 1);
                    amountEditText.setText(editable);
                    amountEditText.setSelection(amountEditText.getText().length());
                }
                spannable.clear();
                spannable.clearSpans();
                break;
            case R.id.tran_btn_cls:

                // When editable is still the field's current text, clearing it empties the field
                // and the amount watcher clears the results through calculate. Otherwise the check
                // below empties the field and the results directly.
                if (editable != null) {
                    editable.clear();
                }
                if (!amountEditText.getText().toString().equals("")) {
                    amountEditText.setText("");
                    result2Text.setText("");
                    result3Text.setText("");
                }
                amountEditText.setSelection(0);
                break;
            case R.id.tran_btn_delete:
                if (amountEditText.getText().toString().equals("")) {
                    amountEditText.setText("");
                } else {
                    editable = amountEditText.getText();
                    if ((cursorPosition - 1) < 0) {//如果当前是第一位，直接跳过操作
                        break;
                    }
                    editable.delete(cursorPosition - 1, cursorPosition);
                    // setText with the edited Editable replaces the field's text, so the selection
                    // is set again: with "123" and the cursor at 3 the field becomes "12" with the
                    // cursor at 2.
                    amountEditText.setText(editable);
                    amountEditText.setSelection(cursorPosition - 1);
                }
                break;
            case R.id.tran_btn_finish:
                finish();
                break;
            case R.id.copyResult:
                // Copies three lines, each a unit code, a tab and a value, for the amount and both
                // results; nothing is copied while the amount is empty. The toast is raised 200
                // pixels above the bottom edge.
                if (!amountEditText.getText().toString().equals("")) {
                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(unit1Text.getText().toString() + ":\t" + amountEditText.getText().toString() + "\n" + unit2Text.getText().toString() + ":\t" + result2Text.getText().toString() + "\n" + unit3Text.getText().toString() + ":\t" + result3Text.getText().toString());     //将内容放入粘贴管理器,在那个地方需要用到粘贴的东西就可以从这里面找出来
                    Toast toast = Toast.makeText(this, "已复制", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                    toast.show();
                }
                break;
            // Slot one opens the currency list with startActivity, and slots two and three use
            // startActivityForResult with request codes 2 and 3. Each passes its slot tag, the
            // same tags the sticky subscribers look for.
            case R.id.select_unit1:
            case R.id.select_unit1Img1:
            case R.id.nationalflag:
                Intent intent = new Intent(this, exchangeShowList.class);
                intent.putExtra("selectunit", "selectunit1");
                startActivity(intent);
                break;
            case R.id.select_unit2:
            case R.id.select_unit1Img2:
            case R.id.nationalflag2:
                Intent intent2 = new Intent(this, exchangeShowList.class);
                intent2.putExtra("selectunit", "selectunit2");
                startActivityForResult(intent2, 2);
                break;
            case R.id.select_unit3:
            case R.id.select_unit1Img3:
            case R.id.nationalflag3:
                Intent intent3 = new Intent(this, exchangeShowList.class);
                intent3.putExtra("selectunit", "selectunit3");
                startActivityForResult(intent3, 3);
                break;

            default:
                break;
        }
    }

    /**
     * Static forwarder to navigateTo, used by the side-list click handler.
     */
    public static void navigateToPage(Exchangerate exchangerate, String key) {
        exchangerate.navigateTo(key);
    }

    /**
     * Each key except "Home" hands a Runnable to the drawer toggle through setPendingAction
     * instead of starting the screen at once; the runnable starts the target and finishes this
     * screen. The unit keys all open trancla_share_layout with the key as the "tranmethodname"
     * extra. An unknown key does nothing.
     */
    private void navigateTo(String key) {
        switch (key) {
            case "weight":
                drawerToggle.setPendingAction(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(Exchangerate.this, trancla_share_layout.class);
                        intent.putExtra("tranmethodname", "weight");
                        startActivity(intent);
                        finish();
                    }
                });
                break;
            case "length":
                drawerToggle.setPendingAction(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(Exchangerate.this, trancla_share_layout.class);
                        intent.putExtra("tranmethodname", "length");
                        startActivity(intent);
                        finish();
                    }
                });
                break;
            case "date":
                drawerToggle.setPendingAction(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(Exchangerate.this, trancla_share_layout.class);
                        intent.putExtra("tranmethodname", "date");
                        startActivity(intent);
                        finish();

                    }
                });
                break;
            case "area":
                drawerToggle.setPendingAction(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(Exchangerate.this, trancla_share_layout.class);
                        intent.putExtra("tranmethodname", "area");
                        startActivity(intent);
                        finish();
                    }
                });
                break;
            case "volume":
                drawerToggle.setPendingAction(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(Exchangerate.this, trancla_share_layout.class);
                        intent.putExtra("tranmethodname", "volume");
                        startActivity(intent);
                        finish();
                    }
                });
                break;
            case "temperature":
                drawerToggle.setPendingAction(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(Exchangerate.this, trancla_share_layout.class);
                        intent.putExtra("tranmethodname", "temperature");
                        startActivity(intent);
                        finish();
                    }
                });
                break;
            case "speed":
                drawerToggle.setPendingAction(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(Exchangerate.this, trancla_share_layout.class);
                        intent.putExtra("tranmethodname", "speed");
                        startActivity(intent);
                        finish();
                    }
                });
                break;
            case "power":
                drawerToggle.setPendingAction(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(Exchangerate.this, trancla_share_layout.class);
                        intent.putExtra("tranmethodname", "power");

                        startActivity(intent);
                        finish();
                    }
                });
                break;
            case "joule":
                drawerToggle.setPendingAction(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(Exchangerate.this, trancla_share_layout.class);
                        intent.putExtra("tranmethodname", "joule");

                        startActivity(intent);
                        finish();
                    }
                });
                break;
            case "pressure":
                drawerToggle.setPendingAction(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(Exchangerate.this, trancla_share_layout.class);
                        intent.putExtra("tranmethodname", "pressure");
                        startActivity(intent);
                        finish();
                    }
                });
                break;
            case "bit":
                drawerToggle.setPendingAction(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(Exchangerate.this, trancla_share_layout.class);
                        intent.putExtra("tranmethodname", "bit");
                        startActivity(intent);
                        finish();
                    }
                });
                break;
            case "density":
                drawerToggle.setPendingAction(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(Exchangerate.this, trancla_share_layout.class);
                        intent.putExtra("tranmethodname", "density");
                        startActivity(intent);
                        finish();
                    }
                });
                break;
            case "circumference":
                drawerToggle.setPendingAction(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(Exchangerate.this, trancla_share_layout.class);
                        intent.putExtra("tranmethodname", "circumference");
                        startActivity(intent);
                        finish();
                    }
                });
                break;
            case "UsuallyData":
                drawerToggle.setPendingAction(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(Exchangerate.this, UsuallyData.class);
                        startActivity(intent);
                        finish();
                    }
                });
                break;
            // Starts a new instance of this screen and finishes the current one, so onCreate runs
            // again and the rates are read again.
            case "Exchange":
                drawerToggle.setPendingAction(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(Exchangerate.this, Exchangerate.class);
                        startActivity(intent);
                        finish();
                    }
                });
                break;
            case "WordDayCla":
                drawerToggle.setPendingAction(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(Exchangerate.this, WordDayCla.class);
                        startActivity(intent);
                        finish();
                    }
                });
                break;
            case "Zodiactran":
                drawerToggle.setPendingAction(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(Exchangerate.this, Zodiactran.class);
                        startActivity(intent);
                        finish();
                    }
                });
                break;
            case "history":
                drawerToggle.setPendingAction(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(Exchangerate.this, note_book.class);
                        startActivity(intent);
                        finish();
                    }
                });
                break;
            case "Home":
                finish();
                // finish is called before the post; the BackEvent carrying "backcla" goes to
                // whichever subscriber is registered for that type.
                EventBus.getDefault().post(new BackEvent("backcla"));
                break;
            case "relative":
                drawerToggle.setPendingAction(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(Exchangerate.this, RelativeName.class);
                        startActivity(intent);
                        finish();
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * The message is a currency name followed by an 11-character slot tag, and dropping the last
     * 11 characters leaves the name, so "美元selectunit2" sets name2Text to "美元". A message that
     * names neither slot one nor slot two goes to slot three. Because it is sticky, the last such
     * event is also delivered on register in onCreate, before restoreSelections.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getExchangeEventNational(ExchangeEventNational message) {
        String msg = message.getExchangeEventMsg();

        String moneyCNshort = msg.substring(0, msg.length() - 11);

        if (msg.contains("selectunit1")) {
            name1Text.setText(moneyCNshort);
        } else if (msg.contains("selectunit2")) {
            name2Text.setText(moneyCNshort);

        } else {
            name3Text.setText(moneyCNshort);

        }
    }

    /**
     * Same tag layout, but the text before the tag is a flag file path passed to loadBitmap; a
     * missing file clears that slot's image.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getExchangeEventNationalFlag(ExchangeEventNationalFlag message) {
        String msg = message.getExchangeEventMsg();

        String flag = msg.substring(0, msg.length() - 11);

        if (msg.contains("selectunit1")) {
            Bitmap bm = loadBitmap(flag);
            flagImage1.setImageBitmap(bm);
        } else if (msg.contains("selectunit2")) {
            Bitmap bm = loadBitmap(flag);
            flagImage2.setImageBitmap(bm);
        } else {
            Bitmap bm = loadBitmap(flag);
            flagImage3.setImageBitmap(bm);
        }
    }

    /**
     * Same tag layout, with a currency code before the tag. Setting unit1Text or unit2Text fires
     * their watchers and so calculate; unit3Text has no watcher, so its result waits for the next
     * calculate, such as the one in onResume.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getExchangeEventNationalShothand(ExchangeEventNationalShotthand message) {
        String msg = message.getExchangeEventMsg();

        String moneyENshort = msg.substring(0, msg.length() - 11);

        if (msg.contains("selectunit1")) {
            unit1Text.setText(moneyENshort);
        } else if (msg.contains("selectunit2")) {
            unit2Text.setText(moneyENshort);
        } else {
            unit3Text.setText(moneyENshort);
        }
    }

    /**
     * Static forwarder to calculate, called from the text watchers.
     */
    public static void convert(Exchangerate exchangerate) {
        exchangerate.calculate();
    }

    /**
     * Recomputes both results from the amount field, which is parsed only when it passes the
     * pattern tests on the first line. Each result is amount × fromRate ÷ the target's rate,
     * formatted with two decimals and a '.' separator from the ROOT symbols: amount 100, fromRate
     * 100 and a target rate of 700 give "14.29". When no stored string contains a unit code, that
     * result keeps its earlier text.
     */
    private void calculate() {
        if (!amountEditText.getText().toString().matches("^((?!^\\d+\\.?\\d+$).)*$") | amountEditText.getText().toString().matches("([0-9]+)|([0-9])") && amountEditText.getText().toString().matches("^[^\\u4e00-\\u9fa5]{0,}$")) {
            amount = Double.parseDouble(amountEditText.getText().toString());
            DecimalFormat twoDecimal = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
            for (Map.Entry<String, String> entry : exchangeRates.entrySet()) {
                // A plain contains test: the last iterated string that contains the first code
                // sets fromRate, and if none does, fromRate keeps its previous value.
                if (entry.getValue().contains(unit1Text.getText().toString())) {
                    String rates = "" + entry.getValue();
                    fromRate = Double.parseDouble(rates.substring(rates.indexOf("middleRate") + 11, rates.indexOf("PubTime") - 1));

                }
            }
            // fromRate is read in a loop of its own, so the results below never use the rate of
            // an earlier unit, whatever the map's order.
            for (Map.Entry<String, String> entry : exchangeRates.entrySet()) {
                if (entry.getValue().contains(unit2Text.getText().toString())) {
                    String rates = "" + entry.getValue();
                    double toRates = Double.parseDouble(rates.substring(rates.indexOf("middleRate") + 11, rates.indexOf("PubTime") - 1));
                    result2Text.setText(twoDecimal.format(amount * fromRate / toRates));
                }
                if (entry.getValue().contains(unit3Text.getText().toString())) {
                    String rates = "" + entry.getValue();
                    double toRates = Double.parseDouble(rates.substring(rates.indexOf("middleRate") + 11, rates.indexOf("PubTime") - 1));
                    result3Text.setText(twoDecimal.format(amount * fromRate / toRates));
                }
            }
        }
        // This runs after the parse branch, so an empty amount always ends with both results
        // blank.
        if (amountEditText.getText().toString().equals("")) {
            result2Text.setText("");
            result3Text.setText("");
        }
    }

    /**
     * The amount field recalculates in onTextChanged and the first two unit texts in
     * afterTextChanged, so each keypad edit or slot change refreshes the results; unit3Text gets
     * no watcher.
     */
    private void addTextWatchers() {
        amountEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                convert(Exchangerate.this);


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        unit1Text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                convert(Exchangerate.this);


            }
        });
        unit2Text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                convert(Exchangerate.this);


            }
        });

        // A long press posts a TranEvent with the shown value and a UsuallyEventRemarks with the
        // value and unit code on EventBus, then closes this screen.
        result2Text.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                EventBus.getDefault().post(new TranEvent(result2Text.getText().toString()));
                EventBus.getDefault().post(new UsuallyEventRemarks(result2Text.getText().toString()+" "+unit2Text.getText().toString()));
                finish();
                // Returning false leaves the long press unconsumed; a tap that follows reaches
                // onClick, whose switch has no case for the result views.
                return false;
            }
        });

        // Same as the slot-two long press, using the slot-three value and code.
        result3Text.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                EventBus.getDefault().post(new TranEvent(result3Text.getText().toString()));
                EventBus.getDefault().post(new UsuallyEventRemarks(result3Text.getText().toString()+" "+unit3Text.getText().toString()));
                finish();
                return false;
            }
        });
    }

    /**
     * Pitch and speech rate are set to 1.5 on each call. A call made while the engine is speaking
     * is dropped; otherwise QUEUE_FLUSH replaces anything still queued.
     */
    public void speak(String text) {
        if (tts != null) {
            tts.setPitch(1.5f);
            tts.setSpeechRate(1.5f);
        }
        if (tts != null && !tts.isSpeaking()) {
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
        }

    }

    /**
     * Unregisters from EventBus so that no more events reach this finished screen, stops and shuts
     * down the speech engine and nulls it so speak does nothing, then saves the slots again after
     * the save already done in onPause.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // 用完TTS以后要释放掉
        if (tts != null) {
            tts.stop();
            tts.shutdown();
            tts = null;
        }
        saveSelections();
    }

    /**
     * Sets the Chinese locale only when the engine reports success; on failure no language is set
     * here.
     */
    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            tts.setLanguage(Locale.CHINESE);
        }
    }

    /**
     * Saves on each pause, so the slots are kept even when onDestroy is never called.
     */
    @Override
    public void onPause() {
        super.onPause();
        saveSelections();
    }

    @Override
    public void onResume() {
        super.onResume();
        // exchangeRates is read again from the table only while its printed form is shorter than
        // 1750 characters, so rows written later by the rate thread show up on a later resume
        // until the map reaches that size. calculate then runs on every resume and picks up slots
        // changed by the sticky events.
        if (exchangeRates.entrySet().toString().length()<1750){
            loadRates();
        }
        calculate();
    }
}
