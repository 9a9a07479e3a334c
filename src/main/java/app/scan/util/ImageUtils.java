/*
 * Image helpers for cutting a scan box out of a camera picture, plus one for pulling phone numbers
 * out of recognized text. cropPreviewFrame chains the image helpers: it decodes the bytes at a
 * reduced sample size, redraws the result through a center-crop rectangle and turns landscape
 * pictures a quarter turn. It then maps the on-screen box onto the bitmap by proportion.
 * extractPhoneNumbers stands apart and reuses one static buffer across calls.
 */
package app.scan.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.text.TextUtils;

import app.scan.camera.CameraConfiguration;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageUtils {

    /**
     * 检查手机号的正则表达式
     */
    public static Pattern PHONE_PATTERN = Pattern.compile("(1|861)\\d{10}$*");
    /**
     * Shared by every call to extractPhoneNumbers and cleared at the start of each, so calls must
     * not overlap across threads.
     */
    public static StringBuilder phoneBuffer = new StringBuilder();

    /**
     * In FIT mode, returns a rectangle at the origin that keeps the source aspect ratio inside the
     * target; for a 1600x1200 source and an 800x800 target, the aspect 1.33 exceeds 1, which gives
     * 800x600. Any other mode returns the source size unchanged.
     */
    public static Rect calculateFitRect(int srcWidth, int srcHeight, int dstWidth, int dstHeight, ScaleMode scalingLogic) {

        if (scalingLogic == ScaleMode.FIT) {
            final float srcAspect = (float) srcWidth / (float) srcHeight;
            final float dstAspect = (float) dstWidth / (float) dstHeight;

            if (srcAspect > dstAspect) {
                return new Rect(0, 0, dstWidth, (int) (dstWidth / srcAspect));
            } else {
                return new Rect(0, 0, (int) (dstHeight * srcAspect), dstHeight);
            }
        } else {
            return new Rect(0, 0, srcWidth, srcHeight);
        }
    }

    /**
     * 计算压缩比例
     *
     * @param srcWidth
     * @param srcHeight
     * @param dstWidth
     * @param dstHeight
     * @param scalingLogic
     * @return
     */
    public static int calculateSampleSize(int srcWidth, int srcHeight, int dstWidth, int dstHeight,
                                          ScaleMode scalingLogic) {
        final float srcAspect = (float) srcWidth / (float) srcHeight;
        final float dstAspect = (float) dstWidth / (float) dstHeight;

        // Integer division rounds the ratios down: FIT divides along the side that limits the fit,
        // and CROP divides along the other side. For a 1600x1200 source and a 400x400 target in
        // CROP mode, this gives 1200 / 400 = 3. A source smaller than the target gives 0, which
        // BitmapFactory treats as 1.
        if (scalingLogic == ScaleMode.FIT) {
            if (srcAspect > dstAspect) {
                return srcWidth / dstWidth;
            }
            return srcHeight / dstHeight;
        } else {
            //计算压缩率，srcWidth和dstWidth,srcHeight和dstHeight双值判断
            if (srcAspect > dstAspect) {
                return srcHeight / dstHeight;
            } else {
                return srcWidth / dstWidth;
            }
        }
    }

    /**
     * 计算源图中按目标宽高比居中裁剪的区域
     */
    public static Rect calculateCropRect(int srcWidth, int srcHeight, int dstWidth, int dstHeight,
                                         ScaleMode scalingLogic) {

        // For a 1600x1200 source and a 400x400 target, the source is wider, so the crop keeps the
        // full height and a width of 1200, centered at left (1600 - 1200) / 2 = 200, giving (200,
        // 0, 1400, 1200).
        if (scalingLogic == ScaleMode.CROP) {
            final float srcAspect = (float) srcWidth / (float) srcHeight;
            final float dstAspect = (float) dstWidth / (float) dstHeight;

            if (srcAspect > dstAspect) {
                final int srcRectWidth =(int) (srcHeight * dstAspect);
                final int srcRectLeft = (srcWidth - srcRectWidth) / 2;
                return new Rect(srcRectLeft, 0, srcRectWidth + srcRectLeft, srcHeight);
            } else {
                final int srcRectHeight = (int) (srcWidth / dstAspect);
                final int scrRectTop = (srcHeight - srcRectHeight) / 2;
                return new Rect(0, scrRectTop, srcWidth, srcRectHeight + scrRectTop);
            }
        } else {
            return new Rect(0, 0, srcWidth, srcHeight);
        }
    }

    public static Bitmap scaleBitmap(Bitmap src, int dstWidth, int dstHeight, ScaleMode scalingLogic) {

            final Rect srcRect = calculateCropRect(src.getWidth(), src.getHeight(), dstWidth, dstHeight, scalingLogic);
            // In CROP mode this rectangle is the full source size, so the centered crop is
            // stretched back to the source dimensions; only FIT gives a result sized to the
            // target.
            final Rect dstRect = calculateFitRect(src.getWidth(), src.getHeight(), dstWidth, dstHeight, scalingLogic);

            final Bitmap dst = Bitmap.createBitmap(dstRect.width(), dstRect.height(), Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(dst);

            final Paint paint = new Paint();
            paint.setFilterBitmap(true);
            canvas.drawBitmap(src, srcRect, dstRect, paint);
            return dst;
    }

    /**
     * 处理图片数据为Bitmap
     *
     * @param data
     * @param dstWidth
     * @param dstHeight
     * @param scalingLogic
     * @return
     */
    public static Bitmap decodeSampledBitmap(byte[] data, int dstWidth, int dstHeight,ScaleMode scalingLogic) {
        //只获得图片的范围等参数，而不获得图片像素等信息，从而减少内存
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inJustDecodeBounds = false;

        // If data cannot be decoded, outWidth and outHeight stay -1 and the second decode returns
        // null, which is returned as it is.
        options.inSampleSize = calculateSampleSize(options.outWidth, options.outHeight, dstWidth, dstHeight, scalingLogic);
        Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (bm == null) return null;
        return bm;
    }

    /**
     * 裁剪预览框图
     *
     * @param data        预览图数据
     * @param boxRect     识别框坐标
     * @return 裁剪后的图
     */
    public static Bitmap cropPreviewFrame(Context context, Camera camera, byte[] data, Rect boxRect) {
        //屏幕分辨率
        Point screenResolution = ScreenUtils.getScreenSize(context);
        //相机预览分辨率
        Point cameraResolution = CameraConfiguration.findBestPreviewSize(camera.getParameters(), screenResolution);

        int screenW = screenResolution.x;
        int screenH = screenResolution.y;

        int boxW = boxRect.width();//预设区域宽度
        int boxH = boxRect.height();//预设区域高度
        int boxLx = boxRect.left;//预设识别框的左边
        int boxTy = boxRect.top;//预设识别框的上边

        int CamResX = cameraResolution.x;
        int CamResY = cameraResolution.y - 5;

        //调整相机识别区域的大小
        int xsize = (int) (CamResX * 0.5F);
        int ysize = (int) (CamResY * 0.5F);

        // The bytes must be an encoded image that BitmapFactory can read; both passes use half the
        // preview resolution as their target.
        Bitmap bitmap = decodeSampledBitmap(data, xsize, ysize, ScaleMode.CROP);
        // Data that cannot be decoded gives no picture.
        if (bitmap == null) return null;
        Bitmap newBitmap = scaleBitmap(bitmap, xsize, ysize, ScaleMode.CROP);
        bitmap.recycle();

        // A preview wider than it is tall is turned a quarter turn clockwise, which swaps the
        // bitmap's width and height before the box is mapped.
        if (CamResX > CamResY) {
            // horizontal
            newBitmap = rotateBitmap(newBitmap, 90F);
        }

        int BW = newBitmap.getWidth();
        int BH = newBitmap.getHeight();

        //按识别框在屏幕中的比例换算到图像上的裁剪区域
        int RBH = (int) ((float) (boxH * Math.pow(screenH, -1.0)) * BH);
        int RBW = (int) ((float) (boxW * Math.pow(screenW, -1.0)) * BW);
        int RBLx = (int) ((float) (boxLx * Math.pow(screenW, -1.0)) * BW);
        int RBTy = (int) ((float) (boxTy * Math.pow(screenH, -1.0)) * BH);

        // Throws IllegalArgumentException if the mapped region reaches past the bitmap's edges or
        // has zero width or height.
        Bitmap newboxRect = Bitmap.createBitmap(newBitmap, RBLx, RBTy, RBW, RBH);
        newBitmap.recycle();

        return newboxRect;
    }

    /**
     * 匹配出所有的手机号字符串,多个以换行符间隔
     *
     * @param text
     * @return 所有的手机号字符串
     */
    public static String extractPhoneNumbers(String text) {
        if (TextUtils.isEmpty(text))
            return "";
        // Finds each run of "1" or "861" followed by ten digits; for "13800000000 and
        // 8613900000000", the result is "13800000000\n8613900000000".
        Matcher m = PHONE_PATTERN.matcher(text.trim());
        phoneBuffer.delete(0, phoneBuffer.length());
        while (m.find()) {
            phoneBuffer.append(m.group()).append("\n");
        }

        int len = phoneBuffer.length();
        if (len > 0) {
            // Drops the newline after the last match; with no match, the buffer stays empty and ""
            // is returned.
            phoneBuffer.deleteCharAt(len - 1);
        }

        return phoneBuffer.toString();
    }

    /**
     * On a fresh matrix, preRotate and postRotate give the same rotation, so this differs from
     * rotateBitmap only in drawing without filtering.
     */
    public static Bitmap rotateBitmapPre(Bitmap origin, float alpha) {
        Matrix matrix = new Matrix();
        matrix.preRotate(alpha);
        return Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, false);
    }

    /**
     * 旋转Bitmap
     *
     * @param origin
     * @param alpha
     * @return
     */
    public static Bitmap rotateBitmap(Bitmap origin, float alpha) {
        Matrix matrix = new Matrix();
        matrix.postRotate(alpha);
        // The output takes the rotated bounds, so a 90-degree turn swaps width and height, and
        // filtering smooths the resampled pixels.
        return Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, true);
    }

    /**
     * Scale Mode used to determine how the rectangles are calculated
     */
    public static enum ScaleMode {
        CROP,
        FIT,

    }
}
