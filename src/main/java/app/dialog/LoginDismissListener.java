/*
 * Cancels the dialog on any button click; the login task passed to the constructor is discarded,
 * so nothing else happens.
 */
package app.dialog;

import android.content.DialogInterface;

import fi.dormelor.luovu.activity.LoginActivity;

public class LoginDismissListener implements DialogInterface.OnClickListener {
    public LoginDismissListener(LoginActivity.LoginTask loginTask) {
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        //Just cancel the dialog.
        dialog.cancel();
    }
}
