/*
 * Shows an image received through an ACTION_SEND intent, starts text recognition on it, and lets
 * the user rotate it, discard it, add expense details or send it for upload. The image lives in
 * the static CameraActivity.capturedImage bitmap, which this activity reads, replaces on rotation,
 * and recycles and clears on back, discard or send. Details entered in TagActivity come back as
 * request code 44 and fill the fields that the send item later copies into the UploadService
 * intent. A shared image with no auth key, or an invalid-key result, routes through LoginActivity
 * with request code 43.
 */
package fi.dormelor.luovu.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.mlkit.vision.common.InputImage;

import fi.maestro.matkalaskut.R;
import fi.dormelor.luovu.network.UploadService;
import fi.dormelor.luovu.storage.Price;
import fi.dormelor.luovu.view.TouchImageView;

import app.main.BaseActivity;
import app.image.UploadUtils;
import app.settings.AppSettings;
import app.settings.AppState;
import app.dialog.PreviewConfirmListener;
import app.client.core.util.DetectFailureListener;
import app.client.core.util.DetectSuccessListener;
import app.client.core.util.TextDetector;

import java.util.ArrayList;

public class PreviewActivity extends BaseActivity implements TextDetector.Listener {

    public static final int DEFAULT_CODE = 0;
    /**
     * Set only when the image came through Intent.EXTRA_STREAM; it keeps requestLogin from
     * finishing this screen and asks UploadService for a notification.
     */
    public boolean fromShare = false;
    public String description = "";
    public String date = "";
    public String paymentMethod = "";
    public String barcode;
    public ArrayList<Price> prices = new ArrayList<>();
    /**
     * readyToSave gates both the details and send menu items, which do nothing until it is true.
     * The three mode flags are copied from AppState in onCreate and passed on to TagActivity.
     */
    public boolean simpleMode = false, useDimensions = false, showPlaceOfPurchase = false, readyToSave;
    public String placeOfPurchase = "";
    public int expenseId = 0;
    public AppSettings settings;

    public TextDetector detector;

    /**
     * Starts LoginActivity with request code 43; onActivityResult closes this screen too if the
     * login does not return RESULT_OK. Outside a share this activity is finished before the login
     * starts.
     */
    public final void requestLogin() {
        if (!fromShare) {
            finish();
        }
        Intent loginIntent = new Intent(PreviewActivity.this, LoginActivity.class);
        startActivityForResult(loginIntent, 43);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 43 is the login, 44 is TagActivity, and 45 is a result whose action may report an
        // invalid auth key, which sends the user to log in again.
        switch (requestCode) {
            case 43:
                // A cancelled or failed login passes its result code on and closes the preview;
                // RESULT_OK leaves it open so the send can go ahead.
                if (resultCode != RESULT_OK) {
                    setResult(resultCode);
                    finish();
                }
                break;
            case 44:
                if(resultCode == RESULT_OK) {
                    // The returned details replace the fields wholesale, and the payment method is
                    // also saved so the next onCreate preselects it.
                    date = data.getStringExtra("fi.maestro.matkalaskut.date");
                    description = data.getStringExtra("fi.maestro.matkalaskut.description");
                    placeOfPurchase = data.getStringExtra("fi.maestro.matkalaskut.placeOfPurchase");
                    prices = (ArrayList<Price>) data.getSerializableExtra("fi.maestro.matkalaskut.prices");
                    paymentMethod = data.getStringExtra("fi.maestro.matkalaskut.paymentmethod");
                    settings.putString("fi.maestro.matkalaskut.lastpaymentmethod", paymentMethod);
                }
                break;
            case 45:
                if(resultCode == RESULT_OK ) {
                    if(data.getAction().equals("fi.maestro.matkalaskut.INVALID_AUTHKEY")) {
                        requestLogin();
                    }
                }
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getResources().getText(R.string.title_activity_preview));
        setContentView(R.layout.activity_preview);
        AppState.currentActivity = this;
        settings = AppSettings.getInstance();

        ImageView rasterImage = (ImageView) findViewById(R.id.previewImage);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        String action = intent.getAction();
        // expenseId is 0 when the caller passed none; it is handed on to TagActivity and
        // UploadService and returned in the caller's result.
        expenseId = intent.getIntExtra("fi.maestro.matkalaskut.expenseIdExtra", 0);
        barcode = intent.getStringExtra("fi.maestro.matkalaskut.barcode");
        // The barcode row stays hidden unless a non-empty barcode was passed.
        if (barcode != null && barcode.length() > 0) {
            TextView barcodeTv = (TextView) findViewById(R.id.barcodeTextView);
            barcodeTv.setText(barcode);
            barcodeTv.setVisibility(View.VISIBLE);
        }
        // Starts from the payment method saved at the last TagActivity result; a null from
        // settings becomes an empty string.
        paymentMethod = settings.getString("fi.maestro.matkalaskut.lastpaymentmethod");
        if (paymentMethod == null) {
            paymentMethod = "";
        }

        simpleMode = AppState.getCurrent().isSimpleMode();
        useDimensions = AppState.getCurrent().isUseDimensions();
        showPlaceOfPurchase = AppState.getCurrent().isShowPlaceOfPurchase();

        // Only ACTION_SEND is handled; any other action shows an error and finishes. The gallery
        // key is checked before EXTRA_STREAM, and only the EXTRA_STREAM path marks the activity as
        // a share and may require login.
        if (Intent.ACTION_SEND.equals(action)) {
            if (extras != null && extras.containsKey("fi.maestro.matkalaskut.galleryimage")) {
                Uri imageUri = (Uri) extras.getParcelable("fi.maestro.matkalaskut.galleryimage");
                imageUri.toString();
                Bitmap gimage = null;
                // A failed open or decode is swallowed and leaves gimage null, which replaces the
                // shared bitmap and leads to the no-image error below.
                try {
                    gimage = UploadUtils.decodeSampledBitmap(getContentResolver().openInputStream(imageUri));
                } catch (Exception e) {

                }
                CameraActivity.capturedImage = gimage;
            } else if (extras != null && extras.containsKey(Intent.EXTRA_STREAM)) {
                Uri imageUri = (Uri) extras.getParcelable(Intent.EXTRA_STREAM);
                imageUri.toString();
                Bitmap gimage = null;
                try {
                    gimage = UploadUtils.decodeSampledBitmap(getContentResolver().openInputStream(imageUri));
                } catch (Exception e) {

                }
                CameraActivity.capturedImage = gimage;
                fromShare = true;
                // A share can arrive without any login; a null key sends the user to LoginActivity
                // first, when there is an image to send.
                if (gimage != null && settings.getAuthKey() == null) {
                    requestLogin();
                }
            }
            // Checks the shared bitmap rather than a local decode, so when neither extra is
            // present a bitmap already held in CameraActivity.capturedImage is the one shown.
            if(CameraActivity.capturedImage != null) {
                rasterImage.setImageBitmap(CameraActivity.capturedImage);
                detector = new TextDetector();
                Bitmap bitmap = CameraActivity.capturedImage;
                // Rotation 0 tells the recognizer the bitmap is upright; results arrive later
                // through the success and failure listeners, which get this activity as the
                // TextDetector.Listener.
                InputImage image = InputImage.fromBitmap(bitmap, 0);
                detector.recognizer.process(image).addOnSuccessListener(new DetectSuccessListener<>(detector, this)).addOnFailureListener(new DetectFailureListener(this));
            } else {
                showErrorAndFinish((String)getResources().getText(R.string.errorNoImageSpecified));
            }
        } else {
            showErrorAndFinish((String)getResources().getText(R.string.errorNoImageSpecified));
        }

    }

    @Override
    public void onBackPressed() {
        // The shared bitmap is recycled on exit and dropped, so no later reader draws it.
        if (CameraActivity.capturedImage != null) {
            CameraActivity.capturedImage.recycle();
            CameraActivity.capturedImage = null;
        }
        finish();
    }

    /**
     * Static so it can be called with any PreviewActivity; it does nothing until readyToSave is
     * set. The current fields go to TagActivity, whose result returns as request code 44 and
     * overwrites them.
     */
    public static void openTagActivity(PreviewActivity activity) {
        if (activity.readyToSave) {
            Intent intent = new Intent(activity, TagActivity.class);
            intent.putExtra("fi.maestro.matkalaskut.date", activity.date);
            intent.putExtra("fi.maestro.matkalaskut.prices", activity.prices);
            intent.putExtra("fi.maestro.matkalaskut.description", activity.description);
            intent.putExtra("fi.maestro.matkalaskut.paymentmethod", activity.paymentMethod);
            intent.putExtra("fi.maestro.matkalaskut.usedimensions", activity.useDimensions);
            intent.putExtra("fi.maestro.matkalaskut.simplemode", activity.simpleMode);
            intent.putExtra("fi.maestro.matkalaskut.showPlaceOfPurchase", activity.showPlaceOfPurchase);
            intent.putExtra("fi.maestro.matkalaskut.placeOfPurchase", activity.placeOfPurchase);
            intent.putExtra("fi.maestro.matkalaskut.expenseIdExtra", activity.expenseId);
            activity.startActivityForResult(intent, 44);
            activity.overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first means a repeated call rebuilds the four items instead of adding
        // duplicates.
        menu.clear();

        menu.add("Hylkää")
                .setIcon(R.drawable.ic_action_cancel)
                .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        // The discard item disables itself, recycles and clears the shared bitmap,
                        // and closes without setting a result.
                        item.setEnabled(false);

                        if (CameraActivity.capturedImage != null) {
                            CameraActivity.capturedImage.recycle();
                            CameraActivity.capturedImage = null;
                        }

                        finish();

                        return true;
                    }
                })
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

        menu.add("Käännä")
                .setIcon(R.drawable.ic_action_rotate_right)
                .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        // The rotate item is disabled only while the shared bitmap is replaced by
                        // the result of rotating it 90 degrees, then enabled again.
                        item.setEnabled(false);
                        TouchImageView imageView = (TouchImageView) findViewById(R.id.previewImage);
                        CameraActivity.capturedImage = UploadUtils.rotateBitmap(CameraActivity.capturedImage, 90);

                        // reset image matrix (zoom, imagedragging, etc)
                        imageView.resetZoom();

                        imageView.setImageBitmap(CameraActivity.capturedImage);
                        item.setEnabled(true);
                        return true;
                    }
                })
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

        menu.add("Lisää tietoja")
                .setIcon(R.drawable.ic_action_labels)
                .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        openTagActivity(PreviewActivity.this);
                        return true;
                    }
                })
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

        menu.add("Lähetä")
                .setIcon(R.drawable.ic_action_upload)
                .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {

                        // Send does nothing until readyToSave; with no bitmap it shows the
                        // file-save error instead.
                        if (readyToSave) {
                            if (CameraActivity.capturedImage != null) {

                                String authKey = settings.getAuthKey();

                                // The demo key never uploads: a non-cancellable dialog shows
                                // instructions, and its OK goes to PreviewConfirmListener.
                                if (authKey.equals("demo")) {
                                    String message = (String)getResources().getText(R.string.demo_upload_instructions);
                                    AlertDialog.Builder builder = new AlertDialog.Builder(PreviewActivity.this);
                                    builder
                                            .setMessage(message)
                                            .setPositiveButton("OK", new PreviewConfirmListener(PreviewActivity.this))
                                            .setCancelable(false)
                                            .show();

                                } else {

                                    ArrayList<String> image_ids = new ArrayList<String>();
                                    // The bitmap is written to storage first, and UploadService
                                    // gets the returned id in a one-element list; an empty id
                                    // means the save failed, and the image and the enabled item
                                    // are kept for another try.
                                    String id = AppState.saveImage(CameraActivity.capturedImage);

                                    if (id.length() == 0) {
                                        showErrorToast((String) getResources().getText(R.string.errorFileSaveFailed));
                                    } else {
                                        // Only a send that goes ahead disables the item; the
                                        // other paths leave it for a retry.
                                        item.setEnabled(false);
                                        CameraActivity.capturedImage.recycle();
                                        CameraActivity.capturedImage = null;

                                        if (simpleMode) {
                                            // Simple mode sends a null payment method, so a method
                                            // restored from settings or TagActivity is not
                                            // uploaded.
                                            paymentMethod = null;
                                        }

                                        image_ids.add(id);

                                        Intent intent = new Intent(PreviewActivity.this, UploadService.class);
                                        intent.putExtra("fi.maestro.matkalaskut.authkey", settings.getAuthKey());
                                        intent.putExtra("fi.maestro.matkalaskut.date", date);
                                        intent.putExtra("fi.maestro.matkalaskut.prices", prices);
                                        intent.putExtra("fi.maestro.matkalaskut.description", description);
                                        intent.putExtra("fi.maestro.matkalaskut.paymentmethod", paymentMethod);
                                        intent.putExtra("fi.maestro.matkalaskut.placeOfPurchase", placeOfPurchase);
                                        intent.putExtra("fi.maestro.matkalaskut.filenames", image_ids);
                                        intent.putExtra("fi.maestro.matkalaskut.authkey", authKey);
                                        intent.putExtra("fi.maestro.matkalaskut.barcode", barcode);
                                        intent.putExtra("fi.maestro.matkalaskut.expenseIdExtra", expenseId);
                                        intent.putExtra("fi.maestro.matkalaskut.detectedTextExtra", detector.detectedText);
                                        if (fromShare) {
                                            intent.putExtra("fi.maestro.matkalaskut.shownotification", true);
                                        }

                                        // The shared pending-upload counter is raised before the
                                        // service is started.
                                        UploadService.pendingUploads++;
                                        startService(intent);
                                        // The caller gets RESULT_OK with the same expenseId that
                                        // was sent to UploadService.
                                        Intent returnIntent = new Intent();
                                        returnIntent.putExtra("fi.maestro.matkalaskut.expenseIdExtra", expenseId);
                                        setResult(RESULT_OK, returnIntent);
                                        finish();
                                    }
                                }

                            } else {
                                showErrorToast((String) getResources().getText(R.string.errorFileSaveFailed));
                            }
                        }

                        return true;
                    }
                })
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

        return true;
    }
}
