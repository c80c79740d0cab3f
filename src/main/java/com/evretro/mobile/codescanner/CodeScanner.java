/*
 * Scans codes for a CodeScannerView. startPreview opens the camera (android.hardware.Camera: the
 * set camera id, -1 for the first back camera) with the focus and flash settings, shows its
 * preview in the view, and hands each preview frame to decodeFrame; stopPreview stops and releases
 * it. Each frame is decoded with ZXing (the configured formats, trying harder), one frame at a
 * time on a worker thread; a found code goes to the decode callback, and in SINGLE mode the
 * preview then stops. A camera that cannot be opened and decoding failures other than "no code in
 * this frame" go to the error callback.
 */
package com.evretro.mobile.codescanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class CodeScanner {
    public static final List<BarcodeFormat> ALL_FORMATS =
            Collections.unmodifiableList(Arrays.asList(BarcodeFormat.values()));

    public final CodeScannerView mScannerView;
    private final ExecutorService mDecoder = Executors.newSingleThreadExecutor();
    private final AtomicBoolean mDecoding = new AtomicBoolean(false);

    private volatile List<BarcodeFormat> mFormats = ALL_FORMATS;
    private volatile int mCameraId = -1;
    private volatile AutoFocusMode mAutoFocusMode = AutoFocusMode.CONTINUOUS;
    private volatile ScanMode mScanMode = ScanMode.SINGLE;
    private volatile boolean mAutoFocusEnabled = true;
    private volatile boolean mFlashEnabled = false;
    private volatile boolean mPreviewActive = false;
    private volatile DecodeCallback mDecodeCallback;
    private volatile ErrorCallback mErrorCallback;
    private Camera mCamera;

    public CodeScanner(Context context, CodeScannerView scannerView) {
        mScannerView = scannerView;
    }

    /**
     * -1 picks the back camera.
     */
    public void setCamera(int cameraId) {
        mCameraId = cameraId;
    }

    public int getCamera() {
        return mCameraId;
    }

    public void setFormats(List<BarcodeFormat> formats) {
        mFormats = formats;
    }

    public AutoFocusMode getAutoFocusMode() { return mAutoFocusMode; }

    public void setAutoFocusMode(AutoFocusMode autoFocusMode) { mAutoFocusMode = autoFocusMode; }

    public ScanMode getScanMode() { return mScanMode; }

    public void setScanMode(ScanMode scanMode) { mScanMode = scanMode; }

    public boolean isAutoFocusEnabled() { return mAutoFocusEnabled; }

    public void setAutoFocusEnabled(boolean autoFocusEnabled) { mAutoFocusEnabled = autoFocusEnabled; }

    public boolean isFlashEnabled() { return mFlashEnabled; }

    public void setFlashEnabled(boolean flashEnabled) {
        mFlashEnabled = flashEnabled;
        if (mCamera != null) {
            Camera.Parameters parameters = mCamera.getParameters();
            setFlash(parameters);
            mCamera.setParameters(parameters);
        }
    }

    public DecodeCallback getDecodeCallback() { return mDecodeCallback; }

    public void setDecodeCallback(DecodeCallback decodeCallback) { mDecodeCallback = decodeCallback; }

    public ErrorCallback getErrorCallback() { return mErrorCallback; }

    public void setErrorCallback(ErrorCallback errorCallback) { mErrorCallback = errorCallback; }

    public boolean isPreviewActive() { return mPreviewActive; }

    public void startPreview() {
        mPreviewActive = true;
        mScannerView.setPreviewActive(true);
        if (mCamera == null) {
            openCamera();
        }
    }

    public void stopPreview() {
        mPreviewActive = false;
        mScannerView.setPreviewActive(false);
        Camera camera = mCamera;
        if (camera != null) {
            mCamera = null;
            mScannerView.mCamera = null;
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
        }
    }

    private void openCamera() {
        Camera camera = null;
        try {
            camera = mCameraId == -1 ? Camera.open() : Camera.open(mCameraId);
            if (camera == null) {
                throw new IllegalStateException("The device has no back camera");
            }
            Camera.Parameters parameters = camera.getParameters();
            String focusMode = mAutoFocusMode == AutoFocusMode.CONTINUOUS
                    ? Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE : Camera.Parameters.FOCUS_MODE_AUTO;
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (mAutoFocusEnabled && focusModes != null && focusModes.contains(focusMode)) {
                parameters.setFocusMode(focusMode);
            }
            setFlash(parameters);
            camera.setParameters(parameters);
            camera.setPreviewDisplay(((SurfaceView) mScannerView.mPreviewView).getHolder());
            Camera.Size size = parameters.getPreviewSize();
            // A preview frame is NV21: its first width x height bytes are the luminance.
            camera.setPreviewCallback((data, c) -> {
                int[] pixels = new int[size.width * size.height];
                for (int i = 0; i < pixels.length; i++) {
                    int y = data[i] & 0xff;
                    pixels[i] = 0xff000000 | y << 16 | y << 8 | y;
                }
                decodeFrame(Bitmap.createBitmap(pixels, size.width, size.height, Bitmap.Config.ARGB_8888));
            });
            camera.startPreview();
            mCamera = camera;
            mScannerView.mCamera = camera;
        } catch (Exception e) {
            if (camera != null) {
                camera.release();
            }
            ErrorCallback callback = mErrorCallback;
            if (callback != null) {
                callback.onError(e);
            }
        }
    }

    private void setFlash(Camera.Parameters parameters) {
        String flashMode = mFlashEnabled ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        List<String> flashModes = parameters.getSupportedFlashModes();
        if (flashModes != null && flashModes.contains(flashMode)) {
            parameters.setFlashMode(flashMode);
        }
    }

    /**
     * Queues one frame for decoding. Ignored while the preview is stopped or while the previous
     * frame is still being decoded, as a camera drops frames it cannot keep up with.
     *
     * @return whether the frame was taken
     */
    public boolean decodeFrame(Bitmap frame) {
        if (!mPreviewActive || frame == null || !mDecoding.compareAndSet(false, true)) {
            return false;
        }
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        mDecoder.execute(() -> {
            try {
                Result result = decode(pixels, width, height);
                if (result != null && mPreviewActive) {
                    if (mScanMode == ScanMode.SINGLE) {
                        mPreviewActive = false;
                        mScannerView.post(this::stopPreview);
                    }
                    DecodeCallback callback = mDecodeCallback;
                    if (callback != null) {
                        callback.onDecoded(result);
                    }
                }
            } catch (Exception e) {
                ErrorCallback callback = mErrorCallback;
                if (callback != null) {
                    callback.onError(e);
                }
            } finally {
                mDecoding.set(false);
            }
        });
        return true;
    }

    /**
     * Decodes ARGB pixels; null when the frame holds no code of the configured formats.
     */
    Result decode(int[] pixels, int width, int height) throws Exception {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, mFormats);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            return reader.decodeWithState(bitmap);
        } catch (NotFoundException e) {
            return null;
        } finally {
            reader.reset();
        }
    }
}
