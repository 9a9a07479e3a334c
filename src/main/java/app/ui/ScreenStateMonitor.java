/*
 * Reports screen-on, screen-off and unlock events from the system to one ScreenListener.
 * startListening stores the listener and registers a receiver for the three broadcasts. It then
 * reads PowerManager once, so the listener learns the current state at once instead of waiting for
 * the next change. stopListening unregisters that receiver. The context passed to the constructor
 * is used for both registering and unregistering.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

public class ScreenStateMonitor {
    private ScreenListener listener;
    private Context mContext;

    private ScreenReceiver mScreenReceiver;

    public ScreenStateMonitor(Context context) {
        mContext = context;
        mScreenReceiver = new ScreenReceiver();
    }

    /**
     * 处理屏幕状态的改变
     */
    private void notifyScreenState() {
        PowerManager power_manager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        // Only on or off is reported here; onUserPresent comes only from the broadcast.
        boolean isScreenOn = power_manager.isScreenOn();
        if (isScreenOn) {
            if (listener != null) {
                listener.onScreenOn();
            }
        } else {
            if (listener != null) {
                listener.onScreenOff();
            }
        }
    }


    /**
     * screen状态广播接收者
     */
    private class ScreenReceiver extends BroadcastReceiver {
        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            // USER_PRESENT arrives once the user has unlocked, which on a locked device can be
            // well after SCREEN_ON.
            action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                listener.onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                listener.onScreenOff();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                listener.onUserPresent();
            }
        }
    }

    /**
     * 开始监听screen的改变
     */
    public void startListening(ScreenListener listener) {
        this.listener = listener;
        registerScreenReceiver();
        notifyScreenState();
    }

    /**
     * 结束监听screen改变
     */
    public void stopListening() {
        // Context.unregisterReceiver throws IllegalArgumentException if the receiver is not
        // registered, so this must follow startListening.
        mContext.unregisterReceiver(mScreenReceiver);
    }

    /**
     * 注册monitor screen状态的广播
     */
    private void registerScreenReceiver() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        mContext.registerReceiver(mScreenReceiver, filter);
    }

    /**
     * screen状态的改变的回调
     */
    public interface ScreenListener {
        void onScreenOn();

        void onScreenOff();

        void onUserPresent();
    }
}
