/*
 * Schedules a FinishListener to close the activity five minutes after the last reported activity.
 * Each onActivity call cancels the pending task and starts a fresh countdown. shutdown cancels the
 * task and stops the single scheduler thread.
 */
package app.scan.decode;

import android.app.Activity;

import androidx.annotation.NonNull;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Finishes an activity after a period of inactivity.
 */
public final class InactivityTimer {

    /**
     * 5分钟超时
     */
    public static final int INACTIVITY_DELAY_SECONDS = 5 * 60;

    public final Activity activity;
    public final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(new DaemonThreadFactory());
    public ScheduledFuture<?> inactivityFuture = null;

    public InactivityTimer(Activity activity) {
        this.activity = activity;
        onActivity();
    }

    public void onActivity() {
        cancelPending();
        inactivityFuture = executor.schedule(new FinishListener(activity),
                INACTIVITY_DELAY_SECONDS,
                TimeUnit.SECONDS);
    }

    private void cancelPending() {
        if (inactivityFuture != null) {
            // Passing true interrupts the task if it is already running; the field is cleared so a
            // later cancel does nothing.
            inactivityFuture.cancel(true);
            inactivityFuture = null;
        }
    }

    public void shutdown() {
        cancelPending();
        executor.shutdown();
    }

    public static final class DaemonThreadFactory implements ThreadFactory {

        @Override
        public Thread newThread(@NonNull Runnable runnable) {
            Thread thread = new Thread(runnable);
            // A daemon thread does not keep the Java runtime from exiting while a countdown is
            // pending.
            thread.setDaemon(true);
            return thread;
        }

    }

}
