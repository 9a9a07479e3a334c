/*
 * Shows a page with one randomly chosen poem and swaps tabs on swipes. Each onResume starts a
 * worker thread that runs fetchQuestions, which POSTs to the poem_server preference plus
 * "/poetry", parses the reply as a JSON array of Question and picks one entry at random. The
 * chosen title and description travel in a Message bundle to handler, which sets the two TextViews
 * on the thread that owns its looper. initViews finds those views and sets a day or night
 * background from layoutStatus. onCreateView registers a swipe callback with Home1Activity that
 * uses the host's shared tab fields.
 */
package com.jallevel.pigpigcalculator.frament;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.jallevel.pigpigcalculator.R;
import com.jallevel.pigpigcalculator.bean.Question;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Random;

public class MineFragment extends Fragment {
    public Unbinder unbinder;
    public View rootView;
    public Home1Activity activity;
    /**
     * Assigned in initViews; only handler writes text into them.
     */
    public TextView title;
    public TextView description;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast ties this fragment to Home1Activity; initViews reads contentPrefs from it and
        // fetchQuestions uses it as the Context for the default preferences.
        activity = (Home1Activity) getActivity();
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mine_layout, container, false);
        initViews();
        ((Home1Activity) getActivity()).setTouchCallback(touchCallback);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    private void initViews() {
        unbinder= ButterKnife.bind(this, rootView);
        // Same theme rule as the home page: the stored layout id main_copy selects the night
        // drawable, and activity_main or the default 0 selects the day drawable.
        int layoutStatus=activity.contentPrefs.getInt("layoutStatus",0);
        LinearLayout linearLayout=(LinearLayout)rootView.findViewById(R.id.myfangmentll);
        title=(TextView)rootView.findViewById(R.id.remember_title);
        description=(TextView)rootView.findViewById(R.id.remember_body);
        if (layoutStatus==R.layout.activity_main){
            linearLayout.setBackgroundResource(R.drawable.shape_no_corner_png_day);
        }else if (layoutStatus==R.layout.main_copy){
            linearLayout.setBackgroundResource(R.drawable.shape_no_corner_png_night);
        }else {
            linearLayout.setBackgroundResource(R.drawable.shape_no_corner_png_day);
        }
    }

    /**
     * Copies the stream in chunks of up to 1024 bytes until read returns -1, then decodes the
     * collected bytes with the platform default charset. An empty stream gives an empty string.
     * The input stream is closed here, so callers must not read it again.
     */
    public static String readStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            bout.write(buffer, 0, len);
        }
        inputStream.close();
        String response = bout.toString();
        bout.close();
        return response;
    }

    // 手指抬起时按滑动方向决定要切换到的页
    public Home1Activity.TouchCallback touchCallback = new Home1Activity.TouchCallback(){
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            int action = event.getAction();
            if (activity.touchActive) {
                // On this page currentTab is 0. A right swipe selects 2 and a left swipe selects 1.
                // Zero movement keeps 0.
                if (action == MotionEvent.ACTION_UP&&activity.currentTab==0) {
                    if(activity.touchDeltaX>0){
                        activity.currentTab = 2;
                    } else if(activity.touchDeltaX<0) {
                        activity.currentTab = 1;
                    }
                    activity.touchActive = false;
                }
                activity.switchTab(activity.currentTab);
            }
            return true;
        }
    };
    /**
     * Created with the looper of the thread that constructs the fragment, so handleMessage runs on
     * that thread while fetchQuestions posts to it from a worker thread.
     */
    public Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // fetchQuestions only ever sends what 1; any other message is ignored.
            if (msg.what == 1) {
                Bundle b = msg.getData(); // 获得带有消息内容的Bundle。
                String title1 = b.getString("title");
                String description1 = b.getString("description");
                title.setText(title1); // 更新标题和内容。
                description.setText(description1);
            }
        }
    };
    /**
     * Runs on the worker thread started in onResume. It returns the parsed list on HTTP 200, and
     * null on any other status or any exception, which is printed and swallowed. The connection is
     * disconnected in every case. onResume ignores the return value; the UI changes only through
     * handler.
     */
    public List<Question> fetchQuestions(){
        List<Question> questions=null;
        HttpURLConnection httpURLConnection=null;
        try {
            // The base address comes from the poem_server key of the default shared preferences,
            // with a built-in fallback, and "/poetry" is appended as is.
            URL url=new URL(PreferenceManager.getDefaultSharedPreferences(activity).getString("poem_server", "http://203.0.113.10/")+"/poetry");//古诗词
            httpURLConnection= (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod("POST");
            // Only the connect phase is limited, to 5000 ms.
            httpURLConnection.setConnectTimeout(5000);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setRequestProperty("Charset", "UTF-8");
            httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
            // getResponseCode sends the POST; no request body is ever written.
            int code=httpURLConnection.getResponseCode();
            if (code==HttpURLConnection.HTTP_OK){
                InputStream inputStream=httpURLConnection.getInputStream();
                String str = readStream(inputStream);
                // The pattern matches a literal backslash followed by n or r, not real line
                // breaks, so a body containing the text a\nb becomes ab.
                str=str.replaceAll("\\\\n","");
                str=str.replaceAll("\\\\r","");
                str=str.replaceAll("\\\\n","");
                questions=JSON.parseArray(str, Question.class); // 用fastjson解析
                Random random=new Random();
                // nextInt(size) yields 0 to size-1, so ten poems give an index from 0 to 9. An
                // empty array makes nextInt throw IllegalArgumentException, which the catch turns
                // into a null return with no UI update.
                int poemIndex=random.nextInt(questions.size());
                Message msg= new Message();
                msg.what = 1;
                Bundle b = new Bundle();
                b.putString("title", questions.get(poemIndex).getTitle());
                b.putString("description", questions.get(poemIndex).getDescription());
                msg.setData(b); // 把带有消息的Bundle放进“快递包裹”msg里。
                handler.sendMessage(msg);// 发出消息。
                return questions;
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (httpURLConnection!=null) httpURLConnection.disconnect();
        }
        return null;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Each resume starts a new thread, so quick repeated resumes send several requests and the
        // last reply to arrive sets the text.
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetchQuestions();
            }
        }).start();
    }


}
