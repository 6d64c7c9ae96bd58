/*
 * Scans QR codes one camera preview frame at a time. Each frame is decoded with zxing on a
 * background thread, and the next frame is requested only after the previous one failed to decode.
 * The camera opens once the surface exists and camera permission is granted, from whichever of
 * surfaceCreated, onResume or the permission result comes last. It is released in onPause and
 * surfaceDestroyed. Decoded text comes back on the UI thread to onScanResult, which either returns
 * it to the caller or opens the page it points to.
 */
package com.common.widget.qrcode;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.util.ToastUtils;
import com.common.util.Utils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.module.store_module.StorePersonActivity;
import com.zc.hsxy.R;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 扫一扫：相机预览帧逐帧交给 zxing 识别二维码。
 * 网页(isWebViewScanCode)和素质学分(isFromQualityCredit)调用时把扫到的文字以 "result" 返回；
 * 否则按 accessResource://gotopage 的 type/id 打开对应页面。
 */
public class QRcodeCaptureActivity extends NavbarActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final int PERMISSION_CAMERA = 104;

    private Camera mCamera;
    private SurfaceHolder mHolder;
    /**
     * Set while the preview surface exists; onResume and the permission callback open the camera
     * only when it is true.
     */
    private boolean mHasSurface = false;
    private HandlerThread mDecodeThread;
    private Handler mDecodeHandler;
    /**
     * Shared by every decode on the decode thread; onCreate restricts it to QR codes.
     */
    private final MultiFormatReader mReader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_capture);
        titleText(R.string.qrcode_title);

        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
        mReader.setHints(hints);

        mDecodeThread = new HandlerThread("qrcode_decode");
        mDecodeThread.start();
        // Decoding runs on this looper rather than on the UI thread.
        mDecodeHandler = new Handler(mDecodeThread.getLooper());

        mHolder = ((SurfaceView) findViewById(R.id.surfaceview)).getHolder();
        mHolder.addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mHasSurface) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        // Released on every pause. onResume reopens it only if the surface survived; otherwise
        // surfaceCreated does.
        closeCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the decode looper; frames still queued are dropped.
        mDecodeThread.quit();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHasSurface = true;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHasSurface = false;
        closeCamera();
    }

    private void openCamera() {
        // Several lifecycle paths call this, so it does nothing while a camera is already open.
        if (mCamera != null) {
            return;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Without permission it asks and returns; onRequestPermissionsResult reopens the
            // camera once permission is granted, provided the surface exists.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PERMISSION_CAMERA);
            return;
        }
        try {
            mCamera = Camera.open();
            // Rotates only the on-screen preview for portrait; the frame bytes passed to decode
            // keep the sensor's orientation.
            mCamera.setDisplayOrientation(90);
            Camera.Parameters parameters = mCamera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous focus is set only when the device lists it; otherwise the default focus
            // mode stays.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                mCamera.setParameters(parameters);
            }
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
            // Starts the frame loop with the first one-shot callback.
            requestFrame();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while opening releases whatever was acquired and shows a message; the
            // screen stays open without a preview.
            closeCamera();
            ToastUtils.showShort(R.string.qrcode_camera_fail);
        }
    }

    private void closeCamera() {
        if (mCamera != null) {
            // The callback is cleared first, so no further frames reach onPreviewFrame after
            // release.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_CAMERA) {
            return;
        }
        // An empty result array counts as a refusal and closes the screen.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (mHasSurface) {
                openCamera();
            }
        } else {
            ToastUtils.showShort(R.string.qrcode_permission);
            finish();
        }
    }

    /** 取下一帧预览 */
    private void requestFrame() {
        if (mCamera != null) {
            // A one-shot callback fires for a single frame and must be re-armed, which paces
            // decoding to one frame per attempt.
            mCamera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        // The size is read here, before the decode runs, so the decode thread never touches the
        // camera object.
        Camera.Size size = camera.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        mDecodeHandler.post(new Runnable() {
            @Override
            public void run() {
                final String text = decode(data, width, height);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The screen may have finished while this frame was decoding; then nothing
                        // more is done.
                        if (isFinishing()) {
                            return;
                        }
                        // With no code in this frame the next one is requested. With a result, a
                        // new frame is requested only if onScanResult asks for one.
                        if (text == null) {
                            requestFrame();
                        } else {
                            onScanResult(text);
                        }
                    }
                });
            }
        });
    }

    /**
     * 识别一帧 NV21 预览数据，没有二维码时返回 null
     */
    String decode(byte[] data, int width, int height) {
        try {
            // Only the luminance plane of the NV21 data is read: the first width*height bytes, as
            // the full frame with no crop or mirroring.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            return mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            // Resets after every attempt, success or failure, so nothing from this frame carries
            // into the next.
            mReader.reset();
        }
    }

    /**
     * 扫到内容：返回给调用页，或打开它指向的页面；认不出的继续扫
     */
    void onScanResult(String text) {
        // Either flag in the launching intent makes this a picker: the raw text goes back as
        // RESULT_OK and nothing is opened.
        if (getIntent().getBooleanExtra("isWebViewScanCode", false)
                || getIntent().getBooleanExtra("isFromQualityCredit", false)) {
            Intent intent = new Intent();
            intent.putExtra("result", text);
            setResult(RESULT_OK, intent);
            finish();
            return;
        }
        // Both capitalizations of the scheme are accepted; any other text is reported as unknown
        // and scanning continues.
        if (text.contains("accessResource://gotopage") || text.contains("accessresource://gotopage")) {
            HashMap<String, String> map = Utils.getUrlParamsMap(text);
            if (map.containsKey("type")) {
                try {
                    // false：商店二维码，由 getStoreData 处理
                    if (DataLoader.getInstance().openQrcodeSources(this, map, map.get("type"), map.get("id"), false)) {
                        finish();
                    } else if (!isFinishing()) {
                        // If it could not be opened, scanning continues, unless opening already
                        // finished the screen.
                        requestFrame();
                    }
                    return;
                } catch (NumberFormatException e) {
                    // A malformed number falls through to the unknown message below, and scanning
                    // continues.
                    e.printStackTrace();
                }
            }
        }
        // Reached for non-matching text, a missing type, or a number format error.
        ToastUtils.showShort(R.string.qrcode_unknown);
        requestFrame();
    }

    /**
     * 商店二维码：打开该商店
     */
    public void getStoreData(String shopId) {
        // Opens the store page for this id and closes the scanner, so back returns to the screen
        // before it.
        Intent intent = new Intent(this, StorePersonActivity.class);
        intent.putExtra("shopId", shopId);
        startActivity(intent);
        finish();
    }
}
