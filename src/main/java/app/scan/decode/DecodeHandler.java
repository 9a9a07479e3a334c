/*
 * Runs on the decode thread's looper and takes preview frames sent as R.id.decode, with the bytes
 * in obj and the frame width and height in arg1 and arg2. Each frame is turned a quarter turn into
 * a reused buffer, and then the reader is reset. An R.id.quit message stops the looper, so
 * DecodeThread.run returns and the join in CaptureHandler.quit can finish.
 */
package app.scan.decode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.jallevel.pigpigcalculator.R;
import com.jallevel.pigpigcalculator.frament.CameraActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Map;

/**
 * Handler on the decode thread that receives the camera preview frames.
 */
public final class DecodeHandler extends Handler {

    public final CameraActivity activity;
    public final MultiFormatReader multiFormatReader;
    public final Map<DecodeHintType, Object> hints;

    public DecodeHandler(CameraActivity activity) {
        this.activity = activity;
        multiFormatReader = new MultiFormatReader();

        hints = new Hashtable<DecodeHintType, Object>();
        //设置编码格式？
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        //设置DecodeHintType.TRY_HARDER提升解码率
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        //设置包含以下码制格式
        Collection<BarcodeFormat> decodeFormats = new ArrayList<>();
        decodeFormats.add(BarcodeFormat.CODE_39);//CODE_39码制
        decodeFormats.add(BarcodeFormat.CODE_128);//CODE_128码制
        decodeFormats.add(BarcodeFormat.QR_CODE);//QR_CODE码制
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case R.id.decode:
                decode((byte[]) message.obj, message.arg1, message.arg2);
                break;
            case R.id.quit:
                // 通过当前线程来获取当前的Looper()，此方法获取的对象只能保证在当前线程使用
                Looper looper = Looper.myLooper();
                if (looper != null) {
                    //looper 用于退出消息循环，然后这个方法就会返回，而剩下的代码也会继续向下执行，同一个线程只能对应一个looper，所以不能通过Looper.prepare()来重新进行初始化
                    looper.quit();
                }
                break;
        }
    }

    /**
     * Kept across frames, so the buffer is allocated once and replaced only when a larger frame
     * arrives; a smaller frame reuses it, with the unused tail left at zero.
     */
    public byte[] rotatedData;

    /**
     * Rotates the preview frame by 90 degrees into a reused buffer, then resets the reader.
     *
     * @param data   The YUV preview frame.
     * @param width  The width of the preview frame.
     * @param height The height of the preview frame.
     */
    private void decode(byte[] data, int width, int height) {
        if (rotatedData == null) {
            rotatedData = new byte[width * height];
        } else {
            if (rotatedData.length < width * height) {
                rotatedData = new byte[width * height];
            }
        }
        System.out.println("测试");
        Arrays.fill(rotatedData, (byte) 0);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int sourceIndex = y * width + x;
                // Only the first width * height bytes, the luminance plane of a YUV frame, are
                // copied; a shorter array leaves the remaining slots at their zero fill.
                if (sourceIndex >= data.length) {
                    break;
                }
                // Pixel (x, y) lands in row x, column height - y - 1 of an image height wide, a
                // clockwise quarter turn; with width 4 and height 2, pixel (0,0) goes to index 1
                // and (0,1) to index 0.
                rotatedData[x * height + height - y - 1] = data[sourceIndex];
            }
        }

        try {
            if (activity.getDecodeHandler() != null) {
                return;
            }
        } catch (Exception e) {
        } finally {
            // Runs whether the early return is taken or the lookup throws, so every frame ends
            // with the reader reset; any exception from the lookup is dropped.
            multiFormatReader.reset();
        }
    }
}
