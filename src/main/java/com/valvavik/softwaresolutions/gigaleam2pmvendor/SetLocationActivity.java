/*
 * onMapReady centres the map on a LocationTrack reading and starts listening for taps. Each tap
 * replaces the single marker and stores the point in target, which the button writes to
 * "SharedPreferService" as the strings "lat" and "lng".
 */
package com.valvavik.softwaresolutions.gigaleam2pmvendor;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Lets the vendor tap the shop's point on a map. The button saves it in "SharedPreferService"
 * and opens the screen named by the "activity" extra again.
 */
public class SetLocationActivity extends FragmentActivity implements OnMapReadyCallback, GoogleMap.OnMapClickListener {
    private static final String SHARED_PREFER_SERVICE = "SharedPreferService";
    private GoogleMap mMap;
    /**
     * null until the first tap; the button refuses to save while it is null.
     */
    private LatLng target;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_location);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        Button btnSetLocation = findViewById(R.id.btnSetLocation);
        btnSetLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a tap there is nothing to save, so the toast asks for one and the screen
                // stays open.
                if (target == null) {
                    Toast.makeText(getApplicationContext(), "Tap the map to set the location", Toast.LENGTH_SHORT).show();
                    return;
                }
                SharedPreferences.Editor editor = getSharedPreferences(SHARED_PREFER_SERVICE, MODE_PRIVATE).edit();
                // Stored as text with String.valueOf, e.g. 12.9716 becomes "12.9716"; readers must
                // parse the strings back.
                editor.putString("lat", String.valueOf(target.latitude));
                editor.putString("lng", String.valueOf(target.longitude));
                // apply writes to disk in the background but updates the in-memory values at once,
                // so the next screen reads the new point.
                editor.apply();
                // Only the exact extra "bussiness" reopens BusinessActivity; any other value, or
                // none, just finishes and returns to the screen below.
                if ("bussiness".equals(getIntent().getStringExtra("activity"))) {
                    // CLEAR_TOP closes the activities above an existing BusinessActivity, so the
                    // task doesn't gain a second copy on top of this one.
                    startActivity(new Intent(getApplicationContext(), BusinessActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                }
                finish();
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // A new LocationTrack gives the starting view; without permission or a last fix it reads
        // 0, 0, and since it is read only once, later fixes don't move the camera.
        LocationTrack locationTrack = new LocationTrack(this);
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(locationTrack.getLatitude(), locationTrack.getLongitude()), 15));
        mMap.setOnMapClickListener(this);
    }

    @Override
    public void onMapClick(LatLng latLng) {
        target = latLng;
        // clear removes every marker, so only the latest tap is shown.
        mMap.clear();
        mMap.addMarker(new MarkerOptions().position(latLng).title("Shop location"));
    }
}
