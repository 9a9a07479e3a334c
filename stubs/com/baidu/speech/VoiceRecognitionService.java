// Stand-in for the Baidu speech SDK's recognition service (bdasr, not served by any registry here).
// No speech engine runs: each listening session hears the next utterance queued with queueUtterance
// (called by tests, never by the app). onStartListening answers through its
// Callback at once: readyForSpeech, endOfSpeech, then results with SpeechRecognizer.RESULTS_RECOGNITION
// = [utterance]; or readyForSpeech, then error(SpeechRecognizer.ERROR_NO_MATCH) when none is queued.
// Under Robolectric, SpeechRecognizer never reaches a service (its shadow replaces startListening), so
// tests hand the app's RecognitionListener to answer(), which answers the same way, synchronously.
package com.baidu.speech;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.speech.RecognitionListener;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class VoiceRecognitionService extends RecognitionService {
    private static final Queue<String> UTTERANCES = new ConcurrentLinkedQueue<>();

    public static void queueUtterance(String utterance) {
        UTTERANCES.add(utterance);
    }

    /** Results for the next queued utterance, or null when none is queued. */
    private static Bundle nextResults() {
        String utterance = UTTERANCES.poll();
        if (utterance == null) {
            return null;
        }
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Collections.singletonList(utterance)));
        return results;
    }

    public static void answer(RecognitionListener listener) {
        listener.onReadyForSpeech(new Bundle());
        Bundle results = nextResults();
        if (results == null) {
            listener.onError(SpeechRecognizer.ERROR_NO_MATCH);
            return;
        }
        listener.onEndOfSpeech();
        listener.onResults(results);
    }

    @Override
    protected void onStartListening(Intent recognizerIntent, Callback listener) {
        try {
            listener.readyForSpeech(new Bundle());
            Bundle results = nextResults();
            if (results == null) {
                listener.error(SpeechRecognizer.ERROR_NO_MATCH);
                return;
            }
            listener.endOfSpeech();
            listener.results(results);
        } catch (RemoteException e) {
            // the client has gone away; nothing is left to answer
        }
    }

    @Override
    protected void onStopListening(Callback listener) {
    }

    @Override
    protected void onCancel(Callback listener) {
    }
}
