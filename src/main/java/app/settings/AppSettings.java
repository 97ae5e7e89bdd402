package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import fi.maestro.matkalaskut.R;

import java.util.UUID;

/**
 * The app's stored settings: login values in the default shared preferences, and the account
 * features read from the stored account.
 */
public class AppSettings {
    /**
     * Both are set in App.onCreate; before that getInstance returns null and preferences is null.
     */
    public static AppSettings instance;
    public static SharedPreferences preferences;

    public static AppSettings getInstance() {
        return instance;
    }

    public static String getUserAgent(Context context) {
        // Gives the app name, then "/2.0 (Android ", the release string and ")"; the 2.0 is a
        // fixed literal.
        return context.getString(R.string.app_name) + "/2.0 (Android " + Build.VERSION.RELEASE + ")";
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background; a getString right after still sees the new
        // value.
        preferences.edit().putString(key, value).apply();
    }

    public String getAuthKey() {
        return getString("authKey");
    }

    public String getEmail() {
        return getString("userName");
    }

    /**
     * An id made on the first call and kept until the preferences are cleared.
     */
    public String getAppId() {
        String appId = getString("appId");
        if (appId == null) {
            appId = UUID.randomUUID().toString();
            putString("appId", appId);
        }
        return appId;
    }

    /**
     * Base address of the web service API, ending in a slash.
     */
    public String getApiUrl() {
        // A stored api_url overrides the default; the tests point it at a local stub.
        return preferences.getString("api_url", "https://api.service.example/client3/");
    }

    public boolean isItemizedPricesEnabled() {
        // Itemized prices are on exactly when the account is not in simple mode.
        return !AppState.getCurrent().isSimpleMode();
    }

    public boolean isDimensionsEnabled() {
        return AppState.getCurrent().isUseDimensions();
    }

    public boolean isPlaceOfPurchaseEnabled() {
        return AppState.getCurrent().isShowPlaceOfPurchase();
    }
}
