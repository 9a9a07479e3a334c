/*
 * Shows the text passed in the "showcaptail" extra in a small window at the top-left, adding "整"
 * when the text contains neither "角" nor "分". Both a tap on the copy area and a long press on the
 * text copy the shown text to the clipboard and show a toast at the top of the screen. The
 * background follows the stored "layoutStatus" value.
 */
package com.jallevel.pigpigcalculator;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.umeng.analytics.MobclickAgent;

public class showcaptail extends AppCompatActivity {
    public SharedPreferences prefs;
    public String captionText;

    /**
     * Sets the window to wrap its content at the top-start corner and picks the background from
     * the stored layout id: main_copy gives night, and any other value gives day.
     */
    private void applyTheme() {
        getWindow().getAttributes().width = ViewGroup.LayoutParams.WRAP_CONTENT;//悬浮窗宽
        getWindow().getAttributes().gravity = Gravity.TOP|Gravity.START;//悬浮窗竖向靠齐屏幕
        // The only assignment of this field.
        prefs = getSharedPreferences("content_view", Context.MODE_PRIVATE);
        int layoutStatus = prefs.getInt("layoutStatus", 0);
        RelativeLayout relative = findViewById(R.id.ll_showcaptail);
        if (layoutStatus == R.layout.activity_main) {
            relative.setBackgroundResource(R.drawable.shape_corner_png_day);
        } else if (layoutStatus == R.layout.main_copy) {
            relative.setBackgroundResource(R.drawable.shape_corner_png_night);
        } else {
            relative.setBackgroundResource(R.drawable.shape_corner_png_day);
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showcaptail);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        applyTheme();
        TextView txt = findViewById(R.id.captailtext);
        LinearLayout linearLayout = findViewById(R.id.copycaptail);
        Intent intent = getIntent();
        captionText = intent.getStringExtra("showcaptail");
        // A missing extra is left null and passed to the text view without the suffix.
        if(captionText!=null){
            // Adds the suffix only when neither character appears: "壹佰元" becomes "壹佰元整", while
            // "壹佰元伍角" is left unchanged.
            if(!captionText.contains("角")&&!captionText.contains("分")){
                captionText=captionText+"整";
            }
        }
        txt.setText(captionText);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 将文本内容放到系统剪贴板里。
                ClipboardManager cm = (ClipboardManager) showcaptail.this.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies captionText, so the copied text includes any suffix added above.
                cm.setText(captionText);
                Toast toastHis = Toast.makeText(showcaptail.this, "已复制", Toast.LENGTH_SHORT);
                toastHis.setGravity(Gravity.TOP, 0, 0);
                toastHis.show();
            }
        });
        txt.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // 将文本内容放到系统剪贴板里。
                ClipboardManager cm = (ClipboardManager) showcaptail.this.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(captionText);
                Toast toastHis = Toast.makeText(showcaptail.this, "已复制", Toast.LENGTH_SHORT);
                toastHis.setGravity(Gravity.TOP, 0, 0);
                toastHis.show();
                // Returning false leaves the long press unconsumed, so other long-press handling
                // on the view can still run.
                return false;
            }
        });
    }
}
