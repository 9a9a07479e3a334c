package app.scan.core.ocr.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.jallevel.pigpigcalculator.R;

/**
 * Shows the recognition's answer for editing. Before it closes it leaves its outcome in
 * "imgResult" of the "content_view" preferences, which CameraActivity reads on dismiss: "扫描" to
 * scan again, or the text to hand back. Closed with the back key, it leaves nothing.
 */
public class ResultDialog extends Dialog {
    private final EditText resultText;

    public ResultDialog(Context context, String sourcePage) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_ocr_result);
        resultText = findViewById(R.id.ocr_result_text);
        findViewById(R.id.ocr_rescan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close("扫描");
            }
        });
        findViewById(R.id.ocr_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close(resultText.getText().toString());
            }
        });
    }

    public void setResultText(String text) {
        resultText.setText(text);
    }

    private void close(String imgResult) {
        getContext().getSharedPreferences("content_view", Context.MODE_PRIVATE).edit()
                .putString("imgResult", imgResult).apply();
        dismiss();
    }
}
