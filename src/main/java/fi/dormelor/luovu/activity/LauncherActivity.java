/*
 * Routes the app's start and handles logout. onCreate has three paths. A launch with the LOGOUT
 * action runs LogoutTask. When both an auth key and an app id are stored, it opens the saved start
 * screen and, if the network is up, fetches account details and starts UploadService. Otherwise it
 * opens LoginActivity with request code 43. onActivityResult finishes on any cancelled child, and
 * on code 43 it syncs and navigates. LogoutTask turns pending upload files into images and copies
 * them to the public Pictures folder. It then wipes the local data and preferences and reopens
 * login. onCreate sets AppState.context, which the background task reads, so it must run before
 * any logout.
 */
package fi.dormelor.luovu.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;

import fi.maestro.matkalaskut.R;
import fi.dormelor.luovu.network.UploadService;

import app.settings.AppSettings;
import app.settings.AppState;
import app.event.MessageEvent;
import app.network.AccountSync;
import app.image.UploadUtils;

import ext.codec.stream.binary.DecodingOutputStream;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LauncherActivity extends Activity
{
    public static final int REQUEST_NONE = 0;
    public AppSettings prefs;
    public AccountSync session;

    /**
     * Opens the screen for a mode string; the request codes 48 to 51 fall through to the default
     * branch of onActivityResult. An unknown mode opens nothing, and a null mode makes the string
     * switch throw. Only "expense" passes webviewmode 1, while "archive" opens the same
     * WebViewActivity with no mode extra.
     */
    public final void navigateTo(String mode)
    {
        switch (mode)
        {
            case "start_travel":
                Intent startTravelIntent = new Intent(this, LocationActivity.class);
                startActivityForResult(startTravelIntent, 49);
                break;
            case "expense":
                Intent expenseIntent = new Intent(this, WebViewActivity.class);
                expenseIntent.putExtra("fi.maestro.matkalaskut.webviewmode", 1);
                startActivityForResult(expenseIntent, 50);
                break;
            case "camera":
                Intent cameraIntent = new Intent(this, CameraActivity.class);
                startActivityForResult(cameraIntent, 51);
                break;
            case "archive":
                Intent archiveIntent = new Intent(this, WebViewActivity.class);
                startActivityForResult(archiveIntent, 48);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // User pressed 'back' from initial start.
        if(resultCode == RESULT_CANCELED) { finish(); return; }
        // Reached only with a non-cancelled result, so a child that returns cancelled, even the
        // camera, closes the launcher as well.
        switch(requestCode)
        {
            case 43:
                // Code 43 is the login started from onCreate or onPostExecute; the key is read
                // again here because onCreate sent the user to login only when no key or app id
                // was stored.
                session.fetchAccountDetails(this.prefs.getAuthKey());
                navigateTo(AppSettings.preferences.getString("startActivity", "expense"));
                break;

            // Logout was requested by a finished activity.
            default:
                // Logout runs only when the child returns RESULT_OK and its result intent carries
                // the LOGOUT action.
                if(resultCode == RESULT_OK) {
                    if (intent.getAction().equals("fi.maestro.matkalaskut.LOGOUT")) {
                        new LogoutTask(this).execute();
                    }
                }
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        this.prefs = AppSettings.instance;
        this.session = AccountSync.instance;

        AppState.context = this;
        String authKey = this.prefs.getAuthKey();
        String appId = this.prefs.getAppId();
        String action = getIntent().getAction();

        // The LOGOUT action wins over stored credentials, so a logged-in user launched this way is
        // still logged out.
        if(action != null && action.equals("fi.maestro.matkalaskut.LOGOUT")) {
            new LogoutTask(this).execute();
        } else if(authKey != null && appId != null) {
            navigateTo(AppSettings.preferences.getString("startActivity", "expense"));
            // With no network, the account fetch and the upload service are both skipped.
            if(this.session.isNetworkAvailable())
            {
                this.session.fetchAccountDetails(authKey);
                Intent intent = new Intent(this, UploadService.class);
                intent.putExtra("fi.maestro.matkalaskut.authkey", authKey);
                startService(intent);
            } else {
                MessageEvent messageEvent = new MessageEvent("fi.maestro.matkalaskut.DEVICE_OFFLINE");
                // Posted sticky, so an EventBus subscriber that registers after this point still
                // receives the offline message.
                EventBus.getDefault().postSticky(messageEvent);
            }
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, 43);
        }
    }



    /**
     * Inner class so that it can call getText and start LoginActivity through
     * LauncherActivity.this; onPreExecute and onPostExecute run on the UI thread around
     * doInBackground.
     */
    public class LogoutTask extends AsyncTask<Void,Void,Boolean>
    {
        public final Context context;
        public ProgressDialog progressDialog;

        public LogoutTask(Context context)
        {
            this.context = context;
        }

        @Override
        public void onPreExecute() {
            progressDialog = ProgressDialog.show(this.context, getText(R.string.dialog_title_logging_out), getText(R.string.dialog_text_logging_out));
        }

        @Override
        public Boolean doInBackground(Void... voids) {

            long t1 = System.currentTimeMillis();
            // listFiles returns null when the folder does not exist, and in that case the
            // conversion and export below are skipped as a whole.
            File files[] = new File(AppState.context.getFilesDir(), "uploads").listFiles();
            if (files != null) {
                // A file that cannot be read, parsed or written is skipped and the loop goes on.
                // Files converted already have been deleted, and their images are left in
                // uploadImages for the export below.
                for (File file : files) {

                    String jsonString;
                    // The list is new for each upload file, so a failure in one file never leaks
                    // its images into the next.
                    List<String> uploadImages = new ArrayList<String>();

                    try {
                        jsonString = UploadUtils.readTextFile(file.getAbsolutePath());
                    } catch(Exception e) {
                        continue;
                    }

                    try {
                        JSONObject uploadJson = new JSONObject(jsonString);
                        // An upload file without a "files" array throws here and is skipped; it is
                        // not deleted here, but the sweep further below removes it.
                        JSONArray jsonArray = uploadJson.getJSONArray("files");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            uploadImages.add(jsonArray.getString(i));
                        }
                    } catch(Exception e) {
                        continue;
                    }

                    try {
                        for (String str : uploadImages) {
                            // Each image gets a file name of its own, even when several are written
                            // within the same millisecond.
                            String fileJPG = File.createTempFile("JSON_", ".jpg", new File(AppState.context.getFilesDir(), "uploadImages")).getPath();
                            DecodingOutputStream out = null;
                            try {
                                // The string's ASCII bytes go through DecodingOutputStream with
                                // flag 0 into the temp file.
                                out = new DecodingOutputStream(new FileOutputStream(fileJPG), 0);
                                out.write(str.getBytes("US-ASCII"));
                            } finally {
                                try {
                                    // If the stream was never created, out is null here, and the
                                    // empty catch swallows that as well.
                                    out.close();
                                } catch (Exception e) {
                                }
                            }
                        }
                    } catch (IOException e) {
                        continue;
                    }
                    // Deleted only after every image of the file was written; an IOException on
                    // any image leaves the file for the sweep below.
                    file.delete();
                }


                // Images are exported even when some upload could not be converted.
                File imagesPath = new File(AppState.context.getFilesDir(), "uploadImages");
                files = imagesPath.listFiles();
                if (files != null) {
                    for (File file : files) {
                        try {
                            File awaitingFile = new File(AppState.context.getFilesDir() + "/uploadImages", file.getName());
                            // Each image in uploadImages, whether created just now or earlier, is
                            // copied byte for byte through FileChannel.transferTo.
                            FileInputStream inStream = new FileInputStream(awaitingFile);
                            FileChannel inChannel = inStream.getChannel();

                            File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                            String appName = AppState.context.getString(R.string.app_name);
                            File appFolder = new File(path + "/" + appName);
                            if (!appFolder.exists()) {
                                appFolder.mkdirs();
                            }
                            File outFile = new File(appFolder, file.getName());

                            outFile.getPath();
                            FileOutputStream outStream = new FileOutputStream(outFile);
                            FileChannel outChannel = outStream.getChannel();
                            try {
                                inChannel.transferTo(0, inChannel.size(), outChannel);
                            } finally {
                                inChannel.close();
                                outChannel.close();
                                outStream.close();
                                inStream.close();
                            }
                            MediaScannerConnection.scanFile(
                                    AppState.context,
                                    new String[]{outFile.toString()},
                                    null,
                                    new MediaScannerConnection.OnScanCompletedListener() {
                                        @Override
                                        public void onScanCompleted(String path, Uri uri) {
                                        }
                                    });
                            // Called only after a successful copy; a failed copy skips it, and the
                            // file is still removed by the sweep below.
                            AppState.removeUploadImage(file.getName());
                        } catch (IOException e) {
                        }
                    }
                }
            }


            // The three folders are listed again after the export, so the sweep deletes whatever
            // is still there, including files that failed to convert or copy.
            File uploadFiles[] = new File(AppState.context.getFilesDir(), "uploads").listFiles();
            File uploadImages[] = new File(AppState.context.getFilesDir(), "uploadImages").listFiles();
            File trackingFiles[] = new File(AppState.context.getFilesDir(), "tracking").listFiles();

            if(uploadFiles != null) {
                for(File uploadFile : uploadFiles) {
                    uploadFile.delete();
                }
            }
            if(uploadImages != null) {
                for(File uploadImage : uploadImages) {
                    uploadImage.delete();
                }
            }
            if(trackingFiles != null) {
                for(File tracingFile : trackingFiles) {
                    tracingFile.delete();
                }
            }

            long t2 = System.currentTimeMillis();
            // For example, if the cleanup took 1200 ms, delta is 1800 and the thread sleeps 1800
            // ms; after 3500 ms delta is negative and there is no sleep.
            long delta = 3000 - (t2-t1);
            // Keep the progress dialog visible for at least three seconds
            if (delta > 0) {
                try {
                    Thread.sleep(delta);
                } catch (InterruptedException e) {}
            }

            // Clearing all preferences also drops the auth key and start screen, so a later
            // onCreate goes to login and navigateTo falls back to "expense".
            AppSettings.preferences.edit().clear().apply();

            return true;
        }

        @Override
        public void onPostExecute(final Boolean success) {
            // The login is started for result 43, so a successful login goes through
            // onActivityResult again.
            progressDialog.dismiss();
            Intent loginIntent = new Intent(LauncherActivity.this, LoginActivity.class);
            startActivityForResult(loginIntent, 43);
        }
    }
}
