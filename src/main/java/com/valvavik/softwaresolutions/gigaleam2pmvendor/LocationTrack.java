/*
 * Registers itself for network and GPS updates and keeps the latest coordinates in two public
 * fields. The constructor also seeds them from each enabled provider's last known fix, so a
 * reading exists before any callback arrives. Subclasses may override onLocationChanged but must
 * call super to keep the fields current.
 */
package com.valvavik.softwaresolutions.gigaleam2pmvendor;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

/**
 * Holds the device's position: the last known fix when created, then every update that the
 * location providers send. Without location permission it stays at 0, 0.
 */
public class LocationTrack implements LocationListener {

    /**
     * Updates are requested no more often than once a minute, 1000 * 60 = 60,000 ms.
     */
    private static final long MIN_TIME_BW_UPDATES = 1000 * 60;
    /**
     * and only for moves of at least 10 metres.
     */
    private static final float MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;

    public double latitude;
    public double longitude;

    public LocationTrack(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Without a location manager or fine-location permission the constructor returns early and
        // no updates are registered.
        if (locationManager == null || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Network is handled first, then GPS; both last fixes go through onLocationChanged, so
        // when both exist the GPS fix is the one left in the fields.
        for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            if (locationManager.isProviderEnabled(provider)) {
                locationManager.requestLocationUpdates(provider, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    onLocationChanged(location);
                }
            }
        }
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Both coordinates are overwritten on each fix, from whichever provider reported last.
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
