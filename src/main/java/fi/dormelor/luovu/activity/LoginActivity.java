/*
 * Runs the login screen: a welcome fragment covers the form until the user continues, then the
 * email and password go to AccountSync.obtainAuthKey on a background AsyncTask while a progress
 * dialog shows. On success the returned key and the email are stored in AppSettings under
 * "authKey" and "userName", and the activity finishes with RESULT_OK for the screen that started
 * it. On failure a dialog shows the server's label or a generic error. The running task is kept in
 * a field so onDestroy can cancel it.
 */
package fi.dormelor.luovu.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import fi.maestro.matkalaskut.R;

import app.network.AccountSync;
import app.settings.AppSettings;
import app.main.BaseActivity;
import app.client.core.fragment.WelcomeFragment;
import app.dialog.LoginCancelListener;
import app.dialog.LoginDismissListener;

public class LoginActivity extends BaseActivity {

    public AccountSync app;
    public AppSettings settings;
    public String userEmail;
    public ActionBar actionBar;
    public FragmentManager fragmentManager;
    public WelcomeFragment welcomeFragment;
    /**
     * Holds the latest login so onDestroy can cancel it; each click replaces it, and it is not
     * cleared when the task ends.
     */
    public LoginTask loginTask;

    /**
     * Reveals the login form and the action bar hidden in onCreate. Being offline only raises a
     * toast here; the form still opens, and the login button checks the network again.
     */
    public void onContinueClicked(View v) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.hide(welcomeFragment);
        transaction.commit();
        actionBar.show();

        if(!AccountSync.getInstance().isNetworkAvailable()) {
            CharSequence message = this.getResources().getText(R.string.errorOfflineLogin);
            Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
            toast.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        actionBar = getActionBar();
        actionBar.hide();

        app = AccountSync.getInstance();
        settings = AppSettings.getInstance();
        fragmentManager = getFragmentManager();

        // With readAgain false the defaults are written only if they have not been applied before,
        // so values the user changed are kept.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);

        // A recreated activity gets its welcome fragment back from the fragment manager.
        welcomeFragment = (WelcomeFragment) fragmentManager.findFragmentByTag("welcome");
        if (welcomeFragment == null) {
            welcomeFragment = new WelcomeFragment();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Placed over android.R.id.content, the fragment covers the activity layout, which is
            // why hiding it in onContinueClicked reveals the form.
            transaction.add(android.R.id.content, welcomeFragment, "welcome");
            transaction.commit();
        }
    }

    /**
     * A login still running when the screen goes away is cancelled with its progress dialog, so
     * its result never reaches this destroyed activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loginTask != null) {
            loginTask.cancel(true);
            loginTask.progressDialog.dismiss();
        }
    }

    public void onForgotPasswordButtonClicked(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://expenses.example/main/recoverPassword"));
        startActivity(intent);
    }

    /**
     * Offline, a dialog explains and no login starts. An empty email or password returns silently,
     * so email "a@b" with an empty password starts no task.
     */
    public void onLoginButtonClicked(View v) {
        if(!AccountSync.getInstance().isNetworkAvailable()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
            builder
                    .setMessage(this.getResources().getText(R.string.errorOfflineLogin))
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            }
                    )
                    .show();

            return;
        }

        EditText user = (EditText) findViewById(R.id.editTextEmail);
        EditText pass = (EditText) findViewById(R.id.editTextPassword);
        userEmail = user.getText().toString();
        String userPassword = pass.getText().toString();

        if(userEmail.length() == 0 || userPassword.length() == 0) {
            return;
        }

        loginTask = new LoginTask(this);
        loginTask.execute(userEmail, userPassword);
    }

    public class LoginTask extends AsyncTask<String, ProgressDialog, AccountSync.Defaults> {

        public final Context context;
        public ProgressDialog progressDialog;

        public LoginTask(Context context) {
            this.context = context;
        }

        @Override
        public void onPreExecute() {
            // Runs on the UI thread before the background step; the dialog has a title and an
            // empty message and stays until onPostExecute dismisses it.
            CharSequence title = context.getResources().getText(R.string.login_progress_dlg_title);
            progressDialog = ProgressDialog.show(context, title, "");
        }

        @Override
        public AccountSync.Defaults doInBackground(String... params) {
            // Index 0 is the email and 1 the password, in the order passed to execute;
            // obtainAuthKey runs here, off the UI thread.
            String email = params[0];
            String password = params[1];

            return app.obtainAuthKey(email, password);
        }

        @Override
        public void onPostExecute(AccountSync.Defaults result) {
            // A disabled result is a failure: a non-empty label is shown as the server's message
            // with LoginDismissListener, and an empty one gets the generic request-failed text
            // with LoginCancelListener.
            progressDialog.dismiss();
            if (!result.enabled) {
                if (!result.label.equals("")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(result.label);
                    builder
                            .setPositiveButton("OK", new LoginDismissListener(this))
                            .show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(context.getResources().getText(R.string.errorRequestFailed));
                    builder
                            .setPositiveButton("OK", new LoginCancelListener(this))
                            .show();
                }
            } else {
                // On success the key arrives in result.hint and is saved with the email typed at
                // click time before RESULT_OK returns, so the caller finds the key in AppSettings.
                settings.putString("authKey", result.hint);
                settings.putString("userName", userEmail);
                setResult(RESULT_OK);
                finish();
            }
        }
    }
}
