/*
 * A date picking activity that sends the chosen date to other screens over the default EventBus.
 * onCreate inflates the layout, styles the window, reads three optional intent extras and then
 * wires the picker and buttons in initViews. setWindow picks a day or night background and system
 * bar color from a layout id stored in SharedPreferences. On confirm, one event is posted for each
 * extra that was supplied, and the activity finishes.
 */
package com.jallevel.pigpigcalculator;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jallevel.pigpigcalculator.bean.DatePickerEvent;
import com.jallevel.pigpigcalculator.bean.HolidayDatePickerEvent;
import com.jallevel.pigpigcalculator.bean.ZodiactranEvent;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

import java.util.Calendar;

public class DatePickerI extends AppCompatActivity {
    public TextView confirmButton, cancelButton;
    public DatePicker datePicker;
    public int year;
    public int month;
    public int day;
    /**
     * These defaults are replaced in onCreate by intent extras; a null there means the matching
     * event is not posted on confirm.
     */
    public String date="";
    public String legalHoliday="";
    public String zodiac="";


    private void initViews() {

        datePicker = (DatePicker) findViewById(R.id.date_picker);


        cancelButton = (TextView) findViewById(R.id.worddayCencel);
        confirmButton = (TextView) findViewById(R.id.worddayConfirm);
        //设置当前日期
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        // Calendar months are zero-based, so month is kept one-based here and turned back into
        // zero-based for init; March is Calendar.MONTH 2, stored as 3, passed as 2.
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
        datePicker.init(year, month - 1, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The listener parameters shadow the year and day fields, hence the qualified
                // names; month is not shadowed because the parameter is monthOfYear.
                DatePickerI.this.year = year;
                month = monthOfYear + 1;
                DatePickerI.this.day = dayOfMonth;
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (date != null) {
                    // The extra's text is prefixed to an unpadded date, so month 3 and day 5
                    // appear as 3 and 5.
                    EventBus.getDefault().post(new DatePickerEvent(date+year + "-" + month + "-" + day));
                    finish();
                }
                // The checks are independent, so when several extras are present each matching
                // event is posted and finish is called once per event.
                if (legalHoliday != null) {
                    EventBus.getDefault().post(new HolidayDatePickerEvent(legalHoliday+year + "-" + month + "-" + day));
                    finish();
                }
                if (zodiac != null) {
                    // These locals shadow the fields, which is why the fields are reached through
                    // DatePickerI.this below.
                    String month=DatePickerI.this.month+"";
                    String day=DatePickerI.this.day+"";
                    // Zero-pads single digits, so month 3 and day 5 become 03 and 05, giving this
                    // event a two-digit month and day unlike the other two.
                    if (DatePickerI.this.month<10){
                        month="0"+DatePickerI.this.month;
                    }
                    if (DatePickerI.this.day<10){
                        day="0"+DatePickerI.this.day;
                    }

                    EventBus.getDefault().post(new ZodiactranEvent(DatePickerI.this.year + "-" + month + "-" + day));
                    finish();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }
    public static void setSystemBarsColor(Activity activity, int color) {
        // Only on API 21 and above; the translucent flags are cleared and bar background drawing
        // enabled because the bar colors show only under those flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();

            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(color);

            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(color);

        }
    }
    private void setWindow(){
        DatePickerI.this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        DatePickerI.this.getWindow().getAttributes().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        DatePickerI.this.getWindow().getAttributes().gravity = Gravity.CENTER;
        //更改时间选择器的style
        SharedPreferences sharedPreferences = getSharedPreferences("content_view", MODE_PRIVATE);
        // Read as a layout resource id and compared with the two main layouts; 0 when nothing is
        // stored, which takes the day branch.
        int layoutStatus = sharedPreferences.getInt("layoutStatus", 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams wl = getWindow().getAttributes();
            // On API 21 and above, setSystemBarsColor below clears this flag again, so translucent
            // status remains only on API 19 and 20.
            wl.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        // Found in the inflated layout, so setWindow must run after setContentView.
        LinearLayout linearLayout=findViewById(R.id.datepickerll);
        if (layoutStatus==R.layout.activity_main){
            linearLayout.setBackgroundResource(R.drawable.shape_no_corner_png_day);
            setSystemBarsColor(DatePickerI.this, Color.parseColor("#F8F8FF"));
        }else if (layoutStatus==R.layout.main_copy){
            linearLayout.setBackgroundResource(R.drawable.shape_no_corner_png_night);
            setSystemBarsColor(DatePickerI.this, Color.parseColor("#363836"));
        }else{
            linearLayout.setBackgroundResource(R.drawable.shape_no_corner_png_day);
            setSystemBarsColor(DatePickerI.this, Color.parseColor("#F8F8FF"));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_picker_i);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        setWindow();
        Intent intent = getIntent();
        // getStringExtra returns null when the extra is absent, which disables the matching branch
        // in the confirm handler.
        date = intent.getStringExtra("date");
        legalHoliday = intent.getStringExtra("legalholidays");
        zodiac=intent.getStringExtra("Zodiactran");

        initViews();

    }
}
