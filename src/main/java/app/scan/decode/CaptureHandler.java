package app.scan.decode;

import android.os.Handler;
import android.os.Message;

import com.jallevel.pigpigcalculator.R;
import com.jallevel.pigpigcalculator.frament.CameraActivity;

import app.scan.camera.CameraManager;

/**
 * This class handles all the messaging which comprises the state machine for capture.
 */
public final class CaptureHandler extends Handler {

    public static final String TAG = CaptureHandler.class.getName();

    public final DecodeThread decodeThread;
    public State state;

    public CaptureHandler(CameraActivity activity) {
        decodeThread = new DecodeThread(activity);
        decodeThread.start();
        // Starting from SUCCESS, not PREVIEW, lets the guard in restartPreviewAndDecode pass, so
        // the first frame and focus requests are sent.
        state = State.SUCCESS;
        // Start ourselves capturing previews and decoding.
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case R.id.auto_focus:
                // When one auto focus pass finishes, start another.
                if (state == State.PREVIEW) {
                    // Focus is asked for again only while previewing, so success or quit ends the
                    // auto-focus loop.
                    CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
                }
                break;
            case R.id.decode_failed:
                // We're decoding as fast as possible, so when one decode fails, start another.
                state = State.PREVIEW;
                // Each failed frame asks for exactly one new frame, delivered to the decode thread
                // as R.id.decode.
                CameraManager.get().requestPreviewFrame(decodeThread.getHandler(),
                        R.id.decode);
                break;
            case R.id.decode_succeeded:
                state = State.SUCCESS;
            default:
                break;
        }
    }

    public void quitSynchronously() {
        // Unlike quit, this leaves the decode thread running and queued results in place.
        state = State.DONE;
        CameraManager.get().closeDriver();
    }

    public void quit() {
        // DONE is set first so an auto_focus message still queued does not ask the closed camera
        // to focus.
        state = State.DONE;
        CameraManager.get().closeDriver();
        Message.obtain(decodeThread.getHandler(), R.id.quit).sendToTarget();
        // join returns once the quit message has ended the decode looper; an interrupt ends the
        // wait early.
        try {
            //在quit的时候，线程执行到这个方法，之后就阻塞住了，在decodeThread.getHandler()通知线程退出之后，会执行decodeHandler.handlerMessage方法，在这里面取消循环，退出线程之后，join方法返回
            decodeThread.join();
        } catch (InterruptedException e) {
        }
        // Be absolutely sure we don't send any queued up messages
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }

    /**
     * Acts only when not already previewing, so repeated calls do not queue extra frame or focus
     * requests.
     */
    public void restartPreviewAndDecode() {
        //判断当前状态是否处在预览状态下，否则做一个初始化操作
        if (state != State.PREVIEW) {
            CameraManager.get().stopPreview();
            //预览
            state = State.PREVIEW;
            //获取预览解码线程
            CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
            //请求自动聚焦
            CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
        }
    }

    public enum State {
        //预览状态
        PREVIEW,
        //解码成功
        SUCCESS,
        //完成
        DONE
    }
}
