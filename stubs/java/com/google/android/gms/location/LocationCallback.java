/* Stand-in for Play services location (cannot be had here): hands on to Android's LocationManager GPS provider. */
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }

    public void onLocationAvailability(LocationAvailability availability) {
    }
}
