/*
 * Robolectric tests that follow a receipt photo from the camera through cropping to the preview
 * and upload. Each test builds its picture with receipt, a dark 800×600 bitmap with a light
 * rectangle, and hands it on through the static CameraActivity.capturedImage, which the crop and
 * preview screens read when started and replace with their result. The JpegCamera shadow returns a
 * prepared JPEG for a shot, menu actions are reached by title through menuItem and click, and the
 * preferences and login set before start decide whether corner detection runs and which key
 * reaches UploadService.
 */
package fi.dormelor.luovu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;

import fi.dormelor.luovu.activity.CameraActivity;
import fi.dormelor.luovu.activity.CropActivity;
import fi.dormelor.luovu.activity.LoginActivity;
import fi.dormelor.luovu.activity.PreviewActivity;
import fi.dormelor.luovu.activity.TagActivity;
import fi.dormelor.luovu.network.UploadService;
import fi.dormelor.luovu.storage.Price;
import fi.dormelor.luovu.view.CropImageView;
import fi.dormelor.luovu.view.TouchImageView;
import fi.maestro.matkalaskut.R;

import app.camera.GridOverlayView;
import app.settings.AppSettings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Native graphics mode makes canvas drawing, JPEG encoding and getPixel work on real pixels, which
 * the size and colour checks depend on; the JpegCamera shadow replaces Camera for every test in
 * the class.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CameraCropPreviewTest.JpegCamera.class)
public class CameraCropPreviewTest extends AppTest {

    /** A camera whose shot is the JPEG the test puts here. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        /**
         * Shared by all tests through a static field; it is set before the capture button is
         * pressed and stays set for later tests.
         */
        static byte[] jpeg;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback callback) {
            // Only the last callback gets the bytes, with a null camera; the shutter and raw
            // callbacks are never called.
            callback.onPictureTaken(jpeg, null);
        }
    }

    /** A dark photo with a light receipt from (100, 80) to (700, 520), and text on it. */
    private static Bitmap receipt(String text) {
        Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(30, 30, 30));
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        // The light area spans 700 - 100 = 600 by 520 - 80 = 440 pixels, the size a correct crop
        // should produce.
        canvas.drawRect(100, 80, 700, 520, paint);
        paint.setColor(Color.BLACK);
        paint.setTextSize(64);
        paint.setAntiAlias(true);
        // Black 64-pixel text at baseline 320 lies inside the light area, so text detection has
        // something to find.
        canvas.drawText(text, 150, 320, paint);
        return bitmap;
    }

    /**
     * Builds a fresh RoboMenu from the activity's own onCreateOptionsMenu on every call and
     * returns the first item whose title equals the given text exactly, failing the test when none
     * does. Because each call makes new items, state such as enabled must be read from the same
     * returned item.
     */
    private static RoboMenuItem menuItem(Activity activity, String title) {
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().equals(title)) {
                return (RoboMenuItem) menu.getItem(i);
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /**
     * Clicks a freshly built item; use menuItem instead when the item must be inspected after the
     * click.
     */
    private static void click(Activity activity, String title) {
        menuItem(activity, title).click();
    }

    private CropActivity crop(boolean useOpenCv) {
        // commit writes synchronously, so the preference is in place before CropActivity reads it
        // while starting.
        AppSettings.preferences.edit().putBoolean("use_opencv", useOpenCv).commit();
        CameraActivity.capturedImage = receipt("KUITTI");
        return start(CropActivity.class, new Intent(Intent.ACTION_SEND));
    }

    private PreviewActivity preview(String text) {
        // Logging in first keeps the preview from asking for a login, unlike the share test, where
        // no login precedes the start.
        logIn("maija@example.com", "key-maija");
        CameraActivity.capturedImage = receipt(text);
        return start(PreviewActivity.class, new Intent(Intent.ACTION_SEND));
    }

    @Test
    public void captureTurnsPhotoAndOpensCrop() throws Exception {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Camera 0 reports a sensor orientation of 90 degrees, so the 800×600 shot is expected
        // back turned.
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // The receipt is compressed to JPEG and given to the shadow camera as the bytes of the
        // next picture.
        receipt("KUITTI").compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        JpegCamera.jpeg = jpeg.toByteArray();

        CameraActivity camera = start(CameraActivity.class, new Intent().putExtra("fi.maestro.matkalaskut.expenseIdExtra", 5));
        SurfaceHolder holder = camera.preview.getHolder();
        // The fake holder does not create a surface by itself, so each registered callback is told
        // by hand that the surface exists.
        for (SurfaceHolder.Callback callback : ((ShadowSurfaceView.FakeSurfaceHolder) holder).getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // Hiding the grid redraws the overlay.
        GridOverlayView grid = (GridOverlayView) ((FrameLayout) camera.findViewById(R.id.cameraPreview)).getChildAt(1);
        // Drawing once clears the invalidated state, so isDirty afterwards can only come from
        // setEnabled.
        grid.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
        grid.setEnabled(false);
        assertTrue(grid.isDirty());
        camera.findViewById(R.id.captureButton).performClick();

        // A 90-degree turn swaps the sides: 800×600 becomes 600 wide and 800 high.
        assertEquals(600, CameraActivity.capturedImage.getWidth());
        assertEquals(800, CameraActivity.capturedImage.getHeight());
        Intent cropIntent = shadowOf(camera).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, cropIntent.getAction());
        // The expense id 5 from the camera's intent is carried on to the crop intent.
        assertEquals(5, cropIntent.getIntExtra("fi.maestro.matkalaskut.expenseIdExtra", 0));
        CropActivity crop = (CropActivity) start(CropActivity.class, cropIntent);
        // The crop screen shows the very bitmap the camera stored, not a copy.
        assertSame(CameraActivity.capturedImage, ((BitmapDrawable) crop.cropView.getDrawable()).getBitmap());
    }

    /**
     * Sends one down, move and up sequence starting on the handle's current point, at times 0, 10
     * and 20 ms, ending dx and dy away.
     */
    private static void drag(CropImageView view, Point handle, int dx, int dy) {
        int x = handle.x, y = handle.y;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    @Test
    public void draggingMovesMiddleHandleOnOneAxisAndCornerOnBoth() {
        CropImageView view = crop(false).cropView;
        // The handle points are read again after the drag, so the view is expected to move these
        // same Point objects; the starting coordinates are copied first.
        Point topMid = view.cropRectangle.topMid;
        int x = topMid.x, y = topMid.y;
        // A drag of (30, 50) on the top middle handle ignores the 30 sideways and moves the whole
        // top edge down 50, so both top corners change y.
        drag(view, topMid, 30, 50);
        assertEquals(x, topMid.x);
        assertEquals(y + 50, view.cropRectangle.topLeft.y);
        assertEquals(y + 50, view.cropRectangle.topRight.y);

        view = crop(true).cropView;
        // With OpenCV on, detection runs behind a dialog and may move the handles, so the corner
        // is read only after the dialog closes.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        Point topLeft = view.cropRectangle.topLeft;
        x = topLeft.x;
        y = topLeft.y;
        // A corner follows both axes: (-14, -11) moves it 14 left and 11 up.
        drag(view, topLeft, -14, -11);
        assertEquals(x - 14, topLeft.x);
        assertEquals(y - 11, topLeft.y);
    }

    @Test
    public void cornerDetectionFindsReceiptAndAcceptTransformsIt() {
        CropActivity crop = crop(true);
        CropImageView view = crop.cropView;
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The handles sit on the receipt's corners where the picture is drawn on screen.
        Rect bounds = view.getDrawable().getBounds();
        // Receipt corners in photo pixels as x, y pairs, ordered top-left, top-right, bottom-left,
        // bottom-right, the order getCropPoints is compared in.
        float[] corners = {100, 80, 700, 80, 100, 520, 700, 520};
        for (int i = 0; i < 8; i += 2) {
            // Each corner is scaled from the 800×600 photo into the drawable's bounds, then mapped
            // by the image matrix to view coordinates; with bounds 0, 0, 800, 600 the first pair
            // stays (100, 80) before the matrix.
            corners[i] = bounds.left + corners[i] * bounds.width() / 800;
            corners[i + 1] = bounds.top + corners[i + 1] * bounds.height() / 600;
        }
        view.getImageMatrix().mapPoints(corners);
        List<Point> points = view.getCropPoints();
        for (int i = 0; i < 4; i++) {
            // Detection may be off by a few pixels, so each handle may differ from the expected
            // corner by up to 4.
            assertEquals(corners[2 * i], points.get(i).x, 4);
            assertEquals(corners[2 * i + 1], points.get(i).y, 4);
        }

        Bitmap photo = CameraActivity.capturedImage;
        click(crop, "Hyväksy");
        Bitmap result = CameraActivity.capturedImage;
        // Accepting stores a new bitmap in capturedImage rather than changing the photo in place.
        assertNotSame(photo, result);
        // The straightened result should match the receipt's 600 by 440 pixels within 8 either
        // way.
        assertEquals(600, result.getWidth(), 8);
        assertEquals(440, result.getHeight(), 8);
        // The receipt's light area fills the result; the dark background is cut away.
        assertTrue(Color.red(result.getPixel(result.getWidth() / 10, result.getHeight() / 10)) > 200);
        Intent previewIntent = shadowOf(crop).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), previewIntent.getComponent().getClassName());
        assertEquals(Intent.ACTION_SEND, previewIntent.getAction());
    }

    @Test
    public void acceptMapsCropOfTallPhotoToItsPixelsAndLetsGoOfIt() {
        // Detection is off, so corner finding does not move the handles before they are read.
        AppSettings.preferences.edit().putBoolean("use_opencv", false).commit();
        CameraActivity.capturedImage = Bitmap.createBitmap(200, 800, Bitmap.Config.ARGB_8888);
        CropActivity crop = start(CropActivity.class, new Intent(Intent.ACTION_SEND));
        List<Point> points = crop.cropView.getCropPoints();
        // Turns the handles' on-screen width into photo pixels, taking the 200-pixel-wide photo to
        // span the view's whole width; a 300-pixel span in a 400-pixel-wide view would give 150.
        double width = (points.get(1).x - points.get(0).x) * 200.0 / crop.cropView.getWidth();
        click(crop, "Hyväksy");
        // The 2-pixel tolerance allows for rounding between screen and photo pixels.
        assertEquals(width, CameraActivity.capturedImage.getWidth(), 2);
        // The crop screen behind the preview can still draw.
        crop.cropView.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void previewImageFitsSquareViewOnceLoaded() {
        TouchImageView view = new TouchImageView(RuntimeEnvironment.getApplication(), null);
        int exactly = View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY);
        view.measure(exactly, exactly);
        view.setImageBitmap(receipt("KUITTI"));
        // Measuring before the bitmap is set and again after checks that the image size is worked
        // out once the bitmap arrives; an 800×600 bitmap in a 300×300 square scales by 300 / 800 =
        // 0.375, giving 300 by 225.
        view.measure(exactly, exactly);
        assertEquals(300, view.imageWidth, 1);
        assertEquals(225, view.imageHeight, 1);
    }

    @Test
    public void previewDetectsTextRotatesAndKeepsTags() {
        PreviewActivity preview = preview("TAKSI 42");
        // readyToSave is expected to be set once detection on the drawn text has finished.
        assertTrue(preview.readyToSave);

        click(preview, "Käännä");
        // One turn makes the 800×600 receipt 600 wide.
        assertEquals(600, CameraActivity.capturedImage.getWidth());

        click(preview, "Lisää tietoja");
        // Tags are asked for by starting TagActivity for result with request code 44.
        ShadowActivity.IntentForResult tag = shadowOf(preview).getNextStartedActivityForResult();
        assertEquals(TagActivity.class.getName(), tag.intent.getComponent().getClassName());
        assertEquals(44, tag.requestCode);
        ArrayList<Price> prices = new ArrayList<>();
        prices.add(new Price());
        // The date, a one-item price list and the payment method are fed back as the TagActivity
        // result; the method is also expected under lastpaymentmethod in AppSettings.
        shadowOf(preview).receiveResult(tag.intent, Activity.RESULT_OK, new Intent()
                .putExtra("fi.maestro.matkalaskut.date", "3.4.2025")
                .putExtra("fi.maestro.matkalaskut.prices", prices)
                .putExtra("fi.maestro.matkalaskut.paymentmethod", "Oma kortti"));
        assertEquals("3.4.2025", preview.date);
        assertEquals(1, preview.prices.size());
        assertEquals("Oma kortti", AppSettings.getInstance().getString("fi.maestro.matkalaskut.lastpaymentmethod"));
    }

    @Test
    public void uploadSavesImageAndStartsService() {
        PreviewActivity preview = preview("KUITTI");
        // A tap before detection is done sends nothing and leaves the item for a retry.
        preview.readyToSave = false;
        RoboMenuItem send = menuItem(preview, "Lähetä");
        send.click();
        // The item stays enabled after the ignored tap, so the second click on the same item
        // object can send.
        assertTrue(send.isEnabled());
        preview.readyToSave = true;
        send.click();
        Intent upload = shadowOf(preview).getNextStartedService();
        assertEquals(UploadService.class.getName(), upload.getComponent().getClassName());
        assertEquals("key-maija", upload.getStringExtra("fi.maestro.matkalaskut.authkey"));
        // The detected text must be non-empty and passed unchanged to the service.
        assertFalse(preview.detector.detectedText.isEmpty());
        assertEquals(preview.detector.detectedText, upload.getStringExtra("fi.maestro.matkalaskut.detectedTextExtra"));
        String name = upload.getStringArrayListExtra("fi.maestro.matkalaskut.filenames").get(0);
        // The saved image lies under uploadImages in the app's files directory and is not empty.
        assertTrue(new File(preview.getFilesDir(), "uploadImages/" + name).length() > 0);
        // After handing off, the preview sets RESULT_OK and finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        assertTrue(preview.isFinishing());
    }

    @Test
    public void demoKeyShowsInstructionsThenLogin() {
        PreviewActivity preview = preview("KUITTI");
        // Logging in again with the key demo replaces the earlier key, so sending shows
        // instructions instead of uploading.
        logIn("demo@example.com", "demo");
        click(preview, "Lähetä");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(preview.getString(R.string.demo_upload_instructions), shadowOf(dialog).getMessage().toString());
        // Confirming the instructions finishes the preview, starts LoginActivity and starts no
        // upload service.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(preview::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
        assertEquals(null, shadowOf(preview).getNextStartedService());
    }

    /** Sends the preview's image and returns the text of the upload notification. */
    private String sendAndReadNotification(PreviewActivity preview) {
        click(preview, "Lähetä");
        Intent upload = shadowOf(preview).getNextStartedService();
        // The upload intent is handled synchronously by calling onHandleIntent on a created
        // service, so the notification with id 1 exists when it is read.
        Robolectric.buildService(UploadService.class).create().get().onHandleIntent(upload);
        NotificationManager notifications = (NotificationManager) preview.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(notifications).getNotification(1).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void shareAsksForLoginThenUploadsWithNotification() throws Exception {
        // The shared file is a real JPEG in the cache directory, reached through a file Uri in
        // EXTRA_STREAM.
        File shared = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shared.jpg");
        try (FileOutputStream out = new FileOutputStream(shared)) {
            receipt("KUITTI").compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent share = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared));
        // No login happened first, so the preview loads the image and asks for a login with
        // request code 43.
        PreviewActivity preview = start(PreviewActivity.class, share);
        assertNotNull(CameraActivity.capturedImage);
        ShadowActivity.IntentForResult login = shadowOf(preview).getNextStartedActivityForResult();
        assertEquals(43, login.requestCode);

        logIn("maija@example.com", "key-maija");
        // A RESULT_OK login result lets the preview stay open and continue to the send.
        shadowOf(preview).receiveResult(login.intent, Activity.RESULT_OK, null);
        assertFalse(preview.isFinishing());
        assertEquals(preview.getString(R.string.toastAllDocumentsSent), sendAndReadNotification(preview));
        // Exactly one upload reached the test server.
        assertEquals(1, server.uploads.size());

        server.stop();
        // With the server stopped, a fresh preview on the same share intent ends with the
        // no-response notification instead.
        assertEquals(preview.getString(R.string.notiticationNoResponse), sendAndReadNotification(start(PreviewActivity.class, share)));
    }

    @Test
    public void missingImageShowsErrorAndFinishes() {
        // This test puts no image in capturedImage, so CropActivity shows errorNoImageSpecified
        // and finishes once the dialog's positive button is pressed.
        CropActivity crop = start(CropActivity.class, new Intent(Intent.ACTION_SEND));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(crop.getString(R.string.errorNoImageSpecified), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(crop::isFinishing);
    }
}
