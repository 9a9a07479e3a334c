/*
 * Builds the home page of tool entries that sits inside Home1Activity. onCreate caches the host,
 * and onCreateView inflates the layout and runs initViews, which finds each entry row, picks a day
 * or night background from the saved layoutStatus preference and attaches one click listener per
 * row. onResume recomputes vibrateDuration from the host's refreshSettings, so every tap uses the
 * value from the latest resume. The fragment also registers a touch callback with the host that
 * turns a finished horizontal swipe into a tab change, reading and writing the host's touchActive,
 * touchDeltaX and currentTab fields. initViews needs activity set in onCreate and rootView
 * inflated first.
 */
package com.jallevel.pigpigcalculator.frament;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jallevel.pigpigcalculator.Exchangerate;
import com.jallevel.pigpigcalculator.R;
import com.jallevel.pigpigcalculator.RelativeName;
import com.jallevel.pigpigcalculator.UsuallyData;
import com.jallevel.pigpigcalculator.WordDayCla;
import com.jallevel.pigpigcalculator.Zodiactran;
import com.jallevel.pigpigcalculator.trancla_share_layout;
import com.umeng.analytics.MobclickAgent;

/**
 * Home grid of tool entries. Every entry vibrates for vibrateDuration ms, then opens its own
 * screen. Most unit conversions share one screen and differ only by an extra.
 */
public class MessageFragment extends Fragment {
    /**
     * Entry rows of the grid, each assigned in initViews by id from rootView and each given its
     * own listener there.
     */
    public LinearLayout workdayLayout;
    public LinearLayout exchangeRateLayout;
    public LinearLayout dateLayout;
    public LinearLayout zodiacLayout;
    public LinearLayout lengthLayout;
    public LinearLayout speedLayout;
    public LinearLayout areaLayout;
    public LinearLayout weightLayout;
    public LinearLayout temperatureLayout;
    public LinearLayout volumeLayout;
    public LinearLayout usuallyDataLayout;
    public LinearLayout powerLayout;
    public LinearLayout jouleLayout;
    public LinearLayout pressureLayout;
    public LinearLayout bitLayout;
    public LinearLayout densityLayout;
    public LinearLayout circumferenceLayout;
    public LinearLayout relativeLayout;
    public LinearLayout orcLayout;
    public LinearLayout spareLayoutU;
    public LinearLayout spareLayoutI;
    public LinearLayout spareLayoutE;
    public String accentColor="#FF9800";
    /**
     * Holds the ButterKnife binding made in initViews; onDestroyView calls unbind on it, which
     * works because onCreateView always runs initViews before any view can be destroyed.
     */
    public Unbinder unbinder;
    /**
     * Set in onCreate by casting getActivity(), so hosting this fragment in any other activity
     * throws ClassCastException; every listener and the touch callback call into it.
     */
    public Home1Activity activity;
    /**
     * Milliseconds handed to activity.vibrate on each tap; it stays 0 until the first onResume
     * assigns it.
     */
    public int vibrateDuration;
    /**
     * Inflated in onCreateView; initViews searches only inside it, so it must be assigned before
     * initViews runs.
     */
    public View rootView;

    /**
     * Called from onCreateView each time the view is created. Every id looked up here must exist
     * in fragment_message_layout, otherwise findViewById returns null and the later
     * setOnClickListener call throws NullPointerException.
     */
    private void initViews() {
        unbinder= ButterKnife.bind(this, rootView);
        workdayLayout=(LinearLayout) rootView.findViewById(R.id.workindayll);
        dateLayout=(LinearLayout) rootView.findViewById(R.id.datell);
        exchangeRateLayout=(LinearLayout) rootView.findViewById(R.id.exchangeratell);
        zodiacLayout=(LinearLayout) rootView.findViewById(R.id.zodiacll);
        lengthLayout=rootView.findViewById(R.id.lengthll);
        areaLayout=rootView.findViewById(R.id.areall);
        speedLayout=rootView.findViewById(R.id.speedll);
        weightLayout=rootView.findViewById(R.id.weightll);
        temperatureLayout=rootView.findViewById(R.id.temperaturell);
        volumeLayout=rootView.findViewById(R.id.volumell);
        usuallyDataLayout=rootView.findViewById(R.id.usuallydatall);
        powerLayout=rootView.findViewById(R.id.powerll);
        jouleLayout=rootView.findViewById(R.id.joulell);
        pressureLayout=rootView.findViewById(R.id.pressurell);
        bitLayout=rootView.findViewById(R.id.bitll);
        densityLayout=rootView.findViewById(R.id.densityll);
        relativeLayout=rootView.findViewById(R.id.relativell);
        circumferenceLayout=rootView.findViewById(R.id.circumferencell);
        orcLayout=rootView.findViewById(R.id.orc_ll);
        // layoutStatus stores a layout resource id and is compared against R.layout ids. For
        // example a stored R.layout.main_copy gives the night drawable, while the default 0
        // matches neither id and falls through to the day drawable, the same as activity_main.
        int layoutStatus=activity.contentPrefs.getInt("layoutStatus",0);
        LinearLayout trancla=(LinearLayout)rootView.findViewById(R.id.tranclall);
        if (layoutStatus==R.layout.activity_main){
            trancla.setBackgroundResource(R.drawable.shape_no_corner_png_day);
        }else if (layoutStatus==R.layout.main_copy){
            trancla.setBackgroundResource(R.drawable.shape_no_corner_png_night);
        }else {
            trancla.setBackgroundResource(R.drawable.shape_no_corner_png_day);
        }

        // Each listener calls vibrate before startActivity, so the buzz comes before the screen
        // change; the intent is built from getActivity() rather than the cached field, though both
        // refer to the same host.
        workdayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.vibrate(vibrateDuration);
                Intent intent =new Intent(getActivity(),WordDayCla.class);
                startActivity(intent);
            }
        });

        exchangeRateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The analytics event is sent only for this entry, and before the vibration.
                MobclickAgent.onEvent(getActivity(), "汇率换算点击事件");
                activity.vibrate(vibrateDuration);
                Intent intent =new Intent(getActivity(), Exchangerate.class);

                startActivity(intent);
            }
        });
        dateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.vibrate(vibrateDuration);
                // This is the first of the entries that open trancla_share_layout; they differ
                // from each other only in the string put under tranmethodname, so adding a
                // conversion means adding one more listener with a new value.
                Intent intent =new Intent(getActivity(), trancla_share_layout.class);
                intent.putExtra("tranmethodname","date");
                startActivity(intent);
            }
        });
        zodiacLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.vibrate(vibrateDuration);
                // Zodiac, workday, exchange rate, usual data, relative names and OCR each open
                // their own activity with no extras.
                Intent intent =new Intent(getActivity(), Zodiactran.class);
                startActivity(intent);
            }
        });
        lengthLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.vibrate(vibrateDuration);
                Intent intent =new Intent(getActivity(), trancla_share_layout.class);
                intent.putExtra("tranmethodname","length");
                startActivity(intent);
            }
        });
        speedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.vibrate(vibrateDuration);
                Intent intent =new Intent(getActivity(), trancla_share_layout.class);
                intent.putExtra("tranmethodname","speed");
                startActivity(intent);
            }
        });
        areaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                activity.vibrate(vibrateDuration);
                Intent intent =new Intent(getActivity(), trancla_share_layout.class);
                intent.putExtra("tranmethodname","area");
                startActivity(intent);
            }
        });
        weightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.vibrate(vibrateDuration);
                Intent intent =new Intent(getActivity(), trancla_share_layout.class);
                intent.putExtra("tranmethodname","weight");
                startActivity(intent);
            }
        });
        temperatureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.vibrate(vibrateDuration);
                Intent intent =new Intent(getActivity(), trancla_share_layout.class);
                intent.putExtra("tranmethodname","temperature");
                startActivity(intent);
            }
        });
        volumeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.vibrate(vibrateDuration);
                Intent intent =new Intent(getActivity(), trancla_share_layout.class);
                intent.putExtra("tranmethodname","volume");
                startActivity(intent);
            }
        });
        usuallyDataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.vibrate(vibrateDuration);
                Intent intent =new Intent(getActivity(),UsuallyData.class );
                startActivity(intent);
            }
        });
        powerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.vibrate(vibrateDuration);
                Intent intent =new Intent(getActivity(), trancla_share_layout.class);
                intent.putExtra("tranmethodname","power");
                startActivity(intent);
            }
        });
        jouleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.vibrate(vibrateDuration);
                Intent intent =new Intent(getActivity(), trancla_share_layout.class);
                intent.putExtra("tranmethodname","joule");
                startActivity(intent);
            }
        });
        pressureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.vibrate(vibrateDuration);
                Intent intent =new Intent(getActivity(), trancla_share_layout.class);
                intent.putExtra("tranmethodname","pressure");
                startActivity(intent);
            }
        });
        bitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.vibrate(vibrateDuration);
                Intent intent =new Intent(getActivity(), trancla_share_layout.class);
                intent.putExtra("tranmethodname","bit");
                startActivity(intent);
            }
        });
        densityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.vibrate(vibrateDuration);
                Intent intent =new Intent(getActivity(), trancla_share_layout.class);
                intent.putExtra("tranmethodname","density");
                startActivity(intent);
            }
        });
        circumferenceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.vibrate(vibrateDuration);
                Intent intent =new Intent(getActivity(), trancla_share_layout.class);
                intent.putExtra("tranmethodname","circumference");
                startActivity(intent);
            }
        });
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.vibrate(vibrateDuration);
                Intent intent =new Intent(getActivity(),RelativeName.class );
                startActivity(intent);
            }
        });
        orcLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.vibrate(vibrateDuration);
                // OrcActivity lives in this package, which is why it needs no import.
                Intent intent =new Intent(getActivity(),OrcActivity.class );
                startActivity(intent);
            }
        });
    }

    //本类继承至fragment
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here so initViews and the callbacks can reach host state such as contentPrefs,
        // vibrate and the tab fields.
        activity = (Home1Activity) getActivity();
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);//设置页面模式，自动统计
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        rootView = inflater.inflate(R.layout.fragment_message_layout, container, false);//inflate加载布局
        initViews();
        ((Home1Activity) getActivity()).setTouchCallback(touchCallback);//注册滑动监听
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with ButterKnife.bind in initViews; a new binding is made when the view is created
        // again.
        unbinder.unbind();//解除绑定
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputed on every resume, so a setting changed on another screen takes effect on
        // return. The result is 35 when refreshSettings returns true, otherwise 1, and is passed to
        // vibrate on each tap.
        if (activity.refreshSettings()) {
            vibrateDuration = 35;
        } else {
            vibrateDuration = 1;
        }
    }

    // 手指抬起时按滑动方向决定要切换到的页
    public Home1Activity.TouchCallback touchCallback = new Home1Activity.TouchCallback(){
        // Acts only while the host flags a touch as active. On release, with this page current
        // (currentTab 1), a positive deltaX selects 0 and a negative one selects 2. A zero deltaX
        // keeps 1. Clearing touchActive stops further events of that gesture from switching again.
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            int action = event.getAction();
            // Events are ignored unless the host has marked a gesture as active.
            if (activity.touchActive) {
                if (action == MotionEvent.ACTION_UP&&activity.currentTab ==1) {
                    if(activity.touchDeltaX>0){
                        activity.currentTab = 0;
                    } else if(activity.touchDeltaX<0) {
                        activity.currentTab = 2;
                    }
                    activity.touchActive = false;
                }
                // switchTab runs on every event while touchActive is set, moves included, and once
                // more on the ACTION_UP that just cleared the flag. For example, release with
                // touchDeltaX 40 sets currentTab to 0, clears touchActive, then calls
                // switchTab(0).
                activity.switchTab(activity.currentTab);
            }
            // Reports the event as consumed in every case, even when touchActive is false.
            return true;
        }
    };
}
