/*
 * Forwards a dialog button click to the stored preview activity by calling its login request; the
 * dialog and button id are ignored.
 */
package app.dialog;

import android.content.DialogInterface;

import fi.dormelor.luovu.activity.PreviewActivity;

public class PreviewConfirmListener implements DialogInterface.OnClickListener {
    public final PreviewActivity activity;

    public PreviewConfirmListener(PreviewActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        activity.requestLogin();
    }
}
