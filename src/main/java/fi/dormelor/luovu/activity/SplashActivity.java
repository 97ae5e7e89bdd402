/*
 * Opens LauncherActivity and finishes at once, so back navigation from there does not return to
 * this screen.
 */
package fi.dormelor.luovu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SplashActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent i = new Intent(this, LauncherActivity.class);
        startActivity(i);
        finish();
    }
}
