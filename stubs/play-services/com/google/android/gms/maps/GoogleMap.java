// Stand-in for Google Maps' com.google.android.gms.maps.GoogleMap.
// Keeps markers and camera position in memory; no rendering.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);
        void onMarkerDrag(Marker marker);
        void onMarkerDragEnd(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<>();
    private LatLng cameraTarget;
    private float zoom;
    private boolean myLocationEnabled;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnMarkerDragListener markerDragListener;
    /** Set by SupportMapFragment; run after every state change. */
    Runnable changeListener;

    GoogleMap() {}

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options) {
            @Override
            protected void onChanged(boolean removed) {
                if (removed) markers.remove(this);
                notifyChanged();
            }
        };
        markers.add(marker);
        notifyChanged();
        return marker;
    }

    public void clear() {
        markers.clear();
        notifyChanged();
    }

    public void moveCamera(CameraUpdate update) {
        cameraTarget = update.target;
        if (!Float.isNaN(update.zoom)) zoom = update.zoom;
        notifyChanged();
    }

    /**
     * Moves the camera at once through moveCamera, with no animation, unlike the real map, which
     * animates over time.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /**
     * Only stores the flag, with no permission check; the real map throws SecurityException when
     * location permission is missing.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        markerDragListener = listener;
    }

    // --- package-private helpers for SupportMapFragment ---

    LatLng cameraTarget() {
        return cameraTarget;
    }

    List<Marker> markers() {
        return Collections.unmodifiableList(markers);
    }

    OnMapClickListener mapClickListener() {
        return mapClickListener;
    }

    private void notifyChanged() {
        if (changeListener != null) changeListener.run();
    }
}
