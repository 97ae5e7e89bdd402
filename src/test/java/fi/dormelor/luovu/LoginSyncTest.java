/*
 * Robolectric tests of signing in, start-up routing and account synchronisation. They type
 * credentials into LoginActivity, hand its result back to LauncherActivity by hand, and then check
 * what was stored: the auth key and email in AppSettings and the account, options and dimensions
 * that AccountSync writes to Realm. Failure paths are forced by stopping the shared test server,
 * clearing the active network or pointing api_url at a local server that holds its answer, and
 * error texts are read from the latest AlertDialog.
 */
package fi.dormelor.luovu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import app.event.MessageEvent;
import app.model.Dimension2;
import app.model.Option;
import app.model.UserAccount;
import app.network.AccountSync;
import app.settings.AppSettings;

import fi.dormelor.luovu.activity.CameraActivity;
import fi.dormelor.luovu.activity.LauncherActivity;
import fi.dormelor.luovu.activity.LoginActivity;
import fi.dormelor.luovu.activity.WebViewActivity;
import fi.dormelor.luovu.network.UploadService;
import fi.maestro.matkalaskut.R;

import io.realm.Realm;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginSyncTest extends AppTest {

    /**
     * Starts a new LoginActivity, calls onContinueClicked before filling the fields, then presses
     * the login button; the returned activity may still be waiting for the server.
     */
    private LoginActivity typeLogin(String email, String password) {
        LoginActivity login = start(LoginActivity.class, new Intent());
        login.onContinueClicked(null);
        ((EditText) login.findViewById(R.id.editTextEmail)).setText(email);
        ((EditText) login.findViewById(R.id.editTextPassword)).setText(password);
        login.findViewById(R.id.buttonLogin).performClick();
        return login;
    }

    private String dialogText() {
        // ProgressDialog is a subclass of AlertDialog, so the wait skips the progress shown during
        // a login and ends only on a plain alert.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    private void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to code that asks
        // ConnectivityManager.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    @Test
    public void loginStoresKeyThenLauncherSyncsAndOpensStartScreen() throws Exception {
        LauncherActivity launcher = start(LauncherActivity.class, new Intent());
        // The launcher asks for a login first; its intent is kept so the login result can be
        // delivered back to it later.
        Intent loginIntent = shadowOf(launcher).getNextStartedActivityForResult().intent;

        LoginActivity login = typeLogin("maija@example.com", "kuitti123");
        waitFor(login::isFinishing);
        // A successful login finishes with RESULT_OK and stores both the key and the email.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("key-maija", AppSettings.getInstance().getAuthKey());
        assertEquals("maija@example.com", AppSettings.getInstance().getEmail());

        // Delivering RESULT_OK to the launcher opens WebViewActivity and sets off the sync.
        shadowOf(launcher).receiveResult(loginIntent, Activity.RESULT_OK, null);
        assertEquals(WebViewActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        // A Dimension2 row is taken as the sign that sync has written its data; the account, the
        // classification option and the two payment methods are then checked.
        waitFor(() -> Realm.getDefaultInstance().where(Dimension2.class).findFirst() != null);
        UserAccount account = Realm.getDefaultInstance().where(UserAccount.class).findFirst();
        assertEquals("Maija", account.getFirstname());
        assertTrue(account.isUseDimensions());
        assertEquals("3", Realm.getDefaultInstance().where(Option.class).equalTo("type", "classification")
                .equalTo("name", "Matkakulut").findFirst().getValue());
        assertEquals(2, Realm.getDefaultInstance().where(Option.class).equalTo("type", "paymentMethod").findAll().size());

        // An answer that lacks a required field leaves the stored account as it was.
        AccountSync.getInstance().fetchAccountDetails("key-liisa");
        // Leaving the data unchanged gives waitFor nothing to watch for, so a fixed one-second
        // pause lets the fetch run before the first name is checked.
        Thread.sleep(1000);
        assertEquals("Maija", Realm.getDefaultInstance().where(UserAccount.class).findFirst().getFirstname());
    }

    @Test
    public void recreatedLoginKeepsOneWelcomeAndDropsRunningLogin() throws Exception {
        // setup runs the full lifecycle and recreate rebuilds the activity, so the controller now
        // holds a new LoginActivity.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup();
        controller.recreate();
        LoginActivity login = controller.get();
        login.onContinueClicked(null);
        waitFor(() -> true);
        // After one continue on the recreated screen, the continue button is no longer shown.
        assertFalse(login.findViewById(R.id.buttonContinue).isShown());

        // A login that is still waiting for the server when the screen is recreated.
        CountDownLatch answer = new CountDownLatch(1);
        // Port 0 lets the system choose a free port; each request blocks on the latch and then
        // gets a 500 with no body.
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.createContext("/", exchange -> {
            try {
                answer.await();
            } catch (InterruptedException e) {
            }
            exchange.sendResponseHeaders(500, -1);
        });
        slow.start();
        // api_url is pointed at the blocking server so the login stays pending.
        AppSettings.preferences.edit().putString("api_url", "http://127.0.0.1:" + slow.getAddress().getPort() + "/").commit();
        ((EditText) login.findViewById(R.id.editTextEmail)).setText("maija@example.com");
        ((EditText) login.findViewById(R.id.editTextPassword)).setText("kuitti123");
        login.findViewById(R.id.buttonLogin).performClick();
        // Recreating the screen must dismiss this progress dialog and cancel the pending login
        // task.
        ProgressDialog progress = login.loginTask.progressDialog;
        controller.recreate();
        assertFalse(progress.isShowing());
        assertTrue(login.loginTask.isCancelled());
        // Releasing the latch lets the blocked handler answer before the server stops.
        answer.countDown();
        slow.stop(0);
    }

    @Test
    public void loginFailuresShowTheirDialogs() {
        // Failures are checked in this order: a wrong password with the server up, then a stopped
        // server, then no network; each leaves the login screen open.
        assertEquals("Väärä sähköposti tai salasana.", dialogText(typeLogin("maija@example.com", "väärä")));
        server.stop();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.errorRequestFailed),
                dialogText(typeLogin("maija@example.com", "kuitti123")));
        goOffline();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.errorOfflineLogin),
                dialogText(typeLogin("maija@example.com", "kuitti123")));
    }

    private String dialogText(LoginActivity login) {
        String text = dialogText();
        assertFalse(login.isFinishing());
        // Clearing the recorded dialogs keeps the next dialogText call from returning this same
        // dialog.
        ShadowDialog.reset();
        return text;
    }

    @Test
    public void emptyFieldsSendNothing() {
        // With an empty password nothing is sent: no dialog, no finish and no stored key.
        LoginActivity login = typeLogin("maija@example.com", "");
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(login.isFinishing());
        assertNull(AppSettings.getInstance().getAuthKey());
    }

    @Test
    public void forgotPasswordOpensBrowser() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        login.findViewById(R.id.buttonForgotPassword).performClick();
        Intent browser = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().endsWith("recoverPassword"));
    }

    @Test
    public void startWithKeyOpensChosenScreenAndStartsUpload() {
        logIn("maija@example.com", "key-maija");
        // startActivity set to camera makes the launcher open CameraActivity for a user who
        // already has a key.
        AppSettings.preferences.edit().putString("startActivity", "camera").commit();
        LauncherActivity launcher = start(LauncherActivity.class, new Intent());
        assertEquals(CameraActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        // Starting with a key also starts UploadService with that key.
        Intent upload = shadowOf(launcher).getNextStartedService();
        assertEquals(UploadService.class.getName(), upload.getComponent().getClassName());
        assertEquals("key-maija", upload.getStringExtra("fi.maestro.matkalaskut.authkey"));
        // Waits for the account sync to write its UserAccount row before the test ends.
        waitFor(() -> Realm.getDefaultInstance().where(UserAccount.class).findFirst() != null);
    }

    @Test
    public void offlineStartShowsDeviceOfflineOnStartScreen() throws Exception {
        logIn("maija@example.com", "key-maija");
        AppSettings.preferences.edit().putString("startActivity", "camera").commit();
        goOffline();
        LauncherActivity launcher = start(LauncherActivity.class, new Intent());
        // Offline, no upload service is started, the camera screen still opens and a
        // device-offline toast is shown.
        assertNull(shadowOf(launcher).getNextStartedService());
        assertTrue(follow(launcher) instanceof CameraActivity);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.errorDeviceOffline), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void syncOfExpiredOrUnknownAccountAsksForLogin() throws Exception {
        WebViewActivity web = start(WebViewActivity.class, new Intent());
        // The sync runs while a WebViewActivity is open, and its error appears as a dialog.
        AccountSync.getInstance().fetchAccountDetails("key-ville");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.accountExpiresError), dialogText());
        // Cleared so the next wait sees only the second key's dialog.
        ShadowDialog.reset();
        AccountSync.getInstance().fetchAccountDetails("key-nobody");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.errorLoginNeeded), dialogText());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the login-needed dialog finishes the web screen, opens LoginActivity and
        // removes the stored UserAccount.
        waitFor(web::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        assertNull(Realm.getDefaultInstance().where(UserAccount.class).findFirst());
    }
}
