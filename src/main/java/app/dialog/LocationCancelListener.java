package app.dialog;

import android.content.DialogInterface;

import fi.dormelor.luovu.activity.LocationActivity;

public class LocationCancelListener implements DialogInterface.OnClickListener {
    public LocationCancelListener(LocationActivity locationActivity) {
    }

    /**
     * cancel() also runs any cancel listener set on the dialog. The activity argument is ignored.
     */
    @Override
    public void onClick(DialogInterface dialog, int id) {
    //Just cancel the dialog and remain in the location activity.
        dialog.cancel();
    }
}
