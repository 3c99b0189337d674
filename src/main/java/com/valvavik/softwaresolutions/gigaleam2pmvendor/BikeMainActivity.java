/*
 * Main screen for a delivery rider: a Google map above a list of nearby orders. getDataOnline
 * sends the phone saved by BikeLoginActivity and the LocationTrack coordinates to an orders
 * endpoint. It turns each returned order into a BikeOrders row and a map marker. Order markers
 * need the map stored by onMapReady, so orders that arrive before the map is ready get their
 * markers there. A permission grant in onRequestPermissionsResult rebuilds the tracker, enables
 * the map's location layer and fetches again. Swipe refresh clears the map and list before
 * refetching.
 */
package com.valvavik.softwaresolutions.gigaleam2pmvendor;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.valvavik.softwaresolutions.gigaleam2pmvendor.service.SharedPrefManagerApis;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BikeMainActivity extends FragmentActivity
        implements OnMapReadyCallback, GoogleMap.OnMapClickListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnMarkerDragListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set in onMapReady and null until then; enableMyLocation needs it.
     */
    private GoogleMap mMap;
    private TextView txt_setLocation, txt_show_nodata;
    private Button btnClose, btn_refresh;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout sr;
    /**
     * Replaced by a new BikeOrdersAdapter over listItems after each non-empty response. It is null
     * until the first such response.
     */
    private RecyclerView.Adapter adapter;
    /**
     * The adapter holds this same list, so clearing it and notifying empties the rows on screen.
     * Each response appends to it.
     */
    private List<BikeOrders> listItems;
    private String url;
    private ProgressBar progressBar;
    /**
     * Request code used when asking for fine location, and matched in onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    private String service, category;
    private ViewGroup.LayoutParams params;
    private SupportMapFragment mapFragment;
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1;
    /**
     * Same key and preferences file as in BikeLoginActivity, where the phone number is saved.
     */
    private static final String SHARED_PREFER_USER = "phone";
    private static final String SHARED_PREFER_BIKE = "SharedPreferDelboy";
    /**
     * Supplies the coordinates sent with every fetch and the position of the rider's start marker.
     * It is replaced after location permission is granted.
     */
    private LocationTrack locationTrack;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * Refers to the same map as mMap. It is null until onMapReady, so the response handler can
     * tell whether it may add markers yet.
     */
    private GoogleMap customersMap;
    private LatLng targetLocation;
    GoogleApiClient mGoogleApiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bike_main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        locationTrack = new LocationTrack(BikeMainActivity.this);
        sharedPreferences = getSharedPreferences(SHARED_PREFER_BIKE, MODE_PRIVATE);
        //************************** Swipe Refresh Layout******************************************
        sr = findViewById(R.id.sr);
        sr.setColorSchemeColors(Color.parseColor("#3D9970"));
        sr.setOnRefreshListener(this);
        btnClose = findViewById(R.id.btn_close);
        recyclerView = findViewById(R.id.recyclerView);
        progressBar = findViewById(R.id.progressbar);
        txt_show_nodata = findViewById(R.id.txt_nodata);
        btn_refresh = findViewById(R.id.btn_refresh);

        //***************************Recycler View*************************************************

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Created once here; the adapters built in getDataOnline display this same instance.
        listItems = new ArrayList<>();

        // The first fetch runs only on Android 6.0 (API 23) and later. On older versions the list
        // stays empty until a swipe refresh.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isconnectionAvailable()) {

                // checkLocationPermission also requests the permission when it is missing, so on a
                // first launch this fetch is skipped and runs later, when the grant arrives. An
                // empty stored phone also skips it.
                if (checkLocationPermission() && !sharedPreferences.getString(SHARED_PREFER_USER, "").isEmpty()) {
                    getDataOnline(sharedPreferences.getString(SHARED_PREFER_USER, ""));

                }


            } else {
                Toast.makeText(BikeMainActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                // Offers a manual retry when there was no connection at start.
                btn_refresh.setVisibility(View.VISIBLE);
            }
        }


        //       **************** Make sure that the Google Play services are available on the device************************//

        if (!CheckGooglePlayServices()) {
            // The map cannot load without Play services, so the activity closes.
            Log.d("onCreate", "Finishing test case since Google Play Services are not available");
            finish();
        } else {
            Log.d("onCreate", "Google Play Services available.");
        }


        //*****************************Getting the Map Fragment **************************************

        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        if (mapFragment != null) {
            // onMapReady may run before or after the first response arrives; either order places
            // the order markers.
            mapFragment.getMapAsync(this);
        }

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnClose.setVisibility(View.GONE);
                // Puts the map back at full width and 650 pixels high above the list, undoing
                // onMapClick.
                resizeFragment(mapFragment, ViewGroup.LayoutParams.MATCH_PARENT, 650);
                recyclerView.setVisibility(View.VISIBLE);

            }
        });

        btn_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (isconnectionAvailable()) {

                    // The retry button hides as soon as a connection is found, even if the fetch
                    // is then skipped for lack of permission or a stored phone.
                    btn_refresh.setVisibility(View.GONE);
                    if (checkLocationPermission() && !sharedPreferences.getString(SHARED_PREFER_USER, "").isEmpty()) {
                        getDataOnline(sharedPreferences.getString(SHARED_PREFER_USER, ""));

                    }
                } else {
                    Toast.makeText(BikeMainActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                }


            }
        });


    }

    /**
     * Fetches and shows the orders for phone. It never clears listItems, so a caller that
     * refetches must empty the list first, as onRefresh does.
     */
    private void getDataOnline(String phone) {

        progressBar.setVisibility(View.VISIBLE);
        url = SharedPrefManagerApis.getInstance(getApplicationContext()).getApiKeyDelboyOrders();

        // The phone is appended directly to the stored endpoint, followed by the tracker's lat and
        // lng. For example, phone 9876543210 at 12.9, 77.6 gives the endpoint followed by
        // "9876543210&lat=12.9&lng=77.6".
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url + phone + "&lat=" + locationTrack.latitude + "&lng=" + locationTrack.longitude,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressBar.setVisibility(View.GONE);
                        try {
                            JSONObject object = new JSONObject(response);
                            JSONArray newarray = object.getJSONArray("del_boy_orders");
                            // An empty "del_boy_orders" array shows the no-data text and leaves
                            // the current adapter in place.
                            if (newarray.length() == 0) {

                                txt_show_nodata.setVisibility(View.VISIBLE);
                            } else {
                                txt_show_nodata.setVisibility(View.INVISIBLE);
                                LatLng latLng;
                                for (int i = 0; i < newarray.length(); i++) {

                                    JSONObject productobject = newarray.getJSONObject(i);
                                    // lat and lng arrive as strings and are parsed to doubles for
                                    // the marker position.
                                    latLng = new LatLng(Double.parseDouble(productobject.getString("lat")), Double.parseDouble(productobject.getString("lng")));
                                    // Before the map is ready, onMapReady adds these markers.
                                    if (customersMap != null) customersMap.addMarker(new MarkerOptions().position(latLng).title(productobject.getString("orderid")).snippet(productobject.getString("address")).icon(BitmapDescriptorFactory.fromResource(R.drawable.my_location_marker)));

                                    // Every key listed here must be present. A missing key throws
                                    // JSONException, which ends the loop and skips setting the
                                    // adapter, while orders already appended stay in listItems.
                                    BikeOrders item = new BikeOrders(
                                            productobject.getString("orderid"),
                                            productobject.getString("item_name"),
                                            productobject.getString("quantity"),
                                            productobject.getString("amount"),
                                            productobject.getString("distance"),
                                            productobject.getString("imgUrl"),
                                            productobject.getString("customer_phone"),
                                            productobject.getString("lat"),
                                            productobject.getString("lng"),
                                            productobject.getString("vendor_phone"),
                                            productobject.getString("firebase_key")
                                    );
                                    listItems.add(item);
                                }

                                // Setting a new adapter makes the RecyclerView bind every row
                                // again.
                                adapter = new BikeOrdersAdapter(listItems, getApplicationContext());

                                recyclerView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Reached for a body that is not JSON, a missing "del_boy_orders"
                            // array, or an order with a missing field.
                            Toast.makeText(BikeMainActivity.this, "Orders could not be read", Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error only hides the spinner. No message is shown and the
                // list is left unchanged.
                progressBar.setVisibility(View.GONE);
            }
        });

        // Volley sends the request off the main thread and calls both listeners back on the main
        // thread.
        RequestHandler.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);


    }

    //*******************check play services**********************************************************
    private boolean CheckGooglePlayServices() {
        // Returns true only on SUCCESS. If the user can fix the problem, it also shows Google's
        // error dialog with request code 0 before returning false.
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result,
                        0).show();
            }
            return false;
        }
        return true;
    }

    //***********************check play services ends *********************************************

    @Override
    public void onMapReady(GoogleMap googleMap) {

        this.mMap = googleMap;

        // Storing the map here lets later responses add their order markers directly.
        customersMap = googleMap;
        double latitude = locationTrack.getLatitude();
        double longitude = locationTrack.getLongitude();

        LatLng startLatLng = new LatLng(latitude, longitude);
        mMap.addMarker(new MarkerOptions().position(startLatLng).title("my location")
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.bike_icon_42)));
        // The rider marker and the camera both start at the tracker's position, at zoom level 12.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(startLatLng, 12));
        // Orders listed before the map was ready get their markers now.
        for (BikeOrders order : listItems) {
            // Each stored order's lat and lng strings are parsed again. These markers carry the
            // order id but no address snippet.
            customersMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(order.getLat()), Double.parseDouble(order.getLng())))
                    .title(order.getOrderId()).icon(BitmapDescriptorFactory.fromResource(R.drawable.my_location_marker)));
        }

        //*************************Allow Location Permission Dynamic Runtime************************
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            // Returns only when both fine and coarse location are denied. With either one granted,
            // the location layer is enabled.
            return;
        }

        enableMyLocation();

    }

    /** The my-location layer and the map's tap and drag listeners, once location is granted. */
    private void enableMyLocation() {
        // Needs mMap set and a location permission granted, so it runs only from onMapReady or
        // after a grant once the map exists.
        mMap.setMyLocationEnabled(true);
        // Map taps and marker drags are handled only after this call, so the full-screen map of
        // onMapClick needs a location grant first.
        mMap.setOnMarkerDragListener(this);
        mMap.setOnMapClickListener(this);
    }

    //*************************Allow Location Permission Dynamic Runtime************************

    public boolean checkLocationPermission() {
        // Returns true only if fine location is already granted. Otherwise it requests the
        // permission the same way whether or not a rationale should be shown, and returns false;
        // the answer arrives later in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);

            } else {

                // No explanation needed, we can request the permission.

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        // The tracker made before the grant has no fix, and a map that was ready
                        // before it has no location layer or listeners yet.
                        locationTrack = new LocationTrack(this);
                        // A map that became ready before the grant gets its location layer and
                        // listeners now.
                        if (mMap != null) {
                            enableMyLocation();
                        }
                        // Fetches now, because the fetch was skipped while the permission was
                        // missing.
                        if (!sharedPreferences.getString(SHARED_PREFER_USER, "").isEmpty()) {
                            getDataOnline(sharedPreferences.getString(SHARED_PREFER_USER, ""));
                        }
                    }
                } else {
                    // Reached on denial, or when the request is cancelled and the arrays are
                    // empty. It opens MainActivity without finishing this activity.
                    Toast.makeText(BikeMainActivity.this, "you must accept the permission location", Toast.LENGTH_LONG).show();
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                }
                return;
            }


        }
    }

    //*************************Allow Location Permission Dynamic Runtime ends********************

    @Override
    public void onMarkerDrag(Marker marker) {


    }

    /**
     * The drag callbacks do nothing. Markers become draggable in onMarkerClick, but moving one
     * changes no order data.
     */
    @Override
    public void onMarkerDragEnd(Marker marker) {

    }

    @Override
    public void onMarkerDragStart(Marker marker) {


    }


    //***********************Swipe Refresh ********************************************************

    @Override
    public void onRefresh() {

        if (isconnectionAvailable()) {
            // clear removes every marker, including the rider's marker from onMapReady, which is
            // not added again. Only the order markers come back with the new response.
            if (customersMap != null) customersMap.clear();
            // Emptied before the fetch because getDataOnline appends to this list.
            listItems.clear();
            if (adapter != null) adapter.notifyDataSetChanged();
            // Unlike the start-up and retry paths, this call checks neither the permission nor an
            // empty stored phone.
            getDataOnline(sharedPreferences.getString(SHARED_PREFER_USER, ""));


        } else {
            Toast.makeText(getApplicationContext(), "Internet not Available", Toast.LENGTH_LONG).show();
        }
        // The swipe spinner stops at once, while progressBar tracks the request itself.
        sr.setRefreshing(false);
    }

    //***********************Swipe Refresh Ends********************************************************************

    private boolean isconnectionAvailable() {
        // Returns false when the service is missing, no network is active, or the active network
        // is not connected.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        if (connectivityManager != null) {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        }
        return networkInfo != null && networkInfo.isConnected();
    }

    //**********************Resizing the map view********************************************************************
    private void resizeFragment(SupportMapFragment f, int width, int height) {
        // A null fragment is ignored. Otherwise the map view gets new RelativeLayout params, with
        // width and height in pixels or MATCH_PARENT, and requestLayout applies them.
        if (f != null) {
            View view = f.getView();
            view.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
            view.requestLayout();
        }
    }

    //*************************On Map Click*****************************************************************
    @Override
    public void onMapClick(LatLng latLng) {
        resizeFragment(mapFragment, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT); //make the map widget to be full screen

        // Hides the list and shows the close button, whose handler reverses these steps.
        recyclerView.setVisibility(View.GONE);
        btnClose.setVisibility(View.VISIBLE);


    }

    @Override
    public boolean onMarkerClick(Marker marker) {

        marker.setDraggable(true);
        // Returning false keeps the map's default handling, which centres the camera on the marker
        // and opens its info window.
        return false;
    }

    @Override
    public void onBackPressed() {
        Intent intent=new Intent(getApplicationContext(),BikeLoginActivity.class);
        // NEW_TASK together with CLEAR_TASK ends every activity in the task and starts the login
        // screen as its new root. The super call then finishes this activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

            super.onBackPressed();


    }
}
