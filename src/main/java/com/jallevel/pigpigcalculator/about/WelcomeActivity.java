/*
 * Runs the launch screen. onCreate starts a background check of the bundled "studentDB" database,
 * opens the agreement screen while "agree" is false, and applies the saved day or night theme. It
 * also stores a default layout when the history database has entries but no "version" preference
 * exists. onResume moves on to Home1Activity after 100 ms, but only once "agree" is true, so
 * returning from the agreement screen triggers the move. Also holds helpers for reading a stream,
 * a network request, permission requests and hiding system bars.
 */
package com.jallevel.pigpigcalculator.about;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.room.Room;

import com.jallevel.pigpigcalculator.R;
import com.jallevel.pigpigcalculator.dbmanager.StudentDataBase;
import com.jallevel.pigpigcalculator.frament.Home1Activity;

import app.currency.HistoryDbHelper;
import app.storage.dao.RelativeInfo;

import app.ui.ActivityCollector;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WelcomeActivity extends AppCompatActivity {
    public boolean agreed = false;

    public Window statusWindow;
    public SharedPreferences prefs;
    public String databasePath;
    public String databaseName = "studentDB";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ed_text);


        ActivityCollector.addActivity(this);


        // Keeps only the directory of the database file plus "/", so databasePath + databaseName
        // later forms the full file path.
        databasePath = getDatabasePath(databaseName).getParent() + "/";
        // Runs on its own thread, so onCreate does not wait for the copy.
        copyDatabaseIfNeeded();

        prefs = getSharedPreferences("content_view", MODE_PRIVATE);
        agreed = prefs.getBoolean("agree",false);
        // Opens the agreement screen on top without finishing this one; onResume re-reads "agree"
        // when the user returns.
        if (!agreed){
            Intent intent = new Intent(WelcomeActivity.this,agree.class);
            startActivity(intent);

        }
        // Must come after setContentView, because it looks up the welcomerl layout.
        applyLayoutTheme();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            statusWindow = getWindow();
            statusWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            ActionBar actionBar = getSupportActionBar();
            actionBar.hide();
        }

        // Opens the history database "HISdb1" at schema version 2.
        HistoryDbHelper dbHelper = new HistoryDbHelper(WelcomeActivity.this, "HISdb1", null, 2);
        SQLiteDatabase historyDb = dbHelper.getWritableDatabase();
        String versionName = prefs.getString("version", null);
        // The default day layout is stored only when history exists and no "version" preference
        // has been saved yet.
        if (hasHistory(historyDb)) {
            if (versionName == null)
            { SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("layoutStatus",R.layout.activity_main);
                editor.apply();
                editor.clear();
            }

        }
        dbHelper.close();

    }

    /**
     * Picks colors from the saved layout id: main_copy gives the night background and a dark bar
     * color, while activity_main or anything else, including the default 0, gives the day variant.
     */
    private void applyLayoutTheme() {
        SharedPreferences content_view = getSharedPreferences("content_view", MODE_PRIVATE);
        int status = content_view.getInt("layoutStatus",0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            // On KitKat the status bar stays translucent; on Lollipop and later setSystemBarColor
            // clears this flag again and paints the bars a solid color.
            localLayoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            RelativeLayout welcomeLayout = (RelativeLayout) findViewById(R.id.welcomerl);
            if (status == R.layout.activity_main) {
                welcomeLayout.setBackgroundResource(R.drawable.shape_no_corner_png_day); // 设置布局的背景
                setSystemBarColor(this, Color.parseColor("#F8F8FF"));
            } else if (status == R.layout.main_copy) {
                welcomeLayout.setBackgroundResource(R.drawable.shape_no_corner_png_night); // 设置布局的背景
                setSystemBarColor(this, Color.parseColor("#363836"));
            } else {
                welcomeLayout.setBackgroundResource(R.drawable.shape_no_corner_png_day); // 设置布局的背景
                setSystemBarColor(this, Color.parseColor("#F8F8FF"));
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        statusWindow.closeAllPanels();
        statusWindow = null;
        setContentView(R.layout.entpy);
    }
    @Override
    public void onResume() {
        super.onResume();

        agreed = prefs.getBoolean("agree",false);
        if (agreed) {
            // The no-argument Handler posts to the current thread's looper; finish() afterwards
            // keeps Back from returning to this screen.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    Intent intent = new Intent(WelcomeActivity.this, Home1Activity.class);
                    startActivity(intent);
                    finish();
                }

            }, 100);

        }
    }
    public void setSystemBarColor(Activity activity, int color){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // A status bar color only shows when the translucent flag is cleared and
            // DRAWS_SYSTEM_BAR_BACKGROUNDS is set; the same color is also applied to the
            // navigation bar.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(color);
            //底部导航栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(color);
        }
    }


    /**
     * Counts every row of cla_history and reports true only for more than one row: 0 or 1 rows
     * give false, 2 give true. Any error, such as a missing table, also gives false, and the
     * cursor is always closed in finally.
     */
    private boolean hasHistory(SQLiteDatabase db) {
        int history_length = 0;
        boolean hasHistory = false;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT * FROM cla_history", null);
            history_length = cursor.getCount();
            if (history_length > 1) {
                hasHistory = true;
            }
        } catch (Exception e) {
            System.out.println("");
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }


        return hasHistory;
    }

    private void copyDatabaseIfNeeded(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                 System.out.println("检查 SQLite 数据库文件是否存在---" + databasePath + databaseName);
                // Copies the bundled asset only when the file is missing; mkdir creates just the
                // last directory level.
                if( (new File(databasePath + databaseName).exists() == false) ) {
                    File f = new File(databasePath);
                    if( f.exists() == false){
                        f.mkdir();
                    }
                    System.out.println("检查 SQLite 数据库文件是否存在" );
                    try {
                        InputStream is = getBaseContext().getAssets().open(databaseName);
                        OutputStream os = new FileOutputStream(databasePath + databaseName);
                        // Copies in 1024-byte chunks until read returns 0 or -1; a 2500-byte asset
                        // takes three writes: 1024, 1024 and 452.
                        byte[] buffer = new byte[1024];
                        int length;
                        while ((length = is.read(buffer)) > 0) {
                            os.write(buffer, 0, length);
                        }
                        os.flush();
                        os.close();
                        is.close();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        // A partial copy is removed, so the next launch copies again.
                        new File(databasePath + databaseName).delete();
                    } }else{
                    // The file exists, so it is opened through Room with the 2-to-3 migration;
                    // querying here is allowed because this code runs off the main thread.
                    StudentDataBase studentDataBase = Room.databaseBuilder(WelcomeActivity.this, StudentDataBase.class,
                                    "studentDB")
                            .addMigrations(StudentDataBase.migration2To3)
                            .build();
                    RelativeInfo[] data = studentDataBase.studentDao().findByKey("女儿s");
                    List<RelativeInfo> allStudent = new ArrayList<RelativeInfo>();
                    allStudent.addAll(Arrays.asList(data));
                    String daughterName;
                    studentDataBase.close();
                    // An empty lookup result for the fixed key means the database has no usable
                    // data, so it is deleted and copied again.
                    if(allStudent.size()>0) {
                        daughterName = allStudent.get(0).term;
                    }
                    else
                    {
                        // 数据库中没有数据时，删除后重新从 assets 复制
                        if (new File(databasePath + databaseName).delete()) {
                            // The recopy is attempted only when the delete succeeded.
                            System.out.println("名称删除成功");
                            try {
                                InputStream is = getBaseContext().getAssets().open(databaseName);
                                OutputStream os = new FileOutputStream(databasePath + databaseName);
                                byte[] buffer = new byte[1024];
                                int length;
                                while ((length = is.read(buffer)) > 0) {
                                    os.write(buffer, 0, length);
                                }
                                os.flush();
                                os.close();
                                is.close();
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                                new File(databasePath + databaseName).delete();
                            }
                        }
                    }

                }
            }
        }).start();
        }


    /**
     * Collects the whole stream into memory 1024 bytes at a time, closes the input, and decodes
     * the bytes with the platform default charset.
     */
    public static String readStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        //每次读取的字节长度，如果为-1，代表全部读取完毕
        int len = 0;
        //定义数组
        byte[] buffer = new byte[1024];
        while ((len = inputStream.read(buffer)) != -1) {
            //用输出流往buffer里写入数据，中间参数代表从哪个位置开始写，len代表读取的长度
            bo.write(buffer, 0, len);
        }
        //关闭输入流
        inputStream.close();
        //把字节数组转换为字符串
        String state = bo.toString();
        //关闭输出流
        bo.close();
        return state;
    }

    /**
     * Sends a POST with a 5-second connect timeout and no request body. On HTTP 200 it returns the
     * response body; any other status or any exception returns the fixed failure string. Android
     * forbids network calls on the main thread, so this must run on a worker thread.
     */
    public  String fetchPoem() {

        try {
            URL url = new URL("http://203.0.113.10//poetry");  //创建URL对象
            HttpURLConnection connection = (HttpURLConnection)url.openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(5000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Charset", "UTF-8");   //设置请求时编码为utf-8
            connection.setRequestProperty("Connection", "Keep-Alive");
            if(connection.getResponseCode()==HttpURLConnection.HTTP_OK)  //如果连接成功，服务器会返回响应码200
            {
                InputStream inputStream = connection.getInputStream();   //通过connection的getInputStream()获取数据

                return readStream(inputStream);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return "请求失败";
    }

    /**
     * Requests all listed permissions that are not yet granted in one call with request code 123;
     * when all are granted, no request is made.
     */
    private void requestAppPermissions(){
        String[] requestPermissionsArr = new String[]{
                Manifest.permission.RECORD_AUDIO, // 声明声音输入权限，使得对应用开放。
                Manifest.permission.ACCESS_NETWORK_STATE, // 允许访问网络状态
                Manifest.permission.INTERNET, // 允许联网
                Manifest.permission.READ_PHONE_STATE, // 权限通常用于读取设备的电话/手机SIM卡状态，设备标识符等，以便应用程序可以使用。
                Manifest.permission.WRITE_EXTERNAL_STORAGE, // 写入外部存储时需要获得读写访问权限。
        };
        // 遍历权限数组，如果有没有获取权限的进行统一申请
        ArrayList<String> requestPs = new ArrayList<>();
        for (String requestPermission : requestPermissionsArr) {
            int checkResult = ContextCompat.checkSelfPermission(this, requestPermission);
            if (checkResult != PackageManager.PERMISSION_GRANTED) {
                requestPs.add(requestPermission);
            }
        }
        String[] requestPsArr = new String[requestPs.size()];
        if (!requestPs.isEmpty()) {
            ActivityCompat.requestPermissions(this, requestPs.toArray(requestPsArr), 123);
        }
    }

    /**
     * ORs the flags into the current visibility, so flags already set stay set. Below API 16 the
     * value is written back unchanged.
     */
    public static void hideSystemUi(Activity activity) {
        int flag = activity.getWindow().getDecorView().getSystemUiVisibility();
        int currentVersion = Build.VERSION.SDK_INT;
        //API 16 及以上系统追加以下标志
        if (currentVersion >= Build.VERSION_CODES.JELLY_BEAN) {
            flag |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            activity.getWindow().getDecorView().setSystemUiVisibility(flag);
        }
    }
}
