package app.dialog;

import android.content.DialogInterface;

import fi.dormelor.luovu.activity.CameraActivity;

public class DismissClickListener implements DialogInterface.OnClickListener {
    /**
     * The activity argument is ignored. The empty click body still closes the dialog.
     */
    public DismissClickListener(CameraActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        //Just dismiss the dialog and remain in the camera activity.
    }
}
