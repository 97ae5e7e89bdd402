/*
 * Fills the static preferences field and the AppSettings and AccountSync singletons once per
 * process, before any activity reads them.
 */
package fi.dormelor.luovu;

import android.app.Application;
import android.preference.PreferenceManager;

import app.network.AccountSync;
import app.settings.AppSettings;

/**
 * Sets up the singletons that the activities read first.
 */
public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, because every AppSettings getter reads this static field.
        AppSettings.preferences = PreferenceManager.getDefaultSharedPreferences(this);
        AppSettings.instance = new AppSettings();
        AccountSync.instance = new AccountSync(this);
    }
}
