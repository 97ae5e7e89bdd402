/*
 * Tests trip tracking on the location screen with real service binding. LocationActivity binds
 * LocationService, whose fixes come through the FusedLocationProviderClient stub from the
 * LocationManager GPS provider, so fixes simulated on ShadowLocationManager reach the service.
 * open grants fine location, sets the GPS provider on or off, starts the activity and keeps its
 * bound service in the service field; fix feeds one GPS fix.
 */
package fi.dormelor.luovu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.widget.TextView;

import fi.dormelor.luovu.activity.LocationActivity;
import fi.dormelor.luovu.activity.WebViewActivity;
import fi.dormelor.luovu.fragment.LocationActivityFragment;
import fi.dormelor.luovu.service.LocationService;
import fi.maestro.matkalaskut.R;

import java.io.File;
import java.util.Collections;
import java.util.Locale;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class TravelTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    /**
     * Set by open; tests that start the activity themselves use activity.service instead.
     */
    private LocationService service;

    /** Services are created by binding, as on Android, and the location permission is asked on first use. */
    @BeforeClass
    public static void bindRealServices() {
        System.setProperty("robolectric.bindRealServices", "true");
    }

    /**
     * Cleared after the class so later test classes run with Robolectric's default service
     * handling.
     */
    @AfterClass
    public static void bindStandInServices() {
        System.clearProperty("robolectric.bindRealServices");
    }

    /**
     * Grants the permission and sets the GPS provider state before the activity starts, so it
     * finds both already in place; returns only once the activity holds its bound service.
     */
    private LocationActivity open(boolean gpsOn) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, gpsOn);
        LocationActivity activity = start(LocationActivity.class, new Intent());
        waitFor(() -> activity.service != null);
        service = activity.service;
        return activity;
    }

    /**
     * Both the wall clock and the elapsed clock advance 3 s per step; step 2 is 1_700_000_006_000
     * ms, 6 s after now. 0.009 degrees of latitude is about 1000 m, which the distance checks rely
     * on.
     */
    private void fix(double latitude, double longitude, int second) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(1_700_000_000_000L + second * 3000L);
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos() + second * 3_000_000_000L);
        shadowOf(locationManager).simulateLocation(location);
        waitFor(() -> true);
    }

    @Test
    public void trackedTripGoesToNewExpense() {
        Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, "Mannerheimintie 1");
        LocationActivity activity = open(true);
        shadowOf(service.geocoder).setFromLocation(Collections.singletonList(address));
        LocationActivityFragment trip = (LocationActivityFragment) activity.getSupportFragmentManager().findFragmentById(R.id.location_fragment);
        waitFor(() -> trip.bound);

        // A fix before Start only positions the map; tracked fixes 1 to 3 lie 0, about 1000 and
        // about 2000 m north of it, so the track measures about 2001 m.
        fix(60.1699, 24.9384, 0);
        trip.startButton.performClick();
        // This marker file exists while a trip runs; the crash dialog test relies on finding it at
        // startup.
        assertTrue(new File(app.getFilesDir(), "tracking/trackingInProgress.txt").exists());
        fix(60.1699, 24.9384, 1);
        fix(60.1789, 24.9384, 2);
        trip.waypointButton.performClick();
        fix(60.1879, 24.9384, 3);

        assertEquals(LocationService.TrackingState.Started, service.trackingState);
        assertEquals(2001, service.track.distance, 20);
        // The displayed text is normalized to a dot, so the check holds where the locale writes
        // 2,0.
        assertEquals(String.format(activity.getString(R.string.string_travel_expense_travelled_length), 2.0f),
                ((TextView) trip.providerStateText).getText().toString().replace("2,0", "2.0"));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification 666 is the tracking notification; its text shows the distance in km.
        assertTrue(shadowOf(notifications).getNotification(666).extras.getCharSequence("android.text").toString().contains("km"));
        // The polyline holds all three tracked fixes, while track.locations holds one, after the
        // waypoint and the fix that followed.
        assertEquals(3, activity.polyline.getPoints().size());
        assertEquals(1, service.track.locations.size());

        // Stopping goes through a confirmation dialog whose positive button stops the trip.
        trip.stopButton.performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> service.trackingState == LocationService.TrackingState.Stopped);
        // A stopped trip opens the web view in mode 2, with the distance in whole km and the route
        // made of three geocoded addresses: start, waypoint and end. The geocoder returns the same
        // address for each, so it repeats.
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(2, web.getIntExtra("fi.maestro.matkalaskut.webviewmode", 0));
        String params = web.getStringExtra("fi.maestro.matkalaskut.webgetparams");
        assertTrue(params, params.startsWith("&distance=2&startTime="));
        assertTrue(params, params.contains("&route=" + Uri.encode("Mannerheimintie 1 - Mannerheimintie 1 - Mannerheimintie 1")));
        // Stopping deletes the marker file and clears the map's polylines.
        assertFalse(new File(app.getFilesDir(), "tracking/trackingInProgress.txt").exists());
        assertTrue(activity.map.polylines.isEmpty());

        // Back on the same screen: the location circle and a second trip are drawn again.
        fix(60.1699, 24.9384, 4);
        // After the clear, a new fix draws the location circle again, and a second trip starts a
        // fresh polyline holding only its own two fixes.
        assertEquals(1, activity.map.circles.size());
        trip.startButton.performClick();
        fix(60.1699, 24.9384, 5);
        fix(60.1789, 24.9384, 6);
        assertEquals(2, activity.map.polylines.get(0).getPoints().size());
    }

    /**
     * The permission is missing at start and is given only through onRequestPermissionsResult with
     * request code 1; tracking must still work afterwards, with two fixes 0.009 degrees apart
     * giving about 1000 m.
     */
    @Test
    public void firstUseCountsFixesOnceLocationIsGranted() {
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        LocationActivity activity = start(LocationActivity.class, new Intent());
        waitFor(() -> true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        LocationActivityFragment trip = (LocationActivityFragment) activity.getSupportFragmentManager().findFragmentById(R.id.location_fragment);
        waitFor(() -> trip.bound);

        trip.startButton.performClick();
        fix(60.1699, 24.9384, 1);
        fix(60.1789, 24.9384, 2);
        assertEquals(1000, activity.service.track.distance, 10);
    }

    /**
     * A marker left over from a trip that didn't stop is found at startup: the crash dialog shows
     * and the file is deleted.
     */
    @Test
    public void leftoverTripShowsCrashDialog() throws Exception {
        new File(app.getFilesDir(), "tracking").mkdirs();
        new File(app.getFilesDir(), "tracking/trackingInProgress.txt").createNewFile();
        open(true);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.string_travel_expense_tracking_crashed), shadowOf(dialog).getMessage().toString());
        assertFalse(new File(app.getFilesDir(), "tracking/trackingInProgress.txt").exists());
    }

    /**
     * With GPS off the activity shows a dialog and dims the map to 0.3 alpha; turning the provider
     * on reaches the service as location available, giving GpsState Acquired.
     */
    @Test
    public void gpsOffShowsDialogAndDimsMap() {
        LocationActivity activity = open(false);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.string_travel_expense_tracking_gps_disabled), shadowOf(dialog).getMessage().toString());
        assertEquals(0.3f, activity.mapView.getAlpha(), 0.01f);

        // Switched on, the location provider reports itself available.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        waitFor(() -> true);
        assertEquals(LocationService.GpsState.Acquired, service.gpsState);
    }
}
