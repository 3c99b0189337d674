/*
 * Shows one vendor order fetched from a server, with a map of the vendor's position, the
 * customer's position and a live delivery-boy marker, and lets the vendor dispatch the order by
 * entering a delivery boy's phone and name. onCreate reads the intent extras and, on API 23 and
 * above with fine location granted, starts a Volley GET for the details; the map arrives
 * separately through onMapReady. Whichever of the two finishes second calls
 * showCustomerAndTracker, which adds the customer marker and attaches a Firebase listener that
 * redraws the markers on every change. getDataOnline stores the order fields in the str_* fields,
 * and dispatchOrder later sends them back as query parameters, then writes the new status to the
 * vendor's Firebase order node.
 */
package com.valvavik.softwaresolutions.gigaleam2pmvendor;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.valvavik.softwaresolutions.gigaleam2pmvendor.service.SharedPrefManagerApis;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the map-ready, map-click, marker-click, marker-drag and swipe-refresh
 * callback; the three drag callbacks have empty bodies.
 */
public class CompletOrderDetailsActivity extends FragmentActivity implements OnMapReadyCallback,
        GoogleMap.OnMapClickListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnMarkerDragListener,
        SwipeRefreshLayout.OnRefreshListener {

    private GoogleMap mMap;

    private SwipeRefreshLayout sr;

    private RelativeLayout relativeLayout;
    private LinearLayout checkBoxLayout;
    /**
     * Firebase path that showTracker listens on; read from the "tracking_id" extra.
     */
    String trackingId;
    private EditText edtPhone, edtName;
    private Button btnClose, btnSave;
    private TextView txt_cusname, txt_orderid, txt_distance, txt_address, txt_com;
    private TextView txt_itemname, txt_quantity, txt_price, txt_nodata, txt_custPhone;
    private TextView txt_shopName, txt_date, txt_delboy, txt_delboyName;

    /**
     * Numbers dialled by the two call methods with a +91 prefix; they stay empty until the details
     * or a dispatch fill them.
     */
    private String callToCustomer = "", callToDeliveryBoy = "";

    private CheckBox checkBoxDispatch, checkBoxShipped;

    private ViewGroup.LayoutParams params;

    /**
     * Set to the same GoogleMap object as mMap in onMapReady, so clearing either one clears both.
     */
    private GoogleMap mMapCustomer;
    /**
     * Becomes "Dispatched" when the dispatch box is checked and is not reset when it is unchecked;
     * dispatchOrder sends it and writes it to Firebase.
     */
    private String strStatus;
    /**
     * Raw intent extras, kept so that onRefresh can pass the same values to the new instance.
     */
    String mylat, mylng, orderid, redirect;
    private String orderId;
    private ImageView imageView;
    /**
     * Customer coordinates as the server sent them; a non-null target_latitude tells onMapReady
     * that the details have already arrived.
     */
    private String target_latitude, target_longitude, str_firebase_key, str_orderid;
    private String str_item_name, str_img_name, str_customer_phone, str_service;
    private String str_vendor_phone, str_del_boy, str_quantity, str_amount, str_address;
    private ScrollView scrollView;
    /**
     * Start from the intent's lat/lng and are overwritten by the server's customer coordinates in
     * getDataOnline.
     */
    double targetLat, targetLng;
    private LocationTrack locationTrack;

    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1;
    private SupportMapFragment mapFragment;
    private LatLng targetLocation;
    private ProgressDialog progressDialog;

    /**
     * Request code sent by checkLocationPermission and matched in onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;

    /**
     * drboy is the tracker reference; onDestroy removes trackerListener from it only when it was
     * created.
     */
    DatabaseReference dbvendororderupdate, drboy;
    /**
     * Kept so the same listener instance can be detached in onDestroy.
     */
    private ValueEventListener trackerListener;

    FirebaseDatabase firebaseDatabase;
    GoogleApiClient mGoogleApiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complet_order_details);

        // Lock the screen to portrait orientation
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Pulling down calls onRefresh, which opens a fresh copy of this screen.
        sr = findViewById(R.id.sr);
        sr.setColorSchemeColors(Color.parseColor("#3D9970"));
        sr.setOnRefreshListener(this);

        progressDialog = new ProgressDialog(this);

        locationTrack = new LocationTrack(CompletOrderDetailsActivity.this);
        SharedPrefManager.getInstance(this).isLoggedIn();
        Intent i = getIntent();
        // Extras are read when either lat or lng is present, and both are then parsed; otherwise
        // orderid, redirect and trackingId stay null.
        if ((i.getStringExtra("lat") != null) || (i.getStringExtra("lng") != null)) {
            trackingId = i.getStringExtra("tracking_id");
            mylat = i.getStringExtra("lat");
            mylng = i.getStringExtra("lng");
            orderid = i.getStringExtra("orderId");
            redirect = i.getStringExtra("redirect");
            targetLat = Double.parseDouble(mylat);
            targetLng = Double.parseDouble(mylng);
        }

        scrollView = findViewById(R.id.scrollView);
        relativeLayout = findViewById(R.id.relativeLayout);
        checkBoxLayout = findViewById(R.id.checkboxLayout);
        btnClose = findViewById(R.id.btn_close);
        imageView = findViewById(R.id.imageView);
        edtPhone = findViewById(R.id.edtPhone);
        edtName = findViewById(R.id.edtName);
        txt_shopName = findViewById(R.id.txt_shopName);
        txt_custPhone = findViewById(R.id.txt_customerPhone);
        txt_nodata = findViewById(R.id.txt_nodata);
        txt_delboy = findViewById(R.id.txt_delboy);
        txt_delboyName = findViewById(R.id.txt_delboyName);
        txt_orderid = findViewById(R.id.txt_orderid);
        txt_distance = findViewById(R.id.txt_distance);
        txt_date = findViewById(R.id.txt_date);
        txt_cusname = findViewById(R.id.txt_cusname);
        txt_itemname = findViewById(R.id.txt_itemname);
        txt_quantity = findViewById(R.id.txt_quantity);
        txt_price = findViewById(R.id.txt_price);
        txt_address = findViewById(R.id.txt_address);
        txt_com = findViewById(R.id.txt_com);
        btnSave = findViewById(R.id.btn_save);

        checkBoxDispatch = findViewById(R.id.checkBoxDespatch);
        checkBoxShipped = findViewById(R.id.checkBoxShipped);


        // Details load here only on API 23 and above with fine location already granted; when it
        // is not, checkLocationPermission asks and onRequestPermissionsResult loads them after a
        // grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkLocationPermission()) {
                // On no network, isconnectionAvailable shows its own toast, so the user sees two
                // messages.
                if (isconnectionAvailable()) {
                    getDataOnline();
                } else {
                    Toast.makeText(this, "No Internet Connection", Toast.LENGTH_LONG).show();
                }

            }
        }

        // Check if Google Play Services is available
        if (!CheckGooglePlayServices()) {
            Log.d("onCreate", "Finishing test case since Google Play Services are not available");
            finish();
        } else {
            Log.d("onCreate", "Google Play Services available.");

        }

        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);


        // onMapReady is delivered later, asynchronously, once the map is ready.
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }


        // Undoes onMapClick: hides the close button, returns the map to full width and 650 pixels
        // high, and shows the details again.
        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                btnClose.setVisibility(View.GONE);
                resizeFragment(mapFragment, ViewGroup.LayoutParams.MATCH_PARENT, 650);
                scrollView.setVisibility(View.VISIBLE);
                relativeLayout.setVisibility(View.VISIBLE);
            }
        });

        // The phone must be exactly 10 characters after trimming and the name at least 3;
        // "123456789" (9 characters) is rejected before any request is sent.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtPhone.onEditorAction(EditorInfo.IME_ACTION_DONE);
                String strPhone = edtPhone.getText().toString().trim();
                String strName = edtName.getText().toString().trim();
                if (strPhone.length() != 10) {
                    edtPhone.setError("delivery boy phone number");
                    return;
                }
                if (strName.isEmpty() || strName.length() < 3) {
                    edtName.setError("Enter Delivery boy Name");
                    return;
                }

                dispatchOrder(strPhone, strName);
            }
        });

        checkBoxShipped.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBoxShipped.setEnabled(true);
            }
        });

        // Checking the box sets strStatus and shows Save; unchecking hides Save but leaves
        // strStatus as it was.
        checkBoxDispatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnSave.setVisibility(View.VISIBLE);
                if (checkBoxDispatch.isChecked()) {
                    strStatus = "Dispatched";
                    btnSave.setVisibility(View.VISIBLE);
                } else btnSave.setVisibility(View.GONE);

            }
        });


    }

    /**
     * Listens at the root-level path named by trackingId; each change clears the map and redraws
     * three markers: the vendor's own tracked position, the customer and the delivery boy.
     */
    private void showTracker() {
        firebaseDatabase = FirebaseDatabase.getInstance();
        drboy = FirebaseDatabase.getInstance().getReference(trackingId);

        trackerListener = drboy.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // The node must be a map whose "latitude", "longitude" and "distance" values are
                // strings, since the first two go through Double.parseDouble.
                Map<String, String> mapLocation = (Map<String, String>) dataSnapshot.getValue();
                if (mapLocation != null) {
                    // Since mMapCustomer is the same map as mMap, the clear empties both before
                    // the markers are drawn again.
                    if (mMap != null) {
                        mMap.clear();
                    }
                    // add marker for user location
                    LatLng myLocation = new LatLng(locationTrack.latitude, locationTrack.longitude);
                    // Uses the tracker's fields directly rather than its getters, as read at the
                    // moment of each change.
                    mMapCustomer.addMarker(new MarkerOptions().position(myLocation).title("my location"));

                    LatLng customerLocation = new LatLng(targetLat, targetLng);
                    if (mMap != null) {
                        mMap.addMarker(new MarkerOptions().position(customerLocation)
                                .title("Customer location")
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.my_location_marker)));
                    }

                    // A stored "12.97" becomes 12.97; a missing or non-numeric value makes
                    // parseDouble throw inside the callback.
                    double lat = Double.parseDouble(mapLocation.get("latitude"));
                    double lng = Double.parseDouble(mapLocation.get("longitude"));

                    // Shown as the server wrote it, without conversion or units.
                    txt_distance.setText("Distance: " + mapLocation.get("distance"));

                    LatLng deliveryBoyLocation = new LatLng(lat, lng);
                    mMap.addMarker(new MarkerOptions().position(deliveryBoyLocation)
                            .title("Delivery boy")
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.bike_icon_42)));

                }

            }

            // Cancellation (for example a permission denial) is silently ignored, leaving the last
            // drawn markers.
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

    }

    /**
     * Returns true only on SUCCESS; a user-resolvable problem also shows the Play Services dialog,
     * but the method still returns false.
     */
    private boolean CheckGooglePlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result, 0).show();
            }
            return false;
        }
        return true;
    }

    /**
     * Centres at zoom 12 on the tracked position. The my-location layer and the click and drag
     * listeners are set only when fine or coarse location is granted, here or on a later grant.
     * Without permission, tapping the map does not enlarge it.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Both names now refer to one map; the zoom of 12 centres on the tracker's position at
        // this moment.
        mMapCustomer = googleMap;
        double myLat = locationTrack.getLatitude();
        double myLng = locationTrack.getLongitude();
        LatLng myLocation = new LatLng(myLat, myLng);
        mMapCustomer.addMarker(new MarkerOptions().position(myLocation).title("my location"));
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myLocation, 12));
        // Details that came before the map get their marker and tracker now.
        if (target_latitude != null) {
            showCustomerAndTracker();
        }

        // Either fine or coarse location is enough here, whereas checkLocationPermission requires
        // fine.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        enableMyLocation();

    }

    /** The my-location layer and the map's tap and drag listeners, once location is granted. */
    private void enableMyLocation() {
        mMap.setMyLocationEnabled(true);
        mMap.setOnMarkerDragListener(this);
        mMap.setOnMapClickListener(this);
    }

    /** Marks the customer on the map and starts the tracker; needs both the details and the map. */
    private void showCustomerAndTracker() {
        mMap.addMarker(new MarkerOptions().position(new LatLng(targetLat, targetLng))
                .title("customer location")
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.my_location_marker)));
        showTracker();
    }

    /**
     * Fetches the order by appending orderid directly, unencoded, to the base URL from
     * SharedPrefManagerApis, and fills the view, the str_* fields and the customer coordinates
     * from the JSON reply.
     */
    private void getDataOnline() {
        progressDialog.setMessage("loading...");
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, SharedPrefManagerApis.getInstance(getApplicationContext()).getApiKeyOrderDetails() + orderid,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        relativeLayout.setVisibility(View.VISIBLE);
                        // The dialog is dismissed before parsing, so a parse failure still closes
                        // it.
                        progressDialog.dismiss();

                        try {
                            JSONObject object = new JSONObject(response);

                            // Any other "msg" shows "No Details found", and so do a malformed
                            // body or a missing key, which may leave the view partly filled.
                            if (object.getString("msg").equals("ok")) {

                                // The thumbnail is loaded asynchronously and scaled to 70 by 70
                                // pixels.
                                Picasso.get().load(object.getString("imgUrl")).resize(70, 70).into(imageView);
                                str_orderid = object.getString("orderId");
                                str_item_name = object.getString("itemName");
                                str_img_name = object.getString("imgname");
                                // customerId holds the customer's phone; it is stored for dispatch
                                // and shown as the number to call.
                                str_customer_phone = object.getString("customerId");
                                str_service = object.getString("service");
                                str_vendor_phone = object.getString("vendorId");
                                str_firebase_key = object.getString("firebaseKey");
                                str_quantity = object.getString("totalQuantity");
                                str_amount = object.getString("totalAmount");
                                str_address = object.getString("customerAddress");

                                txt_custPhone.setText(object.getString("customerId"));
                                callToCustomer = object.getString("customerId");
                                // An empty del_boy_id leaves the delivery-boy line as the layout
                                // defines it and callToDeliveryBoy empty.
                                if (!object.getString("del_boy_id").equals("")) {
                                    txt_delboy.setVisibility(View.VISIBLE);
                                    txt_delboy.setText(object.getString("del_boy_id"));
                                    callToDeliveryBoy = object.getString("del_boy_id");
                                }
                                txt_shopName.setText(object.getString("vendorShop"));
                                txt_delboyName.setText(object.getString("name"));
                                txt_orderid.setText(object.getString("orderId"));
                                txt_date.setText(object.getString("bookingTime") + "  " + object.getString("bookingDate"));
                                target_latitude = object.getString("customerLat");
                                target_longitude = object.getString("customerLng");
                                // Overwrites the intent's coordinates; parseDouble throws
                                // NumberFormatException on a non-numeric value, which the
                                // JSONException catch below does not handle.
                                targetLat = Double.parseDouble(target_latitude);
                                targetLng = Double.parseDouble(target_longitude);

                                txt_cusname.setText(object.getString("customerName"));
                                txt_itemname.setText(object.getString("itemName"));
                                txt_quantity.setText(object.getString("totalQuantity"));
                                // Only "Shipped" appends "Paid"; for example totalAmount "250"
                                // gives "Rs: 250/-  Paid" when shipped and "Rs: 250/-" otherwise.
                                if (object.getString("status").equals("Shipped"))
                                    txt_price.setText("Rs: " + object.getString("totalAmount") + "/-  Paid");
                                else txt_price.setText("Rs: " + object.getString("totalAmount") + "/-");

                                txt_address.setText(object.getString("customerAddress"));
                                // "taken" shows the delivery-boy inputs and the dispatch box; any
                                // status other than the three checked here leaves the layout
                                // defaults.
                                if (object.getString("status").equals("taken")) {
                                    edtPhone.setVisibility(View.VISIBLE);
                                    edtName.setVisibility(View.VISIBLE);
                                    checkBoxLayout.setVisibility(View.VISIBLE);
                                    checkBoxShipped.setVisibility(View.GONE);
                                }
                                // A dispatched order shows the box checked and disabled, hides the
                                // inputs and Save, and shows the distance line fed by the tracker.
                                if (object.getString("status").equals("Dispatched")) {
                                    edtPhone.setVisibility(View.GONE);
                                    edtName.setVisibility(View.GONE);
                                    txt_distance.setVisibility(View.VISIBLE);
                                    checkBoxDispatch.setEnabled(false);
                                    checkBoxDispatch.setChecked(true);
                                    checkBoxLayout.setVisibility(View.VISIBLE);
                                    checkBoxShipped.setVisibility(View.GONE);
                                    btnSave.setVisibility(View.GONE);
                                }
                                // A shipped order hides the map and the distance; requireNonNull
                                // throws when the map fragment has no view yet.
                                if (object.getString("status").equals("Shipped")) {
                                    Objects.requireNonNull(mapFragment.getView()).setVisibility(View.GONE);
                                    txt_distance.setVisibility(View.GONE);
                                    edtPhone.setVisibility(View.GONE);
                                    edtName.setVisibility(View.GONE);
                                    checkBoxShipped.setChecked(true);
                                    checkBoxShipped.setVisibility(View.VISIBLE);
                                    checkBoxLayout.setVisibility(View.GONE);
                                    txt_com.setVisibility(View.VISIBLE);
                                }
                                // Marks the customer and starts tracking only after
                                // targetLat/targetLng have been replaced by the server's customer
                                // coordinates, and only on a ready map; mMap is assigned only in
                                // onMapReady, which does this itself when it runs later.
                                if (mMap != null) {
                                    showCustomerAndTracker();
                                }

                            } else {
                                txt_nodata.setText("No Details found");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            txt_nodata.setText("No Details found");
                        }
                    }
                },
                new Response.ErrorListener() {
                    // Network or HTTP failure only dismisses the dialog and shows the no-details
                    // text; nothing is retried.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        txt_nodata.setText("No Details found");
                    }
                });

        //Adding the string request to the queue
        RequestHandler.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }

    /**
     * Sends every stored order field plus the typed phone and name as URL-encoded GET parameters;
     * all str_* values come from getDataOnline, so they are null, and are sent as "null", before
     * the details load.
     */
    private void dispatchOrder(final String strPhone, final String strName) {
        String url = SharedPrefManagerApis.getInstance(getApplicationContext()).getApiKeyMakeDelBoy() + "?status=" + encodeParam(strStatus) + "&orderid=" + encodeParam(str_orderid)
                + "&item_name=" + encodeParam(str_item_name) + "&img_name=" + encodeParam(str_img_name) + "&customer_phone=" + encodeParam(str_customer_phone) + "&service=" + encodeParam(str_service)
                + "&vendor_phone=" + encodeParam(str_vendor_phone) + "&del_boy_phone=" + encodeParam(strPhone) + "&name=" + encodeParam(strName) + "&firebase_key=" + encodeParam(str_firebase_key)
                + "&quantity=" + encodeParam(str_quantity) + "&amount=" + encodeParam(str_amount) + "&address=" + encodeParam(str_address) + "&lat=" + encodeParam(target_latitude) + "&lng=" + encodeParam(target_longitude);

        // The dialog is reused with a new message; both response paths dismiss it.
        progressDialog.setMessage("saving...");
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        try {
                            JSONObject object = new JSONObject(response);

                            // Success is keyed on "res", not on "msg" as in getDataOnline.
                            if (object.getString("res").equals("ok")) {
                                // The Firebase order node is updated only when the server
                                // answers "ok".
                                dbvendororderupdate = FirebaseDatabase.getInstance().getReference("orders_vendor_" + str_vendor_phone).child(str_firebase_key);
                                // Writes under orders_vendor_<vendor phone>/<firebase key>; the ""
                                // + concatenation stores a null strStatus as the text "null", and
                                // the delivery boy's phone becomes the tracking id.
                                dbvendororderupdate.child("status").setValue("" + strStatus);
                                dbvendororderupdate.child("trackingid").setValue("" + strPhone);
                                Toast.makeText(getApplicationContext(), object.getString("message"), Toast.LENGTH_SHORT).show();
                                // Locks the form so the same order is not dispatched twice from
                                // this screen, and shows the new delivery boy as the number to
                                // call.
                                checkBoxDispatch.setEnabled(false);
                                btnSave.setVisibility(View.GONE);
                                edtPhone.setVisibility(View.GONE);
                                edtName.setVisibility(View.GONE);
                                txt_delboy.setVisibility(View.VISIBLE);
                                txt_delboy.setText(strPhone);
                                callToDeliveryBoy = strPhone;
                                txt_delboyName.setText(strName);

                            } else {
                                // Any other result shows the server's "res" text and leaves the
                                // form editable for another try.
                                Toast.makeText(getApplicationContext(), object.getString("res"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            // A malformed reply is only logged; the dialog is already closed and
                            // no message is shown.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    // A failed request only closes the dialog; the form stays as it was.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                    }
                });

        //Adding the string request to the queue
        RequestHandler.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }

    // URL-encodes a query parameter value; null becomes the text "null"
    private static String encodeParam(String value) {
        try {
            // UTF-8 is a charset every Java platform must support, so the fallback is not expected
            // to run; spaces become "+", so "12 Main St" is sent as "12+Main+St".
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    /**
     * Returns true only when fine location is already granted; otherwise it asks for it and
     * returns false, and the answer arrives later in onRequestPermissionsResult.
     */
    public boolean checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {

                // Both branches make the same request; no explanation is shown to the user first.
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

    /**
     * Only MY_PERMISSIONS_REQUEST_LOCATION (99) is handled. A grant enables the my-location layer
     * and the map's listeners once the map is ready, and fetches the order details. A denial opens
     * MainActivity without finishing this activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        // The tracker made before the grant has no fix.
                        locationTrack = new LocationTrack(this);
                        // The map may not be ready yet; onMapReady then enables the layer itself,
                        // because the permission is now granted.
                        if (mMap != null) {
                            enableMyLocation();
                        }
                        // This is the fetch that onCreate skipped while permission was missing.
                        if (isconnectionAvailable()) {
                            getDataOnline();
                        }
                    }

                } else {

                    Toast.makeText(this, "you must accept the permission location", Toast.LENGTH_LONG).show();
                    // MainActivity is started on top, with this activity left in the back stack.
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                }
                return;


            }

        }
    }

    @Override
    public void onMarkerDrag(Marker marker) {

    }

    @Override
    public void onMarkerDragEnd(Marker marker) {

    }

    @Override
    public void onMarkerDragStart(Marker marker) {

    }

    /**
     * Returns true only when an active network reports itself connected, and shows its own toast
     * on false, so callers that toast too show two messages.
     */
    private boolean isconnectionAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        if (connectivityManager != null) {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        }
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        } else {
            Toast.makeText(this, "Network Not Available", Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * Replaces the map view's layout params with new RelativeLayout params, so any margins or
     * alignment rules from the layout are not carried over; the sizes are in pixels.
     */
    private void resizeFragment(SupportMapFragment f, int newWidth, int newHeight) {

        if (f != null) {
            View view = f.getView();

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(newWidth,
                    newHeight);
            view.setLayoutParams(params);
            view.requestLayout();
        }
    }

    /**
     * Enlarges the map to fill the parent and hides the details until the close button is pressed;
     * it is registered only after location permission is granted.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        btnClose.setVisibility(View.VISIBLE);
        resizeFragment(mapFragment, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        scrollView.setVisibility(View.GONE);
        relativeLayout.setVisibility(View.GONE);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false keeps the map's default marker-click behaviour of centring the camera
        // and showing the info window.
        marker.setDraggable(true);

        return false;
    }

    /**
     * Reloads by starting a new instance with the same extras; this instance is not finished, so
     * each refresh adds one more screen to the back stack.
     */
    @Override
    public void onRefresh() {
        if (isconnectionAvailable()) {
            Intent intent = new Intent(getApplicationContext(), CompletOrderDetailsActivity.class);
            intent.putExtra("tracking_id", trackingId);
            intent.putExtra("lat", mylat);
            intent.putExtra("lng", mylng);
            intent.putExtra("orderId", orderid);
            intent.putExtra("redirect", redirect);
            startActivity(intent);
        } else {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_LONG).show();
        }

        // The spinner is stopped at once, since the reload happens in the new instance.
        sr.setRefreshing(false);
    }

    @Override
    public void onBackPressed() {
        // For "mainactivity" or "myorderactivity" the matching screen is started, then the default
        // back handling finishes this one; other values only go back.
        if (redirect.equals("mainactivity")) {
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
        }
        if (redirect.equals("myorderactivity")) {
            startActivity(new Intent(getApplicationContext(), MyOrdersActivity.class));
        }

        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The tracker listener would otherwise keep updating this finished screen.
        if (drboy != null) {
            drboy.removeEventListener(trackerListener);
        }
        super.onDestroy();
    }

    /**
     * Public with a View parameter so a layout can bind it to a click; "1234567890" dials
     * tel:+911234567890, and an empty number dials only "+91".
     */
    public void callToDeliveryBoy(View view) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", "+91" + callToDeliveryBoy, null));
        startActivity(intent);
    }

    /**
     * Same as callToDeliveryBoy, but with the customer's phone from the details.
     */
    public void callToCusotmer(View view) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", "+91" + callToCustomer, null));
        startActivity(intent);
    }

}
