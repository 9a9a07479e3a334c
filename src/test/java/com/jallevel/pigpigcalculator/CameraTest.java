/*
 * Robolectric tests for the camera screen and OCR flow: taking a picture, the result dialog,
 * rescanning, permissions, the torch, the close button, resizing the finder frame and reopening
 * after a surface change, plus dictation in OrcActivity. The class config installs JpegCamera over
 * Camera, so takePicture delivers real JPEG bytes and the parameters offer a torch. openCamera
 * grants permissions, starts CameraActivity and fires surfaceCreated by hand, which starts the
 * preview. The static JpegCamera.last and picture carry state between the shadow and the tests.
 */
package com.jallevel.pigpigcalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import com.baidu.speech.VoiceRecognitionService;
import com.jallevel.pigpigcalculator.frament.CameraActivity;
import com.jallevel.pigpigcalculator.frament.OrcActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import app.scan.core.ocr.dialog.ResultDialog;
import app.scan.util.TempImageFile;

/** Issue 12: the camera screen, OCR through the refusing stand-in, dictation, the finder frame. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = CameraTest.JpegCamera.class)
public class CameraTest {

    /** The host camera, whose picture is a JPEG made on the host (Robolectric's own delivers no bytes). */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        @RealObject
        Camera camera;

        /**
         * Camera whose parameters were last requested; the torch test reads the flash mode back
         * through it.
         */
        static Camera last;

        /** When set, the picture's bytes instead of the JPEG. */
        static byte[] picture;

        /** The host camera offers a torch. */
        @Implementation
        protected Camera.Parameters getParameters() {
            // Records this camera before building the parameters, so tests can reach the instance
            // the activity uses.
            last = camera;
            Camera.Parameters parameters = super.getParameters();
            Shadow.<ShadowCamera.ShadowParameters>extract(parameters)
                    .setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
            return parameters;
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // Only the JPEG callback is called, at once, with a 1280x960 image whose pixels are
            // all zero, so black; shutter and raw are never called.
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(new BufferedImage(1280, 960, BufferedImage.TYPE_INT_RGB), "jpg", out);
                jpeg.onPictureTaken(picture != null ? picture : out.toByteArray(), camera);
            } catch (java.io.IOException e) {
                // An encoding failure is turned into AssertionError so the test fails rather than
                // the callback never running.
                throw new AssertionError(e);
            }
        }
    }

    private static CameraActivity openCamera() {
        // Granting the permissions first keeps the activity from asking for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return surfaceUp(Robolectric.buildActivity(CameraActivity.class,
                new Intent().putExtra("orc", "OrcActivity")).setup().get());
    }

    /** The preview surface comes up. */
    private static CameraActivity surfaceUp(CameraActivity a) {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(a.surfaceView).getFakeSurfaceHolder();
        // The callbacks are iterated over a copy, so a callback that adds or removes callbacks
        // does not break the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        return a;
    }

    private static Dialog takePicture(CameraActivity a) {
        a.findViewById(R.id.bt).performClick();
        // The click's posted work runs before the latest dialog is read, which may be an older
        // dialog or null if none was shown.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void pictureReachesTheOcrStandInWhoseRefusalIsShownAndScanningAgainReopensTheCamera() {
        CameraActivity a = openCamera();
        assertEquals(View.VISIBLE, a.findViewById(R.id.qr_code_view_finder).getVisibility());

        Dialog dialog = takePicture(a);
        assertTrue(dialog instanceof ResultDialog && dialog.isShowing());
        String shown = ((EditText) dialog.findViewById(R.id.ocr_result_text)).getText().toString();
        // The dialog shows the refusal text from OCR, the picture has been written to the temp
        // file, and the shutter button is usable again.
        assertTrue(shown, shown.startsWith("no licence"));
        assertTrue(TempImageFile.getTempImageFile(a).length() > 0);
        assertTrue(a.findViewById(R.id.bt).isEnabled());

        // Rescan closes the dialog without finishing the activity, and the next picture brings a
        // new dialog.
        dialog.findViewById(R.id.ocr_rescan).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a.isFinishing());
        Dialog second = takePicture(a);
        assertNotSame(dialog, second);
        assertTrue(second.isShowing());
    }

    @Test
    public void permissionsGrantedWhenAskedStartThePreview() {
        ActivityController<CameraActivity> c = Robolectric.buildActivity(CameraActivity.class,
                new Intent().putExtra("orc", "OrcActivity")).setup().pause();
        // Grants exactly the permissions the activity asked for, then reports them with request
        // code 1; an int array of zeros reads as all PERMISSION_GRANTED, since that constant is 0.
        String[] asked = shadowOf(c.get()).getLastRequestedPermission().requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        c.get().onRequestPermissionsResult(1, asked, new int[asked.length]);
        CameraActivity a = surfaceUp(c.resume().get());
        assertEquals(View.VISIBLE, a.findViewById(R.id.qr_code_view_finder).getVisibility());
    }

    @Test
    public void torchSwitchesAndCloseLeaves() {
        CameraActivity a = openCamera();
        ((Switch) a.findViewById(R.id.switch2)).setChecked(true);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, JpegCamera.last.getParameters().getFlashMode());
        ((Switch) a.findViewById(R.id.switch2)).setChecked(false);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, JpegCamera.last.getParameters().getFlashMode());
        a.findViewById(R.id.closedcamera).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void dictationFillsTheTextBox() {
        OrcActivity a = Robolectric.setupActivity(OrcActivity.class);
        a.findViewById(R.id.scanner_voice).performClick();
        // The queued utterance should reach the activity's recognizer and end up in orc_result.
        VoiceRecognitionService.queueUtterance("一加一等于二");
        VoiceRecognitionService.answer(OrcActivity.getRecognizer(a));
        assertEquals("一加一等于二", ((EditText) a.findViewById(R.id.orc_result)).getText().toString());
    }

    private static void touch(View v, int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // Builds an event whose down and event times are both now, at (x, y), with no meta state.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static void dragBottomEdge(View v, int fromY, int toY) {
        // All four events use x 540, the middle of a 1080 px wide screen: a down, a move that
        // stays at fromY, a move to toY and an up.
        touch(v, MotionEvent.ACTION_DOWN, 540, fromY);
        touch(v, MotionEvent.ACTION_MOVE, 540, fromY);
        touch(v, MotionEvent.ACTION_MOVE, 540, toY);
        touch(v, MotionEvent.ACTION_UP, 540, toY);
    }

    @Test
    public void finderFrameResizesByDragWithinItsLimits() {
        // At xxhdpi, 3 px per dp, the class config's 360x640 dp is 1080x1920 px; left 216 and
        // right 864 center the 648 px width in 1080.
        CameraActivity a = openCamera();
        View finder = a.findViewById(R.id.qr_code_view_finder);
        // 1080x1920 screen: a 648 px square frame, top 254
        assertEquals(new Rect(216, 254, 864, 902), a.getFramingRect());
        // Dragging the bottom edge from 902 to 962 grows the frame to 648x708, still within the
        // 1080 screen width.
        dragBottomEdge(finder, 902, 962);
        assertEquals(new Rect(216, 254, 864, 962), a.getFramingRect());
        // taller than the screen is wide: refused
        dragBottomEdge(finder, 962, 1400);
        assertEquals(new Rect(216, 254, 864, 962), a.getFramingRect());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void undecodablePictureStillGetsAnAnswer() {
        CameraActivity a = openCamera();
        JpegCamera.picture = new byte[]{1, 2, 3, 4};
        try {
            assertTrue(takePicture(a).isShowing());
        } finally {
            // The static bytes are cleared even if the assert fails, so they do not carry into
            // other tests.
            JpegCamera.picture = null;
        }
    }

    @Test
    public void cameraReopensOnResumeAfterTheSurfaceChanged() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<CameraActivity> c = Robolectric.buildActivity(CameraActivity.class,
                new Intent().putExtra("orc", "OrcActivity")).setup();
        CameraActivity a = surfaceUp(c.get());
        // A surface change is reported at screen size before pause and resume, and the decode
        // handler must exist again afterwards.
        a.surfaceChanged(a.surfaceHolder, 0, 1080, 1920);
        c.pause().resume();
        assertNotNull(a.getDecodeHandler());
    }
}
