/*
 * Runs on the IntentService worker thread, one intent at a time. If the intent carries file names,
 * the service first saves a new upload JSON from the other extras through UploadUtils; a failure
 * there ends the run with an internal error. Then each file under filesDir/uploads is posted to
 * uploadDocument with the auth key and compressed by GzipInterceptor, and each accepted file is
 * deleted. Outcomes reach the screens as sticky EventBus events through post, which can also raise
 * a notification.
 */
package fi.dormelor.luovu.network;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;

import app.event.MessageEvent;
import app.image.UploadUtils;
import app.network.GzipRequestBody;
import app.settings.AppSettings;

import fi.dormelor.luovu.storage.Price;
import fi.maestro.matkalaskut.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes a new upload JSON from the intent's extras, then sends every pending upload under
 * filesDir/uploads gzip-compressed and deletes each one the server accepts.
 */
public class UploadService extends IntentService {
    /**
     * Static, so screens can read how many files remained after the last accepted upload; it
     * changes only when an upload is accepted.
     */
    public static int pendingUploads = 0;
    /** Set for a share from another app, where no screen of this app stays open to show a notice. */
    public boolean showNotification;

    public UploadService() {
        super("UploadService");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        String authKey = intent.getStringExtra("fi.maestro.matkalaskut.authkey");
        showNotification = intent.getBooleanExtra("fi.maestro.matkalaskut.shownotification", false);
        ArrayList<String> fileNames = intent.getStringArrayListExtra("fi.maestro.matkalaskut.filenames");
        // Without file names nothing new is saved, and the run only retries the uploads already
        // waiting.
        if (fileNames != null) {
            ArrayList<Price> prices = (ArrayList<Price>) intent.getSerializableExtra("fi.maestro.matkalaskut.prices");
            try {
                UploadUtils.saveUploadJson(this,
                        intent.getStringExtra("fi.maestro.matkalaskut.date"),
                        intent.getStringExtra("fi.maestro.matkalaskut.paymentmethod"),
                        prices != null ? prices : new ArrayList<Price>(),
                        intent.getStringExtra("fi.maestro.matkalaskut.description"),
                        fileNames,
                        intent.getStringExtra("fi.maestro.matkalaskut.placeOfPurchase"),
                        intent.getStringExtra("fi.maestro.matkalaskut.barcode"),
                        intent.getStringExtra("fi.maestro.matkalaskut.detectedTextExtra"),
                        intent.getIntExtra("fi.maestro.matkalaskut.expenseIdExtra", 0));
            } catch (Exception e) {
                // A failed save stops the run before sending, so the uploads already waiting also
                // stay until the next intent.
                post(new MessageEvent("It is all over now!"), R.string.error_internal);
                return;
            }
        }
        sendPendingUploads(authKey);
    }

    /**
     * Sends the uploads oldest first and stops at the first one that fails.
     */
    public void sendPendingUploads(String authKey) {
        // listFiles returns null when the folder is missing or unreadable, for example before the
        // first upload has been saved.
        File[] files = new File(getFilesDir(), "uploads").listFiles();
        if (files == null) {
            return;
        }
        // Sorts by path name, so the send order follows the file names.
        Arrays.sort(files);
        // One client serves the whole run, so the gzip interceptor applies to every request below.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new GzipInterceptor()).build();
        for (int i = 0; i < files.length; i++) {
            String json = UploadUtils.readTextFile(files[i].getAbsolutePath());
            Request request = new Request.Builder()
                    .header("User-Agent", AppSettings.getUserAgent(this))
                    .url(AppSettings.getInstance().getApiUrl() + "uploadDocument?authKey=" + authKey)
                    .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json))
                    .build();
            // try-with-resources closes each response, also on the early returns.
            try (Response response = client.newCall(request).execute()) {
                // The HTTP status is checked before the body is parsed as JSON.
                if (response.code() == 502) {
                    post(new MessageEvent("Bad gateway"), R.string.error_bad_gateway);
                    return;
                }
                JSONObject answer = new JSONObject(response.body().string());
                int code = answer.getInt("code");
                // The JSON code field has its own meanings: 502 means a login is needed and 204
                // means the account has expired. Both stop the run and leave the file in place.
                if (code == 502) {
                    post(new MessageEvent("fi.maestro.matkalaskut.INVALID_AUTHKEY"), R.string.errorLoginNeeded);
                    return;
                }
                if (code == 204) {
                    post(new MessageEvent("fi.maestro.matkalaskut.ACCOUNT_EXPIRED"), R.string.accountExpiresError);
                    return;
                }
                // Any other code counts as accepted. With 5 files and i = 1, deleting this file
                // leaves pendingUploads = 5 - 1 - 1 = 3.
                files[i].delete();
                pendingUploads = files.length - i - 1;
                // The all-sent text is passed only when nothing remains; otherwise 0 posts the
                // event without a notification.
                post(new MessageEvent("fi.maestro.matkalaskut.DOCUMENT_PROCESSED", pendingUploads), pendingUploads == 0 ? R.string.toastAllDocumentsSent : 0);
                // Only uploads saved with an expense id announce the attachment, using the id from
                // the server's answer. This event goes straight to EventBus, so it never raises a
                // notification.
                if (new JSONObject(json).has("expense_id")) {
                    EventBus.getDefault().postSticky(new MessageEvent("fi.maestro.matkalaskut.DOCUMENT_ATTACHED", answer.getInt("expenseId")));
                }
            } catch (IOException | JSONException e) {
                // A network failure or an answer that cannot be parsed stops the run, and the
                // current and later files stay for the next attempt.
                post(new MessageEvent("fi.maestro.matkalaskut.NO_RESPONSE_FROM_SERVER"), R.string.notiticationNoResponse);
                return;
            }
        }
    }

    /**
     * Posts an outcome to the screens; with showNotification its notice text (0: none) is also
     * shown as a notification.
     */
    public void post(MessageEvent event, int text) {
        // Sticky, so a screen that registers later still receives the most recent event of this
        // class.
        EventBus.getDefault().postSticky(event);
        if (showNotification && text != 0) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            Notification.Builder builder = new Notification.Builder(this)
                    .setSmallIcon(R.drawable.ic_action_upload)
                    .setContentText(getText(text));
            // Channels exist only from Android O onward; creating one with an existing id is
            // allowed, so this runs for every notice.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel("uploads", getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
                builder.setChannelId("uploads");
            }
            // Uses id 1 for every notice, so each new one replaces the previous one.
            manager.notify(1, builder.build());
        }
    }

    /**
     * Compresses every request body with gzip.
     */
    public static class GzipInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // Keeps the request method and wraps only the body; the header tells the server how to
            // read it.
            return chain.proceed(request.newBuilder()
                    .header("Content-Encoding", "gzip")
                    .method(request.method(), new GzipRequestBody(this, request.body()))
                    .build());
        }
    }
}
