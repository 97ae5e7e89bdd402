/*
 * Base for Robolectric tests that run against a local WebServiceStub loaded from users.json.
 * Before each test, the API address preference is pointed at the stub, and stored accounts,
 * options, dimensions, sticky events and the captured camera state are cleared. After each test,
 * every activity opened through start is torn down and the stub is stopped. The helpers follow,
 * logIn, sync and waitFor let a test walk through screens and wait on asynchronous work by driving
 * the main looper.
 */
package fi.dormelor.luovu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import app.model.Dimension2;
import app.model.Option;
import app.model.UserAccount;
import app.network.AccountSync;
import app.settings.AppSettings;

import fi.dormelor.luovu.activity.CameraActivity;

import io.realm.Realm;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import webservice.WebServiceStub;

/**
 * Runs each test against the web-service stand-in on loopback, with an empty store.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected WebServiceStub server;
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new WebServiceStub(Paths.get("stubs/test/webservice/users.json"));
        // Uses commit rather than apply, so the address is written before any activity reads
        // getApiUrl.
        AppSettings.preferences.edit().putString("api_url", server.url()).commit();
        Realm realm = Realm.getDefaultInstance();
        realm.where(UserAccount.class).findAll().deleteAllFromRealm();
        realm.where(Option.class).findAll().deleteAllFromRealm();
        realm.where(Dimension2.class).findAll().deleteAllFromRealm();
        // Sticky events from an earlier test would otherwise reach the screens of the next one.
        EventBus.getDefault().removeAllStickyEvents();
        CameraActivity.capturedImage = null;
        CameraActivity.capturedPages.clear();
    }

    @After
    public void stopAll() {
        for (ActivityController<?> controller : started) {
            // Skips activities already destroyed during the test, so none is taken through its
            // lifecycle a second time.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        server.stop();
    }

    protected <T extends Activity> T start(Class<T> clazz, Intent intent) {
        // setup takes the activity through create, start, post-create, resume and becoming
        // visible.
        ActivityController<T> controller = Robolectric.buildActivity(clazz, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** Starts the activity that the given one started last, as Android would. */
    protected Activity follow(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Throws NullPointerException when nothing was started, because next is then null.
        return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }

    protected void logIn(String email, String authKey) {
        AppSettings.getInstance().putString("authKey", authKey);
        AppSettings.getInstance().putString("userName", email);
    }

    protected void sync(String authKey) {
        AccountSync.getInstance().fetchAccountDetails(authKey);
        // Waits only until an account row exists; it does not check the row's fields.
        waitFor(() -> Realm.getDefaultInstance().where(UserAccount.class).findFirst() != null);
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    protected void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Idles the main looper on each pass, so callbacks posted to the main thread can run
            // and change the condition.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more idle after success runs any work posted by the step that met the condition.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
