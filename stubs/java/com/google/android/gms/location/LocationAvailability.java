/* Stand-in for Play services location (cannot be had here): hands on to Android's LocationManager GPS provider. */
package com.google.android.gms.location;

public class LocationAvailability {
    private final boolean available;

    LocationAvailability(boolean available) {
        this.available = available;
    }

    public boolean isLocationAvailable() {
        return available;
    }
}
