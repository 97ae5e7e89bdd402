/*
 * Handles the confirm button of a stop-tracking dialog. It resets the fragment's controls so only
 * the start button shows and the distance text reads zero. Only when the fragment is bound and has
 * a service does it stop updates, delete the in-progress tracking file, close the track at its
 * current location, set the service to Stopped, tell each listener and cancel all notifications.
 */
package app.tag.basic;

import android.content.DialogInterface;
import android.view.View;

import fi.maestro.matkalaskut.R;
import fi.dormelor.luovu.fragment.LocationActivityFragment;
import fi.dormelor.luovu.service.LocationService;

import java.io.File;
import java.util.Date;

public class LocationStopListener implements DialogInterface.OnClickListener {
  public final LocationActivityFragment fragment;

  public LocationStopListener(LocationActivityFragment locationActivityFragment) {
    fragment = locationActivityFragment;
  }


  @Override
  public void onClick(DialogInterface dialog, int id) {
    fragment.startButton.setVisibility(View.VISIBLE);
    fragment.stopButton.setVisibility(View.GONE);
    fragment.resumeButton.setVisibility(View.GONE);
    fragment.pauseButton.setVisibility(View.GONE);
    fragment.waypointButton.setVisibility(View.GONE);

    // The length is formatted from 0f, so it always reads zero.
    String distance = String.format(fragment.getString(R.string.string_travel_expense_travelled_length), 0f);
    fragment.providerStateText.setText(distance);

    // The screen is reset even when no service is bound; service state changes only when both
    // checks pass.
    if (fragment.bound) {
      if (fragment.locationService != null) {
        fragment.locationService.stopLocationUpdates();
            
        //Check whether the tracking in progress file exists and if it does, then delete it.
        File localDir = new File(fragment.locationService.getFilesDir(), "tracking");
        if(localDir.exists()){
          File trackingFile = new File(localDir, "trackingInProgress.txt");
          // delete returns false for a missing file, and that result is ignored.
          trackingFile.delete();
        }

        fragment.locationService.track.endTime = new Date();
        fragment.locationService.track.endLocation = fragment.locationService.track.currentLocation;

        fragment.locationService.pendingText = fragment.locationService.formatAddress(fragment.locationService.track.currentLocation);
        // State is set before the loop so every listener receives Stopped.
        fragment.locationService.trackingState = LocationService.TrackingState.Stopped;
  
        for (LocationService.TrackListener listener : fragment.locationService.listeners) {
          listener.onTrackingStateChanged(fragment.locationService.trackingState);
        }

        fragment.locationService.notificationHelper.manager.cancelAll();
    
      }
    }
  }
}
