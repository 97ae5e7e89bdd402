/*
 * Robolectric tests of the screens around the web view: the side menu, settings logout, the logout
 * cleanup run by LauncherActivity, the about text, the web view's page addresses and its reactions
 * to JavaScript calls and EventBus messages. Most tests log in and start WebViewActivity through
 * webView, whose mode and extra query text choose the URL loaded, and the expected URLs are built
 * from PAGE. Sticky MessageEvents posted here are expected to be consumed and removed by the
 * screen, which the final checks confirm.
 */
package fi.dormelor.luovu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceFragment;
import android.util.Base64;
import android.widget.TextView;

import app.event.MessageEvent;
import app.settings.AppSettings;

import fi.dormelor.luovu.activity.AboutActivity;
import fi.dormelor.luovu.activity.CameraActivity;
import fi.dormelor.luovu.activity.LauncherActivity;
import fi.dormelor.luovu.activity.LocationActivity;
import fi.dormelor.luovu.activity.LoginActivity;
import fi.dormelor.luovu.activity.SettingsActivity;
import fi.dormelor.luovu.activity.WebViewActivity;
import fi.maestro.matkalaskut.R;

import java.io.File;
import java.nio.file.Files;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ScreensTest extends AppTest {
    /**
     * The login email's + and @ appear percent-encoded as %2B and %40 in the query, with the auth
     * key after it.
     */
    private static final String PAGE = "https://app.example/mobile/a?email=maija%2Bkuitit%40example.com&authKey=key-maija";

    private WebViewActivity webView(int mode, String params) {
        // Logs in with the email that PAGE encodes, then starts WebViewActivity with the given
        // mode and extra query text; a null params is passed on as the extra unchanged.
        logIn("maija+kuitit@example.com", "key-maija");
        Intent intent = new Intent().putExtra("fi.maestro.matkalaskut.webviewmode", mode);
        return start(WebViewActivity.class, intent.putExtra("fi.maestro.matkalaskut.webgetparams", params));
    }

    private String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void sideMenuOpensEachScreen() {
        WebViewActivity web = webView(1, null);
        ShadowActivity shadow = shadowOf(web);
        // The three arrays run in parallel: item i should start screens[i] for result with
        // codes[i]; receipts and expenses both open WebViewActivity.
        int[] items = {R.id.menuAbout, R.id.menuCamera, R.id.menuExpenses, R.id.menuReceipts, R.id.menuStartTravel};
        Class<?>[] screens = {AboutActivity.class, CameraActivity.class, WebViewActivity.class, WebViewActivity.class, LocationActivity.class};
        int[] codes = {45, 51, 50, 48, 49};
        for (int i = 0; i < items.length; i++) {
            web.findViewById(items[i]).performClick();
            ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
            assertEquals(screens[i].getName(), started.intent.getComponent().getClassName());
            assertEquals(codes[i], started.requestCode);
        }
        // Settings is started without a result request, so it is read with getNextStartedActivity.
        web.findViewById(R.id.menuSettings).performClick();
        assertEquals(SettingsActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsLogoutRestartsLauncherWithLogout() {
        SettingsActivity settings = start(SettingsActivity.class, new Intent());
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        // Position 2 of the preference screen is the logout entry; the click goes through
        // onItemClick as a tap on the list would.
        fragment.getPreferenceScreen().onItemClick(null, null, 2, 0);
        Intent launcher = shadowOf(settings).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), launcher.getComponent().getClassName());
        assertEquals("fi.maestro.matkalaskut.LOGOUT", launcher.getAction());
        // The flags must equal exactly CLEAR_TASK | NEW_TASK, so the launcher starts in a fresh
        // task.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, launcher.getFlags());
    }

    @Test
    public void logoutExportsPendingImagesWipesFilesAndShowsLogin() throws Exception {
        logIn("maija@example.com", "key-maija");
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        new File(files, "uploads").mkdirs();
        new File(files, "uploadImages").mkdirs();
        new File(files, "tracking").mkdirs();
        // Ten images in one upload, and an upload that cannot be read beside it.
        String[] images = new String[10];
        for (int i = 0; i < 10; i++) {
            // Each payload is three bytes that differ only in the last, so the ten exported files
            // are distinct; NO_WRAP keeps each string on one line inside the JSON.
            images[i] = Base64.encodeToString(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) i}, Base64.NO_WRAP);
        }
        Files.write(new File(files, "uploads/upload-1.txt").toPath(), ("{\"files\":[\"" + String.join("\",\"", images) + "\"]}").getBytes());
        // upload-2 holds only an opening brace, so it cannot be parsed; logout must still go on
        // and remove it.
        Files.write(new File(files, "uploads/upload-2.txt").toPath(), "{".getBytes());
        Files.write(new File(files, "tracking/trackingInProgress.txt").toPath(), new byte[0]);

        LauncherActivity launcher = start(LauncherActivity.class, new Intent("fi.maestro.matkalaskut.LOGOUT"));
        // The cleanup is awaited by waiting until the launcher has started its next screen.
        waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());

        // Only the ten images from upload-1 are exported, into a folder named after the app under
        // the public Pictures directory; the three folders are emptied but kept, and the key is
        // cleared.
        File[] exported = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), launcher.getString(R.string.app_name)).listFiles();
        assertEquals(10, exported.length);
        assertEquals(0, new File(files, "uploads").list().length);
        assertEquals(0, new File(files, "uploadImages").list().length);
        assertEquals(0, new File(files, "tracking").list().length);
        assertNull(AppSettings.getInstance().getAuthKey());
    }

    @Test
    public void aboutShowsNameAndVersion() {
        AboutActivity about = start(AboutActivity.class, new Intent());
        assertEquals(about.getString(R.string.app_name) + " 2.0", ((TextView) about.findViewById(R.id.aboutText)).getText().toString());
    }

    @Test
    public void webViewModesLoadTheirPages() {
        // Mode 0 loads PAGE as is, mode 1 adds #e, and mode 2 puts the params text before #e/new,
        // so &distance=12 gives PAGE&distance=12#e/new.
        assertEquals(PAGE, shadowOf(webView(0, null).webView).getLastLoadedUrl());
        assertEquals(PAGE + "#e", shadowOf(webView(1, null).webView).getLastLoadedUrl());
        assertEquals(PAGE + "&distance=12#e/new", shadowOf(webView(2, "&distance=12").webView).getLastLoadedUrl());
    }

    @Test
    public void backFromNewExpenseAsksFirst() {
        WebViewActivity web = webView(2, "");
        // A back press in mode 2 only opens a confirmation dialog; the screen finishes after the
        // positive button.
        web.onBackPressed();
        assertFalse(web.isFinishing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(text(R.string.dialog_back_confirmation_message), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(web::isFinishing);
    }

    @Test
    public void takePictureOpensCameraForExpenseAndAttachedDocumentReloads() {
        WebViewActivity web = webView(1, null);
        // JavascriptBridge is an inner class, so it is created on the activity instance;
        // takePicture(77) starts CameraActivity for result with 77 as the expense id.
        web.new JavascriptBridge(web).takePicture(77);
        ShadowActivity.IntentForResult camera = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), camera.intent.getComponent().getClassName());
        assertEquals(77, camera.intent.getIntExtra("fi.maestro.matkalaskut.expenseIdExtra", 0));

        // A sticky DOCUMENT_ATTACHED for expense 77 makes the page reload at #e/edit/77, and the
        // screen removes the sticky event.
        EventBus.getDefault().postSticky(new MessageEvent("fi.maestro.matkalaskut.DOCUMENT_ATTACHED", 77));
        waitFor(() -> (PAGE + "#e/edit/77").equals(shadowOf(web.webView).getLastLoadedUrl()));
        assertNull(EventBus.getDefault().getStickyEvent(MessageEvent.class));
    }

    @Test
    public void noticesShowTheirToastsAndDialogs() {
        WebViewActivity web = webView(1, null);
        String[][] toasts = {
                {"fi.maestro.matkalaskut.NO_RESPONSE_FROM_SERVER", text(R.string.notiticationNoResponse)},
                {"fi.maestro.matkalaskut.DEVICE_OFFLINE", text(R.string.errorDeviceOffline)}};
        for (String[] toast : toasts) {
            EventBus.getDefault().postSticky(new MessageEvent(toast[0]));
            waitFor(() -> toast[1].equals(ShadowToast.getTextOfLatestToast()));
        }
        // A DOCUMENT_PROCESSED of 1 shows no toast and 0 shows the all-sent toast, so the count is
        // the two notice toasts plus one, 3.
        EventBus.getDefault().postSticky(new MessageEvent("fi.maestro.matkalaskut.DOCUMENT_PROCESSED", 1));
        EventBus.getDefault().postSticky(new MessageEvent("fi.maestro.matkalaskut.DOCUMENT_PROCESSED", 0));
        waitFor(() -> text(R.string.toastAllDocumentsSent).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, ShadowToast.shownToastCount());

        String[][] dialogs = {
                {"Bad gateway", text(R.string.error_bad_gateway)},
                {"It is all over now!", text(R.string.error_internal)}};
        // Messages that are not known actions are shown as error dialogs: Bad gateway maps to its
        // own text and the other message to error_internal.
        for (String[] dialog : dialogs) {
            EventBus.getDefault().postSticky(new MessageEvent(dialog[0]));
            waitFor(() -> ShadowDialog.getLatestDialog() != null
                    && dialog[1].equals(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString()));
        }
        // None of these notices finishes the screen, and each sticky event has been removed.
        assertFalse(web.isFinishing());
        assertTrue(EventBus.getDefault().getStickyEvent(MessageEvent.class) == null);
    }
}
