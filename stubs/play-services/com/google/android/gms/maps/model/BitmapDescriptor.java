// Stand-in for Google Maps' com.google.android.gms.maps.model.BitmapDescriptor.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    /** Drawable resource id, or 0 for the default marker. */
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
