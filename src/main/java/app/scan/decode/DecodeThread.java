package app.scan.decode;

import android.os.Handler;
import android.os.Looper;

import com.jallevel.pigpigcalculator.frament.CameraActivity;

import java.util.concurrent.CountDownLatch;

/**
 * This thread does all the heavy lifting of decoding the images.
 */
public final class DecodeThread extends Thread {

    public final CameraActivity activity;
    public final CountDownLatch handlerInitLatch;
    public Handler handler;

    public DecodeThread(CameraActivity activity) {
        this.activity = activity;
        //set the count to one
        handlerInitLatch = new CountDownLatch(1);
    }

    /**
     * Blocks until run() has created the handler; if interrupted, it may return null.
     */
    public Handler getHandler() {
        try {
            // wait for the count to reach zero
            handlerInitLatch.await();
        } catch (InterruptedException ie) {
        }
        return handler;
    }

    @Override
    public void run() {
        // The looper must be prepared before the handler is built, because a Handler binds to the
        // current thread's looper.
        Looper.prepare();
        handler = new DecodeHandler(activity);
        handlerInitLatch.countDown();
        Looper.loop();
    }

}
