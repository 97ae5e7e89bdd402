/*
 * Drives the app from its splash screen with an empty intent and no login beforehand, and checks
 * that the next screen is the launcher and the one after that is the login screen.
 */
package fi.dormelor.luovu;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import fi.dormelor.luovu.activity.LauncherActivity;
import fi.dormelor.luovu.activity.LoginActivity;
import fi.dormelor.luovu.activity.SplashActivity;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void startWithoutKeyShowsLogin() throws Exception {
        Activity launcher = follow(start(SplashActivity.class, new Intent()));
        assertTrue(launcher instanceof LauncherActivity);
        assertTrue(follow(launcher) instanceof LoginActivity);
    }
}
