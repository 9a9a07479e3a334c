/*
 * Runs a three-slot unit converter: the number typed into slot 1 with the on-screen keypad is
 * converted into the units chosen for slots 2 and 3, using whichever category table currentUnitMap
 * points at. onCreate must call initLayout, initUnitTables, restoreSavedValues and bindListeners
 * in that order, because the tables need tranMethodName from the intent and the text watcher must
 * only see edits made after the saved text is restored. The text watcher, recalculate and onResume
 * all turn table values into factors and divide through them, and temperatures also pass through
 * throughZero. Units and values go to the private "content_view" preferences under keys ending in
 * the category tag on pause, on destroy and before a drawer switch, and come back when that
 * category is shown again. Long-pressing a result posts it on the EventBus and closes the screen.
 */
package com.jallevel.pigpigcalculator;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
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
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.jallevel.pigpigcalculator.about.SmoothActionBarDrawerToggle;
import com.jallevel.pigpigcalculator.bean.BackEvent;
import com.jallevel.pigpigcalculator.bean.TranEvent;
import com.jallevel.pigpigcalculator.bean.UsuallyEventRemarks;
import com.umeng.analytics.MobclickAgent;

import app.kinship.CategoryListPresenter;

import org.greenrobot.eventbus.EventBus;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

//数据转换界面
public class trancla_share_layout extends AppCompatActivity implements View.OnClickListener {
    /**
     * Slot 1 holds the input unit, and slots 2 and 3 show the converted results. A slot's unit key
     * is its name text, then "-", then its shorthand text, so "米" and "m" give "米-m". That joined
     * string must match a key of currentUnitMap exactly, or the slot gets no factor.
     */
    public TextView unit1Text, unit2Text, unit3Text, result2Text, result3Text, shorthand1Text, shorthand2Text, shorthand3Text;
    public TextView key0Button, key1Button, key2Button, key3Button, key4Button, key5Button, key6Button, key7Button, key8Button, key9Button;
    public TextView pointButton,clearButton;
    public LinearLayout deleteButton,finishButton,copyLayout;
    public ImageView unit1Image,unit2Image,unit3Image;//选择单位的按钮
    public EditText inputText;
    /**
     * Category tag. It comes from the "tranmethodname" extra and is replaced by setupCategory on
     * each drawer switch. It ends every preferences key and the "selectunit" extra sent to
     * datalistshow, so each category keeps its own saved slots and unit list.
     */
    public String tranMethodName;
    /**
     * Preference strings last read by setupCategory or restoreSavedValues. The unit pairs have the
     * "name-shorthand" form and are split at their first "-".
     */
    public String firstSavedValue,secondSavedValue,thirdSavedValue;
    public String firstSavedUnitPair,secondSavedUnitPair,thirdSavedUnitPair;
    /**
     * Last Editable taken from inputText by a keypad case. It stays null until a keypad case
     * stores it, which is why the clear case checks it first.
     */
    public Editable editable;
    /**
     * Cursor position read at the start of every onClick. The point and delete cases work from
     * this value as it was when the key was pressed.
     */
    public int selectionIndex;
    /**
     * Reciprocals of the table values for the three slots, refreshed by each recalculation. If no
     * table key matches a slot's unit text, that slot keeps the factor from the previous run,
     * which starts at 1.
     */
    public double factor1=1,factor2=1,factor3=1;

    //类型比较变量
    public String notNumberPattern="^((?!^\\d+\\.?\\d+$).)*$";//屏蔽所有数字
    /**
     * With matches(), this accepts only text made wholly of digits. It is always used together
     * with notNumberPattern, which fails only when the whole text is two or more digits with at
     * most one dot between them. Together they let "5", "12" and "1.5" through and reject "", ".",
     * "5." and ".5" before Double.parseDouble sees them.
     */
    public String digitsPattern="([0-9]+)|([0-9])";//屏蔽数字
    /**
     * With matches(), this accepts any text, including empty text, that has no character in the
     * U+4E00 to U+9FA5 ideograph range. It gates every conversion, so input holding such
     * characters never reaches parseDouble.
     */
    public String noChinesePattern="^[^\\u4e00-\\u9fa5]{0,}$";//屏蔽汉字

    //属性定义区域
    public Map<String, Double> currentUnitMap;

    /**
     * Each category table maps a "name-shorthand" key to how many of that unit make one of the
     * category's base unit, the entry valued 1.0. initUnitTables fills all of them.
     */
    public Map<String, Double> lengthUnits;
    public Map<String, Double> weightUnits;
    public Map<String, Double> dateUnits;
    public Map<String, Double> volumeUnits;
    public Map<String, Double> speedUnits;
    public Map<String, Double> areaUnits;
    /**
     * Unlike the other tables, each value here is the reading of 1 °C in that unit, for example
     * 33.8 for °F. throughZero subtracts the matching zero to get degrees per °C.
     */
    public Map<String, Double> temperatureUnits;
    /** What 0 °C is in each temperature unit: temperatures differ in their zero as well. */
    public Map<String, Double> temperatureZeros;
    public Map<String, Double> powerUnits;
    public Map<String, Double> jouleUnits;
    public Map<String, Double> pressureUnits;
    public Map<String, Double> bitUnits;
    public Map<String, Double> densityUnits;
    public Map<String, Double> circumferenceUnits;
    /**
     * Drawer widgets set up by initLayout. Clicks on items in the side list drive category
     * switching.
     */
    public DrawerLayout drawerLayout;
    public ListView sideListView;
    public SmoothActionBarDrawerToggle drawerToggle;
    public Toolbar toolbar;
    public TextView titleText;

    //视图绑定独立出来
    private void bindViews() {
        // Looks up every keypad key, unit label, shorthand label, result view and arrow image,
        // then routes all their clicks to onClick. setContentView must already have run, or these
        // lookups return null.
        key0Button = findViewById(R.id.tran_btn_0);
        key1Button = findViewById(R.id.tran_btn_1);
        key2Button = findViewById(R.id.tran_btn_2);
        key3Button = findViewById(R.id.tran_btn_3);
        key4Button = findViewById(R.id.tran_btn_4);
        key5Button = findViewById(R.id.tran_btn_5);
        key6Button = findViewById(R.id.tran_btn_6);
        key7Button = findViewById(R.id.tran_btn_7);
        key8Button = findViewById(R.id.tran_btn_8);
        key9Button = findViewById(R.id.tran_btn_9);
        pointButton= findViewById(R.id.tran_btn_point);
        clearButton= findViewById(R.id.tran_btn_cls);
        deleteButton=  findViewById(R.id.tran_btn_delete);
        inputText= findViewById(R.id.tranEditText);
        unit1Text= findViewById(R.id.select_unit1);
        unit2Text= findViewById(R.id.select_unit2);
        unit3Text= findViewById(R.id.select_unit3);
        result2Text= findViewById(R.id.select_unit_result2);
        result3Text= findViewById(R.id.select_unit_result3);
        finishButton= findViewById(R.id.tran_btn_finish);
        copyLayout= findViewById(R.id.copyResult);
        unit1Image= findViewById(R.id.select_unit1Img1);
        unit2Image= findViewById(R.id.select_unit1Img2);
        unit3Image= findViewById(R.id.select_unit1Img3);
        shorthand1Text= findViewById(R.id.shotthand1);
        shorthand2Text= findViewById(R.id.shotthand2);
        shorthand3Text= findViewById(R.id.shotthand3);
        key0Button.setOnClickListener(this);
        key1Button.setOnClickListener(this);
        key2Button.setOnClickListener(this);
        key3Button.setOnClickListener(this);
        key4Button.setOnClickListener(this);
        key5Button.setOnClickListener(this);
        key6Button.setOnClickListener(this);
        key7Button.setOnClickListener(this);
        key8Button.setOnClickListener(this);
        key9Button.setOnClickListener(this);
        pointButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        unit1Text.setOnClickListener(this);
        unit2Text.setOnClickListener(this);
        unit3Text.setOnClickListener(this);
        result2Text.setOnClickListener(this);
        result3Text.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        copyLayout.setOnClickListener(this);
        unit1Image.setOnClickListener(this);
        unit2Image.setOnClickListener(this);
        unit3Image.setOnClickListener(this);
        // Puts the cursor after the first character, so the layout must give the field at least
        // one character before this runs.
        inputText.setSelection(1);
    }
    /**
     * Recomputes both results from the input and the three selected units. currentUnitMap must be
     * set. Callers first check the input against notNumberPattern and digitsPattern, so
     * parseDouble only sees plain numbers.
     */
    private void recalculate(){

        // The whole body is skipped if the input holds one of those ideographs, and the previous
        // results stay on screen.
        if(inputText.getText().toString().matches(noChinesePattern)) {
            // Each loop walks the whole table to find the slot's joined key. A match sets the
            // factor to 1 / value, so "千米-Km" gives 1 / 0.001 = 1000.
            for (Map.Entry<String, Double> entry : currentUnitMap.entrySet()) {
                String measuringUnit = unit1Text.getText().toString() + "-" + shorthand1Text.getText().toString();
                if (measuringUnit.equals(entry.getKey())) {
                    factor1 = 1 / entry.getValue();

                }
            }
            for (Map.Entry<String, Double> entry : currentUnitMap.entrySet()) {
                String measuringUnit2 = unit2Text.getText().toString() + "-" + shorthand2Text.getText().toString();
                if (measuringUnit2.equals(entry.getKey())) {
                    factor2 = 1 / entry.getValue();

                }
            }
            for (Map.Entry<String, Double> entry : currentUnitMap.entrySet()) {
                String measuringUnit3 = unit3Text.getText().toString() + "-" + shorthand3Text.getText().toString();
                if (measuringUnit3.equals(entry.getKey())) {
                    factor3 = 1 / entry.getValue();

                }
            }
            // Empty input leaves the results as they are here, while the text watcher clears them.
            if(!inputText.getText().toString().equals("")) {
                // Result = input × factor1 / factor2, which equals input × value2 / value1. For
                // example, 1500 in "米-m" (1.0) to "千米-Km" (0.001) gives 1500 × 1 / 1000 = 1.5. For
                // temperatures, throughZero then replaces this value.
                double result2= throughZero(((Double.parseDouble(inputText.getText().toString()) * factor1) / factor2), unit2Text, shorthand2Text);
                double result3= throughZero(((Double.parseDouble(inputText.getText().toString()) * factor1) / factor3), unit3Text, shorthand3Text);
                //根据数字大小进行精度确定
                DecimalFormat decimalFormat;

                // Results above 1 keep three decimals. All others, including exactly 1, zero and
                // negatives such as -40 °F, keep nine. DecimalFormat rounds half-even by default,
                // and Locale.ROOT keeps '.' as the separator so the BigDecimal parse below accepts
                // the string.
                if(result2>1){
                    decimalFormat = new DecimalFormat("######0.000", DecimalFormatSymbols.getInstance(Locale.ROOT));
                }else
                {
                    decimalFormat = new DecimalFormat("######0.000000000", DecimalFormatSymbols.getInstance(Locale.ROOT));
                }
                DecimalFormat decimalFormat2;

                if(result3>1){
                    decimalFormat2 = new DecimalFormat("######0.000", DecimalFormatSymbols.getInstance(Locale.ROOT));
                }else
                {
                    decimalFormat2 = new DecimalFormat("######0.000000000", DecimalFormatSymbols.getInstance(Locale.ROOT));
                }
                // Parsing the formatted text and stripping trailing zeros turns "1.500" into 1.5
                // and "0.001000000" into 0.001. toPlainString is needed because stripping
                // 1500000.000 leaves 1.5E+6, which it prints as "1500000".
                BigDecimal rounded2 = new BigDecimal(decimalFormat.format(result2));
                BigDecimal rounded3 = new BigDecimal(decimalFormat2.format(result3));
                String result2Plain= rounded2.stripTrailingZeros().toPlainString();
                String result3Plain= rounded3.stripTrailingZeros().toPlainString();
                result2Text.setText(result2Plain);
                result3Text.setText(result3Plain);

            }
        }
    }

    /**
     * A temperature is not only scaled: the input goes from unit 1 through 0 °C to the given unit,
     * so 100 °C is 212 °F and 373.15 K. Other categories keep the scaled result.
     */
    private double throughZero(double scaled, TextView unit, TextView shorthand) {
        // Identity check: the scaled value is only replaced when currentUnitMap is the
        // temperatureUnits object itself, as set by selectCategory or initUnitTables.
        if (currentUnitMap != temperatureUnits) {
            return scaled;
        }
        // The slot keys are rebuilt here because a scaled result can't carry an offset. Both keys
        // must be present in temperatureUnits and in temperatureZeros.
        String from = unit1Text.getText() + "-" + shorthand1Text.getText();
        String to = unit.getText() + "-" + shorthand.getText();
        // Input minus the source zero, divided by the source's degrees per °C, gives Celsius. For
        // 212 °F: (212 - 32) / (33.8 - 32) = 180 / 1.8 = 100.
        double celsius = (Double.parseDouble(inputText.getText().toString()) - temperatureZeros.get(from))
                / (temperatureUnits.get(from) - temperatureZeros.get(from));
        // Celsius times the target's degrees per °C, plus its zero. To K: 273.15 + 100 × (274.15 -
        // 273.15) = 373.15. To °Re: 0 + 100 × 0.8 = 80.
        return temperatureZeros.get(to) + celsius * (temperatureUnits.get(to) - temperatureZeros.get(to));
    }

    /**
     * Acts on a drawer row by its tag. "Home" finishes at once and posts a BackEvent. The other
     * screen tags hand the drawer toggle a Runnable that opens that screen and finishes this one.
     * Conversion tags set the title to the row label and point currentUnitMap at the matching
     * table. A tag with no case changes nothing. onItemClick calls setupCategory after this, and
     * its default branch may overwrite the title.
     */
    private void selectCategory(final String itemText, final String categoryTag) {
        switch (categoryTag) {
            case "Home":
                finish();
                EventBus.getDefault().post(new BackEvent("backcla"));
                break;
            case "relative":
                // The Runnable is only handed to the toggle here. This method itself neither
                // starts the other activity nor finishes this one.
                drawerToggle.setPendingAction(new Runnable() {
                    public void run() {
                        Intent intent = new Intent(trancla_share_layout.this, RelativeName.class);
                        startActivity(intent);
                        finish();
                    }
                });
                break;
            case "WordDayCla":
                drawerToggle.setPendingAction(new Runnable() {
                    public void run() {
                        Intent intent = new Intent(trancla_share_layout.this, WordDayCla.class);
                        startActivity(intent);
                        finish();
                    }
                });
                break;
            case "area":
                // Conversion tags change only the title and the table. setupCategory sets the slot
                // units afterwards, from saved data or from defaults.
                titleText.setText(itemText);
                currentUnitMap = areaUnits;
                break;
            case "Exchange":
                drawerToggle.setPendingAction(new Runnable() {
                    public void run() {
                        Intent intent = new Intent(trancla_share_layout.this, Exchangerate.class);
                        startActivity(intent);
                        finish();
                    }
                });
                break;
            case "Zodiactran":
                drawerToggle.setPendingAction(new Runnable() {
                    public void run() {
                        Intent intent = new Intent(trancla_share_layout.this, Zodiactran.class);
                        startActivity(intent);
                        finish();
                    }
                });
                break;
            case "history":
                drawerToggle.setPendingAction(new Runnable() {
                    public void run() {
                        Intent intent = new Intent(trancla_share_layout.this, note_book.class);
                        startActivity(intent);
                        finish();
                    }
                });
                break;
            case "volume":
                titleText.setText(itemText);
                currentUnitMap = volumeUnits;
                break;
            case "weight":
                titleText.setText(itemText);
                currentUnitMap = weightUnits;
                break;
            case "length":
                titleText.setText(itemText);
                currentUnitMap = lengthUnits;
                break;
            case "temperature":
                titleText.setText(itemText);
                // throughZero's identity check looks for exactly this assignment, so temperatures
                // must use the temperatureUnits object itself, not a copy.
                currentUnitMap = temperatureUnits;
                break;
            case "date":
                titleText.setText(itemText);
                currentUnitMap = dateUnits;
                break;
            case "power":
                titleText.setText(itemText);
                currentUnitMap = powerUnits;
                break;
            case "joule":
                titleText.setText(itemText);
                currentUnitMap = jouleUnits;
                break;
            case "pressure":
                titleText.setText(itemText);
                currentUnitMap = pressureUnits;
                break;
            case "bit":
                titleText.setText(itemText);
                currentUnitMap = bitUnits;
                break;
            case "density":
                titleText.setText(itemText);
                currentUnitMap = densityUnits;
                break;
            case "circumference":
                titleText.setText(itemText);
                currentUnitMap = circumferenceUnits;
                break;
            case "speed":
                titleText.setText(itemText);
                currentUnitMap = speedUnits;
                break;
            case "UsuallyData":
                drawerToggle.setPendingAction(new Runnable() {
                    public void run() {
                        Intent intent = new Intent(trancla_share_layout.this, UsuallyData.class);
                        startActivity(intent);
                        finish();
                    }
                });
                break;

        }
    }


    //输入变化时重新计算，长按结果时发送结果
    private void bindListeners() {

        // Fires on every change to the input, including setText calls from setupCategory, the
        // keypad, the point key and the delete key, so each change is converted at once.
        inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This is the same number test used by setupCategory and onResume, and the
                // non-short-circuit | evaluates both matches. Text such as "5." passes neither, so
                // the block is skipped and the old results stay visible until another digit
                // follows.
                if (!inputText.getText().toString().matches(notNumberPattern) | inputText.getText().toString().matches(digitsPattern)) {
                    // Non-empty text without ideographs is converted by the same steps as
                    // recalculate. Otherwise both results are blanked.
                    if(!inputText.getText().toString().equals("") && inputText.getText().toString().matches(noChinesePattern)) {
                        for (Map.Entry<String, Double> entry : currentUnitMap.entrySet()) {
                            String measuringUnit = unit1Text.getText().toString() + "-" + shorthand1Text.getText().toString();
                            if (measuringUnit.equals(entry.getKey())) {
                                factor1 = 1 / entry.getValue();
                            }
                        }
                        for (Map.Entry<String, Double> entry : currentUnitMap.entrySet()) {
                            String measuringUnit2 = unit2Text.getText().toString() + "-" + shorthand2Text.getText().toString();
                            if (measuringUnit2.equals(entry.getKey())) {
                                factor2 = 1 / entry.getValue();
                            }
                        }
                        for (Map.Entry<String, Double> entry : currentUnitMap.entrySet()) {
                            String measuringUnit3 = unit3Text.getText().toString() + "-" + shorthand3Text.getText().toString();
                            if (measuringUnit3.equals(entry.getKey())) {
                                factor3 = 1 / entry.getValue();
                            }
                        }
                        // Same formula as recalculate, so 1500 m shows 1.5 Km. It is repeated here
                        // because this path must also blank the results.
                        double result2= throughZero(((Double.parseDouble(inputText.getText().toString()) * factor1) / factor2), unit2Text, shorthand2Text);
                        double result3= throughZero(((Double.parseDouble(inputText.getText().toString()) * factor1) / factor3), unit3Text, shorthand3Text);
                        //根据数字大小进行精度确定
                        DecimalFormat decimalFormat;

                        // Same precision rule as recalculate: three decimals above 1, nine
                        // otherwise.
                        if(result2>1){
                            decimalFormat = new DecimalFormat("######0.000", DecimalFormatSymbols.getInstance(Locale.ROOT));
                        }else
                        {
                            decimalFormat = new DecimalFormat("######0.000000000", DecimalFormatSymbols.getInstance(Locale.ROOT));
                        }
                        DecimalFormat decimalFormat2;

                        if(result3>1){
                            decimalFormat2 = new DecimalFormat("######0.000", DecimalFormatSymbols.getInstance(Locale.ROOT));
                        }else
                        {
                            decimalFormat2 = new DecimalFormat("######0.000000000", DecimalFormatSymbols.getInstance(Locale.ROOT));
                        }
                        BigDecimal rounded2 = new BigDecimal(decimalFormat.format(result2));
                        BigDecimal rounded3 = new BigDecimal(decimalFormat2.format(result3));
                        String result2Plain= rounded2.stripTrailingZeros().toPlainString();
                        String result3Plain= rounded3.stripTrailingZeros().toPlainString();
                        result2Text.setText(result2Plain);
                        result3Text.setText(result3Plain);
                    }else {
                        result2Text.setText("");
                        result3Text.setText("");
                    }
                }
                // Empty text clears the results even when the number test above skipped the block.
                // It skips the block for "" because notNumberPattern matches the empty string.
                if(inputText.getText().toString().equals("")){
                    result2Text.setText("");
                    result3Text.setText("");

                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // A long press returns the slot-2 result in two events: a TranEvent with the bare number,
        // and a UsuallyEventRemarks with "value name-shorthand", such as "1.5 千米-Km". Then the
        // screen closes.
        result2Text.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                EventBus.getDefault().post(new TranEvent(result2Text.getText().toString()));
                EventBus.getDefault().post(new UsuallyEventRemarks(result2Text.getText().toString()+ " "+unit2Text.getText().toString()+"-"+shorthand2Text.getText().toString()));//备注内容
                finish();
                // Returning false leaves the long press unconsumed, and result views have no case
                // of their own in onClick.
                return false;
            }
        });
        // Same as the slot-2 handler, but for the slot-3 result and its units.
        result3Text.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                EventBus.getDefault().post(new TranEvent(result3Text.getText().toString()));
                EventBus.getDefault().post(new UsuallyEventRemarks(result3Text.getText().toString()+ " "+unit3Text.getText().toString()+"-"+shorthand3Text.getText().toString()));//备注内容
                finish();
                return false;
            }
        });
    }

    //切换分类并恢复该分类保存的数据
    private void setupCategory(String categoryTag) {
        // The tag is switched first, so every later read and saveValues call use the new
        // category's keys. onItemClick calls saveValues before this, so the old category is stored
        // under its own tag.
        tranMethodName = categoryTag;
        SharedPreferences sharedPreferences = getSharedPreferences("content_view", Context.MODE_PRIVATE);

        // Keys are the slot prefix plus the tag, such as "firstCurrencyTlength" for the input and
        // "firstCurrencyValueTlength" for slot 1's unit pair. A missing key reads as "".
        firstSavedValue = sharedPreferences.getString("firstCurrencyT" + categoryTag, "");
        secondSavedValue = sharedPreferences.getString("secondCurrencyT" + categoryTag, "");
        thirdSavedValue = sharedPreferences.getString("thirdCurrencyT" + categoryTag, "");
        firstSavedUnitPair = sharedPreferences.getString("firstCurrencyValueT" + categoryTag, "");
        secondSavedUnitPair = sharedPreferences.getString("secondCurrencyValueT" + categoryTag, "");
        thirdSavedUnitPair = sharedPreferences.getString("thirdCurrencyValueT" + categoryTag, "");
        // Saved units come back only when a saved input value exists. Otherwise the category's
        // three default units are shown, and the current input stays in place to be converted with
        // them.
        if (firstSavedValue != null && !firstSavedValue.equals("")) {

            // Each pair splits at its first "-", so "米/秒-m/s" gives the name "米/秒" and the
            // shorthand "m/s". A shorthand may contain "-", but a name may not.
            unit1Text.setText(firstSavedUnitPair.substring(0, firstSavedUnitPair.indexOf("-")));
            unit2Text.setText(secondSavedUnitPair.substring(0, secondSavedUnitPair.indexOf("-")));
            unit3Text.setText(thirdSavedUnitPair.substring(0, thirdSavedUnitPair.indexOf("-")));
            shorthand1Text.setText(firstSavedUnitPair.substring(firstSavedUnitPair.indexOf("-") + 1));
            shorthand2Text.setText(secondSavedUnitPair.substring(secondSavedUnitPair.indexOf("-") + 1));
            shorthand3Text.setText(thirdSavedUnitPair.substring(thirdSavedUnitPair.indexOf("-") + 1));
            // Setting the input fires the text watcher. The saved results then overwrite its
            // output, and the recalculate below recomputes them again.
            inputText.setText(firstSavedValue);
            result2Text.setText(secondSavedValue);
            result3Text.setText(thirdSavedValue);
            // Moves the cursor to the end, so keypad digits are appended.
            inputText.setSelection(inputText.getText().toString().length());
        } else {
                // Defaults set the title, names and shorthands but not currentUnitMap, which
                // selectCategory has already chosen. Each default key must be in that table, for
                // example "米/秒-m/s", "千米/小时-Km/h" and "马赫-mach" in speedUnits.
                if (categoryTag.equals("speed")) {
                    titleText.setText("速度");
                    unit1Text.setText("米/秒");
                    unit2Text.setText("千米/小时");
                    unit3Text.setText("马赫");
                    shorthand1Text.setText("m/s");
                    shorthand2Text.setText("Km/h");
                    shorthand3Text.setText("mach");
                }
                if (categoryTag.equals("volume")) {
                    titleText.setText("体积");
                    unit1Text.setText("立方米");
                    unit2Text.setText("升");
                    unit3Text.setText("英制加仑");
                    shorthand1Text.setText("m³");
                    shorthand2Text.setText("l");
                    shorthand3Text.setText("uk gal");
                }
                if (categoryTag.equals("temperature")) {
                    titleText.setText("温度");
                    unit1Text.setText("摄氏度");
                    unit2Text.setText("华氏度");
                    unit3Text.setText("开尔文");
                    shorthand1Text.setText("°C");
                    shorthand2Text.setText("°F");
                    shorthand3Text.setText("K");
                }
                if (categoryTag.equals("weight")) {
                    titleText.setText("重量");
                    unit1Text.setText("千克");
                    unit2Text.setText("吨");
                    unit3Text.setText("克");
                    shorthand1Text.setText("Kg");
                    shorthand2Text.setText("t");
                    shorthand3Text.setText("g");
                }
                if (categoryTag.equals("area")) {
                    titleText.setText("面积");
                    unit1Text.setText("平方千米");
                    unit2Text.setText("平方米");
                    unit3Text.setText("公亩");
                    shorthand1Text.setText("Km²");
                    shorthand2Text.setText("m²");
                    shorthand3Text.setText("are");
                }
                if (categoryTag.equals("length")) {
                    titleText.setText("长度");
                    unit1Text.setText("米");
                    unit2Text.setText("千米");
                    unit3Text.setText("海里");
                    shorthand1Text.setText("m");
                    shorthand2Text.setText("Km");
                    shorthand3Text.setText("nmi");
                }
                if (categoryTag.equals("date")) {
                    titleText.setText("时间");
                    unit1Text.setText("小时");
                    unit2Text.setText("秒");
                    unit3Text.setText("分");
                    shorthand1Text.setText("h");
                    shorthand2Text.setText("s");
                    shorthand3Text.setText("min");
                }
                if (categoryTag.equals("power")) {
                    titleText.setText("功率");
                    unit1Text.setText("千瓦");
                    unit2Text.setText("瓦");
                    unit3Text.setText("米制马力/公制马力");
                    shorthand1Text.setText("Kw");
                    shorthand2Text.setText("W");
                    shorthand3Text.setText("ps");
                }
                if (categoryTag.equals("joule")) {
                    titleText.setText("热量");
                    unit1Text.setText("千卡");
                    unit2Text.setText("焦耳");
                    unit3Text.setText("千瓦·时");
                    shorthand1Text.setText("kcal");
                    shorthand2Text.setText("J");
                    shorthand3Text.setText("kW·h");
                }
                if (categoryTag.equals("pressure")) {
                    titleText.setText("压强");
                    unit1Text.setText("巴");
                    unit2Text.setText("千帕");
                    unit3Text.setText("标准大气压");
                    shorthand1Text.setText("bar");
                    shorthand2Text.setText("kPa");
                    shorthand3Text.setText("atm");
                }
                if (categoryTag.equals("bit")) {
                    titleText.setText("数据存储");
                    unit1Text.setText("千兆字节");
                    unit2Text.setText("千字节");
                    unit3Text.setText("字节");
                    shorthand1Text.setText("gb");
                    shorthand2Text.setText("kb");
                    shorthand3Text.setText("b");
                }
                if (categoryTag.equals("density")) {
                    titleText.setText("密度");
                    unit1Text.setText("克/立方厘米");
                    unit2Text.setText("千克/立方米");
                    unit3Text.setText("克/立方米");
                    shorthand1Text.setText("g/cm³");
                    shorthand2Text.setText("kg/m³");
                    shorthand3Text.setText("g/m³");
                }
                if (categoryTag.equals("circumference")) {
                    titleText.setText("圆周");
                    unit1Text.setText("圆周");
                    unit2Text.setText("度");
                    unit3Text.setText("弧度");
                    shorthand1Text.setText("cr");
                    shorthand2Text.setText("°");
                    shorthand3Text.setText("rad");
                }


        }
        // Recomputes only when the input passes the number test, so a half-typed "5." keeps
        // whatever results were loaded.
        if (!inputText.getText().toString().matches(notNumberPattern) | inputText.getText().toString().matches(digitsPattern)) {
            recalculate();
        }
    }

    //恢复数据
    private void restoreSavedValues() {
        // Does the same reads as setupCategory, but for the tag from the intent. onCreate runs it
        // once, after initUnitTables has set the defaults, so the saved units override them.
        SharedPreferences sharedPreferences = getSharedPreferences("content_view", Context.MODE_PRIVATE);
        firstSavedValue = sharedPreferences.getString("firstCurrencyT" + tranMethodName, "");
        secondSavedValue = sharedPreferences.getString("secondCurrencyT" + tranMethodName, "");
        thirdSavedValue = sharedPreferences.getString("thirdCurrencyT" + tranMethodName, "");
        firstSavedUnitPair = sharedPreferences.getString("firstCurrencyValueT" + tranMethodName, "");
        secondSavedUnitPair = sharedPreferences.getString("secondCurrencyValueT" + tranMethodName, "");
        thirdSavedUnitPair = sharedPreferences.getString("thirdCurrencyValueT" + tranMethodName, "");
        // This is gated on the slot-1 unit pair, not on the input, so units come back even when
        // the input was saved empty. It runs before bindListeners, so setting the input here
        // starts no conversion, and the saved results stay shown until onResume recalculates.
        if (!firstSavedUnitPair.equals("")) {

            unit1Text.setText(firstSavedUnitPair.substring(0, firstSavedUnitPair.indexOf("-")));
            unit2Text.setText(secondSavedUnitPair.substring(0, secondSavedUnitPair.indexOf("-")));
            unit3Text.setText(thirdSavedUnitPair.substring(0, thirdSavedUnitPair.indexOf("-")));
            shorthand1Text.setText(firstSavedUnitPair.substring(firstSavedUnitPair.indexOf("-") + 1));
            shorthand2Text.setText(secondSavedUnitPair.substring(secondSavedUnitPair.indexOf("-") + 1));
            shorthand3Text.setText(thirdSavedUnitPair.substring(thirdSavedUnitPair.indexOf("-") + 1));
            inputText.setText(firstSavedValue);
            result2Text.setText(secondSavedValue);
            result3Text.setText(thirdSavedValue);
            inputText.setSelection(inputText.getText().toString().length());
        }
    }

    /**
     * Writes the three unit pairs in "name-shorthand" form and the three displayed texts under the
     * current tranMethodName. Reading them back as pairs is what setupCategory and
     * restoreSavedValues expect. It is called from onPause, onDestroy and before every drawer
     * switch.
     */
    private void saveValues() {
        SharedPreferences sharedPreferences = getSharedPreferences("content_view", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("firstCurrencyValueT" + tranMethodName, unit1Text.getText().toString() + "-" + shorthand1Text.getText().toString());
        editor.putString("secondCurrencyValueT" + tranMethodName, unit2Text.getText().toString() + "-" + shorthand2Text.getText().toString());
        editor.putString("thirdCurrencyValueT" + tranMethodName, unit3Text.getText().toString() + "-" + shorthand3Text.getText().toString());
        editor.putString("firstCurrencyT" + tranMethodName, inputText.getText().toString());
        editor.putString("secondCurrencyT" + tranMethodName, result2Text.getText().toString());
        editor.putString("thirdCurrencyT" + tranMethodName, result3Text.getText().toString());
        // apply() updates the in-memory preferences at once and writes them to storage in the
        // background, so the lifecycle callbacks are not held up.
        editor.apply();
    }


    /**
     * Builds every category table, then shows the default units and selects currentUnitMap for the
     * tag from the intent. It reads tranMethodName and titleText, so initLayout must run first and
     * the tag must be non-null. A tag that names no conversion category leaves currentUnitMap
     * unset.
     */
    private void initUnitTables(){
        lengthUnits = new HashMap<>();
        // Length base is the metre. "千米-Km" 0.001 means 1 m is 0.001 km, so 1500 m converts to 1.5
        // km, and 1500 m to "海里-nmi" is 1500 × 0.00054 = 0.81.
        lengthUnits.put("米-m", 1.0);
        lengthUnits.put("分米-dm", 10.0);
        lengthUnits.put("厘米-cm", 100.0);
        lengthUnits.put("毫米-mm", 1000.0);
        lengthUnits.put("微米-\u03bcm", 1e6);
        lengthUnits.put("纳米-nm",  1e9);
        lengthUnits.put("千米-Km", 0.001);
        lengthUnits.put("英里-mi", 0.0006214);
        lengthUnits.put("海里-nmi", 0.00054);
        lengthUnits.put("公里-gongli", 0.001);
        lengthUnits.put("里-li", 0.002);
        lengthUnits.put("英寸-in", 39.3700787);
        lengthUnits.put("英尺-ft",  3.2808399);
        lengthUnits.put("码-yd", 1.0936133);
        lengthUnits.put("丈-zhang", 0.3);
        lengthUnits.put("尺-chi",  3.0);
        lengthUnits.put("寸-cun", 30.0);
        lengthUnits.put("分-fen", 300.0);
        lengthUnits.put("厘-li", 3000.0);
        lengthUnits.put("毫-hao", 30000.0);
        lengthUnits.put("光年-ly", 1.057e-16);
        lengthUnits.put("皮米-pm", 1e12);

        weightUnits = new HashMap<>();
        // Weight base is the kilogram. 1 kg = 1000 g = 2 "斤-jin", so 3 Kg converts to 3000 g and 6
        // jin.
        weightUnits.put("千克-Kg",  1.0 );
        weightUnits.put("吨-t",  0.001);
        weightUnits.put("克-g",  1000.0);
        weightUnits.put("毫克-mg", 1e6);
        weightUnits.put("微克-\u03bcg", 1e9);

        weightUnits.put("斤-jin", 2.0);
        weightUnits.put("两-liang", 20.0);
        weightUnits.put("钱-qian", 200.0);
        weightUnits.put("磅-Ib", 2.2046226);
        weightUnits.put("盎司-oz", 35.2739619);
        weightUnits.put("格令-gr", 15432.3583529);
        weightUnits.put("克拉-ct", 5000.0);

        weightUnits.put("英石-uk.st", 0.157473);
        weightUnits.put("长吨-l.t", 0.0009842);
        weightUnits.put("短吨-s.t", 0.0011023);
        weightUnits.put("打兰-dr", 564.3833912);
        weightUnits.put("担-dan", 0.02);
        weightUnits.put("公担-q", 0.01);
        weightUnits.put("英担-cwt", 0.0196841);
        weightUnits.put("美担-cvt", 0.0220462);
        dateUnits = new HashMap<>();
        // Time base is the hour: 3600 seconds and 60 minutes per hour, so 2 h shows 7200 s and 120
        // min.
        dateUnits.put("小时-h", 1.0);
        dateUnits.put("秒-s", 3600.0);
        dateUnits.put("分-min", 60.0);
        dateUnits.put("天-day", 0.0416667);
        dateUnits.put("周-wk", 0.0059524);
        dateUnits.put("年-yr", 0.0001142);
        dateUnits.put("毫秒-ms", 3.6e6);
        dateUnits.put("微秒-\u03bcs", 3.6e9);
        dateUnits.put("皮秒-ps", 3.6e15);
        speedUnits = new HashMap<>();
        // Speed base is metres per second. 1 m/s = 3.6 Km/h, so 10 m/s shows 36 in slot 2.
        speedUnits.put("米/秒-m/s", 1.0);
        speedUnits.put("千米/小时-Km/h", 3.6);
        speedUnits.put("千米/分-Km/s", 0.06);
        speedUnits.put("光速-c", 3.3356e-9);
        speedUnits.put("马赫-mach", 0.0029386);
        speedUnits.put("海里/小时-kn", 1.94384449244);
        speedUnits.put("英里/小时-mile/h", 2.236936);
        speedUnits.put("英尺/秒-fps", 3.2808398895);
        speedUnits.put("英寸/秒-ips", 39.370079);

        //面积单位
        areaUnits = new HashMap<>();
        // Area base is the square kilometre: 1 Km² = 1e6 m² = 100 ha = 10000 are.
        areaUnits.put("平方千米-Km²", 1.0);
        areaUnits.put("平方米-m²", 1e6);
        areaUnits.put("公顷-ha", 100.0);
        areaUnits.put("公亩-are", 10000.0);
        areaUnits.put("亩-mu", 1500.0);
        areaUnits.put("平方分米-dm²", 1e8);
        areaUnits.put("平方厘米-cm²", 1e10);
        areaUnits.put("平方毫米-mm²", 1e12);
        areaUnits.put("平方微米-\u03bcm²", 1e18);
        areaUnits.put("顷-qing", 15.0);
        areaUnits.put("平方公里-gongli²", 1.0);
        areaUnits.put("平方英寸-im²", 1.550003100006e9);
        areaUnits.put("平方竿-rd²", 39536.8610347);
        areaUnits.put("英亩-acre", 247.1053815);
        areaUnits.put("平方英里-mile²",   0.3861022);
        areaUnits.put("平方码-yd2", 1.195990046301e6);
        areaUnits.put("平方英尺-ft²", 1.076391041671e7);
        areaUnits.put("平方尺-chi²", 9e6);
        areaUnits.put("平方寸-cun²", 9e8);

        // Each value is the reading at 1 °C. With temperatureZeros, °F has 33.8 - 32 = 1.8 degrees
        // per °C, and K has 274.15 - 273.15 = 1.
        temperatureUnits = new HashMap<>();
        temperatureUnits.put("摄氏度-°C", 1.0);
        temperatureUnits.put("华氏度-°F",33.8);
        temperatureUnits.put("开尔文-K", 274.15);
        temperatureUnits.put("兰氏度-°R", 493.47);
        temperatureUnits.put("列氏度-°Re", 0.8);
        temperatureZeros = new HashMap<>();
        temperatureZeros.put("摄氏度-°C", 0.0);
        temperatureZeros.put("华氏度-°F", 32.0);
        temperatureZeros.put("开尔文-K", 273.15);
        temperatureZeros.put("兰氏度-°R", 491.67);
        temperatureZeros.put("列氏度-°Re", 0.0);

        volumeUnits = new HashMap<>();
        // Volume base is the cubic metre: 1 m³ = 1000 l = 1e6 ml.
        volumeUnits.put("立方米-m³", 1.0);
        volumeUnits.put("立方分米-dm³", 1000.0);
        volumeUnits.put("立方厘米-cm³", 1e6);
        volumeUnits.put("立方毫米-mm³", 1e9);
        volumeUnits.put("升-l", 1000.0);
        volumeUnits.put("分升-dl", 10000.0);
        volumeUnits.put("厘升-cl", 100000.0);
        volumeUnits.put("毫升-ml", 1e6);

        volumeUnits.put("立方英尺-ft³", 35.3147248);
        volumeUnits.put("立方英寸-in³", 61023.8445022);
        volumeUnits.put("亩英尺-af³", 0.0008107);
        volumeUnits.put("英制加仑-uk gal", 219.9691573);
        volumeUnits.put("美制加仑-us gal", 264.1720524);
        volumeUnits.put("英制液体盎司-uk oz", 35198.873636);
        volumeUnits.put("美制液体盎司-us oz", 33818.0588434);
        volumeUnits.put("公石-hl", 10.0);

        powerUnits = new HashMap<>();
        // Power base is the kilowatt: 1 Kw = 1000 W.
        powerUnits.put("千瓦-Kw", 1.0);
        powerUnits.put("瓦-W", 1000.0);
        powerUnits.put("米制马力/公制马力-ps", 1.3596216);
        powerUnits.put("英制马力-hp", 1.3410221);
        powerUnits.put("牛顿·米/秒-N·m/s", 1000.0);
        powerUnits.put("公斤·米/秒-kg·m/s", 101.9716213);
        powerUnits.put("焦耳/秒-J/s", 1000.0);
        powerUnits.put("千卡/秒-kcal/s", 0.2389);
        powerUnits.put("英尺·磅/秒-ft·lb/s", 737.5621489);
        powerUnits.put("英热单位/秒-Btu/s", 0.9478171);

        jouleUnits = new HashMap<>();
        // Energy base is the kilocalorie: 1 kcal = 1000 cal.
        jouleUnits.put("千卡-kcal", 1.0);
        jouleUnits.put("卡/卡路里-cal", 1000.0);
        jouleUnits.put("千瓦·时-kW·h", 0.00116274);
        jouleUnits.put("米制马力·时-ps·h", 0.00158088);
        jouleUnits.put("英制马力·时-hp·h", 0.00155926);
        jouleUnits.put("公斤·米-kg·m", 426.95688573);
        jouleUnits.put("焦耳-J", 4185.85182085);
        jouleUnits.put("英尺·磅-ft·lb", 3087.48430306);
        jouleUnits.put("英热单位-Btu", 3.96742202);

        pressureUnits = new HashMap<>();
        // Pressure base is the bar: 1 bar = 100 kPa = 1000 hPa.
        pressureUnits.put("巴-bar", 1.0);
        pressureUnits.put("千帕-kPa", 100.0);
        pressureUnits.put("百帕-hPa", 1000.0);
        pressureUnits.put("毫巴-mbar", 1000.0);
        pressureUnits.put("帕斯卡-Pa = N/m²", 100000.0);
        pressureUnits.put("标准大气压-atm", 0.98692327);
        pressureUnits.put("毫米汞柱(托)-mm Hg = Torr", 750.0616827);
        pressureUnits.put("磅力/英尺²-lbf/ft²", 2088.5435121);
        pressureUnits.put("磅力/英寸²-lbf/in² = PSI", 14.5037744);
        pressureUnits.put("英吋汞柱-in?Hg", 29.5299875);
        pressureUnits.put("公斤力/厘米²-kgf/cm²", 1.0197162);
        pressureUnits.put("公斤力/米²-kgf/m²", 10197.1621298);
        pressureUnits.put("毫米水柱-mmH2O", 10197.2);

        bitUnits = new HashMap<>();
        // Storage base is the "千兆字节-gb" entry. Every other value is how many of that unit make one
        // of it.
        bitUnits.put("千兆字节-gb", 1.0);
        bitUnits.put("比特-bit", 8.589589417625837e9);
        bitUnits.put("字节-b", 1.0736986772032297e9);
        bitUnits.put("千字节-kb", 1.048788867892115e6);
        bitUnits.put("拍字节-pb", 9.536162171448205e-7);
        bitUnits.put("兆字节-mb", 1023.964954475176);
        bitUnits.put("太字节-tb", 0.0009765504208898814);

        densityUnits = new HashMap<>();
        // Density base is g/cm³: 1 g/cm³ = 1000 kg/m³ = 1e6 g/m³.
        densityUnits.put("克/立方厘米-g/cm³", 1.0);
        densityUnits.put("千克/立方厘米-kg/cm³", 1e-3);
        densityUnits.put("千克/立方分米-kg/dm³", 1.0);
        densityUnits.put("克/立方米-g/m³", 1e6);
        densityUnits.put("克/立方分米-g/dm³", 1e3);
        densityUnits.put("千克/立方米-kg/m³", 1e3);

        circumferenceUnits = new HashMap<>();
        // Angle base is one full turn: 360 degrees or 4 right angles.
        circumferenceUnits.put("圆周-cr", 1.0);
        circumferenceUnits.put("度-°", 360.0);
        circumferenceUnits.put("秒-\"", 1.296e6);
        circumferenceUnits.put("弧度-rad", 6.2831855);
        circumferenceUnits.put("直角-Rage", 4.0);
        circumferenceUnits.put("分-′", 21600.0);
        circumferenceUnits.put("毫弧度-mrad", 6283.18548);
        circumferenceUnits.put("百分度-gon", 399.99996);


        // Sets the default units for the tag, and the matching block also selects currentUnitMap.
        // Each block's three keys must be in its own table, or the factors keep earlier values.
        if (tranMethodName.equals("speed")) {
            titleText.setText("速度");
            unit1Text.setText("米/秒");
            unit2Text.setText("千米/小时");
            unit3Text.setText("马赫");
            shorthand1Text.setText("m/s");
            shorthand2Text.setText("Km/h");
            shorthand3Text.setText("mach");
            currentUnitMap = speedUnits;

        }
        if (tranMethodName.equals("volume")) {
            titleText.setText("体积");
            unit1Text.setText("立方米");
            unit2Text.setText("升");
            unit3Text.setText("英制加仑");
            shorthand1Text.setText("m³");
            shorthand2Text.setText("l");
            shorthand3Text.setText("uk gal");
            currentUnitMap = volumeUnits;

        }
        if (tranMethodName.equals("temperature")) {
            titleText.setText("温度");
            unit1Text.setText("摄氏度");
            unit2Text.setText("华氏度");
            unit3Text.setText("开尔文");
            shorthand1Text.setText("°C");
            shorthand2Text.setText("°F");
            shorthand3Text.setText("K");
            currentUnitMap = temperatureUnits;

        }
        if (tranMethodName.equals("weight")) {
            titleText.setText("重量");
            unit1Text.setText("千克");
            unit2Text.setText("吨");
            unit3Text.setText("克");
            shorthand1Text.setText("Kg");
            shorthand2Text.setText("t");
            shorthand3Text.setText("g");
            currentUnitMap = weightUnits;

        }
        if (tranMethodName.equals("area")) {
            titleText.setText("面积");
            unit1Text.setText("平方千米");
            unit2Text.setText("平方米");
            unit3Text.setText("公亩");
            shorthand1Text.setText("Km²");
            shorthand2Text.setText("m²");
            shorthand3Text.setText("are");
            currentUnitMap = areaUnits;

        }
        if (tranMethodName.equals("length")) {
            titleText.setText("长度");
            unit1Text.setText("米");
            unit2Text.setText("千米");
            unit3Text.setText("海里");
            shorthand1Text.setText("m");
            shorthand2Text.setText("Km");
            shorthand3Text.setText("nmi");
            currentUnitMap = lengthUnits;

        }
        if (tranMethodName.equals("date")) {
            titleText.setText("时间");
            unit1Text.setText("小时");
            unit2Text.setText("秒");
            unit3Text.setText("分");
            shorthand1Text.setText("h");
            shorthand2Text.setText("s");
            shorthand3Text.setText("min");
            currentUnitMap = dateUnits;

        }
        if (tranMethodName.equals("power")) {
            titleText.setText("功率");
            unit1Text.setText("千瓦");
            unit2Text.setText("瓦");
            unit3Text.setText("米制马力/公制马力");
            shorthand1Text.setText("Kw");
            shorthand2Text.setText("W");
            shorthand3Text.setText("ps");
            currentUnitMap = powerUnits;

        }
        if (tranMethodName.equals("joule")) {
            titleText.setText("热量");
            unit1Text.setText("千卡");
            unit2Text.setText("焦耳");
            unit3Text.setText("千瓦·时");
            shorthand1Text.setText("kcal");
            shorthand2Text.setText("J");
            shorthand3Text.setText("kW·h");
            currentUnitMap = jouleUnits;

        }
        if (tranMethodName.equals("pressure")) {
            titleText.setText("压强");
            unit1Text.setText("巴");
            unit2Text.setText("千帕");
            unit3Text.setText("标准大气压");
            shorthand1Text.setText("bar");
            shorthand2Text.setText("kPa");
            shorthand3Text.setText("atm");
            currentUnitMap = pressureUnits;

        }
        if (tranMethodName.equals("bit")) {
            titleText.setText("数据存储");
            unit1Text.setText("千兆字节");
            unit2Text.setText("千字节");
            unit3Text.setText("字节");
            shorthand1Text.setText("gb");
            shorthand2Text.setText("kb");
            shorthand3Text.setText("b");
            currentUnitMap = bitUnits;

        }
        if (tranMethodName.equals("density")) {
            titleText.setText("密度");
            unit1Text.setText("克/立方厘米");
            unit2Text.setText("千克/立方米");
            unit3Text.setText("克/立方米");
            shorthand1Text.setText("g/cm³");
            shorthand2Text.setText("kg/m³");
            shorthand3Text.setText("g/m³");
            currentUnitMap = densityUnits;

        }
        if (tranMethodName.equals("circumference")) {
            titleText.setText("圆周");
            unit1Text.setText("圆周");
            unit2Text.setText("度");
            unit3Text.setText("弧度");
            shorthand1Text.setText("cr");
            shorthand2Text.setText("°");
            shorthand3Text.setText("rad");
            currentUnitMap = circumferenceUnits;

        }



    }
    //设置状态栏和导航栏颜色
    public static void setStatusBarTint(Activity activity, int color) {
        // Acts only on API 21 and later. It clears the translucent flags that initLayout adds on
        // API 19 and later, so on API 19 and 20 the status bar stays translucent and no colour is
        // set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(color);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(color);
        }
    }


    private void initLayout(){
        // Setting FLAG_ALT_FOCUSABLE_IM on a focusable window stops its views from working with
        // the input method. The soft keyboard stays away, and input comes only from the keypad
        // buttons.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        SharedPreferences sharedPreferences = getSharedPreferences("content_view", MODE_PRIVATE);
        // layoutStatus holds a layout resource id. activity_main or the default 0 picks the light
        // colours, and main_copy picks the dark ones.
        int layoutStatus=sharedPreferences.getInt("layoutStatus",0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }
        // Must come before the listener setup below and before initUnitTables, both of which use
        // the bound views.
        bindViews();
        NavigationView navigationview = findViewById(R.id.navigation_view);
       //获取菜单视图
        drawerLayout = findViewById(R.id.drawer_layout);
       LinearLayout listLayout=findViewById(R.id.listToll);//菜单列表
        LinearLayout  titleLayout =findViewById(R.id.trantitlebar);//标题栏
        toolbar = findViewById(R.id.toolbar);
        if(layoutStatus==R.layout.activity_main) {
            toolbar.setBackgroundColor(Color.parseColor("#FFFFFF"));
            titleLayout.setBackgroundResource(R.drawable.shape_no_corner_png_day);
            listLayout.setBackgroundResource(R.drawable.shape_no_corner_png_day);
            setStatusBarTint(this, Color.parseColor("#F8F8FF"));
        }else if(layoutStatus==R.layout.main_copy) {
            toolbar.setBackgroundColor(Color.parseColor("#363836"));
            titleLayout.setBackgroundResource(R.drawable.shape_no_corner_png_night);
            listLayout.setBackgroundResource(R.drawable.shape_no_corner_png_night);
            setStatusBarTint(this, Color.parseColor("#363836"));
        }else
        {
            toolbar.setBackgroundColor(Color.parseColor("#FFFFFF"));
            titleLayout.setBackgroundResource(R.drawable.shape_no_corner_png_day);
            listLayout.setBackgroundResource(R.drawable.shape_no_corner_png_day);
            setStatusBarTint(this, Color.parseColor("#F8F8FF"));
        }
        // Read here, before initUnitTables and restoreSavedValues use it to pick defaults and
        // preference keys.
        tranMethodName = getIntent().getStringExtra("tranmethodname");

        drawerToggle = new SmoothActionBarDrawerToggle(this, drawerLayout, toolbar, 0, 0);
        drawerLayout.setDrawerListener(drawerToggle);
        // Called after the toggle is attached to the drawer, so the toolbar indicator matches the
        // drawer's current state.
        drawerToggle.syncState();

        titleText = findViewById(R.id.titleText);
        sideListView = findViewById(R.id.list_view_side);
        CategoryListPresenter presenter = new CategoryListPresenter(sideListView, this);
        presenter.populate();
        sideListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
                // Order matters. Saving first stores the old category under its own tag.
                // selectCategory then chooses the new table and title. setupCategory then switches
                // tranMethodName and loads or defaults the units before recomputing.
                saveValues();
                selectCategory(presenter.labelOf(position), presenter.keyOf(position));
                setupCategory(presenter.keyOf(position));
                drawerLayout.closeDrawers();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode,int result,Intent intent){
        super.onActivityResult(requestCode, result,intent);
        // Request codes 1 to 3 come from onClick and name the slot that datalistshow picked a unit
        // for. The "key_dialog" string is split at its first "-" into name and shorthand. Nothing
        // is recomputed here; onResume runs after this on return and converts with the new unit.
        switch (requestCode){
            case 1:
                if(result==RESULT_OK) {
                     String returnedData = intent.getStringExtra("key_dialog");
                    if (returnedData != null) {
                        unit1Text.setText(returnedData.substring(0, returnedData.indexOf("-")));
                        shorthand1Text.setText(returnedData.substring(returnedData.indexOf("-")+1));
                    }
                }
                break;
            case 2:
                if(result==RESULT_OK) {
                     String returnedData = intent.getStringExtra("key_dialog");
                    if (returnedData != null) {
                        unit2Text.setText(returnedData.substring(0, returnedData.indexOf("-")));
                        shorthand2Text.setText(returnedData.substring(returnedData.indexOf("-")+1));
                    }
                }
                break;
            case 3:
                if(result==RESULT_OK) {
                     String returnedData = intent.getStringExtra("key_dialog");
                    if (returnedData != null) {
                        unit3Text.setText(returnedData.substring(0, returnedData.indexOf("-")));
                        shorthand3Text.setText(returnedData.substring(returnedData.indexOf("-")+1));
                    }
                }
                break;
            default:
        }
    }

    @Override
    public void onClick(View v) {
        // Captured before the switch, so the point and delete cases work from the cursor as it was
        // when the key was pressed.
        selectionIndex = inputText.getSelectionStart();
        switch (v.getId()) {
            case R.id.tran_btn_0:
                if (inputText.getText().toString() =="" ){
                    inputText.setText("0");
                }else {
                    // Inserting into the field's Editable at the cursor puts the digit there and
                    // fires the text watcher. For example, "15" with the cursor at 1 plus key 2
                    // gives "125".
                    selectionIndex = inputText.getSelectionStart();
                    editable = inputText.getText();
                    editable.insert(selectionIndex, "0");
                }
                break;
            case R.id.tran_btn_1:
                if (inputText.getText().toString() =="" ){
                    inputText.setText("1");
                }else {
                    selectionIndex = inputText.getSelectionStart();
                    editable = inputText.getText();
                    editable.insert(selectionIndex, "1");
                }
                break;
            case R.id.tran_btn_2:
                if (inputText.getText().toString() =="" ){
                    inputText.setText("2");
                }else {
                    selectionIndex = inputText.getSelectionStart();
                    editable = inputText.getText();
                    editable.insert(selectionIndex, "2");
                }
                break;
            case R.id.tran_btn_3:
                if (inputText.getText().toString() =="" ){
                    inputText.setText("3");
                }else {
                    selectionIndex = inputText.getSelectionStart();
                    editable = inputText.getText();
                    editable.insert(selectionIndex, "3");
                }
                break;
            case R.id.tran_btn_4:
                if (inputText.getText().toString() =="" ){
                    inputText.setText("4");
                }else {
                    selectionIndex = inputText.getSelectionStart();
                    editable = inputText.getText();
                    editable.insert(selectionIndex, "4");
                }
                break;
            case R.id.tran_btn_5:
                if (inputText.getText().toString() =="" ){
                    inputText.setText("5");
                }else {
                    selectionIndex = inputText.getSelectionStart();
                    editable = inputText.getText();
                    editable.insert(selectionIndex, "5");
                }
                break;
            case R.id.tran_btn_6:
                if (inputText.getText().toString() =="" ){
                    inputText.setText("6");
                }else {
                    selectionIndex = inputText.getSelectionStart();
                    editable = inputText.getText();
                    editable.insert(selectionIndex, "6");
                }
                break;
            case R.id.tran_btn_7:
                if (inputText.getText().toString() =="" ){
                    inputText.setText("7");
                }else {
                    selectionIndex = inputText.getSelectionStart();
                    editable = inputText.getText();
                    editable.insert(selectionIndex, "7");
                }
                break;
            case R.id.tran_btn_8:
                if (inputText.getText().toString() =="" ){
                    inputText.setText("8");
                }else {
                    selectionIndex = inputText.getSelectionStart();
                    editable = inputText.getText();
                    editable.insert(selectionIndex, "8");
                }
                break;
            case R.id.tran_btn_9:
                if (inputText.getText().toString() =="" ){
                    inputText.setText("9");
                }else {
                    selectionIndex = inputText.getSelectionStart();
                    editable = inputText.getText();
                    editable.insert(selectionIndex, "9");
                }
                break;
            case R.id.tran_btn_point:
                // The dot is inserted as an orange span, so it stands out from the digits.
                SpannableStringBuilder ssb = new SpannableStringBuilder(".");
                ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#FF9800")), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                //前面有输入数字情况
                String textBefore= inputText.getText().toString();
                if (inputText.getText().toString() =="" ){
                    inputText.setText(ssb);
                }else {
                    editable = inputText.getText();
                    // Inserts at the cursor captured at the top of onClick.
                    editable.insert(selectionIndex, ssb);
                }
                //末尾已有小数点时删除刚插入的点
                if (textBefore.length() > 0 && textBefore.charAt(textBefore.length() - 1) == '.') {
                    editable = inputText.getText();
                    // The dot just inserted sits at selectionIndex, so deleting one character
                    // there removes it. "1." with the cursor at 2 becomes "1.." and then "1."
                    // again, and the cursor goes back to the end.
                    editable.delete(selectionIndex, selectionIndex + 1);
                    inputText.setText(editable);
                    inputText.setSelection(inputText.getText().length());
                }
                ssb.clear();
                ssb.clearSpans();
                break;

            case R.id.tran_btn_cls:
                // Clears the last Editable taken from the field, which is null until a keypad case
                // has stored one. setText("") below empties the field either way.
                if (editable != null) {
                    editable.clear();
                }
                // The results are blanked here only when the input was non-empty. The text watcher
                // also clears them once the text becomes empty.
                if(!inputText.getText().toString().equals("")) {
                    inputText.setText("");
                    result2Text.setText("");
                    result3Text.setText("");
                }
                inputText.setSelection(0);
                break;
            case R.id.tran_btn_delete:
                if(inputText.getText().toString().equals("")){
                    inputText.setText("");
                }else {
                    editable = inputText.getText();
                    // With the cursor at 0 there is nothing before it to remove. Otherwise "123"
                    // with the cursor at 3 loses index 2, giving "12" with the cursor at 2.
                    if(selectionIndex-1<0){
                        break;
                    }
                    editable.delete(selectionIndex - 1, selectionIndex);
                    inputText.setText(editable);
                    inputText.setSelection(selectionIndex - 1);
                }
                break;

            //选择单位
            case R.id.select_unit1Img1:
            // The label and its arrow both open datalistshow for this category's unit list.
            // Request code 1, 2 or 3 tells onActivityResult which slot to fill.
            case R.id.select_unit1:
                Intent intent1=new Intent(this,datalistshow.class);
                intent1.putExtra("selectunit", "selectunit"+tranMethodName);
                startActivityForResult(intent1,1);

                break;
            case R.id.select_unit1Img2:
            case R.id.select_unit2:
                Intent intent2=new Intent(this,datalistshow.class);
                intent2.putExtra("selectunit", "selectunit"+tranMethodName);
                startActivityForResult(intent2,2);

                break;
            case R.id.select_unit1Img3:
            case R.id.select_unit3:
                Intent intent3=new Intent(this,datalistshow.class);
                intent3.putExtra("selectunit", "selectunit"+tranMethodName);
                startActivityForResult(intent3,3);
                break;
            case R.id.tran_btn_finish:
                finish();
                break;
            case R.id.copyResult:
                // Copies one line per slot: name, colon, a tab, then the value followed by the
                // shorthand. For 1500 m this gives lines "米:" 1500m, "千米:" 1.5Km and "海里:"
                // 0.81nmi. Nothing is copied while the input is empty.
                if (!inputText.getText().toString().equals("")) {
                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(unit1Text.getText().toString() + ":" + "\t" + inputText.getText().toString() + shorthand1Text.getText().toString()+"\n"+ unit2Text.getText().toString() + ":" + "\t" + result2Text.getText().toString() + shorthand2Text.getText().toString()+"\n"+ unit3Text.getText().toString() + ":" + "\t" + result3Text.getText().toString() + shorthand3Text.getText().toString()); //将内容放入剪贴板
                    Toast toast = Toast.makeText(this, "已复制", Toast.LENGTH_SHORT);
                    // Shows the toast 200 pixels up from the bottom edge.
                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                    toast.show();
                }
                break;
            default:
                break;
        }


    }

    //初始化
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initLayout, so its findViewById calls resolve.
        setContentView(R.layout.activity_trancla_share_layout);
        // Sets the analytics library to collect page views automatically.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        // Order is required. initLayout binds the views and reads the tag, initUnitTables builds
        // the tables and defaults, restoreSavedValues overrides them with saved data, and
        // bindListeners comes last so restoring starts no conversion.
        initLayout();
        initUnitTables();
        restoreSavedValues();
        bindListeners();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
       // Saves once more, then empties currentUnitMap. That is the same object as one category
       // table, so the table itself is emptied; a new instance rebuilds all tables in onCreate.
       saveValues();
        currentUnitMap.clear();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saving on every pause keeps the slots even if the process ends later without reaching
        // onDestroy.
        saveValues();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputes on every return, including after onActivityResult sets a new unit, when the
        // input passes the number test. This replaces the saved results shown by
        // restoreSavedValues.
        if (!inputText.getText().toString().matches(notNumberPattern) | inputText.getText().toString().matches(digitsPattern)) {
            recalculate();
        }
    }
}
