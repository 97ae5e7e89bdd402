package app.main;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.fragment.app.FragmentActivity;

import fi.maestro.matkalaskut.R;
import fi.dormelor.luovu.activity.AboutActivity;
import fi.dormelor.luovu.activity.CameraActivity;
import fi.dormelor.luovu.activity.LauncherActivity;
import fi.dormelor.luovu.activity.LocationActivity;
import fi.dormelor.luovu.activity.LoginActivity;
import fi.dormelor.luovu.activity.SettingsActivity;
import fi.dormelor.luovu.activity.WebViewActivity;

/**
 * Base activity. Starts other activities from the side menu and shows error dialogs.
 */
public class BaseActivity extends FragmentActivity {
    /**
     * The side drawer.
     */
    public DrawerLayout drawerLayout;
    
    /**
     * Listener for drawer open/close events.
     */
    public ActionBarDrawerToggle drawerToggle;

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
        if(resultCode == Activity.RESULT_OK && data != null){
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
                drawerToggle.onOptionsItemSelected(item);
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
          drawerLayout.closeDrawers();
        }
    }

    /**
     * Called after the activity has been created. Syncs the drawer indicator with the drawer state.
     * @param savedInstanceState Not used.
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the indicator with a drawer restored in the open state.
        if (drawerToggle != null) {
            drawerToggle.syncState();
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
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close);
        // Register the toggle as a drawer listener.
        drawerLayout.addDrawerListener(drawerToggle);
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

    public void showErrorToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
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
