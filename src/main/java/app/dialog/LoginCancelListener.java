/*
 * Cancels the dialog when its button is clicked; the login task given to the constructor is
 * ignored, not stored.
 */
package app.dialog;

import android.content.DialogInterface;

import fi.dormelor.luovu.activity.LoginActivity;

public class LoginCancelListener implements DialogInterface.OnClickListener {
    public LoginCancelListener(LoginActivity.LoginTask loginTask) {
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        //Just cancel the dialog.
        dialog.cancel();
    }
}
