/* Stand-in for Play services maps (cannot be had here): records the camera, polylines and circles drawn. */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
