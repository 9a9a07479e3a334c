/*
 * Runs a camera screen that reads text from a photo: the preview shows inside a finder frame, and
 * each press of the scan button takes one picture, crops it to that frame, saves it as a JPEG and
 * sends a temp image file to the OCR recognizer. The recognized text passes through resultHandler,
 * which sorts it into success or failure, and then resultDisplayHandler, which shows a dialog or a
 * toast. When the dialog is dismissed, the stored "imgResult" text either restarts scanning or
 * goes back to the opening page, and the activity then finishes. The fields hasSurface and
 * decodeHandler are shared across the lifecycle: onResume opens the camera through
 * initSurfaceView, and onPause stops decoding and closes it.
 */
package com.jallevel.pigpigcalculator.frament;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jallevel.pigpigcalculator.R;
import com.jallevel.pigpigcalculator.bean.ImgDataEvent;
import com.jallevel.pigpigcalculator.scanner.view.ScannerFinderView;
import com.umeng.analytics.MobclickAgent;

import app.scan.camera.CameraManager;
import app.scan.decode.CaptureHandler;
import app.scan.decode.InactivityTimer;
import app.scan.decode.OcrRecognizer;
import app.scan.core.ocr.dialog.ResultDialog;
import app.scan.util.ImageUtils;
import app.scan.util.TempImageFile;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 调用ocr进行文字识别
 */
public class CameraActivity extends Activity implements
        View.OnClickListener,
        ActivityCompat.OnRequestPermissionsResultCallback,
        SurfaceHolder.Callback, Camera.PictureCallback,
        Camera.ShutterCallback {
    /**
     * True between surfaceCreated and surfaceDestroyed; initSurfaceView uses it to decide between
     * opening the camera at once and waiting for the surface callback.
     */
    public boolean hasSurface;
    /**
     * Set only once the permissions are held, so onResume treats a non-null value as proof that
     * the views exist.
     */
    public InactivityTimer scanTimer;
    public Button scanButton;
    public SurfaceHolder surfaceHolder;
    public ScannerFinderView finderView;
    /**
     * Created in initCamera after the camera opens, reused while non-null, and set to null in
     * onPause; restartDecoding does nothing while it is null.
     */
    public CaptureHandler decodeHandler;
    //从哪个页面启动的
    public String sourcePage;
    public ViewStub viewStub; //预览图像展示
    public SurfaceView surfaceView;
    public RelativeLayout cameraLayout;
    /**
     * Holds the crop of the latest picture; it is replaced on every capture.
     */
    public Bitmap resultBitmap;

    /**
     * Static accessor used by the scan button's listener to disable the button.
     */
    public static Button getScanButton(CameraActivity camera) {
        return camera.scanButton;
    }

    /**
     * 接收识别结果并转发
     */
    @SuppressLint("HandlerLeak")
    public Handler resultHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The key "result" matches the Bundle built in the OCR callback in onPictureTaken.
            String result = msg.getData().getString("result");
            Message displayMsg = Message.obtain();
            // A null or empty text counts as a failure (what 0x01) and carries no obj. Only a
            // non-empty text travels on as obj with what 0x00.
            if (!TextUtils.isEmpty(result)) {
                //成功
                displayMsg.what = 0x00;
                displayMsg.obj = result;
            } else {
                //失败
                displayMsg.what = 0x01;
            }
            getResultDisplayHandler(CameraActivity.this).sendMessage(displayMsg);
        }
    };

    public static Handler getResultDisplayHandler(CameraActivity camera) {
        return camera.resultDisplayHandler;
    }

    public Handler resultDisplayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs for every message, success or failure, and undoes the disable done by the scan
            // button's click listener.
            scanButton.setEnabled(true);
            switch (msg.what) {
                case 0x00: {
                    //成功
                    String result = (String) msg.obj;
                    showResult(result);
                    break;
                }
                case 0x01: {
                    //失败
                    Toast.makeText(CameraActivity.this, "无法识别", Toast.LENGTH_SHORT).show();
                    break;
                }
            }
        }
    };

    /**
     * 初始化预览Surface
     */
    private void initSurfaceView() {
        // The ViewStub can be inflated only once, so later calls to onResume reuse the SurfaceView
        // that was inflated the first time.
        if (surfaceView == null) {
            viewStub.setLayoutResource(R.layout.layout_surface_view);
            surfaceView = (SurfaceView) viewStub.inflate();
        }
        surfaceHolder = surfaceView.getHolder();
        // If the surface survived a pause, the camera opens now; otherwise surfaceCreated calls
        // initCamera once the surface exists.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            // On a false result the method leaves early, so the finder stays hidden and no decode
            // handler is made.
            boolean success = CameraManager.get().openDriver(surfaceHolder);
            if (!success) {
                return;
            }
        } catch (IOException ioe) {
            // A camera that cannot be opened ends the screen. A RuntimeException below is only
            // logged, and the activity stays open without a preview.
            Toast.makeText(this, getString(R.string.camera_not_found), Toast.LENGTH_SHORT).show();
            finish();
            return;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return;
        }
        // The finder is shown and the placeholder background hidden only after the camera has
        // opened.
        finderView.setVisibility(View.VISIBLE);
        findViewById(R.id.qr_code_view_background).setVisibility(View.GONE);
        // An existing handler is kept, so repeated calls never stack a second one.
        if (decodeHandler == null) {
            decodeHandler = new CaptureHandler(this);
        }
    }


    private void initScanTimer() {
        scanTimer = new InactivityTimer(this);
    }

    private void initViews() {
        finderView = (ScannerFinderView) findViewById(R.id.qr_code_view_finder);
        viewStub = (ViewStub) findViewById(R.id.qr_code_view_stub);
        hasSurface = false;
        ImageView closeButton = (ImageView) findViewById(R.id.closedcamera);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        scanButton = (Button) findViewById(R.id.bt);
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays disabled until resultDisplayHandler gets a message, so a second
                // press cannot start another capture while one is waiting for its text.
                getScanButton(CameraActivity.this).setEnabled(false);
                // The activity itself is passed in as the context and the camera callbacks; the
                // image arrives in onPictureTaken.
                CameraManager.get().startCapture(CameraActivity.this, CameraActivity.this, CameraActivity.this);
            }
        });

        Switch torchSwitch = (Switch) findViewById(R.id.switch2);
        torchSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The torch follows the switch: checked is on, unchecked is off.
                CameraManager.get().setTorch(isChecked);
            }
        });
    }

    public Handler getDecodeHandler() {
        return decodeHandler;
    }

    /**
     * 提供在获取屏幕中相机扫描视图位置信息
     */
    public Rect getFramingRect() {
        // This frame's rectangle is what onPictureTaken crops the picture to.
        return finderView.getRect();
    }

    /**
     * 展示结果Dialog
     */
    public void showResult(String result) {
        // sourcePage is handed to the dialog as well as used in the dismiss listener below.
        final ResultDialog dialog = new ResultDialog(this, sourcePage);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        dialog.getWindow().setGravity(
                Gravity.TOP);
        // Width and height fill the screen. With Gravity.TOP, y = 150 pushes the dialog 150
        // px down from the top.
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.x = -1;
        attributes.y = 150;
        window.setAttributes(attributes);

        // Through resultDisplayHandler only non-empty text arrives here, so this fallback applies
        // only to other callers of showResult.
        if (TextUtils.isEmpty(result)) {
            result = "未识别到手机号码";
        }
        dialog.setResultText(result);
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Reads the text stored under "imgResult" and then clears it, so a later dialog
                // never sees a stale value.
                SharedPreferences sharedPreferences = getSharedPreferences("content_view", Context.MODE_PRIVATE);
                String imgResult = sharedPreferences.getString("imgResult", "");
                imgResult = "" + imgResult;

                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putString("imgResult", "");
                edit.apply();

                // Text containing "扫描" means scan again: the camera and preview restart, and the
                // activity stays open.
                if (imgResult.contains("扫描")) {
                    restartDecoding();
                } else {
                    // The home page gets the text as an EventBus event; any other caller must read
                    // it from the "orcresult" preference. Both paths then finish the activity.
                    if (sourcePage.equals("HomeFragment")) {
                        EventBus.getDefault().post(new ImgDataEvent(String.valueOf(imgResult)));
                    } else {
                        SharedPreferences.Editor orcEditor = getSharedPreferences("content_view", Context.MODE_PRIVATE).edit();
                        orcEditor.putString("orcresult", imgResult);
                        orcEditor.apply();
                        orcEditor.commit();
                    }
                    finish();
                }
            }
        });
    }

    public void restartDecoding() {
        // Only acts while a decode handler exists; after onPause has set it to null, resuming goes
        // through initSurfaceView instead.
        if (decodeHandler != null) {
            try {
                // quitSynchronously in onPictureTaken closed the camera, so it is opened again before the preview restarts.
                CameraManager.get().openDriver(surfaceHolder);
                decodeHandler.restartPreviewAndDecode();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only on API 21 and higher; the translucent flags are cleared because the bar colors set
     * below would not show while they are set.
     */
    public void setWindowColors(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(color);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(color);
        }
    }

    /**
     * 页面初始化
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        // The status and navigation bars get the same dark grey as the camera screen.
        setWindowColors(this, Color.parseColor("#363836"));
        Intent intent = getIntent();
        // The "orc" extra names the opening page and picks where the result goes when the dialog
        // is dismissed.
        sourcePage = intent.getStringExtra("orc");
        cameraLayout = (RelativeLayout) findViewById(R.id.camera_rl);
        // Views and the scan timer are set up only when all three permissions are held: here, or
        // in onRequestPermissionsResult once asked for. Until then scanTimer stays null and
        // onResume skips the camera.
        if (!permissionsHeld()) {
            //没有拿到权限，需要申请
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                    1);
        } else {
            initViews(); //初始化界面上各组件
            initScanTimer();

        }
    }

    /**
     * The answer to the request in onCreate comes before onResume: with the three permissions now
     * held, the screen is set up as onCreate does, and onResume opens the preview.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionsHeld()) {
            initViews();
            initScanTimer();
        }
    }

    /** The camera and both storage permissions are held. */
    private boolean permissionsHeld() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * 销毁扫描相关
     */
    @Override
    public void onPause() {
        // A null handler means the camera was never opened or is already closed, so there is
        // nothing to tear down.
        if (decodeHandler != null) {
            try {
                decodeHandler.quit();
                decodeHandler = null;
                // The callback is removed only while no surface exists; if a surface is present,
                // hasSurface stays true and the next initSurfaceView opens the camera directly.
                if (surfaceView != null && !hasSurface) {
                    surfaceView.getHolder().removeCallback(CameraActivity.this);
                }
                //停止掉相机预览和捕捉
                CameraManager.get().closeDriver();
            } catch (Exception e) {
                // Any failure while tearing down ends the activity.
                finish();
            }
        }
        super.onPause();
    }

    @Override
    public void onShutter() {
    }

    /**
     * 拍照完成回调
     */
    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        if (data == null) {
            return;
        }
        // Files go to the app's own Downloads folder under external storage, with a trailing slash
        // so a file name can be appended.
        String externalFilesDir = (getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()) + "/";

        //通过数据data和参数Camera获取Bitmap对象
        resultBitmap = null;
        //对图像进行裁剪操作
        resultBitmap = ImageUtils.cropPreviewFrame(this, camera, data, getFramingRect());
        // Decoding is stopped, and the camera closed, once the crop has read the camera's
        // parameters; a closed camera gives none.
        decodeHandler.quitSynchronously();

        /*
         * 把裁切后的照片保存在指定位置
         */
        try {
            // The fixed name means each capture overwrites the previous crop.
            File file = new File(externalFilesDir + "orc.jpg");
            FileOutputStream fos = new FileOutputStream(file);
            // The JPEG is written at quality 100, so the only quality loss is the format's own
            // compression.
            resultBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            Uri uri = Uri.fromFile(file);
            // The media scan broadcast makes the saved file visible to other apps that browse
            // media.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        } catch (Exception e) {
            e.printStackTrace();
        }


        //调用识别
        OcrRecognizer.recognizeGeneralBasic(this, TempImageFile.getTempImageFile(this).getAbsolutePath(), new OcrRecognizer.OcrCallback() {
            @Override
            public void onText(String result) {
                // The Handler was built on the main thread when the activity was constructed, so
                // sending through it brings the text to the main thread, whatever thread runs this
                // callback.
                Message msg = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putString("result", result);
                msg.setData(bundle);
                resultHandler.sendMessage(msg);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // A null timer means the permissions have not been granted yet, so the camera is left
        // alone.
        if (scanTimer != null) {
            CameraManager.startPreview();
            initSurfaceView();
        }
    }

    /*
     * 下面的是SurfaceHolder.Callback接口实现
     */

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
        // The surface still exists after a change, so hasSurface stays as surfaceCreated set it.
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        // The guard stops a repeated callback from opening the camera twice.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        // Cleared so that the next initSurfaceView waits for surfaceCreated instead of opening the
        // camera on a surface that is gone.
        hasSurface = false;
    }
}
