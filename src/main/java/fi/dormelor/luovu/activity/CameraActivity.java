/*
 * Runs the camera screen. onCreate puts a CameraPreview and a grid overlay into the preview frame,
 * passing this activity as both the preview's host and its camera listener. The capture button
 * disables itself and takes a picture. onPictureCaptured then decodes and rotates the photo into
 * the static capturedImage and starts CropActivity with the expense id passed on. When
 * CropActivity returns OK for a request that carried an expense id, the result is forwarded and
 * this screen closes. A main-thread handler keeps refocusing while the preview runs.
 */
package fi.dormelor.luovu.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import app.camera.CameraPreview;
import app.camera.GridOverlayView;
import app.image.UploadUtils;
import app.main.EventBusActivity;

import fi.maestro.matkalaskut.R;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

/**
 * Camera screen: a live preview with a grid, the torch toggle and a capture button. The captured
 * photo is turned upright and handed to CropActivity through capturedImage.
 */
public class CameraActivity extends EventBusActivity implements CameraPreview.PreviewHost, CameraPreview.CameraListener {
    /**
     * Static, so the photo reaches the next screen without going through the intent; tests reset
     * it to null before each run.
     */
    public static Bitmap capturedImage;
    public static ArrayList<String> capturedPages = new ArrayList<>();
    /**
     * Each captured photo is turned by this many degrees; 0 skips the rotation and keeps the
     * decoded bitmap.
     */
    public int rotationDegrees = 0;
    public CameraPreview preview;
    public boolean torchOn = false;
    public final Handler focusHandler = new Handler(Looper.getMainLooper());

    /**
     * Refocuses the camera every three seconds while the preview runs.
     */
    public final Runnable focusTask = new Runnable() {
        @Override
        public void run() {
            // Stops rescheduling itself once the camera is gone, so the loop ends without anything
            // removing it.
            if (preview.camera != null) {
                preview.camera.autoFocus(null);
                focusHandler.postDelayed(this, 3000);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        initDrawer();

        preview = new CameraPreview(this, null, this);
        FrameLayout frame = (FrameLayout) findViewById(R.id.cameraPreview);
        frame.addView(preview);
        frame.addView(new GridOverlayView(this));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes the pending refocus so none runs while the screen is paused.
        focusHandler.removeCallbacks(focusTask);
    }

    public void startFocusTimer() {
        // Removing first keeps at most one pending refocus, even when this is called repeatedly.
        focusHandler.removeCallbacks(focusTask);
        focusHandler.postDelayed(focusTask, 3000);
    }

    public void onToggleTorchClicked(View view) {
        if (preview.camera == null) {
            return;
        }
        // The flag flips before the parameters are written: the first tap moves from off to
        // FLASH_MODE_TORCH, and the second tap turns it back off.
        torchOn = !torchOn;
        Camera.Parameters parameters = preview.camera.getParameters();
        parameters.setFlashMode(torchOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        preview.camera.setParameters(parameters);
    }

    public void onCaptureClicked(View view) {
        if (preview.camera == null) {
            return;
        }
        // Stays disabled until the picture callback re-enables it by id, so a second tap cannot
        // start another capture while one is in progress.
        view.setEnabled(false);
        preview.camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                findViewById(R.id.captureButton).setEnabled(true);
                onPictureCaptured(data);
            }
        });
    }

    /**
     * Decodes the JPEG, turns it as the preview is turned and opens the crop screen.
     */
    public void onPictureCaptured(byte[] jpeg) {
        Bitmap bitmap = UploadUtils.decodeSampledBitmap(new ByteArrayInputStream(jpeg));
        if (bitmap == null) {
            showErrorToast((String) getResources().getText(R.string.errorNoImageSpecified));
            return;
        }
        // With rotationDegrees 90 the bitmap is turned a quarter turn; with 0 the decoded bitmap
        // is used as it is.
        capturedImage = rotationDegrees == 0 ? bitmap : UploadUtils.rotateBitmap(bitmap, rotationDegrees);
        Intent intent = new Intent(this, CropActivity.class);
        intent.setAction(Intent.ACTION_SEND);
        // Passes on the caller's expense id, or 0 when none was given.
        intent.putExtra("fi.maestro.matkalaskut.expenseIdExtra",
                getIntent().getIntExtra("fi.maestro.matkalaskut.expenseIdExtra", 0));
        startActivityForResult(intent, 47);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A finished upload for an expense goes back to the web view that asked for it.
        if (requestCode == 47 && resultCode == RESULT_OK
                && getIntent().hasExtra("fi.maestro.matkalaskut.expenseIdExtra")) {
            // Hands the crop screen's result data unchanged to the screen that started this one.
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
