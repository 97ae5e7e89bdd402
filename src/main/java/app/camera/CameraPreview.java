/*
 * Shows a live preview from camera index 0 on this SurfaceView through the old
 * android.hardware.Camera API, driven by the surface lifecycle. surfaceCreated calls startPreview,
 * which opens the camera and runs setupParameters to pick sizes, JPEG settings and display
 * orientation. It then registers the frame callback, updates the hosting CameraActivity's torch
 * button and focus timer, attaches the surface and starts streaming. surfaceDestroyed stops and
 * releases the camera and clears the field, so the next surface creation opens it again.
 */
package app.camera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.common.util.concurrent.ListenableFuture;

import fi.maestro.matkalaskut.R;
import fi.dormelor.luovu.activity.CameraActivity;

import app.dialog.DismissClickListener;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

/**
 * A basic Camera preview class
 */
@SuppressLint("ViewConstructor")
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback,
        Camera.PreviewCallback {

    public final Activity activity;
    public final SurfaceHolder holder;
    /**
     * Null until startPreview opens the camera and again after surfaceDestroyed releases it;
     * startPreview treats null as the signal to open.
     */
    public Camera camera;
    /**
     * Set from the CameraActivity given to the constructor, which is why the later casts back to
     * CameraActivity hold.
     */
    public final PreviewHost host;
    // Flash support
    public boolean hasTorch = false;

    public CameraPreview(CameraActivity context, ListenableFuture<Object> cameraProviderFuture,
            CameraListener cameraListener) {
        super(context);

        // Install a SurfaceHolder.Callback so we get notified when the
        // underlying surface is created and destroyed.
        holder = getHolder();
        holder.addCallback(this);
        host = context;
        activity = context;

        // Legacy surface type that camera preview needed on old Android releases; newer releases
        // ignore it and choose the type themselves.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * Finds the clockwise rotation that makes the preview upright from the sensor's mounting angle
     * and the display rotation. Camera info is read for index 0, the same camera startPreview
     * opens.
     */
    private void setCameraDisplayOrientation(Camera mCamera) {
        android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
        android.hardware.Camera.getCameraInfo(0, info);
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front cameras are mirrored, so the sum is turned back: sensor 270 with display 0
            // gives (360 - 270) % 360 = 90, and with display 90 the sum is 0 and so is the result.
            result = (360 - ((info.orientation + degrees) % 360)) % 360;
        } else {
            // Adding 360 keeps the value non-negative: sensor 90 with display 270 gives (90 - 270
            // + 360) % 360 = 180, and with display 90 it gives 0.
            result = (info.orientation - degrees + 360) % 360;
        }
        mCamera.setDisplayOrientation(result);
        ((CameraActivity) this.host).rotationDegrees = result;
    }

    /**
     * Requires an open camera. All changes collect in one Parameters object applied by a single
     * setParameters call, which throws a RuntimeException if the driver rejects a value;
     * startPreview's catch turns that into the dialog.
     */
    public final void setupParameters() {
        Camera.Parameters parameters = camera.getParameters();

        // Initialize flash support
        List<String> flashModes = parameters.getSupportedFlashModes();
        if (flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
            this.hasTorch = true;
        }

        // Preview sizes with a 1.33:1.00 ratio
        int best_width, best_height;

        // Scans the driver's preview sizes in their order. A 1600x1200 match is set and ends the
        // scan, while 2048x1536 and 1280x960 matches are set and scanning goes on, so a later
        // match overwrites them: the list 1280x960, 2048x1536 ends at 2048x1536. With no match,
        // the driver's default stays.
        for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
            best_width = 1600;
            best_height = 1200;
            if (size.height == best_height && size.width == best_width) {
                parameters.setPreviewSize(best_width, best_height);
                break;
            }

            best_width = 2048;
            best_height = 1536;
            if (size.height == best_height && size.width == best_width) {
                parameters.setPreviewSize(best_width, best_height);
                continue;
            }

            best_width = 1280;
            best_height = 960;
            if (size.height == best_height && size.width == best_width) {
                parameters.setPreviewSize(best_width, best_height);
            }
        }

        parameters.setJpegQuality(80);

        // 0,0 means no thumbnail
        parameters.setJpegThumbnailSize(0, 0);

        List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
        Camera.Size best_size = null;

        // Every candidate is tested against each supported size in turn, so the first size in the
        // driver's list that matches any candidate wins: for 3264x2448, 1600x1200 the first entry
        // matches the last candidate and is chosen.
        for (Camera.Size size : sizes) {
            best_height = 1200;
            best_width = 1600;
            if (size.height == best_height && size.width == best_width) {
                best_size = size;
                break;
            }

            best_height = 1536;
            best_width = 2048;
            if (size.height == best_height && size.width == best_width) {
                best_size = size;
                break;
            }

            best_height = 960;
            best_width = 1280;

            if (size.height == best_height && size.width == best_width) {
                best_size = size;
                break;
            }

            best_height = 768;
            best_width = 1280;

            if (size.height == best_height && size.width == best_width) {
                best_size = size;
                break;
            }

            best_height = 1080;
            best_width = 1920;

            if (size.height == best_height && size.width == best_width) {
                best_size = size;
                break;
            }

            best_height = 1944;
            best_width = 2592;

            if (size.height == best_height && size.width == best_width) {
                best_size = size;
                break;
            }

            best_height = 2448;
            best_width = 3264;

            if (size.height == best_height && size.width == best_width) {
                best_size = size;
                break;
            }
        }

        // With no match the driver's default picture size is kept.
        if (best_size != null) {
            parameters.setPictureSize(best_size.width, best_size.height);
        }

        int cam_w = parameters.getPictureSize().width;
        int cam_h = parameters.getPictureSize().height;

        HashMap<String, String> data = new HashMap<>();

        data.put("Width", String.valueOf(parameters.getPictureSize().width));
        data.put("Height", String.valueOf(parameters.getPictureSize().height));

        Camera.Size previewSize = parameters.getPreviewSize();
        int fmt = parameters.getPreviewFormat();
        camera.setParameters(parameters);
        setCameraDisplayOrientation(camera);
    }

    /**
     * Opens the camera if needed and starts the preview.
     */
    public void startPreview() {

        if (camera == null) {

            try {

                // Camera.open throws a RuntimeException when the camera is busy or cannot be
                // opened, which leads to the dialog below.
                camera = Camera.open(0);
                setupParameters();
                // Add a new preview callback
                camera.setPreviewCallback(this);

                final PreviewHost host = this.host;
                final boolean hasTorch = this.hasTorch;
                final CameraActivity activity = (CameraActivity) host;

                // Hides the torch button when setupParameters found no torch flash mode.
                if (!hasTorch) {
                    activity.findViewById(R.id.toggleTorchButton).setVisibility(View.GONE);
                }

                activity.startFocusTimer();

            } catch (Exception e) {

                // Any exception from opening, configuring or the UI steps lands here. If it came
                // after Camera.open succeeded, camera stays non-null and the code below still
                // attaches the surface and starts the preview.
                CameraActivity activity = (CameraActivity) this.host;

                AlertDialog.Builder alertDialogBuilder =
                        new AlertDialog.Builder(activity);

                // Create the alert box
                alertDialogBuilder.setPositiveButton("Sulje",
                        new DismissClickListener(activity));

                alertDialogBuilder.setMessage(R.string.textCameraReserved);
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        }

        if (camera == null) {
            return;
        }

        // If setPreviewDisplay throws, camera.startPreview is skipped because both share this try.
        try {
            // Errors setting the preview display are ignored
            camera.setPreviewDisplay(holder);

            camera.startPreview();
        } catch (IOException e) {
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview();
    }

    @Override
    public void onPreviewFrame(byte[] bytes, Camera camera) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {


    }

    /**
     * The callback is cleared and the preview stopped before release, and the field is nulled so
     * the next startPreview opens the camera again instead of reusing a released one.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public interface PreviewHost {

    }

    public interface CameraListener {

    }
}
