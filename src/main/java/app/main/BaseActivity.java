package app.main;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import c.i.a.d_2;

import fi.maestro.matkalaskut.R;
import fi.dormelor.luovu.activity.AboutActivity;
import fi.dormelor.luovu.activity.CameraActivity;
import fi.dormelor.luovu.activity.LauncherActivity;
import fi.dormelor.luovu.activity.LocationActivity;
import fi.dormelor.luovu.activity.LoginActivity;
import fi.dormelor.luovu.activity.SettingsActivity;
import fi.dormelor.luovu.activity.WebViewActivity;

import java.util.ArrayList;

/**
 * Base activity. Starts other activities from the side menu and shows error dialogs.
 */
public class BaseActivity extends d_2 {
    /**
     * The side drawer.
     */
    public DrawerLayout drawerLayout;
    
    /**
     * Listener for drawer open/close events.
     */
    public c.b.c.b drawerToggle;

    /**
     * Callback for receiving notifications from another activity.
     * @param requestCode Not used.
     * @param resultCode Status code received from the called activity.
     * @param data Receieved data.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result that carries the logout action restarts the app. Other results
        // are ignored.
        if(resultCode == Activity.RESULT_OK){
            if(data.getAction() != null) {
                //Logout clicked in settings. Restart app.
                if (data.getAction().equals("fi.maestro.matkalaskut.LOGOUT")) {
                    Intent myLauncherIntent = new Intent(this, LauncherActivity.class);
                    myLauncherIntent.setAction("fi.maestro.matkalaskut.LOGOUT");
                    // CLEAR_TASK together with NEW_TASK finishes every activity in the task, so
                    // back cannot return to the screens left behind.
                    myLauncherIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(myLauncherIntent);
                }
            }
        }
    }

    /**
     * Creates the activity and hides the action bar icon.
     * @param savedInstanceState - previously saved state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().setIcon(android.R.color.transparent);
    }

    public void onMenuAboutClicked(View item){
        Intent aboutIntent = new Intent(this, AboutActivity.class);
        // Request codes are never read in onActivityResult. Only the result code and the action
        // matter.
        startActivityForResult(aboutIntent, 45);
    }

    public void onMenuCameraClicked(View item){
        Intent myIntent = new Intent(this, CameraActivity.class);
        startActivityForResult(myIntent, 51);
    }

    public void onMenuExpenseClicked(View item){
        Intent myIntent = new Intent(this, WebViewActivity.class);
        // Webview mode 1 is used for expenses and mode 0 for receipts.
        myIntent.putExtra("fi.maestro.matkalaskut.webviewmode", 1);
        startActivityForResult(myIntent, 50);
    }

    public void onMenuReceiptClicked(View item){
        Intent myIntent = new Intent(this, WebViewActivity.class);
        myIntent.putExtra("fi.maestro.matkalaskut.webviewmode", 0);
        startActivityForResult(myIntent, 48);
    }

    public void onMenuSettingsClicked(View item){
        Intent settingsIntent = new Intent(this, SettingsActivity.class);
        startActivity(settingsIntent);
    }

    public void onMenuStartTravelClicked(View item) {
        Intent locationIntent = new Intent(this, LocationActivity.class);
        startActivityForResult(locationIntent, 49);

    }
    
    /**
     * Callback for handling the option items user clicks.
     * @param item The selected menu item.
     * @return True if the event was handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // drawerToggle stays null until initDrawer runs. Until then every item falls through to
        // super.
        if (drawerToggle != null) {
            // The home button toggles the side drawer.
            if (item != null && item.getItemId() == android.R.id.home) {
                drawerToggle.f();
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Called when the activity is not in the foreground anymore. Closes the side drawer.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Subclasses that never call initDrawer have no drawer to close here.
        if (drawerLayout != null) {
          drawerLayout.c(false);
        }
    }

    /**
     * Called after the activity has been created. Syncs the drawer indicator with the drawer state.
     * @param savedInstanceState Not used.
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Passes 1.0 when the start drawer is open and 0.0 otherwise, so the indicator matches a
        // drawer restored in the open state.
        if (drawerToggle != null) {
            DrawerLayout toggleLayout = drawerToggle.b;
            View drawer = toggleLayout.d(Gravity.START);
            if (drawer != null && toggleLayout.m(drawer)) {
                drawerToggle.e(1.0F);
            } else {
                drawerToggle.e(0.0F);
            }
            c.b.e.a.d_2 slider = drawerToggle.c;
            DrawerLayout stateLayout = drawerToggle.b;
            View startDrawer = stateLayout.d(Gravity.START);
            // Picks one of two description fields depending on whether the start drawer is open.
            int descriptionRes = (startDrawer != null && stateLayout.m(startDrawer))
                    ? drawerToggle.e : drawerToggle.d_5;
            if (!drawerToggle.f && !drawerToggle.a_4.d()) {
                drawerToggle.f = true;
            }
            drawerToggle.a_4.b(slider, descriptionRes);
        }
    }
    
    /**
     * Initializes the side menu.
     */
    public void initDrawer() {
        // Needs the drawer_layout view, so call this after setContentView and before onPostCreate
        // runs.
        ActionBar actionBar = getActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerToggle = new c.b.c.b(this, drawerLayout, R.string.drawer_open, R.string.drawer_close);
        // Register the toggle as a drawer listener.
        if (drawerLayout.u == null) {
            drawerLayout.u = new ArrayList<>();
        }
        drawerLayout.u.add(drawerToggle);
    }

    public void showBadGatewayError() {
        showErrorDialog((String)getResources().getText(R.string.error_bad_gateway));
    }

    public void showErrorDialog(String message) {
        new AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // Closes only the dialog; the activity stays open.
                    dialog.cancel();
                }
            })
            .show();
    }

    public void showErrorAndFinish(String message) {
        // The dialog is not cancelable, so the activity finishes only through the OK button and
        // back cannot skip it.
        new AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    finish();
                }
            })
            .setCancelable(false)
            .show();
    }

    public void showErrorAndLogin(String message) {
        // The dialog is not cancelable. OK opens login and finishes this activity so that back
        // does not return to it.
        new AlertDialog.Builder(this)
        .setMessage(message)
        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
                BaseActivity.this.startActivity(intent);
                BaseActivity.this.finish();
            }
        })
        .setCancelable(false)
        .show();
    }
}
