package app.scan.camera;

import android.graphics.Point;
import android.hardware.Camera;

import java.util.List;

/**
 * Chooses the camera preview size for a screen.
 */
public final class CameraConfiguration {

    /**
     * Of the supported preview sizes, the one whose aspect ratio is closest to the screen's, the
     * largest of those. The result is in sensor orientation (landscape, x > y), whatever the
     * screen's orientation; with no list the current preview size is returned.
     */
    public static Point findBestPreviewSize(Camera.Parameters parameters, Point screenResolution) {
        float screenRatio = (float) Math.max(screenResolution.x, screenResolution.y)
                / Math.min(screenResolution.x, screenResolution.y);
        Camera.Size best = parameters.getPreviewSize();
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            float bestDiff = Float.MAX_VALUE;
            for (Camera.Size size : sizes) {
                float diff = Math.abs((float) Math.max(size.width, size.height) / Math.min(size.width, size.height) - screenRatio);
                if (diff < bestDiff || (diff == bestDiff && size.width * size.height > best.width * best.height)) {
                    bestDiff = diff;
                    best = size;
                }
            }
        }
        return new Point(Math.max(best.width, best.height), Math.min(best.width, best.height));
    }
}
