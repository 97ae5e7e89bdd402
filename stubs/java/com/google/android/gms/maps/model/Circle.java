/* Stand-in for Play services maps (cannot be had here): records the camera, polylines and circles drawn. */
package com.google.android.gms.maps.model;

public class Circle {
    private LatLng center;

    public Circle(CircleOptions options) {
        center = options.center;
    }

    public void setCenter(LatLng center) {
        this.center = center;
    }
}
