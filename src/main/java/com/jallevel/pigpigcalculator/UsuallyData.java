/*
 * Shows a searchable reference table split across fourteen tabbed lists. onCreate opens the Room
 * database, then runs initViews, initToolbar and initLists in that order, because initLists needs
 * the layoutStatus that initToolbar reads and the views that initViews finds. Typed text or a
 * voice result in the search box calls loadItems, which queries InfoDao on a worker thread with
 * one query per tab, then refills the shared item lists on the main thread and notifies their
 * adapters. Long-pressing a row posts its value and remarks on EventBus and closes the screen,
 * while side drawer entries go through openPage to other screens.
 */
package com.jallevel.pigpigcalculator;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.room.Room;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.jallevel.pigpigcalculator.about.SmoothActionBarDrawerToggle;
import com.jallevel.pigpigcalculator.bean.BackEvent;
import com.jallevel.pigpigcalculator.bean.UsuallyEvent;
import com.jallevel.pigpigcalculator.bean.UsuallyEventRemarks;
import com.jallevel.pigpigcalculator.dbmanager.StudentDataBase;
import com.umeng.analytics.MobclickAgent;

import app.storage.dao.FoodItem;
import app.storage.dao.InfoDao;
import app.kinship.CategoryListPresenter;

import org.greenrobot.eventbus.EventBus;

import app.ui.ActivityKeyboardHider;
import app.ui.ItemAdapter;
import app.ui.VoiceRecognizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EventListener;
import java.util.List;

import q.rorbin.badgeview.Badge;
import q.rorbin.verticaltablayout.VerticalTabLayout;
import q.rorbin.verticaltablayout.adapter.TabAdapter;
import q.rorbin.verticaltablayout.widget.ITabView;

/**
 * Of the callback methods it implements, only onResult has a body; the recognizer callbacks
 * onVolume and onStatus and the speech init callback onInit are left empty.
 */
public class  UsuallyData extends AppCompatActivity implements TextToSpeech.OnInitListener, EventListener ,VoiceRecognizer.RecognizerCallback {

    /**
     * Enabled or disabled in onResume from the "voice_mute" preference, with the matching mic
     * icon.
     */
    public ImageView voiceInputButton;
    /**
     * Created and prepared with ensureRecognizer in onCreate before initViews wires the button
     * that starts it, and released with destroyRecognizer in onDestroy.
     */
    public VoiceRecognizer voiceInput;
    /**
     * Read from the "voice_mode" preference in onResume, and set to "" when the key is absent.
     */
    public String voiceMode;
    public boolean voiceMuted = false;
    public Drawable micIcon;
    public ViewPager viewPager;
    /**
     * The fourteen pages inflated in initLists, where index i holds tab i's list. The views stay
     * here for the whole activity, so the pager can remove and re-add the same instance.
     */
    public List<View> pageViews;
    public TextView finishText;
    public ImageView finishImage;
    public EditText searchEdit;
    public LinearLayout contentLayout;
    /**
     * Null until the TabPagerAdapter constructor fills it. getCount returns its size, so its
     * length sets how many pages the pager asks for.
     */
    public List<String> tabTitles;

    // dao是一个数据访问对象
    public InfoDao dao;
    /**
     * Built in onCreate and closed in onDestroy under the activity's own lock, the same lock
     * loadItems holds while querying.
     */
    public StudentDataBase studentDataBase;
    /**
     * Drawer list, filled by CategoryListPresenter in initToolbar, whose clicks are turned into
     * keys for openPage.
     */
    public ListView sideListView;

    /**
     * One adapter per tab, in the same order as tabTitles and as the type strings queried in
     * loadItems. Each is built in initLists over the matching list below.
     */
    public ItemAdapter allItemsAdapter;
    public ItemAdapter buildingMaterialAdapter;
    public ItemAdapter metalAdapter;
    public ItemAdapter plasticAdapter;
    public ItemAdapter woodAdapter;
    public ItemAdapter electricityAdapter;
    public ItemAdapter rawMaterialAdapter;
    public ItemAdapter liquidAdapter;
    public ItemAdapter lifeKnowledgeAdapter;
    public ItemAdapter chemistryAdapter;
    public ItemAdapter physicsConstantAdapter;
    public ItemAdapter mathConstantAdapter;
    public ItemAdapter geographyAdapter;
    public ItemAdapter steelWeightAdapter;


    /**
     * Backing data for the adapters above, in tab order. loadItems clears and refills them only on
     * the main thread, in the same step that notifies the adapters. The long-press handlers read
     * them by position, so a position refers to the rows the adapter was last told about.
     */
    public List<FoodItem> allItems = new ArrayList<>();
    public List<FoodItem> buildingMaterialItems = new ArrayList<>();
    public List<FoodItem> metalItems = new ArrayList<>();
    public List<FoodItem> plasticItems = new ArrayList<>();
    public List<FoodItem> woodItems = new ArrayList<>();
    public List<FoodItem> electricityItems = new ArrayList<>();
    public List<FoodItem> rawMaterialItems = new ArrayList<>();
    public List<FoodItem> liquidItems = new ArrayList<>();
    public List<FoodItem> lifeKnowledgeItems = new ArrayList<>();
    public List<FoodItem> chemistryItems = new ArrayList<>();
    public List<FoodItem> physicsConstantItems = new ArrayList<>();
    public List<FoodItem> mathConstantItems = new ArrayList<>();
    public List<FoodItem> geographyItems = new ArrayList<>();
    public List<FoodItem> steelWeightItems = new ArrayList<>();


    public FoodItem[] allItemsArray;
    public FoodItem[] buildingMaterialArray;
    public FoodItem[] metalArray;
    public FoodItem[] plasticArray;
    public FoodItem[] woodArray;
    public FoodItem[] electricityArray;
    public FoodItem[] rawMaterialArray;
    public FoodItem[] liquidArray;
    public FoodItem[] lifeKnowledgeArray;
    public FoodItem[] chemistryArray;
    public FoodItem[] physicsConstantArray;
    public FoodItem[] mathConstantArray;
    public FoodItem[] geographyArray;
    public FoodItem[] steelWeightArray;

    /**
     * Created first in onCreate, because initViews, the list handlers and the pager's
     * instantiateItem all call it.
     */
    public ActivityKeyboardHider keyboardHider;
    public Vibrator vibrator;
    /**
     * Layout resource id saved under "layoutStatus" in the "content_view" preferences. It is
     * compared only with R.layout.activity_main and R.layout.main_copy, and any other value,
     * including the default 0, gets activity_main's colors.
     */
    public int layoutStatus;
    // 抽屉布局
    public  DrawerLayout drawerLayout;
    // ToolBar
    public  Toolbar toolbar;
    /**
     * Created in initToolbar. openPage hands most navigation Runnables to it through
     * setPendingAction instead of running them itself.
     */
    public SmoothActionBarDrawerToggle drawerToggle;

    /**
     * Looks up the search bar views and wires the close and voice buttons. It needs keyboardHider
     * and voiceInput, which onCreate creates before calling this.
     */
    private void initViews() {
        viewPager=findViewById(R.id.viewpager);
        searchEdit=findViewById(R.id.search_edit_usually);
        finishImage=findViewById(R.id.usuallyImgfinish);
        finishText=findViewById(R.id.usuallyTextfinish);
        contentLayout=findViewById(R.id.usuallydatall);
        voiceInputButton=findViewById(R.id.usually_voice_input);

        // The search box loses focus here, so the screen does not open with the box focused and
        // the keyboard showing.
        keyboardHider.hideSoftInput(UsuallyData.this);
        searchEdit.clearFocus();
        // Both the image and the text close the screen in the same way.
        finishImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        finishText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The keyboard is hidden first so it does not cover the lists. Listening starts with this
        // activity as the callback, so recognized text comes back through onResult.
        voiceInputButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyboardHider.hideSoftInput(UsuallyData.this);
                voiceInput.startListening(UsuallyData.this);
            }
        });
    }

    /**
     * Maps a drawer key from CategoryListPresenter.keyOf to a navigation step. Every key except
     * "Home" is not run here; its Runnable is handed to drawerToggle.setPendingAction, and the
     * click handler then closes the drawers. An unknown key falls to the empty default and does
     * nothing. Each Runnable starts its target and then finishes this activity.
     */
    private void openPage(String key) {
        switch (key) {
            // The keys from "weight" through "circumference" all open trancla_share_layout and
            // pass the key itself as the "tranmethodname" extra; for example, "speed" sends the
            // extra "speed". A new unit type needs its own case with a matching extra.
            case "weight":
                drawerToggle.setPendingAction(new Runnable() {
                    public void run() {
                        Intent intent = new Intent(UsuallyData.this, trancla_share_layout.class);
                        intent.putExtra("tranmethodname", "weight");
                        startActivity(intent);
                        finish();
                    }
                });
                break;
            case "length":
                drawerToggle.setPendingAction(new Runnable() {
                    public void run() {
                        Intent intent = new Intent(UsuallyData.this, trancla_share_layout.class);
                        intent.putExtra("tranmethodname", "length");
                        startActivity(intent);
                        finish();
                    }
                });
                break;
            case "date":
                drawerToggle.setPendingAction(new Runnable() {
                    public void run() {
                        Intent intent = new Intent(UsuallyData.this, trancla_share_layout.class);
                        intent.putExtra("tranmethodname", "date");
                        startActivity(intent);
                        finish();
                    }
                });
                break;
            case "area":
                drawerToggle.setPendingAction(new Runnable() {
                    public void run() {
                        Intent intent = new Intent(UsuallyData.this, trancla_share_layout.class);
                        intent.putExtra("tranmethodname", "area");
                        startActivity(intent);
                        finish();
                    }
                });
                break;
            case "volume":
                drawerToggle.setPendingAction(new Runnable() {
                    public void run() {
                        Intent intent = new Intent(UsuallyData.this, trancla_share_layout.class);
                        intent.putExtra("tranmethodname", "volume");
                        startActivity(intent);
                        finish();
                    }
                });
                break;
            case "temperature":
                drawerToggle.setPendingAction(new Runnable() {
                    public void run() {
                        Intent intent = new Intent(UsuallyData.this, trancla_share_layout.class);
                        intent.putExtra("tranmethodname", "temperature");
                        startActivity(intent);
                        finish();
                    }
                });
                break;
            case "speed":
                drawerToggle.setPendingAction(new Runnable() {
                    public void run() {
                        Intent intent = new Intent(UsuallyData.this, trancla_share_layout.class);
                        intent.putExtra("tranmethodname", "speed");
                        startActivity(intent);
                        finish();
                    }
                });
                break;
            case "power":
                drawerToggle.setPendingAction(new Runnable() {
                    public void run() {
                        Intent intent = new Intent(UsuallyData.this, trancla_share_layout.class);
                        intent.putExtra("tranmethodname", "power");
                        startActivity(intent);
                        finish();
                    }
                });
                break;
            case "joule":
                drawerToggle.setPendingAction(new Runnable() {
                    public void run() {
                        Intent intent = new Intent(UsuallyData.this, trancla_share_layout.class);
                        intent.putExtra("tranmethodname", "joule");
                        startActivity(intent);
                        finish();
                    }
                });
                break;
            case "pressure":
                drawerToggle.setPendingAction(new Runnable() {
                    public void run() {
                        Intent intent = new Intent(UsuallyData.this, trancla_share_layout.class);
                        intent.putExtra("tranmethodname", "pressure");
                        startActivity(intent);
                        finish();
                    }
                });
                break;
            case "bit":
                drawerToggle.setPendingAction(new Runnable() {
                    public void run() {
                        Intent intent = new Intent(UsuallyData.this, trancla_share_layout.class);
                        intent.putExtra("tranmethodname", "bit");
                        startActivity(intent);
                        finish();
                    }
                });
                break;
            case "density":
                drawerToggle.setPendingAction(new Runnable() {
                    public void run() {
                        Intent intent = new Intent(UsuallyData.this, trancla_share_layout.class);
                        intent.putExtra("tranmethodname", "density");
                        startActivity(intent);
                        finish();
                    }
                });
                break;
            case "circumference":
                drawerToggle.setPendingAction(new Runnable() {
                    public void run() {
                        Intent intent = new Intent(UsuallyData.this, trancla_share_layout.class);
                        intent.putExtra("tranmethodname", "circumference");
                        startActivity(intent);
                        finish();
                    }
                });
                break;
            // The next five keys each open their own activity with no extras.
            case "WordDayCla":
                drawerToggle.setPendingAction(new Runnable() {
                    public void run() {
                        Intent intent = new Intent(UsuallyData.this, WordDayCla.class);
                        startActivity(intent);
                        finish();
                    }
                });
                break;
            case "Zodiactran":
                drawerToggle.setPendingAction(new Runnable() {
                    public void run() {
                        Intent intent = new Intent(UsuallyData.this, Zodiactran.class);
                        startActivity(intent);
                        finish();
                    }
                });
                break;
            case "Exchange":
                drawerToggle.setPendingAction(new Runnable() {
                    public void run() {
                        Intent intent = new Intent(UsuallyData.this, Exchangerate.class);
                        startActivity(intent);
                        finish();
                    }
                });
                break;
            case "relative":
                drawerToggle.setPendingAction(new Runnable() {
                    public void run() {
                        Intent intent = new Intent(UsuallyData.this, RelativeName.class);
                        startActivity(intent);
                        finish();
                    }
                });
                break;
            case "history":
                drawerToggle.setPendingAction(new Runnable() {
                    public void run() {
                        Intent intent = new Intent(UsuallyData.this, note_book.class);
                        startActivity(intent);
                        finish();
                    }
                });
                break;
            // Unlike every other key, this one runs at once inside the click, before closeDrawers
            // is called, and nothing is queued on the toggle.
            case "Home":
                // The activity is finished first, then a BackEvent carrying "backcla" is handed to
                // EventBus.getDefault().post.
                finish();
                EventBus.getDefault().post(new BackEvent("backcla"));
                break;
            default:
        }
    }

    /**
     * Builds the pager, fourteen identical list pages and their adapters, then the long-press,
     * touch and search hooks, and last restores the saved search text. initToolbar must already
     * have set layoutStatus, because it picks both the row text color here and the backgrounds in
     * applyTabColors.
     */
    private void initLists() {
        // The adapter is set before pageViews exists. Its constructor only fills tabTitles, and
        // instantiateItem, which reads pageViews, relies on being asked for pages after this
        // method has filled that list.
        viewPager.setAdapter(new UsuallyData.TabPagerAdapter());
        pageViews=new ArrayList<>();
        LayoutInflater layoutInflater=getLayoutInflater();
        // Every page inflates the same layout with no parent, so each page has its own ListView
        // with the id showUsuallyData. The page order here must match tabTitles and the adapter
        // order below.
        View view1=layoutInflater.inflate(R.layout.activity_usually_data_listview,null);
        View view2=layoutInflater.inflate(R.layout.activity_usually_data_listview,null);
        View view3=layoutInflater.inflate(R.layout.activity_usually_data_listview,null);
        View view4=layoutInflater.inflate(R.layout.activity_usually_data_listview,null);
        View view5=layoutInflater.inflate(R.layout.activity_usually_data_listview,null);
        View view6=layoutInflater.inflate(R.layout.activity_usually_data_listview,null);
        View view7=layoutInflater.inflate(R.layout.activity_usually_data_listview,null);
        View view8=layoutInflater.inflate(R.layout.activity_usually_data_listview,null);
        View view9=layoutInflater.inflate(R.layout.activity_usually_data_listview,null);
        View view10=layoutInflater.inflate(R.layout.activity_usually_data_listview,null);
        View view11=layoutInflater.inflate(R.layout.activity_usually_data_listview,null);
        View view12=layoutInflater.inflate(R.layout.activity_usually_data_listview,null);
        View view13=layoutInflater.inflate(R.layout.activity_usually_data_listview,null);
        View view14=layoutInflater.inflate(R.layout.activity_usually_data_listview,null);
        pageViews.add(view1);
        pageViews.add(view2);
        pageViews.add(view3);
        pageViews.add(view4);
        pageViews.add(view5);
        pageViews.add(view6);
        pageViews.add(view7);
        pageViews.add(view8);
        pageViews.add(view9);
        pageViews.add(view10);
        pageViews.add(view11);
        pageViews.add(view12);
        pageViews.add(view13);
        pageViews.add(view14);
        // Called once the pager has its adapter, so setupWithViewPager inside can build the tab
        // column from it.
        applyTabColors();
        ListView list1= view1.findViewById(R.id.showUsuallyData);
        ListView list2=view2.findViewById(R.id.showUsuallyData);
        ListView list3=view3.findViewById(R.id.showUsuallyData);
        ListView list4=view4.findViewById(R.id.showUsuallyData);
        ListView list5=view5.findViewById(R.id.showUsuallyData);
        ListView list6=view6.findViewById(R.id.showUsuallyData);
        ListView list7=view7.findViewById(R.id.showUsuallyData);
        ListView list8=view8.findViewById(R.id.showUsuallyData);
        ListView list9=view9.findViewById(R.id.showUsuallyData);
        ListView list10=view10.findViewById(R.id.showUsuallyData);
        ListView list11=view11.findViewById(R.id.showUsuallyData);
        ListView list12=view12.findViewById(R.id.showUsuallyData);
        ListView list13=view13.findViewById(R.id.showUsuallyData);
        ListView list14=view14.findViewById(R.id.showUsuallyData);
        // Row text color passed to every adapter: "#363836" for activity_main and for any unknown
        // layoutStatus, and "#F8F8FF" only for main_copy. It pairs with the backgrounds chosen in
        // applyTabColors.
        String themeColor = "#363836";
        if (layoutStatus == R.layout.activity_main) {
            themeColor = "#363836";
        } else if (layoutStatus == R.layout.main_copy) {
            themeColor = "#F8F8FF";
        }
        allItemsAdapter = new ItemAdapter(this, R.layout.usually_data_item, allItems,themeColor);
        buildingMaterialAdapter = new ItemAdapter(this, R.layout.usually_data_item, buildingMaterialItems,themeColor);
        metalAdapter = new ItemAdapter(this, R.layout.usually_data_item, metalItems,themeColor);
        plasticAdapter = new ItemAdapter(this, R.layout.usually_data_item, plasticItems,themeColor);
        woodAdapter = new ItemAdapter(this, R.layout.usually_data_item, woodItems,themeColor);
        electricityAdapter = new ItemAdapter(this, R.layout.usually_data_item, electricityItems,themeColor);
        rawMaterialAdapter = new ItemAdapter(this, R.layout.usually_data_item, rawMaterialItems,themeColor);
        liquidAdapter = new ItemAdapter(this, R.layout.usually_data_item, liquidItems,themeColor);
        lifeKnowledgeAdapter = new ItemAdapter(this, R.layout.usually_data_item, lifeKnowledgeItems,themeColor);
        chemistryAdapter = new ItemAdapter(this, R.layout.usually_data_item, chemistryItems,themeColor);
        physicsConstantAdapter = new ItemAdapter(this,R.layout.usually_data_item, physicsConstantItems,themeColor);
        mathConstantAdapter = new ItemAdapter(this, R.layout.usually_data_item, mathConstantItems,themeColor);
        geographyAdapter = new ItemAdapter(this,  R.layout.usually_data_item, geographyItems,themeColor);
        steelWeightAdapter = new ItemAdapter(this,  R.layout.usually_data_item, steelWeightItems,themeColor);
        list1.setAdapter(allItemsAdapter);
        list2.setAdapter(buildingMaterialAdapter);
        list3.setAdapter(metalAdapter);
        list4.setAdapter(plasticAdapter);
        list5.setAdapter(woodAdapter);
        list6.setAdapter(electricityAdapter);
        list7.setAdapter(rawMaterialAdapter);
        list8.setAdapter(liquidAdapter);
        list9.setAdapter(lifeKnowledgeAdapter);
        list10.setAdapter(chemistryAdapter);
        list11.setAdapter(physicsConstantAdapter);
        list12.setAdapter(mathConstantAdapter);
        list13.setAdapter(geographyAdapter);
        list14.setAdapter(steelWeightAdapter);

        // A long press sends the row's value over EventBus twice: first a UsuallyEvent with the
        // value alone, then a UsuallyEventRemarks with the value, one space and the remarks. For
        // example, value "7.85" and remarks "g/cm³" give "7.85 g/cm³". The screen then finishes,
        // and returning false reports the long press as not consumed. The next thirteen handlers
        // do the same on their own list.
        list1.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                keyboardHider.hideSoftInput(UsuallyData.this);
                EventBus.getDefault().post(new UsuallyEvent(allItems.get(position).getValue()));
                EventBus.getDefault().post(new UsuallyEventRemarks(allItems.get(position).getValue() + " " + allItems.get(position).getRemarks()));
                finish();
                return false;
            }
        });
        list2.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                keyboardHider.hideSoftInput(UsuallyData.this);
                EventBus.getDefault().post(new UsuallyEvent(buildingMaterialItems.get(position).getValue()));
                EventBus.getDefault().post(new UsuallyEventRemarks(buildingMaterialItems.get(position).getValue() + " " + buildingMaterialItems.get(position).getRemarks()));
                finish();
                finish();
                return false;
            }
        });
        list3.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                keyboardHider.hideSoftInput(UsuallyData.this);
                EventBus.getDefault().post(new UsuallyEvent(metalItems.get(position).getValue()));
                EventBus.getDefault().post(new UsuallyEventRemarks(metalItems.get(position).getValue() + " " + metalItems.get(position).getRemarks()));
                finish();
                finish();
                return false;
            }
        });
        list4.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                keyboardHider.hideSoftInput(UsuallyData.this);
                EventBus.getDefault().post(new UsuallyEvent(plasticItems.get(position).getValue()));
                EventBus.getDefault().post(new UsuallyEventRemarks(plasticItems.get(position).getValue() + " " + plasticItems.get(position).getRemarks()));
                finish();
                finish();
                return false;
            }
        });
        list5.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                keyboardHider.hideSoftInput(UsuallyData.this);
                EventBus.getDefault().post(new UsuallyEvent(woodItems.get(position).getValue()));
                EventBus.getDefault().post(new UsuallyEventRemarks(woodItems.get(position).getValue() + " " + woodItems.get(position).getRemarks()));
                finish();
                finish();
                return false;
            }
        });
        list6.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                keyboardHider.hideSoftInput(UsuallyData.this);
                EventBus.getDefault().post(new UsuallyEvent(electricityItems.get(position).getValue()));
                EventBus.getDefault().post(new UsuallyEventRemarks(electricityItems.get(position).getValue() + " " + electricityItems.get(position).getRemarks()));
                finish();
                finish();
                return false;
            }
        });
        list7.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                keyboardHider.hideSoftInput(UsuallyData.this);
                EventBus.getDefault().post(new UsuallyEvent(rawMaterialItems.get(position).getValue()));
                EventBus.getDefault().post(new UsuallyEventRemarks(rawMaterialItems.get(position).getValue() + " " + rawMaterialItems.get(position).getRemarks()));
                finish();
                finish();
                return false;
            }
        });
        list8.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                keyboardHider.hideSoftInput(UsuallyData.this);
                EventBus.getDefault().post(new UsuallyEvent(liquidItems.get(position).getValue()));
                EventBus.getDefault().post(new UsuallyEventRemarks(liquidItems.get(position).getValue() + " " + liquidItems.get(position).getRemarks()));
                finish();
                finish();
                return false;
            }
        });
        list9.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                keyboardHider.hideSoftInput(UsuallyData.this);
                EventBus.getDefault().post(new UsuallyEvent(lifeKnowledgeItems.get(position).getValue()));
                EventBus.getDefault().post(new UsuallyEventRemarks(lifeKnowledgeItems.get(position).getValue() + " " + lifeKnowledgeItems.get(position).getRemarks()));
                finish();
                finish();
                return false;
            }
        });
        list10.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                keyboardHider.hideSoftInput(UsuallyData.this);
                EventBus.getDefault().post(new UsuallyEvent(chemistryItems.get(position).getValue()));
                EventBus.getDefault().post(new UsuallyEventRemarks(chemistryItems.get(position).getValue() + " " + chemistryItems.get(position).getRemarks()));
                finish();
                finish();
                return false;
            }
        });
        list11.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                keyboardHider.hideSoftInput(UsuallyData.this);
                EventBus.getDefault().post(new UsuallyEvent(physicsConstantItems.get(position).getValue()));
                EventBus.getDefault().post(new UsuallyEventRemarks(physicsConstantItems.get(position).getValue() + " " + physicsConstantItems.get(position).getRemarks()));
                finish();
                finish();
                return false;
            }
        });
        list12.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                keyboardHider.hideSoftInput(UsuallyData.this);
                EventBus.getDefault().post(new UsuallyEvent(mathConstantItems.get(position).getValue()));
                EventBus.getDefault().post(new UsuallyEventRemarks(mathConstantItems.get(position).getValue() + " " + mathConstantItems.get(position).getRemarks()));
                finish();
                finish();
                return false;
            }
        });
        list13.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                keyboardHider.hideSoftInput(UsuallyData.this);
                EventBus.getDefault().post(new UsuallyEvent(geographyItems.get(position).getValue()));
                EventBus.getDefault().post(new UsuallyEventRemarks(geographyItems.get(position).getValue() + " " + geographyItems.get(position).getRemarks()));
                finish();
                finish();
                return false;
            }
        });
        list14.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                keyboardHider.hideSoftInput(UsuallyData.this);
                EventBus.getDefault().post(new UsuallyEvent(steelWeightItems.get(position).getValue()));
                EventBus.getDefault().post(new UsuallyEventRemarks(steelWeightItems.get(position).getValue() + " " + steelWeightItems.get(position).getRemarks()));
                finish();
                finish();
                return false;
            }
        });
//全部
        list1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // keyboardHider is set to null in onDestroy, so a touch arriving after that
                // skips the call instead of throwing.
                if (keyboardHider != null) {
                    keyboardHider.hideSoftInput(UsuallyData.this);
                }
                return false;
            }
        });
        //建筑材料
        list2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (keyboardHider != null) {
                    keyboardHider.hideSoftInput(UsuallyData.this);
                }
                return false;
            }
        });
        //金属
        list3.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (keyboardHider != null) {
                    keyboardHider.hideSoftInput(UsuallyData.this);
                }
                return false;
            }
        });

        //塑料
        list4.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (keyboardHider != null) {
                    keyboardHider.hideSoftInput(UsuallyData.this);
                }
                return false;
            }
        });
//木材
        list5.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (keyboardHider != null) {
                    keyboardHider.hideSoftInput(UsuallyData.this);
                }
                return false;
            }
        });
        list6.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (keyboardHider != null) {
                    keyboardHider.hideSoftInput(UsuallyData.this);
                }
                return false;
            }
        });
        list7.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (keyboardHider != null) {
                    keyboardHider.hideSoftInput(UsuallyData.this);
                }
                return false;
            }
        });
        list8.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (keyboardHider != null) {
                    keyboardHider.hideSoftInput(UsuallyData.this);
                }
                return false;
            }
        });
        list9.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (keyboardHider != null) {
                    keyboardHider.hideSoftInput(UsuallyData.this);
                }
                return false;
            }
        });
        list10.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (keyboardHider != null) {
                    keyboardHider.hideSoftInput(UsuallyData.this);
                }
                return false;
            }
        });
        list11.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (keyboardHider != null) {
                    keyboardHider.hideSoftInput(UsuallyData.this);
                }
                return false;
            }
        });
        list12.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (keyboardHider != null) {
                    keyboardHider.hideSoftInput(UsuallyData.this);
                }
                return false;
            }
        });
        list13.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (keyboardHider != null) {
                    keyboardHider.hideSoftInput(UsuallyData.this);
                }
                return false;
            }
        });
        list14.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (keyboardHider != null) {
                    keyboardHider.hideSoftInput(UsuallyData.this);
                }
                return false;
            }
        });
        // Only afterTextChanged acts. Every edit, including the setText below, starts a new
        // loadItems thread.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                loadItems();
            }
        });
        // Restores the text saved by saveSearchText. The watcher is already attached, so this
        // setText also triggers the first loadItems. With an empty saved text (the default), every
        // tab then shows its whole category.
        SharedPreferences sharedPreferences=getSharedPreferences("content_view",MODE_PRIVATE);
        String searchData=sharedPreferences.getString("searchdata","");
        searchEdit.setText(searchData);
        // Puts the cursor after the restored text; for example, after "steel" the cursor sits at
        // index 5.
        searchEdit.setSelection(searchEdit.getText().toString().length());
    }

    /**
     * Sets the backgrounds of the content area, the pager and the tab column. main_copy gets
     * "#363836", while activity_main and any other value get "#FFFFFF", so those two branches set
     * the same colors.
     */
    private void applyTabColors() {
        VerticalTabLayout tabLayout=(VerticalTabLayout)findViewById(R.id.tablayout1);
                if (layoutStatus == R.layout.activity_main) {
                    contentLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    viewPager.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    tabLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                }else if (layoutStatus == R.layout.main_copy) {
                    contentLayout.setBackgroundColor(Color.parseColor("#363836"));
                    tabLayout.setBackgroundColor(Color.parseColor("#363836"));
                    viewPager.setBackgroundColor(Color.parseColor("#363836"));
                }else {
                    contentLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    tabLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    viewPager.setBackgroundColor(Color.parseColor("#FFFFFF"));
                }
        // Links the tab column to the pager, which needs the adapter set at the start of
        // initLists.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Stores the current search text under "searchdata" in the "content_view" preferences, the
     * same file and key that initLists reads back. apply() updates the in-memory value at once and
     * writes to disk in the background. Called from onPause and from onDestroy.
     */
    private void saveSearchText() {
        SharedPreferences sharedPreferences = getSharedPreferences("content_view", MODE_PRIVATE);
        SharedPreferences.Editor editor =sharedPreferences.edit();
        editor.putString("searchdata", searchEdit.getText().toString());
        editor.apply();
    }

    /**
     * Gives the status bar and navigation bar one color on API 21 and later, and does nothing on
     * older versions. The translucent flags are cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is
     * added because the window only paints the bar colors when it draws its own bar backgrounds.
     */
    public static void setSystemBarColors(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window=activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(color);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(color);
        }
    }

    /**
     * Reads layoutStatus, colors the toolbar and panels, and builds the drawer and its side list.
     * It must run before initLists, which reads layoutStatus, and it sets drawerToggle, which
     * openPage uses.
     */
    private void initToolbar() {
        vibrator=(Vibrator)getSystemService(VIBRATOR_SERVICE);
        SharedPreferences sharedPreferences=getSharedPreferences("content_view", MODE_PRIVATE);
        // Reads 0 when the key was never saved. 0 matches neither layout id, so the else branches
        // here and in the other methods apply, and they use the same colors as activity_main.
        layoutStatus=sharedPreferences.getInt("layoutStatus",0);
        // On API 21 and later, setSystemBarColors below clears this flag again, so the translucent
        // status bar remains only on API 19 and 20.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams=getWindow().getAttributes();
            localLayoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        // 顶部导航栏
        toolbar = findViewById(R.id.toolbar);
// 侧边导航栏
        NavigationView navView = findViewById(R.id.navigation_view);
// 抽屉布局
        drawerLayout = findViewById(R.id.drawer_layout);
        LinearLayout usuallydatall = findViewById(R.id.usuallydatall);
        LinearLayout listToll = findViewById(R.id.listToll);
        // activity_main and unknown values get the _day drawables with "#F8F8FF" bars; main_copy
        // gets the _night drawables with "#363836" bars.
        if (layoutStatus == R.layout.activity_main){
            toolbar.setBackgroundColor(Color.parseColor("#FFFFFF"));
            listToll.setBackgroundResource(R.drawable.shape_no_corner_png_day);
            usuallydatall.setBackgroundResource(R.drawable.shape_no_corner_png_day);
            setSystemBarColors(this, Color.parseColor("#F8F8FF"));
        }else if (layoutStatus == R.layout.main_copy){
            toolbar.setBackgroundColor(Color.parseColor("#363836"));
            listToll.setBackgroundResource(R.drawable.shape_no_corner_png_night);
            usuallydatall.setBackgroundResource(R.drawable.shape_no_corner_png_night);
            setSystemBarColors(this, Color.parseColor("#363836"));
        }else {
            toolbar.setBackgroundColor(Color.parseColor("#FFFFFF"));
            listToll.setBackgroundResource(R.drawable.shape_no_corner_png_day);
            usuallydatall.setBackgroundResource(R.drawable.shape_no_corner_png_day);
            setSystemBarColors(this, Color.parseColor("#F8F8FF"));
        }


        // The toggle is registered as the drawer's listener. openPage queues navigation on this
        // same object.
        drawerToggle = new SmoothActionBarDrawerToggle(this, drawerLayout, toolbar, 0, 0);
        drawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.syncState();
        sideListView = findViewById(R.id.list_view_side);
        // The presenter fills the side list and maps a clicked position back to a key. openPage
        // handles that key, then the drawers are closed.
        final CategoryListPresenter presenter = new CategoryListPresenter(sideListView, this);
        presenter.populate();
        sideListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openPage(presenter.keyOf(position));
                drawerLayout.closeDrawers();
            }
        });
    }

    /**
     * Volume and status updates from the recognizer are ignored.
     */
    @Override
    public void onVolume(float v) {

    }

    @Override
    public void onStatus(String result){

    }

    /**
     * Recognized speech may arrive off the main thread, so the text is set through runOnUiThread.
     * Setting it fires the search watcher, so a spoken phrase runs loadItems just like typed text.
     */
    @Override
    public void onResult(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                searchEdit.setText(text);
            }
        });
    }

    // 在子线程中按分类查询数据,完成后通过 uiHandler 刷新列表
    private void loadItems() {
        // Each call starts its own thread. With an empty box, each tab gets its whole category:
        // getAll for the first tab and getByType for the rest. Otherwise searchAll and
        // searchByType filter by the text. The thirteen type strings equal tabTitles from index 1
        // on, so tab i shows the category tabTitles[i].
        new Thread(new Runnable() {
            @Override
            public void run() {
                // One search at a time; onDestroy closes the database and drops dao under the
                // same lock, so a search still waiting then finds dao null and stops.
                synchronized (UsuallyData.this) {
                    if (dao == null) {
                        return;
                    }
                    String searchData = searchEdit.getText().toString();
                    FoodItem[] allResults;
                    FoodItem[] buildingMaterialResults;
                    FoodItem[] metalResults;
                    FoodItem[] plasticResults;
                    FoodItem[] woodResults;
                    FoodItem[] electricityResults;
                    FoodItem[] rawMaterialResults;
                    FoodItem[] liquidResults;
                    FoodItem[] lifeKnowledgeResults;
                    FoodItem[] chemistryResults;
                    FoodItem[] physicsConstantResults;
                    FoodItem[] mathConstantResults;
                    FoodItem[] geographyResults;
                    FoodItem[] steelWeightResults;
                    // An empty box counts as no filter, not as a search for the empty text.
                    if (searchData.equals("")) {
                        allResults = dao.getAll();
                        buildingMaterialResults = dao.getByType("密度-建筑材料");
                        metalResults = dao.getByType("密度-金属");
                        plasticResults = dao.getByType("密度-塑料");
                        woodResults = dao.getByType("密度-木材");
                        electricityResults = dao.getByType("工程电力");
                        rawMaterialResults = dao.getByType("密度-原料");
                        liquidResults = dao.getByType("密度-液体");
                        lifeKnowledgeResults = dao.getByType("生活常识");
                        chemistryResults = dao.getByType("化学常识");
                        physicsConstantResults = dao.getByType("物理常数");
                        mathConstantResults = dao.getByType("数学常数");
                        geographyResults = dao.getByType("地理常识");
                        steelWeightResults = dao.getByType("常用钢金重量");
                    } else {
                        allResults = dao.searchAll(searchData);
                        buildingMaterialResults = dao.searchByType(searchData,"密度-建筑材料");
                        metalResults = dao.searchByType(searchData,"密度-金属");
                        plasticResults = dao.searchByType(searchData,"密度-塑料");
                        woodResults = dao.searchByType(searchData,"密度-木材");
                        electricityResults = dao.searchByType(searchData,"工程电力");
                        rawMaterialResults = dao.searchByType(searchData,"密度-原料");
                        liquidResults = dao.searchByType(searchData,"密度-液体");
                        lifeKnowledgeResults = dao.searchByType(searchData,"生活常识");
                        chemistryResults = dao.searchByType(searchData,"化学常识");
                        physicsConstantResults = dao.searchByType(searchData,"物理常数");
                        mathConstantResults = dao.searchByType(searchData,"数学常数");
                        geographyResults = dao.searchByType(searchData,"地理常识");
                        steelWeightResults = dao.searchByType(searchData,"常用钢金重量");
                    }
                    // The adapters read these lists on the main thread, so they are refilled there,
                    // and notified in the same step.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // All lists are cleared before any is refilled. A category with no
                            // match therefore shows an empty page, and results never pile up
                            // across searches.
                            allItems.clear();
                            buildingMaterialItems.clear();
                            metalItems.clear();
                            plasticItems.clear();
                            woodItems.clear();
                            electricityItems.clear();
                            rawMaterialItems.clear();
                            liquidItems.clear();
                            lifeKnowledgeItems.clear();
                            chemistryItems.clear();
                            physicsConstantItems.clear();
                            mathConstantItems.clear();
                            geographyItems.clear();
                            steelWeightItems.clear();
                            // Arrays.asList only wraps the result array, and addAll copies its
                            // elements into the list, so the list holds no link to the DAO's array
                            // afterwards.
                            allItems.addAll(Arrays.asList(allResults));
                            buildingMaterialItems.addAll(Arrays.asList(buildingMaterialResults));
                            metalItems.addAll(Arrays.asList(metalResults));
                            plasticItems.addAll(Arrays.asList(plasticResults));
                            woodItems.addAll(Arrays.asList(woodResults));
                            electricityItems.addAll(Arrays.asList(electricityResults));
                            rawMaterialItems.addAll(Arrays.asList(rawMaterialResults));
                            liquidItems.addAll(Arrays.asList(liquidResults));
                            lifeKnowledgeItems.addAll(Arrays.asList(lifeKnowledgeResults));
                            chemistryItems.addAll(Arrays.asList(chemistryResults));
                            physicsConstantItems.addAll(Arrays.asList(physicsConstantResults));
                            mathConstantItems.addAll(Arrays.asList(mathConstantResults));
                            geographyItems.addAll(Arrays.asList(geographyResults));
                            steelWeightItems.addAll(Arrays.asList(steelWeightResults));
                            // 1 is the only what value uiHandler acts on. It is handled here at
                            // once, so no layout pass sees the refilled lists before the adapters
                            // are told.
                            Message message = new Message();
                            message.what = 1;
                            uiHandler.handleMessage(message);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Only what == 1 does anything: it calls notifyDataSetChanged on all fourteen adapters so
     * every page redraws from its refilled list. Any other what value is ignored. It needs every
     * adapter built, so it must not run before initLists.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    allItemsAdapter.notifyDataSetChanged();
                    buildingMaterialAdapter.notifyDataSetChanged();
                    metalAdapter.notifyDataSetChanged();
                    plasticAdapter.notifyDataSetChanged();
                    woodAdapter.notifyDataSetChanged();
                    electricityAdapter.notifyDataSetChanged();
                    rawMaterialAdapter.notifyDataSetChanged();
                    liquidAdapter.notifyDataSetChanged();
                    lifeKnowledgeAdapter.notifyDataSetChanged();
                    chemistryAdapter.notifyDataSetChanged();
                    physicsConstantAdapter.notifyDataSetChanged();
                    mathConstantAdapter.notifyDataSetChanged();
                    geographyAdapter.notifyDataSetChanged();
                    steelWeightAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * Builds the shared objects before the init methods use them: keyboardHider for initViews, the
     * database and dao for the loadItems run that initLists triggers, and voiceInput before its
     * button is wired. initViews, initToolbar and initLists must then run in this order.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usually_data);
        // Sets the analytics library's page tracking to its automatic mode.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        keyboardHider = new ActivityKeyboardHider();
        // Opened on every onCreate and closed in onDestroy. migration2To3 lets an existing version
        // 2 "studentDB" file upgrade instead of failing to open.
        studentDataBase = Room.databaseBuilder(this.getApplicationContext(),
                StudentDataBase.class, "studentDB").addMigrations(StudentDataBase.migration2To3).build();
        dao = studentDataBase.studentDao();
        voiceInput = new VoiceRecognizer(this);
        voiceInput.ensureRecognizer();
        initViews();
        initToolbar();
        initLists();
    }

    /**
     * Saves the search text and releases the recognizer. It then closes the database and nulls dao
     * under the lock, so a loadItems thread still waiting sees dao null and stops. The remaining
     * steps empty the lists, adapters and titles and drop references.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        saveSearchText();
        keyboardHider.hideSoftInput(UsuallyData.this);
        voiceInput.destroyRecognizer();
        // Under the lock that loadItems' searches hold, so no search is cut off mid-query.
        synchronized (this) {
            studentDataBase.close();
            dao = null;
        }
        allItems.clear();
        buildingMaterialItems.clear();
        metalItems.clear();
        plasticItems.clear();
        woodItems.clear();
        electricityItems.clear();
        rawMaterialItems.clear();
        liquidItems.clear();
        lifeKnowledgeItems.clear();
        chemistryItems.clear();
        physicsConstantItems.clear();
        mathConstantItems.clear();
        geographyItems.clear();
        steelWeightItems.clear();
        pageViews.clear();
        viewPager=null;
        voiceMode=null;
        keyboardHider=null;
        dao=null;
        allItemsAdapter.clear();
        buildingMaterialAdapter.clear();
        metalAdapter.clear();
        plasticAdapter.clear();
        woodAdapter.clear();
        electricityAdapter.clear();
        rawMaterialAdapter.clear();
        liquidAdapter.clear();
        lifeKnowledgeAdapter.clear();
        chemistryAdapter.clear();
        physicsConstantAdapter.clear();
        mathConstantAdapter.clear();
        steelWeightAdapter.clear();
        steelWeightAdapter.clear();
        voiceMode=null;
        tabTitles.clear();
        micIcon=null;
        allItemsArray = null;
        buildingMaterialArray = null;
        metalArray = null;
        plasticArray = null;
        woodArray = null;
        electricityArray = null;
        rawMaterialArray = null;
        liquidArray = null;
        lifeKnowledgeArray = null;
        chemistryArray = null;
        physicsConstantArray = null;
        mathConstantArray = null;
        geographyArray = null;
        steelWeightArray = null;
        studentDataBase = null;
        dao = null;
    }

    /**
     * The search text is saved here as well as in onDestroy, so it is kept even if the process
     * ends while paused and onDestroy never runs.
     */
    @Override
    public void onPause() {
        super.onPause();
        saveSearchText();
    }

    /**
     * Re-reads the voice settings each time the screen comes back, so a change made on another
     * screen applies without re-creating this one.
     */
    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences sharedPreferences = getSharedPreferences("content_view", MODE_PRIVATE);
        voiceMode = sharedPreferences.getString("voice_mode", "");
        voiceMuted = sharedPreferences.getBoolean("voice_mute", false);
        keyboardHider.hideSoftInput(UsuallyData.this);
        // When "voice_mute" is true, the button is enabled and shows the green mic icon. When it
        // is false or unset, the button is disabled and shows the black icon.
        if (voiceMuted) {
            micIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_mic_green_500_24dp, null);
            voiceInputButton.setEnabled(true);
        } else {
            micIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_mic_black_24dp, null);
            voiceInputButton.setEnabled(false);
        }
        voiceInputButton.setImageDrawable(micIcon);
    }

    @Override
    public void onInit(int status) {

    }

    /**
     * Multiplies by the display density, then truncates after adding 0.5. For example, 3 dp at
     * density 1.5 gives 4.5 + 0.5 = 5.0, so 5 px, and 10 dp at density 2.625 gives 26.25 + 0.5 =
     * 26.75, so 26 px.
     */
    public int dpToPx(float dp) {
        final float scale = getResources().getDisplayMetrics().density;
        // 使用四舍五入法，将浮点数转换为整数
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Pager over the 14 pre-inflated pages in pageViews, also supplying per-tab title data through
     * the interface TabAdapter.
     */
    public class TabPagerAdapter extends PagerAdapter implements TabAdapter
    {
        /**
         * Fills the activity's tabTitles as a side effect: a new ArrayList of fourteen titles,
         * where index 0 is the all-items tab and indexes 1 to 13 are the same strings loadItems
         * passes as types. Building a second adapter would replace that shared list.
         */
        public TabPagerAdapter()
        {
            String[] titles = { "全部", "密度-建筑材料", "密度-金属", "密度-塑料", "密度-木材", "工程电力", "密度-原料", "密度-液体", "生活常识", "化学常识", "物理常数","数学常数","地理常识","常用钢金重量" };
            Collections.addAll(tabTitles = new ArrayList<>(), titles);
        }

        /**
         * Returns null for every position, so tabs carry only titles.
         */
        @Override
        public ITabView.TabIcon getIcon(int position)
        {
            return null;
        }

        /**
         * Builds the title for a tab from tabTitles[position]. The first color is the same in all
         * three branches; only the second depends on layoutStatus. main_copy gets its own value,
         * and every other value shares activity_main's.
         */
        @Override
        public ITabView.TabTitle getTitle(int position)
        {
            int titleColorStateStart;
            int titleColorStateEnd;

            // 根据不同的样式获取对应的颜色值
            if (layoutStatus == R.layout.activity_main) {
                titleColorStateStart = Color.parseColor("#00c600");
                titleColorStateEnd = Color.parseColor("#757171");
            }else if (layoutStatus == R.layout.main_copy) {
                titleColorStateStart = Color.parseColor("#00c600");
                titleColorStateEnd = Color.parseColor("#bebebe");
            }else {
                titleColorStateStart = Color.parseColor("#00c600");
                titleColorStateEnd = Color.parseColor("#757171");
            }
                return new ITabView.TabTitle.Builder()
                        .setContent(tabTitles.get(position))
                        .setTextColor(titleColorStateStart, titleColorStateEnd)
                        .build();
        }

        /**
         * Returns 0 for every tab.
         */
        @Override
        public int getBackground(int position)
        {
            return 0;
        }

        /**
         * Returns null for every position 0 or above.
         */
        @Override
        public ITabView.TabBadge getBadge(int position)
        {
            if (position == -1)
                return new ITabView.TabBadge.Builder()
                        .setBadgeNumber(666)
                        .setExactMode(false)
                        .setOnDragStateChangedListener(new Badge.OnDragStateChangedListener()
                        {
                            @Override
                            public void onDragStateChanged(int dragState, Badge badge, View targetView)
                            {
                            }
                        })
                        .build();
            return null;
        }

        /**
         * The page count equals the number of titles. pageViews must hold at least that many
         * views, or instantiateItem throws for the missing index.
         */
        @Override
        public int getCount()
        {
            return tabTitles.size();
        }

        /**
         * Adds the stored page view to the pager and returns that same view as the page key, which
         * isViewFromObject compares by identity. pageViews keeps every view, so a page removed by
         * destroyItem comes back as the same instance with its list intact. The keyboard is hidden
         * each time a page is created.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            viewPager.addView(pageViews.get(position));
            keyboardHider.hideSoftInput(UsuallyData.this);
            return pageViews.get(position);
        }

        /**
         * Only detaches the view from the pager; the view stays in pageViews for reuse.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return view == object;
        }
    }
}
