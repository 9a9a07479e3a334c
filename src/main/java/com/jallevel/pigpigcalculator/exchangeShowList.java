/*
 * Shows exchange rates stored in the local "exchange" table as a list, so the user can pick a
 * currency. loadExchangeRates makes sure a CNY row exists, reads every row, matches each stored
 * text against the currency codes from CurrencyScraper and parses the rate and publish time into
 * Fruit1 rows. Picking a row with a rate posts four EventBus events and closes the window. When
 * the "closed" extra equals "closed", the window also closes itself four seconds after creation.
 * applyTheme sizes the window as a right-hand panel and colours it from the stored layout value.
 */
package com.jallevel.pigpigcalculator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import app.currency.CurrencyScraper;
import app.currency.HistoryDbHelper;

import ui.FruitAdapter;

import com.jallevel.pigpigcalculator.bean.ExchangeEventData;
import com.jallevel.pigpigcalculator.bean.ExchangeEventNational;
import com.jallevel.pigpigcalculator.bean.ExchangeEventNationalFlag;
import com.jallevel.pigpigcalculator.bean.ExchangeEventNationalShotthand;
import com.jallevel.pigpigcalculator.bean.Fruit1;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.greenrobot.eventbus.EventBus;

public class exchangeShowList extends Activity {
    public ListView listView;
    /**
     * Filled by loadExchangeRates; the adapter and the click handler use this same list, so list
     * positions match its indexes.
     */
    public List<Fruit1> fruits=new ArrayList<Fruit1>();
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_show_list);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        //状态栏布局适配
        applyTheme();
        Intent intent = getIntent();
        // Appended to every posted value; a missing extra is null, and string concatenation then
        // appends the text "null".
        selectUnit = intent.getStringExtra("selectunit");
        closeMode = intent.getStringExtra("closed");
        listView=findViewById(R.id.showExchange);
        // Runs before the adapter is built, so the list shows all rows without a later refresh.
        loadExchangeRates();
        final FruitAdapter adapter=new FruitAdapter(exchangeShowList.this,R.layout.fruit_item,fruits);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Fruit1 fruit=fruits.get(position);
                // An empty exchange value shows a toast and keeps the list open.
                if(fruit.getExchange().equals("")){
                    Toast.makeText(exchangeShowList.this, "未能获取" + fruit.getNational() + "汇率",Toast.LENGTH_SHORT).show();
                }
                else{
                    // The four events go out in this order, each value followed by selectUnit; a
                    // value "A" with unit "B" is posted as "AB".
                    EventBus.getDefault().post(new ExchangeEventData(fruit.getExchange()+selectUnit));
                    EventBus.getDefault().post(new ExchangeEventNational(fruit.getNational()+selectUnit));
                    EventBus.getDefault().post(new ExchangeEventNationalFlag(fruit.getImageId()+selectUnit));
                    EventBus.getDefault().post(new ExchangeEventNationalShotthand(fruit.getNationalShorthand()+selectUnit));
                    exchangeShowList.this.finish();
                }

            }
        });
        if (closeMode!=null){
            if (closeMode.equals("closed")){
                // Sleeps 4000 ms on its own thread, then closes the window; an interruption is
                // only logged.
                Thread thread = new Thread(){
                    public void run() {
                        super.run();
                        try {
                            sleep(4000);
                            exchangeShowList.this.finish();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                };
                thread.start();
            }
        }

    }
    public String selectUnit;
    public String closeMode;//关闭模式
    private void loadExchangeRates() {
        HistoryDbHelper dbHelper = new HistoryDbHelper(this, "HISdb1", null, 2);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The LIKE pattern matches any row whose exchange text contains "CNY" anywhere.
        Cursor cursorTmp = db.rawQuery("select * from exchange where exchange like ?", new String[]{"%CNY%"});
        // When exchange has no CNY row, one with middleRate 100 is written to it, in the same text
        // format that the parser below reads.
        if (cursorTmp.getCount() == 0) {
            String inst = "insert into exchange(national,exchange,flagurl) Values('" + "中国" + "', '" + "currencyName=CNY, middleRate=100,PubTime=2020.01.01 23:59:59" + "','" + "基准利率" + "')";
            db.execSQL(inst);
        }
        cursorTmp.close();
        // Keyed by national name; rows are read newest id first, so for a repeated name the last
        // put, the row with the smallest id, wins.
        Map<String, String> map = new HashMap<>();
        String sql = "select * from exchange order by id desc";
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        // Guards the do-while, since an empty cursor has no first row to read.
        if (cursor.getCount() > 0) {
            do {
                String nationalName = cursor.getString(cursor.getColumnIndex("national"));
                String exchangeText = cursor.getString(cursor.getColumnIndex("exchange"));
                cursor.getString(cursor.getColumnIndex("flagurl"));
                map.put(nationalName, exchangeText);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        // Keys serve as country names for the flag file path and values as currency codes.
        Map<String, String> countryCodeMap = CurrencyScraper.getCountryCodeMap();//全部汇率表
        String filePath = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()+"/";//国旗位置
        List<Map.Entry<String, String>> list_Data = new ArrayList<Map.Entry<String, String>>(map.entrySet());
        // Sorted by the stored exchange text, so the list follows that text's string order.
        Collections.sort(list_Data, new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                return (o1.getValue()).compareTo(o2.getValue());
            }
        });
        List<Map.Entry<String, String>> codeEntries = new ArrayList<Map.Entry<String, String>>(countryCodeMap.entrySet());
        // Sorted by currency code, which sets the order of rows built from one stored text.
        Collections.sort(codeEntries, new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                return (o1.getValue()).compareTo(o2.getValue());
            }
        });
        for (Map.Entry<String, String> item_Data : list_Data) {
            for (Map.Entry<String, String> codeEntry : codeEntries) {
                // A plain substring test: a stored text yields one Fruit1 for every code it
                // contains, and none when it contains no known code.
                if (item_Data.getValue().contains(codeEntry.getValue())) {
                    String storedNational = item_Data.getKey();
                    String countryName = codeEntry.getKey();
                    String currencyCode = codeEntry.getValue();
                    String storedRate = "" + item_Data.getValue();
                    // The +11 skips "middleRate=" and the end stops before the character ahead of
                    // "PubTime"; for the seed row "middleRate=100,PubTime=…" this gives "100".
                    String middleRate = storedRate.substring(storedRate.indexOf("middleRate") + 11, storedRate.indexOf("PubTime") - 1);
                    // The +8 skips "PubTime="; a closing "]" of the list form is left out, and the
                    // seed row, which has none, keeps its last digit.
                    String pubTime = storedRate.substring(storedRate.indexOf("PubTime") + 8, storedRate.endsWith("]") ? storedRate.length() - 1 : storedRate.length());
                    // The flag path is the downloads directory followed by the country name.
                    Fruit1 fruit=new Fruit1(pubTime,filePath+countryName,middleRate,storedNational,currencyCode);
                    fruits.add(fruit);
                }
            }
        }
    }
    //状态栏适配
    private void applyTheme() {
        // Shrinks the window to its content and places it vertically centred at the right edge.
        getWindow().getAttributes().width = ViewGroup.LayoutParams.WRAP_CONTENT;//悬浮窗宽
        getWindow().getAttributes().gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;//悬浮窗竖向居中、靠右
        SharedPreferences sharedPreferences = getSharedPreferences("content_view", Context.MODE_PRIVATE);
        int layoutStatus = sharedPreferences.getInt("layoutStatus", 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            // Adds translucent status; setSystemBarColor removes it again on Lollipop and later.
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
            LinearLayout linearLayout = findViewById(R.id.exchangell);
            if (layoutStatus == R.layout.activity_main) {
                linearLayout.setBackgroundResource(R.drawable.shape_corner_png_day);
                setSystemBarColor(exchangeShowList.this, Color.parseColor("#F8F8FF"));
            } else if (layoutStatus == R.layout.main_copy) {
                linearLayout.setBackgroundResource(R.drawable.shape_corner_png_night);
                setSystemBarColor(exchangeShowList.this, Color.parseColor("#363836"));
            } else {
                linearLayout.setBackgroundResource(R.drawable.shape_corner_png_day);
                setSystemBarColor(exchangeShowList.this, Color.parseColor("#F8F8FF"));
            }
        }
    }
    public void setSystemBarColor(Activity act, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = act.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(color);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(color);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only when this activity is registered with the event bus.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
