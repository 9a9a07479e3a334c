package app.scan.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.jallevel.pigpigcalculator.scanner.MyApplication;

import java.io.IOException;
import java.util.List;

import app.scan.util.ScreenUtils;

/**
 * Drives the one device camera (android.hardware.Camera) of the scan screen: CameraActivity opens,
 * captures, switches the torch and closes it; CaptureHandler runs the preview loop on it.
 */
public final class CameraManager {

    /**
     * Delay before an ended auto-focus pass is reported, so the focus loop does not spin.
     */
    public static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

    private static CameraManager cameraManager;

    private Camera camera;
    private boolean previewing;

    public static synchronized CameraManager get() {
        if (cameraManager == null) {
            cameraManager = new CameraManager();
        }
        return cameraManager;
    }

    /**
     * Opens the back camera on the preview surface, with the preview size CameraConfiguration picks
     * for the screen and JPEG pictures. A camera already open is kept.
     *
     * @throws IOException when the device has no back camera or the surface cannot take the preview
     */
    public synchronized boolean openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            Camera opened = Camera.open();
            if (opened == null) {
                throw new IOException("no back camera");
            }
            try {
                opened.setPreviewDisplay(holder);
                Camera.Parameters parameters = opened.getParameters();
                Point previewSize = CameraConfiguration.findBestPreviewSize(parameters,
                        ScreenUtils.getScreenSize(MyApplication.appContext));
                parameters.setPreviewSize(previewSize.x, previewSize.y);
                parameters.setPictureFormat(ImageFormat.JPEG);
                opened.setParameters(parameters);
                opened.setDisplayOrientation(90);
            } catch (IOException | RuntimeException e) {
                opened.release();
                throw e;
            }
            camera = opened;
        }
        return true;
    }

    /**
     * Starts the preview of the open camera; with no camera open it does nothing.
     */
    public static void startPreview() {
        CameraManager manager = get();
        synchronized (manager) {
            if (manager.camera != null && !manager.previewing) {
                manager.camera.startPreview();
                manager.previewing = true;
            }
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * Takes a picture; the JPEG reaches pictureCallback with the camera. The preview stops with it.
     */
    public synchronized void startCapture(Context context, Camera.ShutterCallback shutterCallback, Camera.PictureCallback pictureCallback) {
        if (camera != null) {
            startPreview();
            camera.takePicture(shutterCallback, null, pictureCallback);
            previewing = false;
        }
    }

    public synchronized void setTorch(boolean on) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            String flashMode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
            List<String> supported = parameters.getSupportedFlashModes();
            if (supported != null && supported.contains(flashMode)) {
                parameters.setFlashMode(flashMode);
                camera.setParameters(parameters);
            }
        }
    }

    /**
     * Sends the next preview frame to handler as Message(what, arg1 = width, arg2 = height,
     * obj = the frame bytes), starting the preview if it was stopped.
     */
    public synchronized void requestPreviewFrame(final Handler handler, final int what) {
        if (camera != null && handler != null) {
            startPreview();
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera frameCamera) {
                    Camera.Size size = frameCamera.getParameters().getPreviewSize();
                    handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
                }
            });
        }
    }

    /**
     * Focuses once while previewing; when the pass ends, handler gets Message(what, obj = success).
     */
    public synchronized void requestAutoFocus(final Handler handler, final int what) {
        if (camera != null && previewing) {
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera focusCamera) {
                    handler.sendMessageDelayed(handler.obtainMessage(what, success), AUTO_FOCUS_INTERVAL_MS);
                }
            });
        }
    }

    /**
     * Stops the preview and releases the camera; does nothing when it is already closed.
     */
    public synchronized void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }
}
