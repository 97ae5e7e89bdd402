/*
 * Controls a trip recording held by LocationService. When the service connects, the fragment
 * registers as a track listener and shows the buttons and distance for the service's current
 * state. A button click writes the new state into the service, refreshes its notification and
 * tells every registered listener, this fragment included. Every action is ignored until bound is
 * true. onDestroy unregisters the fragment and unbinds.
 */
package fi.dormelor.luovu.fragment;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.tag.basic.LocationDismissListener;
import app.tag.basic.LocationStopListener;

import fi.dormelor.luovu.service.LocationService;
import fi.maestro.matkalaskut.R;

import java.io.File;
import java.io.IOException;
import java.util.Date;

/**
 * The trip buttons under the map: start, pause, resume, waypoint and stop, and the travelled
 * length. It drives the bound LocationService.
 */
public class LocationActivityFragment extends Fragment implements ServiceConnection, LocationService.TrackListener {
    public Button startButton, pauseButton, resumeButton, waypointButton, stopButton;
    public TextView providerStateText;
    /**
     * Guards every service access. It is true only between onServiceConnected and either a
     * disconnect or onDestroy.
     */
    public boolean bound = false;
    public LocationService locationService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_location, container, false);
        startButton = (Button) view.findViewById(R.id.startButton);
        pauseButton = (Button) view.findViewById(R.id.pauseButton);
        resumeButton = (Button) view.findViewById(R.id.resumeButton);
        waypointButton = (Button) view.findViewById(R.id.waypointButton);
        stopButton = (Button) view.findViewById(R.id.stopButton);
        providerStateText = (TextView) view.findViewById(R.id.providerStateText);
        // Shows a distance of 0f until the service connects and reports its track.
        providerStateText.setText(String.format(getString(R.string.string_travel_expense_travelled_length), 0f));

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTracking();
            }
        });
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTrackingState(LocationService.TrackingState.Paused);
            }
        });
        resumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTrackingState(LocationService.TrackingState.Started);
            }
        });
        waypointButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adds the latest fix as a waypoint; nothing happens before the first fix or while
                // unbound.
                if (bound && locationService.track.currentLocation != null) {
                    locationService.track.locations.add(locationService.track.currentLocation);
                }
            }
        });
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop only opens the dialog. Both of its listeners receive this fragment, and any
                // stopping happens in them.
                new AlertDialog.Builder(getActivity())
                        .setMessage(R.string.string_travel_expense_stop_confirmation)
                        .setPositiveButton(R.string.string_travel_expense_stop, new LocationStopListener(LocationActivityFragment.this))
                        .setNegativeButton(R.string.button_cancel, new LocationDismissListener(LocationActivityFragment.this))
                        .show();
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bound) {
            // Unregisters before unbinding, so the service no longer calls back into a destroyed
            // fragment's views.
            locationService.listeners.remove(this);
            requireActivity().unbindService(this);
            // Reset here because Android does not call onServiceDisconnected for an unbind made by
            // the client.
            bound = false;
        }
    }

    /**
     * Starts a new track and marks it in progress on disk, so a crash can be told on the next
     * start.
     */
    public final void startTracking() {
        if (!bound) {
            return;
        }
        // Clears the old points and replaces the track, so a new start begins from a fresh Track.
        locationService.points.clear();
        locationService.track = new LocationService.Track();
        locationService.track.startTime = new Date();
        File dir = new File(locationService.getFilesDir(), "tracking");
        dir.mkdirs();
        try {
            // createNewFile returns false and leaves an existing marker alone, so after this step
            // the marker exists unless an IOException occurred.
            new File(dir, "trackingInProgress.txt").createNewFile();
        } catch (IOException e) {
            // Tracking goes on without the crash marker
        }
        // The state is set last, so the listeners it notifies already see the new track and start
        // time.
        setTrackingState(LocationService.TrackingState.Started);
    }

    public final void setTrackingState(LocationService.TrackingState state) {
        if (!bound) {
            return;
        }
        locationService.trackingState = state;
        showButtons(state);
        locationService.notificationHelper.updateNotification(locationService.track);
        // Every registered listener is told, including this fragment, whose own handler does
        // nothing because the buttons were updated just above.
        for (LocationService.TrackListener listener : locationService.listeners) {
            listener.onTrackingStateChanged(state);
        }
    }

    public final void showButtons(LocationService.TrackingState state) {
        // When Paused, running is true, so start hides, stop and waypoint show, pause hides and
        // resume shows. When Stopped, only start shows.
        boolean running = state != LocationService.TrackingState.Stopped;
        startButton.setVisibility(running ? View.GONE : View.VISIBLE);
        stopButton.setVisibility(running ? View.VISIBLE : View.GONE);
        waypointButton.setVisibility(running ? View.VISIBLE : View.GONE);
        pauseButton.setVisibility(state == LocationService.TrackingState.Started ? View.VISIBLE : View.GONE);
        resumeButton.setVisibility(state == LocationService.TrackingState.Paused ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        locationService = ((LocationService.LocalBinder) binder).getService();
        bound = true;
        // The contains check prevents a duplicate entry on reconnection, which would otherwise
        // deliver each change to this fragment twice.
        if (!locationService.listeners.contains(this)) {
            locationService.listeners.add(this);
        }
        showButtons(locationService.trackingState);
        // Immediately shows the distance of a track that is already running in the service.
        onTrackUpdated(locationService.track);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        bound = false;
    }

    @Override
    public void onTrackUpdated(LocationService.Track track) {
        // Divides the distance by 1000 before formatting; for a float distance of 12500, 12.5 is
        // shown.
        providerStateText.setText(String.format(getString(R.string.string_travel_expense_travelled_length), track.distance / 1000));
    }

    @Override
    public void onTrackingStateChanged(LocationService.TrackingState state) {
    }

    @Override
    public void onGpsStateChanged(LocationService.GpsState state) {
    }
}
