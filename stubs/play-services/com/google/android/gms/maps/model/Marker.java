// Stand-in for Google Maps' com.google.android.gms.maps.model.Marker.
package com.google.android.gms.maps.model;

public class Marker {
    private LatLng position;
    private final String title;
    private final String snippet;
    private boolean draggable;

    /** Created by GoogleMap.addMarker (as a subclass overriding onChanged). */
    protected Marker(MarkerOptions options) {
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
        this.draggable = options.isDraggable();
    }

    /** Hook for the owning map: called after a change, or with removed=true on remove(). */
    protected void onChanged(boolean removed) {}

    public LatLng getPosition() { return position; }

    public void setPosition(LatLng position) {
        this.position = position;
        onChanged(false);
    }

    public String getTitle() { return title; }
    public String getSnippet() { return snippet; }
    public void setDraggable(boolean draggable) { this.draggable = draggable; }
    public boolean isDraggable() { return draggable; }

    public void remove() {
        onChanged(true);
    }
}
