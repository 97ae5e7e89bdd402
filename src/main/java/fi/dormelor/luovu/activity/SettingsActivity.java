/*
 * Shows the preferences from the XML resource in a PreferenceFragment that replaces the activity's
 * content view. Clicking the logout entry changes no preference itself; it opens LauncherActivity
 * with a logout action.
 */
package fi.dormelor.luovu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import app.main.BaseActivity;

import fi.maestro.matkalaskut.R;

/**
 * Settings screen: the start screen, corner detection and logout.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses replace rather than add, so a recreated activity does not stack a second fragment.
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, new SettingsFragment())
                .commit();
    }

    public static class SettingsFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preferences);
            // findPreference returns null when the resource has no "logout" key, so this line
            // relies on that entry existing.
            findPreference("logout").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // The launcher runs the logout in a fresh task, so back cannot return here.
                    Intent intent = new Intent(getActivity(), LauncherActivity.class);
                    intent.setAction("fi.maestro.matkalaskut.LOGOUT");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    // Returning true reports the click as handled.
                    return true;
                }
            });
        }
    }
}
