/*
 * The camera is opened in onResume and released in onPause, while the surface callback and
 * onResume each start the preview once both the camera and the holder exist, whichever comes
 * second. Every preview frame goes through one MultiFormatReader, and the first decoded frame
 * stops the callback before the event is posted.
 */
package com.telvebex.skzl.ui.share;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.telvebex.skzl.R;
import com.telvebex.skzl.event.CaptureEvent;
import com.telvebex.skzl.ui.custom.CusTitleBarLayout;

import org.greenrobot.eventbus.EventBus;

/**
 * Camera scanner: decodes preview frames and posts the text as a CaptureEvent with the biz code it
 * was started with, then closes.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private int bizCode;
    private Camera camera;
    private SurfaceHolder holder;
    private final MultiFormatReader reader = new MultiFormatReader();

    public static void actionStart(Context context, String title, int bizCode) {
        Intent intent = new Intent(context, CaptureActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("bizCode", bizCode);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        // A missing bizCode extra reads as 0.
        bizCode = getIntent().getIntExtra("bizCode", 0);
        ((CusTitleBarLayout) findViewById(R.id.titleBar)).setTitle(getIntent().getStringExtra("title"));
        ((SurfaceView) findViewById(R.id.surfaceView)).getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Camera.open throws when the camera is busy or unavailable and returns null when the
            // device has no back camera; both cases end with a toast and no preview.
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            showShortToast(R.string.camera_open_failed);
            return;
        }
        camera.setPreviewCallback(this);
        // When the surface already exists, surfaceCreated does not fire again after a resume, so
        // it is called directly to start the preview.
        if (holder != null)
            surfaceCreated(holder);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            // Releasing here frees the camera for other apps; setting camera to null makes late
            // frames return early.
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        holder = surfaceHolder;
        // The surface may appear before the camera opens; onResume then starts the preview from
        // the saved holder.
        if (camera == null)
            return;
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (Exception e) {
            showShortToast(R.string.camera_open_failed);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        holder = null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        if (camera == null || data == null)
            return;
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Uses the whole preview frame and reads its first width*height bytes as luminance, which
        // is the Y plane at the start of the frame data.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
        Result result;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException | IllegalArgumentException e) {
            // No code in this frame, or unusable frame data, just waits for the next frame.
            return;
        } finally {
            // Reset after every attempt so state from one frame does not carry into the next.
            reader.reset();
        }
        // Clearing the callback first stops frames queued before finish from posting a second
        // event.
        camera.setPreviewCallback(null);
        EventBus.getDefault().post(new CaptureEvent(bizCode, result.getText(), this));
        finish();
    }
}
