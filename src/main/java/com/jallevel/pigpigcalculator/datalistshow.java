/*
 * Shows a list of unit names for one measurement category and hands the tapped name back to the
 * caller. onCreate reads the category from the selectunit extra and fills unitOptions from it. It
 * wraps each option in a UserBean for UserAdapter and registers a click listener that returns the
 * chosen string under key_dialog with RESULT_OK, then closes the activity. The list background
 * follows the layoutStatus value kept in the content_view preferences.
 */
package com.jallevel.pigpigcalculator;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.jallevel.pigpigcalculator.bean.UserBean;
import com.umeng.analytics.MobclickAgent;

import app.ui.UserAdapter;

import java.util.ArrayList;
import java.util.List;

public class datalistshow extends AppCompatActivity {

    public ListView listView;
    /**
     * Filled once in onCreate by a chain of substring tests on unitName that runs top to bottom,
     * so the first keyword found wins; a name containing both speed and length gets the speed
     * list. A name that matches no keyword gives a one-entry array holding an empty string, which
     * still shows as a single row. Each entry is exactly the text sent back to the caller.
     */
    public String[] unitOptions;
    /**
     * Read from the selectunit extra; the launching Intent must supply it, because contains is
     * called on it without a null check.
     */
    public String unitName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_datalistshow);

        // Page views for this screen are collected automatically by the analytics library rather
        // than through manual page calls.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

        //  访问SharedPreferences文件
        SharedPreferences preferences = getSharedPreferences("content_view", MODE_PRIVATE);
        //  读取布局状态
        int layoutStatus = preferences.getInt("layoutStatus", 0);

        //  获取单位名称
        unitName = getIntent().getStringExtra("selectunit");

        //  下面的代码都大同小异，就不多解释了
        if (unitName.contains("speed")) {
            //  速度
            unitOptions = new String[]{"米/秒-m/s", "千米/小时-Km/h", "千米/分-Km/s", "光速-c", "马赫-mach", "海里/小时-kn", "英里/小时-mile/h",
                    "英尺/秒-fps", "英寸/秒-ips"};
        } else if (unitName.contains("area")) {
            //  面积
            unitOptions = new String[]{"平方米-m²", "平方千米-Km²", "公顷-ha", "公亩-are", "亩-mu", "平方分米-dm²", "平方厘米-cm²", "平方毫米-mm²",
                    "平方微米-μm²", "顷-qing", "平方公里-gongli²", "平方英寸-im²", "平方竿-rd²", "英亩-acre", "平方英里-mile²", "平方码-yd2", "平方英尺-ft²",
                    "平方尺-chi²", "平方寸-cun²"};
        } else if (unitName.contains("length")) {
            //  长度
            unitOptions = new String[]{"米-m", "分米-dm", "厘米-cm", "毫米-mm", "微米-μm", "纳米-nm", "千米-Km", "英里-mi", "海里-nmi",
                    "公里-gongli", "里-li", "英寸-in", "英尺-ft", "码-yd", "丈-zhang", "尺-chi", "寸-cun", "分-fen", "厘-li", "毫-hao",
                    "光年-ly", "皮米-pm"};
        } else if (unitName.contains("date")) {
            //  时间
            unitOptions = new String[]{"秒-s", "分-min", "小时-h", "天-day", "周-wk", "年-yr", "毫秒-ms", "微秒-μs", "皮秒-ps"};
        } else if (unitName.contains("weight")) {
            //  重量
            unitOptions = new String[]{"千克-Kg", "吨-t", "克-g", "毫克-mg", "微克-μg", "斤-jin", "两-liang", "钱-qian", "磅-Ib", "盎司-oz",
                    "格令-gr", "克拉-ct", "英石-uk.st", "长吨-l.t", "短吨-s.t", "打兰-dr", "担-dan", "公担-q", "英担-cwt", "美担-cvt"};
        } else if (unitName.contains("temperature")) {
            //  温度
            unitOptions = new String[]{"摄氏度-°C", "华氏度-°F", "开尔文-K", "兰氏度-°R", "列氏度-°Re"};
        } else if (unitName.contains("volume")) {
            //  体积
            unitOptions = new String[]{"立方米-m³", "立方分米-dm³", "立方厘米-cm³", "立方毫米-mm³", "升-l", "分升-dl", "厘升-cl", "毫升-ml",
                    "立方英尺-ft³", "立方英寸-in³", "亩英尺-af³", "英制加仑-uk gal", "美制加仑-us gal", "英制液体盎司-uk oz", "美制液体盎司-us oz", "公石-hl"};
        } else if (unitName.contains("power")) {
            //  功率
            unitOptions = new String[]{"千瓦-Kw", "瓦-W", "英尺·磅/秒-ft·lb/s", "英制马力-hp", "英热单位/秒-Btu/s", "米制马力/公制马力-ps",
                    "焦耳/秒-J/s", "牛顿·米/秒-N·m/s", "公斤·米/秒-kg·m/s", "千卡/秒-kcal/s"};
        } else if (unitName.contains("joule")) {
            //  能量
            unitOptions = new String[]{"千卡-kcal", "卡/卡路里-cal", "千瓦·时-kW·h", "米制马力·时-ps·h", "英制马力·时-hp·h", "公斤·米-kg·m",
                    "焦耳-J", "英尺·磅-ft·lb", "英热单位-Btu"};
        } else if (unitName.contains("pressure")) {
            //  压强
            unitOptions = new String[]{"巴-bar", "千帕-kPa", "百帕-hPa", "毫巴-mbar", "帕斯卡-Pa = N/m²", "标准大气压-atm", "毫米汞柱(托)-mm Hg = Torr",
                    "磅力/英尺²-lbf/ft²", "磅力/英寸²-lbf/in² = PSI", "英吋汞柱-in?Hg", "公斤力/厘米²-kgf/cm²", "公斤力/米²-kgf/m²", "毫米水柱-mmH2O"};
        } else if (unitName.contains("bit")) {
            //  存储
            unitOptions = new String[]{"千兆字节-gb", "比特-bit", "字节-b", "千字节-kb", "拍字节-pb", "兆字节-mb", "太字节-tb"};
        } else if (unitName.contains("density")) {
            //  密度
            unitOptions = new String[]{"克/立方厘米-g/cm³", "千克/立方厘米-kg/cm³", "千克/立方分米-kg/dm³", "克/立方米-g/m³", "克/立方分米-g/dm³", "千克/立方米-kg/m³"};

        } else if (unitName.contains("circumference")) {
            //  周长
            unitOptions = new String[]{"圆周-cr", "度-°", "秒-\"", "弧度-rad", "直角-Rage", "分-′", "毫弧度-mrad", "百分度-gon"};

        } else {
            //  其他单位
            unitOptions = new String[]{""};
        }

        // layoutStatus holds a layout resource id saved in content_view; only main_copy selects
        // the night background, while activity_main, the default 0 and any other value all give
        // the day one.
        LinearLayout ll_data_show_ll = findViewById(R.id.ll_data_show_ll);
        //  设置布局背景
        if (layoutStatus == R.layout.activity_main) {
            ll_data_show_ll.setBackgroundResource(R.drawable.shape_corner_png_day);
        } else if (layoutStatus == R.layout.main_copy) {
            ll_data_show_ll.setBackgroundResource(R.drawable.shape_corner_png_night);
        } else {
            ll_data_show_ll.setBackgroundResource(R.drawable.shape_corner_png_day);
        }

        // One UserBean per option, in the same order as unitOptions, so a row position is also an
        // index into that array.
        List<UserBean> list_data = new ArrayList<UserBean>();

        listView = findViewById(R.id.list_view_chooses);
        for (String unit : unitOptions) {
            UserBean userBean = new UserBean();
            userBean.setName(unit);
            list_data.add(userBean);
        }

        UserAdapter userAdapter = new UserAdapter(datalistshow.this, list_data);
        listView.setAdapter(userAdapter);

        //  用于打包返回数据
        Intent intent = new Intent();
        // The listener reads unitOptions[position] directly and relies on the adapter rows
        // matching the array one to one; for example, tapping the third row of the time list
        // returns 小时-h.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public int selectedPosition;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //  颜色选择器
                listView.setSelector(R.color.selector);
                selectedPosition = position;

                // The single Intent built before the listener is reused, and it is sent only once
                // because finish follows setResult on the first tap.
                intent.putExtra("key_dialog", unitOptions[position]);
                //  设置返回值
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
