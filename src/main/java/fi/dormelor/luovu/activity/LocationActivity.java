/*
 * Shows a trip on a map and follows the tracking kept by LocationService. onCreate either asks for
 * fine location permission or starts and binds the service, and permission granted later does the
 * same. The map loads asynchronously and stays invisible until a location is drawn. onMapReady and
 * onServiceConnected can arrive in either order, and the mapReady and serviceBound flags let each
 * one work with or without the other. Once bound, the activity registers as a TrackListener, so
 * the service's track and state callbacks redraw the map. A change to Stopped sends the route to
 * WebViewActivity. onDestroy unregisters, and it stops the service only when tracking is not
 * Started.
 */
package fi.dormelor.luovu.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import fi.maestro.matkalaskut.R;
import fi.dormelor.luovu.service.LocationService;

import app.main.BaseActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;

public class LocationActivity extends BaseActivity implements OnMapReadyCallback, ServiceConnection, LocationService.TrackListener
{
    public final String tag = this.getClass().getSimpleName();
    public GoogleMap map;
    /**
     * Set only by onMapReady, and every map drawing in this class checks it before touching map.
     */
    public boolean mapReady = false;

    public boolean serviceBound = false;
    public LocationService service;
    public View mapView;

    /**
     * Null means the shape must be added to the map again; map.clear() removes the drawn shapes,
     * so each clear resets both fields.
     */
    public Polyline polyline;
    public Circle circle;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_location);
        initDrawer();

        boolean hasPermission = (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
        if(!hasPermission)
        {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    1);
        } else {
            // Started as well as bound, so the service keeps running after onDestroy unbinds while
            // a trip is being tracked.
            startService(new Intent(LocationActivity.this, LocationService.class));
            bindService(new Intent(this, LocationService.class), this, BIND_AUTO_CREATE);
        }

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_fragment);
        mapView = mapFragment.getView();
        // Hidden until updateMapLocation has a current location to centre on.
        if(mapView != null)
            mapView.setVisibility(View.INVISIBLE);
        mapFragment.getMapAsync(this);
        setActionBarTitle();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is checked; when it is denied, nothing is started and the
        // map stays hidden.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startService(new Intent(LocationActivity.this, LocationService.class));
            bindService(new Intent(this, LocationService.class), this, BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onBackPressed() {
        // LauncherActivity finishes itself on a cancelled result, so leaving this screen with back
        // closes the app.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregistered first, so the service no longer calls back into a destroyed activity.
        if(service != null && serviceBound) {
            if(service.listeners.contains(this))
                service.listeners.remove(this);
        }

        // When tracking is not Started, the service is stopped as well; otherwise it is only
        // unbound and keeps tracking as a started service.
        if(service != null && serviceBound && service.trackingState != LocationService.TrackingState.Started) {
            unbindService(this);
            stopService(new Intent(this, LocationService.class));
        } else if(service != null && serviceBound) {
            unbindService(this);
        }
    }

    @Override
    public void onTrackUpdated(LocationService.Track track) {
        updateMapLocation(track);
    }

    @Override
    public void onTrackingStateChanged(LocationService.TrackingState state) {
        LocationService.Track track = service.track;
        switch(state) {
            case Stopped:

            String htmlText = "";
            String address;

            // The route reads as the last address, then each tracked location's address, then
            // pendingText, all joined by " - ". For example, A, L1, L2 and P give "A - L1 - L2 -
            // P".
            htmlText += service.lastAddress + " - ";

            for(Location location : track.locations) {
                address = service.formatAddress(location);
                htmlText += address + " - ";
            }

            htmlText += service.pendingText;

            // The pattern gives the year, month and day, an underscore, then the hour and minute
            // on a 24-hour clock.
            SimpleDateFormat webDateFormat = new SimpleDateFormat("yyyy-MM-dd_HH:mm");
            String web_start_time = webDateFormat.format(track.startTime);
            String web_end_time = webDateFormat.format(track.endTime);

            String webGetParams = "";
            // The distance is divided by 1000 and then rounded; for a floating distance of 12600
            // this sends 13.
            webGetParams += "&distance=" + Math.round(track.distance/1000);
            webGetParams += "&startTime=" + web_start_time;
            webGetParams += "&endTime=" + web_end_time;
            // The route is URL-encoded, so an address with '&', '#' or '=' stays one parameter.
            webGetParams += "&route=" + Uri.encode(htmlText);

            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("fi.maestro.matkalaskut.webviewmode", 2);
            intent.putExtra("fi.maestro.matkalaskut.webgetparams", webGetParams);

            // Started without a result, so this activity stays under the web view.
            startActivity(intent);

            // Clear the drawn route from the map
            map.clear();
            polyline = null;
            circle = null;
        }
    }

    public final void setActionBarTitle() {
        getActionBar().setTitle(R.string.title_activity_location);
    }

    public final void showGpsDisabledDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(LocationActivity.this);
        builder.setMessage(R.string.string_travel_expense_tracking_gps_disabled)
                .setCancelable(false)
                .setPositiveButton(R.string.string_travel_expense_tracking_gps_disabled_enable, new DialogInterface.OnClickListener() {
                    // Opens the system location settings; a device without that screen throws
                    // ActivityNotFoundException, which is ignored.
                    public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        try{ LocationActivity.this.startActivity(intent); } catch (ActivityNotFoundException e) { }
                    }
                })
                .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) { dialog.cancel(); }
                });
        builder.create().show();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        // The flag and the map are set before the early returns, so a later onServiceConnected can
        // still dim and draw.
        mapReady = true;
        this.map = googleMap;

        if(!serviceBound) return;
        if(service == null) return;
        if(!service.isGpsEnabled()) { mapView.setAlpha(0.3f); }
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder ibinder) {
        serviceBound = true;
        LocationService.LocalBinder binder = (LocationService.LocalBinder) ibinder;
        service = binder.getService();

        boolean showCrashDialog = false;
        if(service.trackingState != LocationService.TrackingState.Started)
        {
            // A trackingInProgress.txt left while tracking is not Started is treated as an
            // interrupted run. The file is deleted, so its dialog appears only once, and pressing
            // Ok closes this screen.
            File dataFolder = new File(service.getFilesDir(), "tracking");
            if(dataFolder.exists()) {
                File dataFile = new File(dataFolder, "trackingInProgress.txt");
                if(dataFile.exists()) {
                    dataFile.delete();
                    showCrashDialog = true;
                }
            }
        }

        if(showCrashDialog) {
            // Clears all of the service's notifications.
            service.notificationHelper.manager.cancelAll();
            AlertDialog.Builder builder = new AlertDialog.Builder(LocationActivity.this);
            builder.setMessage(R.string.string_travel_expense_tracking_crashed);
            builder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }

        if(!service.isGpsEnabled()) {
            // GPS is off, ask the user to enable it
            showGpsDisabledDialog();
            // mapView is touched only when the map is ready; otherwise onMapReady applies the same
            // 0.3 dim once it arrives.
            if(mapReady) { mapView.setAlpha(0.3f); }
        }

        // The contains check keeps a second connection from registering this activity twice and
        // getting each callback twice.
        if(!service.listeners.contains(this)) {
            service.listeners.add(this);
        }
        // The trip buttons join the service only now, so it is never created before the permission.
        bindService(new Intent(this, LocationService.class), (ServiceConnection) getSupportFragmentManager().findFragmentById(R.id.location_fragment), BIND_AUTO_CREATE);

        // Draws the service's current track right away, without waiting for the next update.
        updateMapLocation(service.track);

        LocationService.TrackingState trackingState = service.trackingState;
        LocationService.GpsState gpsState = service.gpsState;
        if(trackingState == LocationService.TrackingState.Started && gpsState == LocationService.GpsState.Acquired) {
            // updateMapLocation above has drawn it already when a fix was there.
            if (mapReady && polyline == null) {
                PolylineOptions options = service.track.polyline;
                polyline = map.addPolyline(options);
            }
            return;
        }

        // When tracking is Stopped or a fix is still being acquired, the route and location dot
        // are wiped; a Started run with any other GPS state is left as drawn.
        if(trackingState == LocationService.TrackingState.Stopped || gpsState == LocationService.GpsState.Acquiring) {
            if(mapReady) {
                map.clear();
                polyline = null;
                circle = null;
            }
            return;
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName arg0) {
        serviceBound = false;
    }

    @Override
    public void onGpsStateChanged(LocationService.GpsState state) {
        if(state == LocationService.GpsState.Disabled) {
            showGpsDisabledDialog();
            // A disabled GPS dims the map to 0.2, while the checks at connect time use 0.3; any
            // other state restores full opacity.
            mapView.setAlpha(0.2f); // Dim the map
            return;
        }
        // Return back to original alpha
        mapView.setAlpha(1.0f);
    }

    /**
     * Moves the camera to the track's current location at zoom 17, then draws according to the
     * service's states. It does nothing until the map is ready and a location exists, and it reads
     * service, so it is only reached once the service is bound. A Started run with no fix yet
     * moves the camera without drawing.
     */
    public final void updateMapLocation(LocationService.Track track) {

        // These defaults are always overwritten from the service before they are read.
        LocationService.TrackingState trackingState = LocationService.TrackingState.Stopped;
        LocationService.GpsState gpsState = LocationService.GpsState.Acquiring;

        if(!mapReady) { return; }
        if(track.currentLocation == null) { return; }

        // The first call with a location is what makes the map visible after onCreate hid it.
        mapView.setVisibility(View.VISIBLE);
        double latitude = track.currentLocation.getLatitude();
        double longitude = track.currentLocation.getLongitude();
        float zoomLevel = 17.0f;

        LatLng currentPlace = new LatLng(latitude, longitude);
        CameraUpdate locationCam = CameraUpdateFactory.newLatLngZoom(currentPlace, zoomLevel);
        map.moveCamera(locationCam);

        trackingState = service.trackingState;
        gpsState = service.gpsState;

        // The polyline is created once after each map.clear() and then updated with the track's
        // full point list on each update.
        if(trackingState == LocationService.TrackingState.Started && gpsState == LocationService.GpsState.Acquired) {
            if(polyline == null) {
                PolylineOptions options = track.polyline;
                polyline = map.addPolyline(options);
            } else {
                LocationService.Track locationTrack = track;
                List<LatLng> points = locationTrack.polyline.getPoints();
                polyline.setPoints(points);
            }
            return;
        }

        if(trackingState == LocationService.TrackingState.Stopped && gpsState == LocationService.GpsState.Acquired) {
            if(circle == null) {
                // A blue dot of 6 metres radius with no outline marks the position while not
                // tracking; it is moved, not re-added, on each later update.
                CircleOptions options = new CircleOptions()
                        .center(currentPlace)
                        .radius(6)
                        .strokeColor(Color.TRANSPARENT)
                        .fillColor(Color.BLUE);
                Circle locationCircle = map.addCircle(options);
                circle = locationCircle;
            } else {
                circle.setCenter(currentPlace);
            }
            return;
        }
    }


}
