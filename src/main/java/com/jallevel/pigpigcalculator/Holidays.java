/*
 * Shows a ViewPager of tabs built from TabItem.createDefaultItems, with a PagerTabStrip drawing
 * the titles in red at 20sp. The same list feeds the adapter and the page listener, and each page
 * the user lands on shows its title in a short toast.
 */
package com.jallevel.pigpigcalculator;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.Toast;

import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import app.currency.TabItem;
import app.currency.TabPagerAdapter;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class Holidays extends Activity {
    public ArrayList<TabItem> tabItems;
    public ViewPager viewPager;
    public PagerTabStrip tabStrip;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_holidays);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        tabItems = TabItem.createDefaultItems();
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(Holidays.this, tabItems);
        viewPager = (ViewPager) findViewById(R.id.vp_demo);
        viewPager.setAdapter(tabPagerAdapter);
        // Set before the listener is attached, so the first page opens without a toast.
        viewPager.setCurrentItem(0);
        // This call replaces rather than adds a listener, so any listener set earlier on the pager
        // is dropped.
        viewPager.setOnPageChangeListener(new PageListener());
        tabStrip = (PagerTabStrip) findViewById(R.id.pts_demo);
        tabStrip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        tabStrip.setTextColor(Color.RED);
    }

    /**
     * Only page selection does work; the scroll callbacks are left empty.
     */
    public class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // position indexes tabItems because the adapter was built from that same list.
            Toast.makeText(Holidays.this, tabItems.get(position).title, Toast.LENGTH_SHORT).show();
        }
    }
}
