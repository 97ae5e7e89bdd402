/*
 * Shows the app name followed by its version name in one text view; if the package lookup fails,
 * the version is an empty string.
 */
package fi.dormelor.luovu.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import app.main.BaseActivity;

import fi.maestro.matkalaskut.R;

/**
 * Shows the app's name and version.
 */
public class AboutActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Starts empty, so a failed lookup still shows the name followed by a trailing space.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always found
        }
        ((TextView) findViewById(R.id.aboutText)).setText(getString(R.string.app_name) + " " + version);
    }
}
