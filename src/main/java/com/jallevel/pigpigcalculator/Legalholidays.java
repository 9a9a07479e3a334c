/*
 * Lets the user view and edit, for one chosen year, the dates of nine holiday categories kept in
 * the holidays table of a SQLite database. onCreate opens the database, binds the views, styles
 * the system bars, fills the boxes through loadHolidays and registers for date-picker events;
 * picking a year in the spinner sets spinnerString and reloads. Each box holds dates such as
 * 2020-5-1 separated by double tabs. Tapping a row label opens DatePickerI with that row's key,
 * and getDateMsg appends the returned date to the matching box. Tapping updateDay runs
 * saveHolidays, which checks every box and replaces that year's rows with the parsed dates.
 */
package com.jallevel.pigpigcalculator;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jallevel.pigpigcalculator.bean.HolidayDatePickerEvent;
import com.umeng.analytics.MobclickAgent;

import app.currency.HistoryDbHelper;
import app.ui.ActivityKeyboardHider;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Legalholidays extends Activity implements View.OnClickListener {
	public SQLiteDatabase db;
	public EditText firstDayEdit, newYearEdit, chingMingEdit, laborDayEdit, dragonBoatEdit, midAutumnEdit, nationalDayEdit, localDayEdit, compensatoryRestEdit;
	public Spinner spinner;
	public ActivityKeyboardHider keyboardHider;
	/**
	 * Year currently shown. It starts as the first spinner item so the first load matches it. Both
	 * loadHolidays and saveHolidays match it as a substring of a row's date string, for example
	 * '2020' in '2020-10-1'.
	 */
	public String spinnerString = "2020";
	/**
	 * Scratch map from date to festival label, filled by saveHolidays and cleared at the start of
	 * each save. Because it is keyed by date, one date keeps only one label.
	 */
	public Map<String, String> dateAndFestivalsMap = new HashMap<String, String>();
	public ImageView spareImage, holidayBack;
	public LinearLayout updateDay, holidayTextBack;
	public TextView firstDay,newYear, chingMing, laborDay, dragonBoat, midAutumn, nationalDay, localDay, compensatoryRest;
	/**
	 * Static entry point used by the spinner listener to reload the boxes for the newly chosen
	 * year.
	 */
	public static void holidayRefresh(Legalholidays ld){
		ld.loadHolidays();
	}
	/**
	 * Must run after setContentView, because the views used by loadHolidays, getDateMsg and
	 * onClick are bound here.
	 */
	private void findId(){
		spinner = (Spinner) findViewById(R.id.spinner1);
		holidayTextBack = (LinearLayout) findViewById(R.id.holidayTextBack);
		holidayBack = (ImageView) findViewById(R.id.holidayBack);
		firstDayEdit = (EditText) findViewById(R.id.firstDay);
		newYearEdit = (EditText) findViewById(R.id.newYear);
		chingMingEdit = (EditText) findViewById(R.id.ChingMing);
		laborDayEdit = (EditText) findViewById(R.id.LaborDay);
		dragonBoatEdit = (EditText) findViewById(R.id.DragonBoat);
		midAutumnEdit = (EditText) findViewById(R.id.MidAutumn);
		nationalDayEdit = (EditText) findViewById(R.id.NationalDay);
		localDayEdit = (EditText) findViewById(R.id.LocalDay);
		compensatoryRestEdit = (EditText) findViewById(R.id.CompensatoryRest);
		updateDay = (LinearLayout) findViewById(R.id.updateDay);
		firstDay = (TextView) findViewById(R.id.firstDayll);
		newYear = (TextView) findViewById(R.id.newYearll);
		chingMing = (TextView) findViewById(R.id.ChingMingll);
		laborDay = (TextView) findViewById(R.id.LaborDayll);
		dragonBoat = (TextView) findViewById(R.id.DragonBoatll);
		midAutumn = (TextView) findViewById(R.id.MidAutumnll);
		nationalDay = (TextView) findViewById(R.id.NationalDayll);
		localDay = (TextView) findViewById(R.id.LocalDayll);
		compensatoryRest = (TextView) findViewById(R.id.CompensatoryRestll);
		
		// Only the back views, the save button and the row labels have cases in onClick. Clicks on
		// the edit boxes reach it but match no case.
		holidayTextBack.setOnClickListener(this);
		holidayBack.setOnClickListener(this);
		updateDay.setOnClickListener(this);
		firstDayEdit.setOnClickListener(this);
		newYearEdit.setOnClickListener(this);
		chingMingEdit.setOnClickListener(this);
		laborDayEdit.setOnClickListener(this);
		dragonBoatEdit.setOnClickListener(this);
		midAutumnEdit.setOnClickListener(this);
		nationalDayEdit.setOnClickListener(this);
		localDayEdit.setOnClickListener(this);
		compensatoryRestEdit.setOnClickListener(this);
		firstDay.setOnClickListener(this);
		newYear.setOnClickListener(this);
		chingMing.setOnClickListener(this);
		laborDay.setOnClickListener(this);
		dragonBoat.setOnClickListener(this);
		midAutumn.setOnClickListener(this);
		nationalDay.setOnClickListener(this);
		localDay.setOnClickListener(this);
		compensatoryRest.setOnClickListener(this);
		
		// The phone input class brings up a digit keypad that also offers '-', which suits the
		// digits-and-hyphens form that saveHolidays accepts.
		firstDayEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		newYearEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		chingMingEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		laborDayEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		dragonBoatEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		midAutumnEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		nationalDayEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		localDayEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		compensatoryRestEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		
		// Every box except firstDayEdit may wrap onto several lines when it holds many dates.
		newYearEdit.setSingleLine(false);
		chingMingEdit.setSingleLine(false);
		laborDayEdit.setSingleLine(false);
		dragonBoatEdit.setSingleLine(false);
		midAutumnEdit.setSingleLine(false);
		nationalDayEdit.setSingleLine(false);
		localDayEdit.setSingleLine(false);
		compensatoryRestEdit.setSingleLine(false);
	}
	private void changeContentView(){
		SharedPreferences setting = getSharedPreferences("content_view", MODE_PRIVATE);
		// The stored value is compared against layout resource ids. When unset it is 0, which
		// matches neither layout, so the day style is used.
		int layout = setting.getInt("layoutStatus", 0);
		/*
		 * 在Android4.4的版本上，让手机系统顶部会与应用内容覆盖，此为设置顶部透明色和设置内容透明的方法
		 */
		//获取当前版本号
		int currentapiVersion = Build.VERSION.SDK_INT;
		// On Lollipop and later, setSystemBarColor below clears this flag again, so only API 19
		// and 20 keep it.
		if (currentapiVersion >= Build.VERSION_CODES.KITKAT){
			//获取window的属性
			WindowManager.LayoutParams attributes = getWindow().getAttributes();
			//修改标志位，为全透明
			attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		}
		
		LinearLayout holidayLayout = (LinearLayout) findViewById(R.id.holidayll);
		// The night layout gets the dark background and bar colour. Any other value, including the
		// unset default, gets the day look.
		if(layout == R.layout.activity_main){
			holidayLayout.setBackgroundResource(R.drawable.shape_no_corner_png_day);
			setSystemBarColor(this, Color.parseColor("#F8F8FF"));
		}else if(layout == R.layout.main_copy){
			holidayLayout.setBackgroundResource(R.drawable.shape_no_corner_png_night);
			setSystemBarColor(this, Color.parseColor("#363836"));
		}else{
			holidayLayout.setBackgroundResource(R.drawable.shape_no_corner_png_day);
			setSystemBarColor(this, Color.parseColor("#F8F8FF"));
		}
	}
	/**
	 * Rebuilds all nine boxes from the database for spinnerString. It reads every row, keeps one
	 * festival per date, sorts the dates by calendar order, then sorts each date into a box by
	 * keyword.
	 */
	private void loadHolidays(){
		Cursor cursor0 = db.rawQuery("select * from holidays",null);
		// An empty table gets a seed row whose label contains none of the nine keywords below, so
		// the seed never appears in a box.
		if(cursor0.getCount() == 0){
			db.execSQL("insert into holidays(festival,date,orther) Values('初始化', '2020-1-1','佩奇')");
		}
		cursor0.close();
		Map<String, String> unsortedMap = new HashMap<>();  
		// Rows arrive newest id first and put overwrites by date. So when two rows share a date,
		// the festival of the row with the lowest id is kept.
		Cursor cursor = db.rawQuery("select * from holidays order by id desc",null);
		cursor.moveToFirst();
		// The count check guards the do-while loop, which would otherwise read from an empty
		// cursor.
		if(cursor.getCount() > 0){
			do{
				String festival = cursor.getString(cursor.getColumnIndex("festival"));
				String date = cursor.getString(cursor.getColumnIndex("date"));
				cursor.getString(cursor.getColumnIndex("orther"));
				unsortedMap.put(date, festival);
				
			}while(cursor.moveToNext());
			
		}
		cursor.close();
       // 转换为 List
        List<Map.Entry<String, String>> mapList = new ArrayList<> (unsortedMap.entrySet());

        // 排序
        Collections.sort(mapList, new Comparator<Map.Entry<String, String>>() {
           // Parsing is lenient by default, so one-digit months and days such as '2020-1-1' parse.
           private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
           private Date date1;
           private Date date2;
           // Compares parsed dates, not text. '2020-2-1' sorts before '2020-10-1', whereas as
           // strings '1' < '2' would put October first.
           public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
            try {
            	date1 = dateFormat.parse(o1.getKey());
            	date2 = dateFormat.parse(o2.getKey());
        	} catch (ParseException e) {

            	e.printStackTrace();
        	}
          return date1.compareTo(date2);

           }
       });
        StringBuilder firstDayDates = new StringBuilder(),newYearDates = new StringBuilder(),chingMingDates = new StringBuilder(),laborDayDates = new StringBuilder(),dragonBoatDates = new StringBuilder(),midAutumnDates = new StringBuilder(),nationalDayDates = new StringBuilder(),localDayDates = new StringBuilder(),compensatoryRestDates = new StringBuilder();
        // Each keyword is a substring of the label saveHolidays stores for its box, for instance
        // 劳动 inside 五一劳动节, so saved dates return to the same box. The ifs are independent, so a
        // label containing two keywords would appear in both boxes.
        for(Map.Entry<String, String> entry:mapList){
        	if(entry.getValue().contains("元旦") && entry.getKey().contains(spinnerString)){
        		firstDayDates.append(entry.getKey());
        		// The double tab is the same separator that getDateMsg uses and that saveHolidays
        		// splits on as whitespace.
        		firstDayDates.append("\t\t");
        	}
        	if(entry.getValue().contains("春节") && entry.getKey().contains(spinnerString)){
        		newYearDates.append(entry.getKey());
        		newYearDates.append("\t\t");
        	}
        	if(entry.getValue().contains("清明") && entry.getKey().contains(spinnerString)){
        		chingMingDates.append(entry.getKey());
        		chingMingDates.append("\t\t");
        	}
        	if(entry.getValue().contains("劳动") && entry.getKey().contains(spinnerString)){
        		laborDayDates.append(entry.getKey());
        		laborDayDates.append("\t\t");
        	}
        	if(entry.getValue().contains("端午") && entry.getKey().contains(spinnerString)){
        		dragonBoatDates.append(entry.getKey());
        		dragonBoatDates.append("\t\t");
        	}
        	if(entry.getValue().contains("中秋") && entry.getKey().contains(spinnerString)){
        		midAutumnDates.append(entry.getKey());
        		midAutumnDates.append("\t\t");
        	}
        	if(entry.getValue().contains("国庆") && entry.getKey().contains(spinnerString)){
        		nationalDayDates.append(entry.getKey());
        		nationalDayDates.append("\t\t");
        	}
        	if(entry.getValue().contains("当地") && entry.getKey().contains(spinnerString)){
        		localDayDates.append(entry.getKey());
        		localDayDates.append("\t\t");
        	}
        	if(entry.getValue().contains("补休") && entry.getKey().contains(spinnerString)){
        		compensatoryRestDates.append(entry.getKey());
        		compensatoryRestDates.append("\t\t");
        	}
        }
        // setText replaces each box's whole content, so text typed or picked but not yet saved is
        // lost when the year changes.
        firstDayEdit.setText(firstDayDates.toString());
        newYearEdit.setText(newYearDates.toString());
        chingMingEdit.setText(chingMingDates.toString());
        laborDayEdit.setText(laborDayDates.toString());
        dragonBoatEdit.setText(dragonBoatDates.toString());
        midAutumnEdit.setText(midAutumnDates.toString());
        nationalDayEdit.setText(nationalDayDates.toString());
        localDayEdit.setText(localDayDates.toString());
        compensatoryRestEdit.setText(compensatoryRestDates.toString());
	
	}
	/**
	 * Reads each box and keeps only tokens of the form digits-digits-digits. It then rewrites the
	 * selected year's rows so they match what the boxes hold.
	 */
	private void saveHolidays(){
		boolean ifMatchedFirstDay,ifMatchedNewYear,ifMatchedChingMing,ifMatchedLaborDay,ifMatchedDragonBoat,ifMatchedMidAutumn,ifMatchedNationalDay,ifMatchedLocalDay,ifMatchedCompensatoryRest;
		// 只保存编辑框中当前的日期
		dateAndFestivalsMap.clear();
		String string = firstDayEdit.getText().toString();
		// Splitting on whitespace turns leading tabs into an empty first token: '\t\t2020-1-1'
		// gives '' and '2020-1-1'. That is why empty tokens are skipped below.
		for(String str : string.split("\\s+")){
			// The backreference \1 requires the same hyphen in both places. Only digit counts are
			// checked, so '2020/1/1' fails while any one- or two-digit month and day passes.
			ifMatchedFirstDay = Pattern.matches("\\d{4}(-)\\d{1,2}\\1\\d{1,2}", str);
			if(!str.equals("")){
				if(ifMatchedFirstDay){
					dateAndFestivalsMap.put(str,"元旦");
				}else{
					// A bad token is skipped with a toast. The rest of this box and all later
					// boxes still go on to be saved.
					Toast.makeText(this,"元旦日期格式错误，未能更新",Toast.LENGTH_SHORT).show();
				}
			}
			
		}
		string = newYearEdit.getText().toString();
		for(String str : string.split("\\s+")){
			ifMatchedNewYear = Pattern.matches("\\d{4}(-)\\d{1,2}\\1\\d{1,2}", str);
			if(!str.equals("")){
				if(ifMatchedNewYear){
					dateAndFestivalsMap.put(str,"春节");
				}else{
					Toast.makeText(this,"春节日期格式错误，未能更新",Toast.LENGTH_SHORT).show();
				}
			}
		}
		string = chingMingEdit.getText().toString();
		for(String str : string.split("\\s+")){
			ifMatchedChingMing = Pattern.matches("\\d{4}(-)\\d{1,2}\\1\\d{1,2}", str);
			if(!str.equals("")){
				if(ifMatchedChingMing){
					dateAndFestivalsMap.put(str,"清明节");
				}else{
					Toast.makeText(this,"清明节日期格式错误，未能更新",Toast.LENGTH_SHORT).show();
				}
			}
		}
		string = laborDayEdit.getText().toString();
		for(String str : string.split("\\s+")){
			ifMatchedLaborDay = Pattern.matches("\\d{4}(-)\\d{1,2}\\1\\d{1,2}", str);
			if(!str.equals("")){
				if(ifMatchedLaborDay){
					dateAndFestivalsMap.put(str,"五一劳动节");
				}else{
					Toast.makeText(this,"五一劳动节日期格式错误，未能更新",Toast.LENGTH_SHORT).show();
				}
			}
		}
		string = dragonBoatEdit.getText().toString();
		for(String str : string.split("\\s+")){
			ifMatchedDragonBoat  = Pattern.matches("\\d{4}(-)\\d{1,2}\\1\\d{1,2}", str);
			if(!str.equals("")){
				if(ifMatchedDragonBoat){
					dateAndFestivalsMap.put(str,"端午节");
				}else{
					Toast.makeText(this,"端午节日期格式错误，未能更新",Toast.LENGTH_SHORT).show();
				}
			}
		}
		string = midAutumnEdit.getText().toString();
		for(String str : string.split("\\s+")){
			ifMatchedMidAutumn  = Pattern.matches("\\d{4}(-)\\d{1,2}\\1\\d{1,2}", str);
			if(!str.equals("")){
				if(ifMatchedMidAutumn){
					dateAndFestivalsMap.put(str,"中秋节");
				}else{
					Toast.makeText(this,"中秋节日期格式错误，未能更新",Toast.LENGTH_SHORT).show();
				}
			}
		}
		string = nationalDayEdit.getText().toString();
		for(String str : string.split("\\s+")){
			ifMatchedNationalDay  = Pattern.matches("\\d{4}(-)\\d{1,2}\\1\\d{1,2}", str);
			if(!str.equals("")){
				if(ifMatchedNationalDay){
					dateAndFestivalsMap.put(str,"国庆节");
				}else{
					Toast.makeText(this,"国庆节日期格式错误，未能更新",Toast.LENGTH_SHORT).show();
				}
			}
		}
		string = localDayEdit.getText().toString();
		for(String str : string.split("\\s+")){
			ifMatchedLocalDay  = Pattern.matches("\\d{4}(-)\\d{1,2}\\1\\d{1,2}", str);
			if(!str.equals("")){
				if(ifMatchedLocalDay){
					dateAndFestivalsMap.put(str,"当地节假日");
				}else{
					Toast.makeText(this,"当地节假日日期格式错误，未能更新",Toast.LENGTH_SHORT).show();
				}
			}
		}
		
		string = compensatoryRestEdit.getText().toString();
		for(String str : string.split("\\s+")){
			ifMatchedCompensatoryRest  = Pattern.matches("\\d{4}(-)\\d{1,2}\\1\\d{1,2}", str);
			if(!str.equals("")){
				if(ifMatchedCompensatoryRest){
					// Boxes are handled in a fixed order, so a date typed in two boxes ends up
					// with the later box's label. This last box takes precedence over all the
					// others.
					dateAndFestivalsMap.put(str,"补休");
				}else{
					Toast.makeText(this,"调休上班日期格式错误，未能更新",Toast.LENGTH_SHORT).show();
				}
			}
		}
		// Deletion uses the same substring rule as the year filter in loadHolidays, so every row
		// shown for the year is removed before the map is written back. If all boxes are empty,
		// the year ends up with no rows.
		db.delete("holidays", "date like? ", new String[]{"%"+spinnerString+"%"});
		for(Map.Entry<String,String> entry : dateAndFestivalsMap.entrySet()){
			ContentValues cv = new ContentValues();
			cv.put("date", entry.getKey());
			cv.put("festival", entry.getValue());
			// The remark column gets a fixed placeholder. loadHolidays reads this column but does
			// not use its value.
			cv.put("orther", "备注");
			db.insert("holidays", null, cv);
		}

	}
	/**
	 * Does nothing below Lollipop. On newer versions it gives the status bar and navigation bar
	 * the same solid colour.
	 */
	public void setSystemBarColor(Activity act, int color) {
    	//获取当前版本号
    	int currentapiVersion = Build.VERSION.SDK_INT;
		if (currentapiVersion >= Build.VERSION_CODES.LOLLIPOP){
			Window window = act.getWindow();
			// 取消状态是透明
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// 设置状态栏的颜色
			window.setStatusBarColor(color);
			// 取消虚拟键是透明
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			// 设置虚拟键的颜色
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setNavigationBarColor(color);
		}
    }
	/*此为接受eventbus传来的数据并且显示*/
	@Subscribe(threadMode = ThreadMode.MAIN,sticky = true)
	public void getDateMsg(HolidayDatePickerEvent event){
		// Receives the date picked in DatePickerI. Because the subscription is sticky, the last
		// posted event is delivered when this activity registers, even if it was posted earlier,
		// and the bus keeps holding it.
		String msg;
		msg = event.getmMsg();
		// msg is expected to begin with the row key sent from onClick, and substring drops exactly
		// that key's length. For example, 'firstDay2020-5-1' loses 8 characters, leaving
		// '2020-5-1'; 'CompensatoryRest' likewise drops 16.
		if(msg.contains("firstDay")){
			firstDayEdit.setText(firstDayEdit.getText().toString() + "\t\t" + msg.substring(8));
			// Moves the cursor to the end so the newly appended date is where editing continues.
			firstDayEdit.setSelection(firstDayEdit.length());
		}
		if(msg.contains("newYear")){
			newYearEdit.setText(newYearEdit.getText().toString() + "\t\t" + msg.substring(7));
			newYearEdit.setSelection(newYearEdit.length());
		}
		if(msg.contains("ChingMing")){
			chingMingEdit.setText(chingMingEdit.getText().toString() + "\t\t" + msg.substring(9));
			chingMingEdit.setSelection(chingMingEdit.length());
		}
		if(msg.contains("LaborDay")){
			laborDayEdit.setText(laborDayEdit.getText().toString() + "\t\t" + msg.substring(8));
			laborDayEdit.setSelection(laborDayEdit.length());
		}
		if(msg.contains("DragonBoat")){
			dragonBoatEdit.setText(dragonBoatEdit.getText().toString() + "\t\t" + msg.substring(10));
			dragonBoatEdit.setSelection(dragonBoatEdit.length());
		}
		if(msg.contains("MidAutumn")){
			midAutumnEdit.setText(midAutumnEdit.getText().toString() + "\t\t" + msg.substring(9));
			midAutumnEdit.setSelection(midAutumnEdit.length());
		}
		if(msg.contains("NationalDay")){
			nationalDayEdit.setText(nationalDayEdit.getText().toString() + "\t\t" + msg.substring(11));
			nationalDayEdit.setSelection(nationalDayEdit.length());
		}
		if(msg.contains("LocalDay")){
			localDayEdit.setText(localDayEdit.getText().toString() + "\t\t" + msg.substring(8));
			localDayEdit.setSelection(localDayEdit.length());
		}
		if(msg.contains("CompensatoryRest")){
			compensatoryRestEdit.setText(compensatoryRestEdit.getText().toString() + "\t\t" + msg.substring(16));
			compensatoryRestEdit.setSelection(compensatoryRestEdit.length());
		}
    }
	@Override
	public void onClick(View v) {
		// Row labels open DatePickerI with an extra naming their box, and getDateMsg routes the
		// returned date by that same key. The extra strings and the checks there must stay in
		// step.
		switch(v.getId()){
		case R.id.holidayBack:
			finish();
			break;
		case R.id.holidayTextBack:
			finish();
			break;
		case R.id.firstDayll:
			Intent firstDayintent = new Intent(Legalholidays.this,DatePickerI.class);
			firstDayintent.putExtra("legalholidays", "firstDay");
			startActivity(firstDayintent);
			break;
		case R.id.newYearll:
			Intent newYearintent = new Intent(Legalholidays.this,DatePickerI.class);
			newYearintent.putExtra("legalholidays", "newYear");
			startActivity(newYearintent);
			break;
		case R.id.ChingMingll:
			Intent ChingMingintent = new Intent(Legalholidays.this,DatePickerI.class);
			ChingMingintent.putExtra("legalholidays", "ChingMing");
			startActivity(ChingMingintent);
			break;
		case R.id.LaborDayll:
			Intent LaborDayintent = new Intent(Legalholidays.this,DatePickerI.class);
			LaborDayintent.putExtra("legalholidays", "LaborDay");
			startActivity(LaborDayintent);
			break;
		case R.id.DragonBoatll:
			Intent DragonBoatintent = new Intent(Legalholidays.this,DatePickerI.class);
			DragonBoatintent.putExtra("legalholidays", "DragonBoat");
			startActivity(DragonBoatintent);
			break;
		case R.id.MidAutumnll:
			Intent MidAutumnintent = new Intent(Legalholidays.this,DatePickerI.class);
			MidAutumnintent.putExtra("legalholidays", "MidAutumn");
			startActivity(MidAutumnintent);
			break;
		case R.id.NationalDayll:
			Intent NationalDayintent = new Intent(Legalholidays.this,DatePickerI.class);
			NationalDayintent.putExtra("legalholidays", "NationalDay");
			startActivity(NationalDayintent);
			break;
		case R.id.LocalDayll:
			Intent LocalDayintent = new Intent(Legalholidays.this,DatePickerI.class);
			LocalDayintent.putExtra("legalholidays", "LocalDay");
			startActivity(LocalDayintent);
			break;
		case R.id.CompensatoryRestll:
			Intent CompensatoryRestintent = new Intent(Legalholidays.this,DatePickerI.class);
			CompensatoryRestintent.putExtra("legalholidays", "CompensatoryRest");
			startActivity(CompensatoryRestintent);
			break;
		// Saving does not reload the boxes, so they keep exactly what was typed, including any
		// rejected tokens.
		case R.id.updateDay:
			saveHolidays();
			break;

		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findId and changeContentView look up views.
		setContentView(R.layout.activity_legalholidays);
		//友盟session采集页面模式设置为自动采集
		MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
		// The writable database stays open for the activity's lifetime and is closed in onDestroy.
		HistoryDbHelper dbhelper = new HistoryDbHelper(this,"HISdb1",null,2);
		db = dbhelper.getWritableDatabase();
		// Spinner choices. The chosen item becomes spinnerString, the year filter for both reading
		// and saving.
		String[] spinnerItemsString = {"2020","2021","2022","2023","2024","2025","2026","2027","2028"};
		keyboardHider = new ActivityKeyboardHider();
		findId();
		changeContentView();
		loadHolidays();
		// A held date is appended to the boxes, so they are found and loaded first.
		if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
		final ArrayAdapter<String> adapter = new ArrayAdapter<>(this,android.R.layout.simple_list_item_1,spinnerItemsString);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The keyboard is hidden first because the boxes' contents are about to be
				// replaced by the reload.
				keyboardHider.hideSoftInput(Legalholidays.this);
				spinnerString = spinnerItemsString[position];
				holidayRefresh(Legalholidays.this);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});	

	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the guarded register in onCreate, so this destroyed instance stops receiving
		// date events.
		if(EventBus.getDefault().isRegistered(this)){
        	EventBus.getDefault().unregister(this);
        }
		keyboardHider.hideSoftInput(this);
		// Closes the handle opened in onCreate. loadHolidays or saveHolidays cannot use it after
		// this point.
		db.close();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onStop() {
		super.onStop();
	}
}
