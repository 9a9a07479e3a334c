/*
 * Drives an Android SpeechRecognizer bound to the VoiceRecognitionService component and relays its
 * events to a RecognizerCallback. ensureRecognizer must run before startListening, stopListening
 * or destroyRecognizer, which all use the recognizer field. destroyRecognizer clears that field so
 * the next ensureRecognizer builds a fresh recognizer. As the RecognitionListener, this class
 * turns ready, end-of-speech and error events into toasts plus onStatus calls, forwards volume to
 * onVolume, and hands the recognised text to onResult.
 */
package app.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.baidu.speech.VoiceRecognitionService;
import com.jallevel.pigpigcalculator.voice.soundS;

public class VoiceRecognizer implements RecognitionListener {
    private SpeechRecognizer recognizer;

    private Context context;

    private RecognizerCallback pendingCallback;
    private RecognizerCallback callback;
    private RecognizerCallback activeCallback;

    public VoiceRecognizer(final Context context) {
        this.context = context;

    }

    /**
     * Fills the intent given to startListening with a sample rate of 16000, the language and
     * further options, all as plain extras.
     */
    private void applyRecognitionParams(final Intent recognizerIntent) {
        recognizerIntent.putExtra("sample", 16000);
        recognizerIntent.putExtra("language", "cmn-Hans-CN");
        // speech service credentials: replace with your own app id, key and secret
        recognizerIntent.putExtra("appid", 0);
        recognizerIntent.putExtra("key", "YOUR_API_KEY");
        recognizerIntent.putExtra("secret", "YOUR_SECRET_KEY");
        recognizerIntent.putExtra("dev", 1537);
        recognizerIntent.putExtra("nlu", "enable");

    }

    /**
     * Synchronized with destroyRecognizer so that creation and teardown do not interleave; the new
     * recognizer reports its events to this object.
     */
    public synchronized void ensureRecognizer() {
        if (recognizer == null) {
            recognizer = SpeechRecognizer.createSpeechRecognizer(context, new ComponentName(context, VoiceRecognitionService.class));
            recognizer.setRecognitionListener(this);
        }
    }

    /**
     * Plays sample code of the main sound pool (soundS load order, from 1) when soundOn; the
     * calculator passes each key's code, and listening starts with 25, "say".
     */
    public static void playKeySound(int code, boolean soundOn) {
        // With nothing loaded the call is skipped; otherwise the most recently loaded pool plays
        // the sound.
        if (!soundS.loaded.isEmpty()) {
            soundS.loaded.get(soundS.loaded.size() - 1).playSound(code, soundOn);
        }
    }

    public synchronized void destroyRecognizer() {
        recognizer.stopListening();
        recognizer.destroy();
        recognizer = null;
    }

    /**
     * Both callback fields point at the same object: activeCallback receives status, and callback
     * receives volume and results.
     */
    public void startListening(final RecognizerCallback callback) {
        this.callback = callback;
        this.activeCallback = callback;
        Intent recognizerIntent = new Intent();
        applyRecognitionParams(recognizerIntent);
        recognizer.startListening(recognizerIntent);

    }

    public void stopListening() {
        recognizer.stopListening();
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onBufferReceived(byte[] buffer) {

    }

    @Override
    public void onEndOfSpeech() {
        activeCallback.onStatus("结束");
        Toast.makeText(context, "结束说话", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(final int error) {
        Toast.makeText(context, "未识别数据", Toast.LENGTH_SHORT).show();

        activeCallback.onStatus("结束");
    }

    @Override
    public void onEvent(int eventType, Bundle params) {

    }

    @Override
    public void onPartialResults(Bundle partialResults) {

    }

    @Override
    public void onReadyForSpeech(Bundle params) {
        Toast.makeText(context, "请开始说话", Toast.LENGTH_SHORT).show();

        activeCallback.onStatus("开始");
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onResults(Bundle results) {
        if (callback != null) {
            Object candidates = results.get(SpeechRecognizer.RESULTS_RECOGNITION);
            // RESULTS_RECOGNITION holds a list of candidate strings whose toString is "[a, b]", so
            // removing the brackets joins the candidates with ", ": "one plus one" and "1+1"
            // become "one plus one, 1+1". Any brackets inside a candidate are dropped as well.
            String result = candidates.toString().replace("]","").replace("[","");
            callback.onResult(result);
        }
    }

    @Override
    public void onRmsChanged(float rmsdB) {
        callback.onVolume(rmsdB);
    }

    public interface RecognizerCallback {
        void onVolume(float volume);

        void onResult(String result);
        void onStatus(String status);

    }
}
