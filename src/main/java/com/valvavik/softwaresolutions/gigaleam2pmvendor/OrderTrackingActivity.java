/*
 * Reads the order id, Firebase key, vendor phone and customer coordinates from the starting
 * intent, and the delivery boy's phone from the "SharedPreferDelboy" preferences. When the map is
 * ready it places a customer marker and a bike marker, and showPosition moves the bike marker,
 * shows the distance and writes both to "track_<orderId>_<boyPhone>". The LocationTrack override
 * calls showPosition on later fixes only once boyMarker exists. The shipped button calls the
 * shipped endpoint and, on an "ok" message, sets the order's status under
 * orders_vendor_<vendorPhone> to "Shipped" and closes.
 */
package com.valvavik.softwaresolutions.gigaleam2pmvendor;

import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.database.FirebaseDatabase;
import com.valvavik.softwaresolutions.gigaleam2pmvendor.service.SharedPrefManagerApis;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The delivery boy's view of one order: the customer and himself on a map. His position and
 * distance go to the tracker node that the vendor's order details read, again on each location
 * update, and a button marks the order shipped.
 */
public class OrderTrackingActivity extends FragmentActivity implements OnMapReadyCallback {
    /**
     * Key in the delivery-boy preferences that holds his phone; with nothing stored the empty
     * default makes the tracker node name "track_<orderId>_".
     */
    private static final String SHARED_PREFER_USER = "phone";
    private static final String SHARED_PREFER_BIKE = "SharedPreferDelboy";
    private String orderId, firebaseKey, vendorPhone, boyPhone;
    private double customerLat, customerLng;
    private LocationTrack locationTrack;
    private TextView txt_distance;
    private Marker boyMarker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_tracking);
        Intent i = getIntent();
        orderId = i.getStringExtra("orderid");
        firebaseKey = i.getStringExtra("firebasekey");
        vendorPhone = i.getStringExtra("vendorphone");
        // parseDouble throws on a missing or non-numeric "lat" or "lng" extra, so every caller
        // must pass both as numeric strings.
        customerLat = Double.parseDouble(i.getStringExtra("lat"));
        customerLng = Double.parseDouble(i.getStringExtra("lng"));
        SharedPreferences sharedPreferences = getSharedPreferences(SHARED_PREFER_BIKE, MODE_PRIVATE);
        boyPhone = sharedPreferences.getString(SHARED_PREFER_USER, "");
        // The subclass keeps the field updates by calling super first. Fixes delivered from inside
        // the LocationTrack constructor find boyMarker and txt_distance still null, so the check
        // limits them to updating the coordinates.
        locationTrack = new LocationTrack(this) {
            @Override
            public void onLocationChanged(Location location) {
                super.onLocationChanged(location);
                if (boyMarker != null) {
                    showPosition();
                }
            }
        };
        // Assigned after locationTrack is built; this works because showPosition, its only user,
        // runs only once boyMarker exists.
        txt_distance = findViewById(R.id.txt_distance);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        Button btnShipped = findViewById(R.id.btnShipped);
        btnShipped.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                markShipped();
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        LatLng customer = new LatLng(customerLat, customerLng);
        // Without permission or any fix the boy's point is 0, 0, and the camera and first distance
        // start from there.
        LatLng me = new LatLng(locationTrack.getLatitude(), locationTrack.getLongitude());
        googleMap.addMarker(new MarkerOptions().position(customer).title("Customer location")
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.my_location_marker)));
        boyMarker = googleMap.addMarker(new MarkerOptions().position(me).title("my location")
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.bike_icon_42)));
        // Zoom level 12, centred on the boy rather than the customer.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(me, 12));
        // Writes the first tracker value at once rather than waiting for the next fix, which may
        // take up to a minute.
        showPosition();
    }

    /** Shows the boy's current position and distance, and writes them to the tracker node. */
    private void showPosition() {
        LatLng me = new LatLng(locationTrack.getLatitude(), locationTrack.getLongitude());
        boyMarker.setPosition(me);
        float[] meters = new float[1];
        // distanceBetween puts the straight-line distance in metres into meters[0]; for example
        // 2345.6 m becomes 2.3456 after the division and "2.35 km" after %.2f.
        Location.distanceBetween(me.latitude, me.longitude, customerLat, customerLng, meters);
        // Locale.US keeps a dot as the decimal separator on every device, so the stored text reads
        // the same for every reader.
        String distance = String.format(Locale.US, "%.2f km", meters[0] / 1000);
        txt_distance.setText("Distance: " + distance);

        Map<String, Object> tracker = new HashMap<>();
        // Coordinates are written as strings, not numbers.
        tracker.put("latitude", String.valueOf(me.latitude));
        tracker.put("longitude", String.valueOf(me.longitude));
        tracker.put("distance", distance);
        // setValue replaces the whole node with these three keys on each call, so it holds only
        // the latest position.
        FirebaseDatabase.getInstance().getReference("track_" + orderId + "_" + boyPhone).setValue(tracker);
    }

    private void markShipped() {
        // The order id is appended directly to the shipped endpoint; each tap sends another GET.
        String url = SharedPrefManagerApis.getInstance(getApplicationContext()).getApiKeyShipped() + orderId;
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Only the exact message "ok" counts as success; any other message shows a
                    // retry toast and keeps the screen, and a reply without "message" only logs
                    // the exception.
                    if (new JSONObject(response).getString("message").equals("ok")) {
                        // The Firebase status write starts after the server confirms; the activity
                        // finishes without waiting for that asynchronous write to complete.
                        FirebaseDatabase.getInstance().getReference("orders_vendor_" + vendorPhone).child(firebaseKey).child("status").setValue("Shipped");
                        Toast.makeText(getApplicationContext(), "Order shipped", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), "Soryy try again", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Check Internet Connection", Toast.LENGTH_SHORT).show();
            }
        });
        RequestHandler.getInstance(this).addToRequestQueue(request);
    }
}
