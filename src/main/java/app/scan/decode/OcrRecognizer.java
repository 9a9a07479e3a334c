/*
 * Sends an image file to the Baidu OCR SDK's general text recognition and hands back plain text
 * through a single callback. The full variant also asks for text direction detection, word vertex
 * positions and small-grained results, while the basic variant asks only for direction detection.
 * Both variants join the recognized words one per line, and both pass an error's message to the
 * same callback method.
 */
package app.scan.decode;

import android.content.Context;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.GeneralBasicParams;
import com.baidu.ocr.sdk.model.GeneralParams;
import com.baidu.ocr.sdk.model.GeneralResult;
import com.baidu.ocr.sdk.model.Word;
import com.baidu.ocr.sdk.model.WordSimple;

import java.io.File;

public class OcrRecognizer {

    /**
     * Receives either the recognised words, one line each, or the error message, both as plain
     * strings, so the type does not tell a result from an error.
     */
    public interface OcrCallback {
        void onText(String text);
    }

    public static void recognizeGeneral(Context context, final String filePath, final OcrCallback callback) {
        // 通用文字识别参数设置
        GeneralParams param = new GeneralParams();
        param.setDetectDirection(true);
        param.setVertexesLocation(true);
        //识别粒度设为small
        param.setRecognizeGranularity("small");
        param.setImageFile(new File(filePath));

        // 调用通用文字识别服务
        OCR.getInstance(context).recognizeGeneral(param, new OnResultListener<GeneralResult>() {
            @Override
            public void onResult(GeneralResult result) {
                StringBuilder sb = new StringBuilder();
                // Each word is followed by a newline, so the words "ab" and "cd" give "ab\ncd\n",
                // and an empty word list gives an empty string.
                for (WordSimple wordSimple : result.getWordList()) {
                    // wordSimple不包含位置信息
                    Word word = (Word) wordSimple;
                    sb.append(word.getWords());
                    sb.append("\n");
                }
                callback.onText(sb.toString());
            }

            @Override
            public void onError(OCRError error) {
                // 调用方法失败回调
                callback.onText(error.getMessage());
            }
        });
    }
    /**
     * Follows the same flow as recognizeGeneral with only direction detection set, and reads the
     * entries as WordSimple, so no cast is needed.
     */
    public static void recognizeGeneralBasic(Context context, final String filePath, final OcrCallback callback) {
        // 通用文字识别参数设置
        GeneralBasicParams param = new GeneralBasicParams();
        param.setDetectDirection(true);

        param.setImageFile(new File(filePath));

        // 调用通用文字识别服务
        OCR.getInstance(context).recognizeGeneralBasic(param, new OnResultListener<GeneralResult>() {
            @Override
            public void onResult(GeneralResult result) {
                StringBuilder sb = new StringBuilder();
                for (WordSimple wordSimple : result.getWordList()) {
                    // wordSimple不包含位置信息
                    sb.append(wordSimple.getWords());
                    sb.append("\n");
                }
                callback.onText(sb.toString());
            }

            @Override
            public void onError(OCRError error) {
                // 调用方法失败回调
                callback.onText(error.getMessage());
            }
        });
    }
}
