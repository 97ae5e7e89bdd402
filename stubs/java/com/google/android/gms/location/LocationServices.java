/* Stand-in for Play services location (cannot be had here): hands on to Android's LocationManager GPS provider. */
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {
    public static final Object API = new Object();

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
