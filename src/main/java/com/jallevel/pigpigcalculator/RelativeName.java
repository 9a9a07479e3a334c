/*
 * Builds a kinship chain such as 我的爸爸的妈妈 from ten relation buttons, and shows the term for it from
 * a Room database. Each button appends a three-character step to the input view. The input watcher
 * then calls queryRelation, which turns the chain into one letter per step and resolves it on a
 * worker thread, either through lookupExact or through a step-by-step key walk. Results come back
 * as handler messages that update the result view on the main thread. Every result change posts a
 * restyle message, which greys out the relation buttons when the result is one of the refusal
 * texts. Delete, clear, copy and finish buttons edit or use the chain, and a side drawer lists
 * other screens that openScreen launches.
 */
package com.jallevel.pigpigcalculator;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.room.Room;

import com.google.android.material.navigation.NavigationView;
import com.jallevel.pigpigcalculator.about.SmoothActionBarDrawerToggle;
import com.jallevel.pigpigcalculator.bean.BackEvent;
import com.jallevel.pigpigcalculator.dbmanager.StudentDataBase;

import app.storage.dao.InfoDao;
import app.storage.dao.RelativeInfo;
import app.kinship.CategoryListPresenter;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Fields are shared between the main thread, which runs clicks and text watchers, and the worker
 * threads started in queryRelation. Those threads read relationCode, fullTerm, leadingTerm and
 * appendMode and write results back only through handler.
 */
public class RelativeName extends AppCompatActivity implements View.OnClickListener {
    public TextView fatherButton, motherButton, wifeButton, husbandButton, elderBrotherButton, youngerBrotherButton,
            elderSisterButton, youngerSisterButton, sonButton, daughterButton, inputView, resultView, clearButton;
    public LinearLayout deleteButton, finishButton, copyLayout;
    public StudentDataBase database;
    public InfoDao dao;
    /**
     * Letter code of the last relation button pressed. onClick sets it before changing the input
     * text, so the append path in queryRelation sees the new code when it builds its key.
     */
    public String relationCode;
    public List<RelativeInfo> matches;
    /**
     * Term shown when the chain has exactly one step. It is set only when the whole code string is
     * a single known letter.
     */
    public String fullTerm;
    /**
     * Term for the first step of the chain. Two-step and walked lookups build their first key from
     * it plus a code letter, for example 爸爸 followed by m. It keeps its previous value when the
     * first letter matches none of the ten cases.
     */
    public String leadingTerm = "null";
    /**
     * True after a relation or clear button and false after delete. For chains longer than two
     * steps it chooses between extending the shown result and walking the whole chain again.
     */
    public boolean appendMode;
    public String currentKey;
    /**
     * Rows that lookupPartial finds for a shortened key, and the rows sharing the first such row's
     * term.
     */
    public RelativeInfo[] prefixMatches, parentMatches;
    /**
     * Copy of the text last shown through a what-1 message. Messages 3 and 6 leave it unchanged.
     */
    public String lastResult;

    //for Side Navi
    public DrawerLayout drawerLayout;
    public Toolbar toolbar;
    public SmoothActionBarDrawerToggle drawerToggle;
    public ListView sideDrawerList;

    /**
     * Created while the activity is being constructed on the main thread, so worker threads post
     * here to reach the views. what 1 sets the result and lastResult, 3 and 6 set only the result,
     * 4 shows the too-far text, and 2 restyles the relation buttons.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    resultView.setText(String.valueOf(msg.obj));
                    lastResult = String.valueOf(msg.obj);
                    break;
                case 2:
                    // Each substring comes from a refusal text this class shows: 关系 from the
                    // what-4 message, 同性 from the same-sex message and 战线 from the chain-too-long
                    // message. Any of them disables further steps.
                    if ((resultView.getText().toString().contains("关系")) | (resultView.getText().toString().contains("同性")) | (resultView.getText().toString().contains("战线"))) {
                        int removeColor = Color.parseColor("#B6D5DAD8");
                        setTermButtonStyle(removeColor, false);
                    } else {
                        // Any other result re-enables the buttons, including a real term or the 自己
                        // answer. For example, this happens after delete shortens a chain that had
                        // been refused.
                        int removeColor = Color.parseColor("#0091EA");
                        setTermButtonStyle(removeColor, true);
                    }
                    break;

                case 3:
                    resultView.setText(String.valueOf(msg.obj));
                    break;
                case 6:
                    resultView.setText(String.valueOf(msg.obj));
                    break;
                case 4:
                    resultView.setText("关系太远啦，年老的就叫老祖宗吧，年轻的叫小哥哥小姐姐哦！");
                    break;
            }
        }
    };

    /**
     * Must run after setContentView, because every findViewById here needs the inflated layout. It
     * makes this activity the click listener for all sixteen views and adds the two watchers that
     * drive lookup and restyling.
     */
    private void bindViews() {
        fatherButton = findViewById(R.id.relativefu);
        motherButton = findViewById(R.id.relativemu);
        wifeButton = findViewById(R.id.relativeqi);
        husbandButton = findViewById(R.id.relativezhangfu);
        elderBrotherButton = findViewById(R.id.relativexiong);
        youngerBrotherButton = findViewById(R.id.relativedi);
        elderSisterButton = findViewById(R.id.relativejie);
        youngerSisterButton = findViewById(R.id.relativemei);
        sonButton = findViewById(R.id.relativezi);
        daughterButton = findViewById(R.id.relativenv);
        inputView = findViewById(R.id.relativeInput);
        resultView = findViewById(R.id.relativeResult);
        deleteButton = findViewById(R.id.tran_btn_delete);
        copyLayout = findViewById(R.id.copyResult);
        finishButton = findViewById(R.id.tran_btn_finish);
        clearButton = findViewById(R.id.tran_btn_cls);
        fatherButton.setOnClickListener(this);
        motherButton.setOnClickListener(this);
        wifeButton.setOnClickListener(this);
        husbandButton.setOnClickListener(this);
        elderBrotherButton.setOnClickListener(this);
        youngerBrotherButton.setOnClickListener(this);
        elderSisterButton.setOnClickListener(this);
        youngerSisterButton.setOnClickListener(this);
        sonButton.setOnClickListener(this);
        daughterButton.setOnClickListener(this);
        // Taps on the input and result views reach onClick, but no case there matches them, so
        // they do nothing.
        inputView.setOnClickListener(this);
        resultView.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        copyLayout.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each step adds three characters. 我 plus ten steps is 31 characters and passes,
                // while an eleventh step makes 34 and lands here. The delete button is not among
                // the disabled ones, so the chain can still be shortened.
                if (inputView.getText().length() > 33) {
                    resultView.setText("战线拉得太长了，再拉就要坏了");
                    int remove_color = Color.parseColor("#B6D5DAD8");
                    setTermButtonStyle(remove_color, false);
                } else if (inputView.getText().toString().equals("我")) {
                    resultView.setText("自己");
                } else
                    queryRelation();
            }
        });
        resultView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The thread only posts message 2. The restyle therefore runs later on the main
                // thread, after this text change returns, and reads the new result text.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = 2;
                        handler.sendMessage(message);
                    }
                }).start();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Room rejects queries on the main thread unless allowMainThreadQueries is called, which
        // this builder does not do. That is why the lookups below run inside the worker thread
        // started by queryRelation.
        database = Room.databaseBuilder(getApplicationContext(), StudentDataBase.class, "studentDB").addMigrations(StudentDataBase.migration2To3).build();
        dao = database.studentDao();
        //read sp
        SharedPreferences contentView = getSharedPreferences("content_view", MODE_PRIVATE);
        int layoutStatus;
        // Holds a layout resource id stored under layoutStatus. It is 0 when nothing was saved,
        // which falls to the final else and gets the same day styling as activity_main.
        layoutStatus = contentView.getInt("layoutStatus", 0);
        setContentView(R.layout.activity_relative_name);
        NavigationView navigationView = findViewById(R.id.navigation_view);
        drawerLayout = findViewById(R.id.drawer_layout);
        LinearLayout llToolBox = findViewById(R.id.listToll);
        LinearLayout linearLayout = findViewById(R.id.relativebackll);
        //导航栏
        toolbar = findViewById(R.id.toolbar);
        // activity_main selects the light toolbar, backgrounds and status bar tint, and main_copy
        // selects the dark ones.
        if (layoutStatus == R.layout.activity_main) {
            toolbar.setBackgroundColor(Color.parseColor("#FFFFFF"));
            linearLayout.setBackgroundResource(R.drawable.shape_no_corner_png_day);
            llToolBox.setBackgroundResource(R.drawable.shape_no_corner_png_day);
            trancla_share_layout.setStatusBarTint(RelativeName.this, Color.parseColor("#F8F8FF"));
        } else if (layoutStatus == R.layout.main_copy) {
            toolbar.setBackgroundColor(Color.parseColor("#363836"));
            linearLayout.setBackgroundResource(R.drawable.shape_no_corner_png_night);
            llToolBox.setBackgroundResource(R.drawable.shape_no_corner_png_night);
            trancla_share_layout.setStatusBarTint(RelativeName.this, Color.parseColor("#363836"));
        }
        else {
            toolbar.setBackgroundColor(Color.parseColor("#FFFFFF"));
            linearLayout.setBackgroundResource(R.drawable.shape_no_corner_png_day);
            llToolBox.setBackgroundResource(R.drawable.shape_no_corner_png_day);
            trancla_share_layout.setStatusBarTint(RelativeName.this, Color.parseColor("#F8F8FF"));
        }
        // Called only after setContentView, and before the drawer setup, so that every field it
        // binds refers to a view in the inflated layout.
        bindViews();
        // The toggle is also registered as the drawer listener, and openScreen later hands it the
        // pending actions that switch screens.
        drawerToggle = new SmoothActionBarDrawerToggle(this, drawerLayout, toolbar, 0, 0);
        drawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.syncState();
        sideDrawerList = findViewById(R.id.list_view_side);
        // The presenter fills the drawer list, and its keyOf maps a clicked position back to the
        // key that openScreen switches on.
        final CategoryListPresenter presenter = new CategoryListPresenter(sideDrawerList, RelativeName.this);
        presenter.populate();
        sideDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // openScreen runs before closeDrawers, so any pending action is already stored on
                // the toggle when the drawer starts closing.
                openScreen(presenter.keyOf(position));
                drawerLayout.closeDrawers();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every relation case follows the same order: read the chain, append 的 and the word, set
        // relationCode, call setText (which triggers the lookup), then set appendMode to true.
        switch (v.getId()) {
            // For example, pressing this on 我的妈妈 gives 我的妈妈的爸爸, with relationCode f, and the
            // lookup runs inside setText.
            case R.id.relativefu:
                String fuText = inputView.getText().toString();
                relationCode = "f";
                fuText += "的爸爸";
                inputView.setText(fuText);
                appendMode = true;
                break;
            case R.id.relativemu:
                String muText = inputView.getText().toString();
                relationCode = "m";
                muText += "的妈妈";
                inputView.setText(muText);
                appendMode = true;
                break;
            case R.id.relativeqi:
                String qiText = inputView.getText().toString();
                qiText += "的妻子";
                relationCode = "w";
                inputView.setText(qiText);
                appendMode = true;
                break;
            case R.id.relativezhangfu:
                String zfText = inputView.getText().toString();
                zfText += "的丈夫";
                relationCode = "h";
                inputView.setText(zfText);
                appendMode = true;
                break;
            case R.id.relativexiong:
                String xText = inputView.getText().toString();
                relationCode = "o";
                xText += "的哥哥";
                inputView.setText(xText);
                appendMode = true;
                break;
            case R.id.relativedi:
                relationCode = "l";
                String diText = inputView.getText().toString();
                diText += "的弟弟";
                inputView.setText(diText);
                appendMode = true;
                break;
            case R.id.relativejie:
                relationCode = "j";
                String jText = inputView.getText().toString();
                jText += "的姐姐";
                inputView.setText(jText);
                appendMode = true;
                break;
            case R.id.relativemei:
                relationCode = "k";
                String meiText = inputView.getText().toString();
                meiText += "的妹妹";
                inputView.setText(meiText);
                appendMode = true;
                break;
            case R.id.relativezi:
                String ziText = inputView.getText().toString();
                ziText += "的儿子";
                relationCode = "s";
                inputView.setText(ziText);
                appendMode = true;
                break;
            case R.id.relativenv:
                String nvText = inputView.getText().toString();
                nvText += "的女儿";
                relationCode = "d";
                inputView.setText(nvText);
                appendMode = true;
                break;
            case R.id.tran_btn_cls:
                // Resets the chain to 我, which the input watcher answers with 自己 without any
                // database lookup.
                inputView.setText("我");
                appendMode = true;
                break;
            case R.id.tran_btn_delete:
                String chain = inputView.getText().toString();
                // Every step is exactly three characters, so cutting three drops the last step:
                // 我的爸爸的妈妈 becomes 我的爸爸. The length check stops a lone 我 from being cut.
                if (chain.length() >= 4) {
                    chain = chain.substring(0, chain.length() - 3);
                    // Set before setText, so the lookup it triggers walks the whole shortened
                    // chain instead of appending to the result of the longer chain.
                    appendMode = false;
                    inputView.setText(chain);
                }
                break;
            case R.id.copyResult:
                // An empty result copies nothing and shows no toast.
                if (!resultView.getText().toString().equals("")) {
                    ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // The clipboard text is the result, a colon, a tab, then the chain as typed,
                    // for example term, colon, tab, 我的爸爸.
                    clipboardManager.setText(resultView.getText().toString() + ":" + "\t" + inputView.getText().toString());
                    Toast toast = Toast.makeText(RelativeName.this, "已复制", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                    toast.show();
                }
                break;
            case R.id.tran_btn_finish:
                finish();
                break;
        }
    }

    /**
     * Maps a drawer key to a screen. Home finishes at once and posts a BackEvent to EventBus
     * subscribers. Each other listed key only stores a Runnable on drawerToggle; that Runnable
     * starts the target and finishes this activity whenever the toggle runs it. Keys not listed do
     * nothing.
     */
    private void openScreen(String vKey) {
        switch (vKey) {
            case "Home":
                finish();
                EventBus.getDefault().post(new BackEvent("backcla"));
                break;
            case "date":
                // The converter screens share trancla_share_layout and are told apart by the
                // tranmethodname extra, which in each of these cases equals the drawer key.
                drawerToggle.setPendingAction(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(RelativeName.this, trancla_share_layout.class);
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
                        Intent intent = new Intent(RelativeName.this, trancla_share_layout.class);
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
                        Intent intent = new Intent(RelativeName.this, trancla_share_layout.class);
                        intent.putExtra("tranmethodname", "volume");
                        startActivity(intent);
                        finish();
                    }
                });
                break;
            // Zodiactran, UsuallyData, history, WordDayCla and Exchange open their own activities
            // and pass no extra.
            case "Zodiactran":
                drawerToggle.setPendingAction(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(RelativeName.this, Zodiactran.class);
                        startActivity(intent);
                        finish();
                    }
                });
                break;
            case "temperature":
                drawerToggle.setPendingAction(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(RelativeName.this, trancla_share_layout.class);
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
                        Intent intent = new Intent(RelativeName.this, trancla_share_layout.class);
                        intent.putExtra("tranmethodname", "speed");
                        startActivity(intent);
                        finish();
                    }
                });
                break;
            case "length":
                drawerToggle.setPendingAction(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(RelativeName.this, trancla_share_layout.class);
                        intent.putExtra("tranmethodname", "length");
                        startActivity(intent);
                        finish();
                    }
                });
                break;
            case "UsuallyData":
                drawerToggle.setPendingAction(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(RelativeName.this, UsuallyData.class);
                        startActivity(intent);
                        finish();
                    }
                });
                break;
            case "history":
                drawerToggle.setPendingAction(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(RelativeName.this, note_book.class);
                        startActivity(intent);
                        finish();
                    }
                });
                break;
            case "weight":
                drawerToggle.setPendingAction(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(RelativeName.this, trancla_share_layout.class);
                        intent.putExtra("tranmethodname", "weight");
                        startActivity(intent);
                        finish();
                    }
                });
                break;
            case "WordDayCla":
                drawerToggle.setPendingAction(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(RelativeName.this, WordDayCla.class);
                        startActivity(intent);
                        finish();
                    }
                });
                break;
            case "Exchange":
                drawerToggle.setPendingAction(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(RelativeName.this, Exchangerate.class);
                        startActivity(intent);
                        finish();
                    }
                });
                break;
            case "power":
                drawerToggle.setPendingAction(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(RelativeName.this, trancla_share_layout.class);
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
                        Intent intent = new Intent(RelativeName.this, trancla_share_layout.class);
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
                        Intent intent = new Intent(RelativeName.this, trancla_share_layout.class);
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
                        Intent intent = new Intent(RelativeName.this, trancla_share_layout.class);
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
                        Intent intent = new Intent(RelativeName.this, trancla_share_layout.class);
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
                        Intent intent = new Intent(RelativeName.this, trancla_share_layout.class);
                        intent.putExtra("tranmethodname", "circumference");
                        startActivity(intent);
                        finish();
                    }
                });
                break;
        }
    }

    // When no entry matches the whole key, retries with ever shorter prefixes and re-attaches the cut-off tail
    private void lookupPartial(String queryString) {
        List<RelativeInfo> prefixRows = new ArrayList<>();
        // The whole key is tried first. The prefix loop below starts only when this finds no row
        // and the key is not empty.
        RelativeInfo[] infos = dao.findByKey(queryString);
        List<RelativeInfo> matches = new ArrayList<>();
        matches.addAll(Arrays.asList(infos));
        if (matches.size() == 0 && queryString.length() > 0) {
            boolean appendSearch = true;
            int i = 0;
            do {
                // Cuts i characters from the end of the key. For fmo the tries are fmo, then fm
                // with tail o, then f with tail mo. After that i reaches 3 and the loop stops.
                String substring = queryString.substring(0, queryString.length() - i);
                prefixMatches = dao.findByKey(substring);
                prefixRows.addAll(Arrays.asList(prefixMatches));
                if (prefixMatches.length > 0) {
                    // Fetches every row whose term equals the first prefix row's term. prefixRows
                    // is then cleared so the next, shorter prefix starts with an empty list.
                    parentMatches = dao.findByTerm(prefixRows.get(0).term);
                    prefixRows.clear();
                    if (parentMatches.length > 0) {
                        List<RelativeInfo> parentList = new ArrayList<>(Arrays.asList(parentMatches));
                        // The tail is the last i characters that were cut from the key; when i is
                        // 0 it is empty.
                        String attachKey = queryString.substring(queryString.length() - i);
                        for (RelativeInfo row : parentList) {
                            // Only parent rows whose key is no longer than the original query are
                            // extended with the tail.
                            if (queryString.length() >= row.key.length()) {
                                // Tries each parent key plus the tail. The first hit posts its
                                // term as a what-3 message and stops both the for loop and the
                                // outer loop.
                                RelativeInfo[] sonRelatives = dao.findByKey(row.key + attachKey);
                                if (sonRelatives.length > 0) {
                                    List<RelativeInfo> unitRelative = new ArrayList<>(Arrays.asList(sonRelatives));
                                    Message msg = new Message();
                                    msg.what = 3;
                                    msg.obj = unitRelative.get(0).term;
                                    handler.sendMessage(msg);
                                    appendSearch = false;
                                    break;
                                }
                            }
                        }
                    }
                }
                i++;
                // Once the one-character prefix has been tried, i equals the key length, the
                // what-4 too-far message is posted, and the loop ends.
                if (i == queryString.length()) {
                    Message msg = new Message();
                    msg.what = 4;
                    handler.sendMessage(msg);
                    appendSearch = false;
                }
            } while (appendSearch);
        }
        Message msg = new Message();
        msg.what = 1;
        handler.sendMessage(msg);
    }

    /**
     * Runs on the calling thread and reports only through handler, so queryRelation calls it from
     * its worker. Only the first matching row's term is shown. No match posts what 4, whose 关系
     * text then disables the buttons through message 2.
     */
    private void lookupExact(String queryString) {
        RelativeInfo[] infos = dao.findByKey(queryString);
        List<RelativeInfo> matches = new ArrayList<>();
        matches.addAll(Arrays.asList(infos));
        if (matches.size() > 0) {
            Message msg = new Message();
            msg.what = 1;
            msg.obj = matches.get(0).term;
            handler.sendMessage(msg);
        } else {
            Message msg = new Message();
            msg.what = 4;
            handler.sendMessage(msg);
        }
    }

    /**
     * Gives all ten relation buttons the same enabled state and text colour. The handler and the
     * length guard call it with one colour to disable and another to enable; the four control
     * buttons are never touched.
     */
    private void setTermButtonStyle(int colorStyle, boolean enabled) {
        fatherButton.setEnabled(enabled);
        motherButton.setEnabled(enabled);
        wifeButton.setEnabled(enabled);
        husbandButton.setEnabled(enabled);
        elderBrotherButton.setEnabled(enabled);
        youngerBrotherButton.setEnabled(enabled);
        elderSisterButton.setEnabled(enabled);
        youngerSisterButton.setEnabled(enabled);
        sonButton.setEnabled(enabled);
        daughterButton.setEnabled(enabled);
        fatherButton.setTextColor(colorStyle);
        motherButton.setTextColor(colorStyle);
        wifeButton.setTextColor(colorStyle);
        husbandButton.setTextColor(colorStyle);
        elderBrotherButton.setTextColor(colorStyle);
        youngerBrotherButton.setTextColor(colorStyle);
        elderSisterButton.setTextColor(colorStyle);
        youngerSisterButton.setTextColor(colorStyle);
        sonButton.setTextColor(colorStyle);
        daughterButton.setTextColor(colorStyle);
    }

    // Turns the kinship chain into one-letter codes and resolves it step by step against the database
    private void queryRelation() {
        // Strips 我 and 的 and maps each two-character relation word to its letter, so 我的爸爸的妈妈
        // becomes fm and 我的妻子的哥哥 becomes wo.
        String normalized = inputView.getText().toString().replaceAll("我", "").replaceAll("爸爸", "f")
                .replaceAll("妈妈", "m").replaceAll("哥哥", "o").replaceAll("弟弟", "l")
                .replaceAll("丈夫", "h").replaceAll("妻子", "w").replaceAll("姐姐", "j")
                .replaceAll("妹妹", "k").replaceAll("儿子", "s").replaceAll("女儿", "d")
                .replaceAll("的", "");
        // Each pair is a husband after a male step or a wife after a female step; fh, for example,
        // is a father's husband. Such chains get the same-sex text, which is set directly because
        // this runs on the main thread.
        if (normalized.contains("hh") | normalized.contains("fh") | normalized.contains("oh")
                | normalized.contains("lh") | normalized.contains("sh") | normalized.contains("ww")
                | normalized.contains("mw") | normalized.contains("jw") | normalized.contains("kw")
                | normalized.contains("dw")) {
            resultView.setText("暂不支持同性称呼查询，你想怎么叫都可以哦");
        } else {
            // Only a single-letter code matches here. Longer codes leave fullTerm as it was, and
            // only the one-step branch below reads it.
            switch (normalized) {
                case "f":
                    fullTerm = "爸爸";
                    break;
                case "m":
                    fullTerm = "妈妈";
                    break;
                case "w":
                    fullTerm = "妻子";
                    break;
                case "h":
                    fullTerm = "丈夫";
                    break;
                case "o":
                    fullTerm = "哥哥";
                    break;
                case "l":
                    fullTerm = "弟弟";
                    break;
                case "j":
                    fullTerm = "姐姐";
                    break;
                case "k":
                    fullTerm = "妹妹";
                    break;
                case "s":
                    fullTerm = "儿子";
                    break;
                case "d":
                    fullTerm = "女儿";
                    break;
            }
            // Keys combine a term with one code letter, so the first letter is turned back into
            // its term: fm starts from 爸爸.
            switch (normalized.substring(0, 1)) {
                case "f":
                    leadingTerm = "爸爸";
                    break;
                case "m":
                    leadingTerm = "妈妈";
                    break;
                case "w":
                    leadingTerm = "妻子";
                    break;
                case "h":
                    leadingTerm = "丈夫";
                    break;
                case "o":
                    leadingTerm = "哥哥";
                    break;
                case "l":
                    leadingTerm = "弟弟";
                    break;
                case "j":
                    leadingTerm = "姐姐";
                    break;
                case "k":
                    leadingTerm = "妹妹";
                    break;
                case "s":
                    leadingTerm = "儿子";
                    break;
                case "d":
                    leadingTerm = "女儿";
                    break;
            }
            // Runs off the main thread because the database builder does not allow main-thread
            // queries. Results reach the views only through handler messages.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // A one-code chain is answered by this message alone.
                    if (normalized.length() == 1) {
                        Message firstQuery = new Message();
                        firstQuery.what = 1;
                        firstQuery.obj = fullTerm;
                        handler.sendMessage(firstQuery);
                    } else if (normalized.length() == 2) {
                        // For example, fm gives the key 爸爸m, and lookupExact shows the first
                        // matching row's term.
                        String twoCharCode = leadingTerm + normalized.substring(1);
                        lookupExact(twoCharCode);
                    } else {
                        // The current result is read here. In append mode it holds the term for
                        // every step but the last, so the key is that term plus relationCode; for
                        // example, a shown term followed by o.
                        String currName = resultView.getText().toString();
                        if (appendMode) {
                            lookupExact((currName + relationCode));
                        } else {
                            if (normalized.length() > 2) {
                                // This is the full walk used after delete: the first key is
                                // leadingTerm plus the second letter, and the remaining letters
                                // are consumed one per pass.
                                String partialName = normalized.substring(1);
                                RelativeInfo[] kins = dao.findByKey(leadingTerm + partialName.substring(0, 1));
                                partialName = partialName.substring(1);
                                List<RelativeInfo> matches = new ArrayList<>();
                                matches.addAll(Arrays.asList(kins));
                                do {
                                    // Each pass joins the first row found so far with the next
                                    // letter. For fmo, 爸爸m is looked up first, then its first
                                    // row's term plus o, which leaves no letters.
                                    String currentKey = matches.get(0).term + partialName.substring(0, 1);
                                    RelativeInfo[] info = dao.findByKey(currentKey);
                                    partialName = partialName.substring(1);
                                    matches = new ArrayList<>();
                                    matches.addAll(Arrays.asList(info));
                                }
                                while (partialName.length() > 0);
                                // what 6 only sets the result text. Unlike what 1, it leaves
                                // lastResult as it was.
                                Message fresh = new Message();
                                fresh.what = 6;
                                fresh.obj = matches.get(0).term;
                                handler.sendMessage(fresh);
                            }
                        }
                    }
                }
            }).start();
        }
    }
}
