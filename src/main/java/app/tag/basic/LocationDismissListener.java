package app.tag.basic;

import android.content.DialogInterface;

import fi.dormelor.luovu.fragment.LocationActivityFragment;

public class LocationDismissListener implements DialogInterface.OnClickListener {

  public LocationDismissListener(LocationActivityFragment locationActivityFragment) {
  }

  /**
   * The empty body still lets the alert dialog close after the click. The fragment argument is
   * ignored.
   */
  @Override
  public void onClick(DialogInterface dialog, int id) {
    //Just dismiss the dialog and remain in the location activity.
  }
}
