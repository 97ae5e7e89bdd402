package app.settings;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import app.model.UserAccount;

import io.realm.Realm;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The running app's state: the current context and activity, the stored account's features, and
 * the images waiting for upload under filesDir/uploadImages.
 */
public class AppState {
    public static Context context;
    public static Activity currentActivity;
    /**
     * One instance for the app; the account features are read again on every call, not cached.
     */
    private static final AppState current = new AppState();

    public static AppState getCurrent() {
        return current;
    }

    /**
     * The stored account, or a blank one before the first sync.
     */
    public UserAccount getAccount() {
        UserAccount account = Realm.getDefaultInstance().where(UserAccount.class).findFirst();
        // Before the first sync, the feature flags take a blank UserAccount's defaults.
        return account != null ? account : new UserAccount();
    }

    public boolean isSimpleMode() {
        return getAccount().isSimpleMode();
    }

    public boolean isUseDimensions() {
        return getAccount().isUseDimensions();
    }

    public boolean isShowPlaceOfPurchase() {
        return getAccount().isPlaceOfPurchase();
    }

    public boolean isExplicitVat() {
        return getAccount().isExplicitVat();
    }

    public boolean isPriceRequired() {
        return !isSimpleMode();
    }

    /**
     * Saves the image as a JPEG under the current activity's filesDir/uploadImages.
     * @return the file name, or "" when it could not be saved.
     */
    public static String saveImage(Bitmap image) {
        // Uses currentActivity here but context in removeUploadImage; both must give the same
        // filesDir.
        File dir = new File(currentActivity.getFilesDir(), "uploadImages");
        dir.mkdirs();
        // Named by the millisecond, e.g. IMG_123456789.jpg; two saves in the same millisecond get
        // the same name.
        String name = "IMG_" + System.currentTimeMillis() + ".jpg";
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            // Quality 90 of 100; compress returning false also ends in an empty name.
            if (image.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                return name;
            }
        } catch (IOException e) {
            // An unwritable folder gives no file
        }
        return "";
    }

    public static void removeUploadImage(String name) {
        new File(new File(context.getFilesDir(), "uploadImages"), name).delete();
    }
}
