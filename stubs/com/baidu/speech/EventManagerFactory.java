// Stand-in for the Baidu speech SDK's EventManagerFactory (bdasr / wake-up SDK, not served by any registry
// here). No wake-word engine runs: each "wp.start" sent to a "wp" manager hears the next wake word queued
// with queueWakeWord (called by tests, never by the app), if there is one, and
// posts to the main looper one event "wp.data" with params
// {"errorCode":0,"errorDesc":"wakup success","word":"<word>"} for the listeners registered on that
// manager. With no word queued it stays silent. Other names and commands do nothing.
package com.baidu.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class EventManagerFactory {
    private static final Queue<String> WAKE_WORDS = new ConcurrentLinkedQueue<>();

    public static EventManager create(Context context, String name) {
        return new Manager(name);
    }

    public static void queueWakeWord(String word) {
        WAKE_WORDS.add(word);
    }

    private static class Manager implements EventManager {
        private final String name;
        private final List<EventListener> listeners = new ArrayList<>();

        Manager(String name) {
            this.name = name;
        }

        @Override
        public void registerListener(EventListener listener) {
            listeners.add(listener);
        }

        @Override
        public void unregisterListener(EventListener listener) {
            listeners.remove(listener);
        }

        @Override
        public void send(String command, String params, byte[] data, int offset, int length) {
            final String word = "wp".equals(name) && "wp.start".equals(command) ? WAKE_WORDS.poll() : null;
            if (word == null) {
                return;
            }
            final String wakeParams = "{\"errorCode\":0,\"errorDesc\":\"wakup success\",\"word\":" + JSONObject.quote(word) + "}";
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    for (EventListener listener : new ArrayList<>(listeners)) {
                        listener.onEvent("wp.data", wakeParams, null, 0, 0);
                    }
                }
            });
        }
    }
}
