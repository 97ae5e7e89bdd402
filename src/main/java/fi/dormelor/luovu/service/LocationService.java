/*
 * Runs a foreground Android service that receives high-accuracy fused location updates through
 * Google Play services and, while trackingState is Started, builds a Track from them: a polyline,
 * a running distance in metres and a start location turned into an address. onCreate connects the
 * GoogleApiClient, whose onConnected callback sets connected and then requests updates; it also
 * registers a receiver for provider changes and posts the ongoing foreground notification. Bound
 * clients reach the service through LocalBinder, and the public listeners list and trackingState
 * field are only read here. Each location result updates gpsState, the track and the notification,
 * then calls every listener, while a timer drops gpsState from Acquired to Acquiring after 10
 * seconds without a result.
 */
package fi.dormelor.luovu.service;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import fi.maestro.matkalaskut.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class LocationService extends Service implements GoogleApiClient.ConnectionCallbacks {
    public static final int ZERO = 0;

    /**
     * Only Started records points into the track, and only Started or Paused lets
     * updateNotification change the notification.
     */
    public enum TrackingState
    {
        Started, Stopped, Paused
    };

    /**
     * Acquired comes from a location result or a positive availability report; Disabled is set
     * only by ProviderReceiver when the GPS provider is off.
     */
    public enum GpsState {
        Acquiring, Acquired, Disabled
    }

    /**
     * Mutable trip record handed to listeners by reference on every update, so they see later
     * changes to the same object; startTime, endTime, endLocation and locations are not written in
     * this class.
     */
    public static class Track {
        public Date startTime;
        public Date endTime;
        public Location startLocation;
        public Location endLocation;
        public Location currentLocation;
        public final ArrayList<Location> locations;

        public final PolylineOptions polyline;

        /**
         * Sum in metres of Location.distanceBetween results; the notification shows it divided by
         * 1000.
         */
        public float distance;

        public Track() {
            PolylineOptions options = new PolylineOptions();
            options.color(0xFF0000FF);
            polyline = options;
            locations = new ArrayList<>();
        }
    };

    public interface TrackListener {
        void onTrackUpdated(Track track);
        void onTrackingStateChanged(TrackingState trackingState);
        void onGpsStateChanged(GpsState gpsState);
    }

    public GoogleApiClient apiClient;

    public final LocalBinder binder = new LocalBinder();
    public Geocoder geocoder;

    public ProviderReceiver providerReceiver;
    public LocationManager locationManager;

    /**
     * The for-each loops iterate this list directly, so a listener must not add or remove entries
     * from inside its own callback.
     */
    public final ArrayList<TrackListener> listeners = new ArrayList<>();

    public NotificationHelper notificationHelper;
    public Timer timer;

    /**
     * Inner class so it can use the service as its Context; onCreate constructs it before building
     * the channel and the foreground notification.
     */
    public class NotificationHelper {
        public final NotificationManager manager;

        public NotificationHelper() {
            manager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
            // Clears any notifications this app already shows before onCreate posts the foreground
            // one.
            manager.cancelAll();
        }

        /**
         * Rebuilds the whole notification on each call and posts it under the same id as the
         * foreground notification, replacing it in place; for example a distance of 12345 metres
         * is passed to the format string as 12.345.
         */
        public void updateNotification(Track track) {
            TrackingState state = trackingState;
            // A Stopped service leaves the notification as it is.
            if (state != TrackingState.Started && state != TrackingState.Paused) {
                return;
            }
            Notification.Builder builder =
                    new Notification.Builder(LocationService.this)
                            .setContentText(
                                    String.format(getString(R.string.string_travel_expense_travelled_length), 0F))
                            .setSmallIcon(R.drawable.ic_drive_eta_white_48dp)
                            .setOngoing(true);

            int androidVersion = Build.VERSION.SDK_INT;

            if (androidVersion >= Build.VERSION_CODES.P) {
                builder.setCategory(Notification.CATEGORY_NAVIGATION);
            }

            if (androidVersion >= Build.VERSION_CODES.O) {
                // Must match the id of the channel created in onCreate, or the notification is not
                // shown on Android O and later.
                builder.setChannelId("fi.dormelor.luovu");
            }

            if (trackingState == TrackingState.Started) {
                builder.setContentTitle(getString(R.string.string_travel_expense_notification_title_started));
            }
            else if (trackingState == TrackingState.Paused) {
                builder.setContentTitle(getString(R.string.string_travel_expense_notification_title_paused));
            }

            builder.setContentText(String.format(getString(R.string.string_travel_expense_travelled_length), (track.distance / 1000)));

            manager.notify(666, builder.build());
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        connected = true;
        startLocationUpdates();
    }

    @Override
    public void onConnectionSuspended(int i) {
        // While suspended, startLocationUpdates and stopLocationUpdates both return at once.
        this.connected = false;
    }

    public class LocalBinder extends Binder {
        public LocationService getService() {
            return LocationService.this;
        }
    }

    /**
     * Reverse-geocodes synchronously, blocking the caller, and is called from onLocationResult on
     * the main looper; returns an empty string for a null location, an I/O failure, no match or an
     * address without lines.
     */
    public String formatAddress(@Nullable Location location) {
        if (location == null) {
            return "";
        }

        double latitude = location.getLatitude();
        double longitude = location.getLongitude();

        List<Address> addresses = null;
        try {
            // Asks for one result only, since only the first address is used.
            addresses = geocoder.getFromLocation(latitude, longitude, 1);
        } catch (IOException e) {
            // Catch network or other i/o problems.
        }

        Address address = null;

        if (addresses != null && !addresses.isEmpty()) {
            address = addresses.get(0);
        }

        if (address == null) {
            return "";
        }

        // Fetch at most the first two address lines and join them with a comma.
        final StringBuilder addressSb = new StringBuilder();

        int index = address.getMaxAddressLineIndex();

        // getMaxAddressLineIndex reports -1 when the address has no lines.
        if (index == -1)
            return "";

        for (int i = 0; i <= index && i < 2; i++) {
            addressSb.append(address.getAddressLine(i));

            if (i < index && i < 1) {
                addressSb.append(", ");
            }
        }

        String addressstring = addressSb.toString();
        return addressSb.toString();
    }

    /**
     * Fires on any provider change but checks only the GPS provider; a newly enabled provider
     * gives Acquiring, not Acquired, until a result arrives.
     */
    public class ProviderReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean enabled = isGpsEnabled();
            gpsState = enabled ? GpsState.Acquiring : GpsState.Disabled;

            for (TrackListener listener : listeners) {
                listener.onGpsStateChanged(gpsState);
            }
        }
    }

    public String lastAddress = "";
    public String pendingText = "";
    /**
     * Volatile because the timer thread writes it while the main looper also reads and writes it.
     */
    public volatile GpsState gpsState = GpsState.Acquiring;
    public TrackingState trackingState = TrackingState.Stopped;

    public boolean connected = false;

    /**
     * Holds every recorded point; the distance step uses only the last two entries.
     */
    public final ArrayList<LatLng> points = new ArrayList<>(1000);

    public Track track = new Track();

    public boolean isGpsEnabled() {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Cancelling the old timer keeps a single pending reset, so each result pushes the deadline
     * forward: results at 0 s and 4 s with none after reset gpsState at 14 s. The timer thread
     * changes gpsState without calling any listener.
     */
    public final void scheduleAcquiringReset() {
        if (timer != null) {
            timer.cancel();
        }

        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                LocationService service = LocationService.this;
                if (service.gpsState == GpsState.Acquired) {
                    service.gpsState = GpsState.Acquiring;
                }
            }
        }, 10000);
    }

    /**
     * Needs connected and at least one location permission, otherwise returns silently; each call
     * registers a new callback with the fused provider.
     */
    public final void startLocationUpdates() {
        if (!connected)
            return;

        // Updates are wanted every 2 s, no more often than every 1 s, with batches delayed at most
        // 2 s, so one result may carry several locations.
        final LocationRequest locationRequest =
                LocationRequest.create()
                    .setInterval(2000)
                    .setFastestInterval(1000)
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                    .setMaxWaitTime(2000);

        // Returns only when both permissions are missing, so coarse location alone is enough to
        // continue.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        FusedLocationProviderClient fusedLocationProviderClient =
            LocationServices.getFusedLocationProviderClient(this);

        LocationCallback locationCallback = new LocationCallback() {
            @Override
            public void onLocationAvailability(LocationAvailability locationAvailability) {
                if (locationAvailability.isLocationAvailable()) {
                    gpsState = GpsState.Acquired;
                }
                else {
                    gpsState = GpsState.Acquiring;
                }
            }

            @Override
            public void onLocationResult(LocationResult locationResult) {
                // Restarted first so the 10 second reset counts from this result.
                scheduleAcquiringReset();

                StringBuilder sb = new StringBuilder();

                sb.append("onLocationResult")
                        .append(", location: ").append(locationResult.getLastLocation())
                        .append(", accuracy: ").append(locationResult.getLastLocation().getAccuracy());
                String sbs = sb.toString();

                gpsState = GpsState.Acquired;
                // Set in every tracking state, so listeners see the current position even when
                // Stopped or Paused.
                track.currentLocation = locationResult.getLastLocation();

                if (trackingState == TrackingState.Started)
                {
                    // startLocation is null only before the first Started result; it takes the
                    // first location of the batch while the path below uses the last.
                    if (track.startLocation == null)
                    {
                        track.startLocation = locationResult.getLocations().get(0);
                        lastAddress = formatAddress(track.startLocation);
                        track.distance = 0;
                    }

                    Location location = locationResult.getLastLocation();

                    float distanceDelta = 0;

                    // Only the last location of each batch is recorded, both here and in the
                    // polyline.
                    points.add(new LatLng(location.getLatitude(), location.getLongitude()));

                    int pointCount = points.size();
                    if (pointCount > 1) {
                        LatLng lastPoint = points.get(pointCount - 1);
                        LatLng nextToLastPoint = points.get(pointCount - 2);

                        // distanceBetween fills result[0] with the distance in metres; later slots
                        // receive bearings, so the array needs at least one element.
                        float[] result = new float[4];

                        Location.distanceBetween(
                                lastPoint.latitude, lastPoint.longitude,
                                nextToLastPoint.latitude, nextToLastPoint.longitude,
                                result);

                        distanceDelta = result[0];
                    }

                    track.distance += distanceDelta;
                    track.polyline.add(new LatLng(location.getLatitude(), location.getLongitude()));

                    // Runs only while Started, since the check above already excludes Paused.
                    notificationHelper.updateNotification(track);
                }

                // Listeners get every result, tracking or not.
                for (TrackListener listener : listeners) {
                    listener.onTrackUpdated(track);
                }
            }
        };


        // Using the main looper keeps these callbacks on the same thread as the receiver and
        // binder clients.
        fusedLocationProviderClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
    }

    public final void stopLocationUpdates() {
        if (!connected)
            return;

        if (gpsState == GpsState.Acquired || gpsState == GpsState.Acquiring) {

        }
        else {
            StringBuilder sb = new StringBuilder();
            sb.append("stopLocationUpdates called while provider is in wrong state: ").append(gpsState);
            String sbs = sb.toString();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Asks the system to recreate the service after killing it.
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Must exist before the receiver is registered, because onReceive calls isGpsEnabled.
        locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);

        GoogleApiClient.Builder apiClientBuilder =
                new GoogleApiClient.Builder(this)
                        .addConnectionCallbacks(this)
                        .addApi(LocationServices.API);

        apiClient = apiClientBuilder.build();
        // Connects asynchronously; location updates start later in onConnected.
        apiClient.connect();

        Locale locale = Locale.getDefault();
        geocoder = new Geocoder(this, locale);

        IntentFilter intentFilter = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);
        providerReceiver = new ProviderReceiver();

        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(providerReceiver, intentFilter);

        // Starts a reset timer before any result has arrived.
        scheduleAcquiringReset();

        notificationHelper = new NotificationHelper();
        NotificationManager notificationManager = notificationHelper.manager;

        long[] vibratePattern = new long[]{0, 500};

        int androidVersion = Build.VERSION.SDK_INT;

        // The channel must exist before a notification uses its id on Android O and later.
        if (androidVersion >= Build.VERSION_CODES.O) {
            NotificationChannel channel =
                    new NotificationChannel(
                            "fi.dormelor.luovu",
                            "Luovu",
                            NotificationManager.IMPORTANCE_LOW);

            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            // Raised to default before the channel is created, when its settings still take
            // effect.
            channel.setImportance(NotificationManager.IMPORTANCE_DEFAULT);
            channel.setVibrationPattern(vibratePattern);

            notificationManager.createNotificationChannel(channel);
        }

        Notification.Builder builder =
                new Notification.Builder(LocationService.this)
                        .setContentTitle(getString(R.string.string_travel_expense_notification_title_started))
                        .setContentText(
                                String.format(getString(R.string.string_travel_expense_travelled_length), 0F))
                        .setSmallIcon(R.drawable.ic_drive_eta_white_48dp)
                        .setOngoing(true);

        // From Android O on, vibration comes from the channel, so the builder sets it only on
        // older versions.
        if (androidVersion < Build.VERSION_CODES.O) {
            builder.setVibrate(vibratePattern);
        }

        if (androidVersion >= Build.VERSION_CODES.P) {
            builder.setCategory(Notification.CATEGORY_NAVIGATION);
        }

        if (androidVersion >= Build.VERSION_CODES.O) {
            builder.setChannelId("fi.dormelor.luovu");
        }

        // Uses the same id that updateNotification reuses, so later updates replace this
        // notification.
        startForeground(666, builder.build());

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops updates before disconnecting the client, then unregisters the receiver and cancels
        // the pending reset timer.
        stopLocationUpdates();
        apiClient.disconnect();
        unregisterReceiver(providerReceiver);

        if (timer != null) {
            timer.cancel();
        }
    }
}
