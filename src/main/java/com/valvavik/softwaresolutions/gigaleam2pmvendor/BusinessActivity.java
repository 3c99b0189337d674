/*
 * Collects a business name, address, category and subcategory, then posts them with the vendor's
 * phone, name and coordinates to the create-business endpoint held by SharedPrefManagerApis.
 * Coordinates come from the saved preferences when a latitude was stored, otherwise from
 * LocationTrack at startup. On API 23 and above with location permission, the address field is
 * first filled by reverse geocoding those coordinates. Picking a category or subcategory puts
 * ServiceCatFragment into the container on the back stack, and onCreate reads the saved form state
 * back when the activity starts again.
 */
package com.valvavik.softwaresolutions.gigaleam2pmvendor;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.valvavik.softwaresolutions.gigaleam2pmvendor.service.SharedPrefManagerApis;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form for creating a business. Its inputs are kept in the "SharedPreferService" preferences so
 * they survive trips to the category fragment and the location screen. That file is wiped when the
 * category is picked again, after an "ok" response, and when back leaves the form.
 */
public class BusinessActivity extends AppCompatActivity {
    FragmentManager fragmentManager;
    FragmentTransaction ft;
    private Button btnBusCategory, btnBusSubCategory,btnCreateBusiness;
    /**
     * strData is the saved "data" string sent with the request; lat and lng are the saved
     * coordinates as text before parsing.
     */
    private String strData,lat,lng;
    /**
     * strMainService and strSubService start as the placeholder labels and are replaced by saved
     * choices; strCategory is passed to the fragment as its "message" argument.
     */
    String strMainService,strCategory,strSubService;
    private ImageView imgBack;
    private ProgressDialog progressDialog;
    private EditText edtBusName,edtBusLocation;
    private TextView txtSetLocation;
    /**
     * Coordinates used for geocoding and sent with the request; they are set once in onCreate and
     * not changed while the activity stays open.
     */
    private Double target_latitude,target_longitude;
    private LocationTrack locationTrack;
    private SharedPreferences sharedPreferences;

    /**
     * Name of the preferences file holding the form state. The imagename, mainservice, subservice,
     * category and data entries below are only read in this class, never written here.
     */
    private static final String SHARED_PREFER_SERVICE = "SharedPreferService";
    private static final String SHARED_PREFER_SERVICE_BUSNAME = "busname";
    private static final String SHARED_PREFER_SERVICE_IMGNAME = "imagename";
    private static final String SHARED_PREFER_SERVICE_IMGNAME_URL = "imageurl";
    private static final String SHARED_PREFER_SERVICE_BUSLOCATION = "buslocation";
    private static final String SHARED_PREFER_SERVICE_LAT = "lat";
    private static final String SHARED_PREFER_SERVICE_LNG = "lng";
    private static final String SHARED_PREFER_SERVICE_SUBSERICE_API = "subserviceapi";
    private static final String SHARED_PREFER_MAIN_SERVICE = "mainservice";
    private static final String SHARED_PREFER_SUB_SERVICE = "subservice";
    private static final String SHARED_PREFER_CATEGORY = "category";
    private static final String SHARED_PREFER_DATA = "data";

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        SharedPrefManager.getInstance(this).isLoggedIn();
        // Built before the coordinates are chosen because its latitude and longitude are the
        // fallback when none were saved.
        locationTrack = new LocationTrack(this);
        sharedPreferences = getSharedPreferences(SHARED_PREFER_SERVICE, Context.MODE_PRIVATE);

        // A non-empty saved latitude takes priority over the device location. The subcategory and
        // create buttons store it, for example. Both strings are parsed with Double.valueOf, which
        // throws NumberFormatException if either one is not a number.
        if(!sharedPreferences.getString(SHARED_PREFER_SERVICE_LAT, "").isEmpty()){
            lat = sharedPreferences.getString(SHARED_PREFER_SERVICE_LAT, "");
            lng = sharedPreferences.getString(SHARED_PREFER_SERVICE_LNG, "");
            target_latitude = Double.valueOf(lat);
            target_longitude = Double.valueOf(lng);
        }else {

            // Without a saved latitude, the values LocationTrack holds right after construction
            // are used.
            target_latitude = locationTrack.latitude;
            target_longitude = locationTrack.longitude;
        }

        imgBack=findViewById(R.id.itemsback);
        progressDialog=new ProgressDialog(BusinessActivity.this);
        txtSetLocation =findViewById(R.id.txtSetLocation);
        edtBusName=findViewById(R.id.edtBusinessName);
        edtBusLocation=findViewById(R.id.edtBusLocation);

        btnBusCategory = findViewById(R.id.btnCategory);
        btnBusSubCategory = findViewById(R.id.btnSubCategory);
        btnCreateBusiness = findViewById(R.id.btnCreateBusiness);

        // The validation below compares the button labels with these same literal strings. So the
        // layout's initial button labels must match them exactly for an unmade choice to be
        // caught.
        strMainService="Select category";
        strSubService="Select subcategory";

        // A saved main service shows the subcategory button and puts the choice on the category
        // button, so the category checks in the click handlers pass.
        if(!sharedPreferences.getString(SHARED_PREFER_MAIN_SERVICE, "").isEmpty()){
            strMainService = sharedPreferences.getString(SHARED_PREFER_MAIN_SERVICE, "");
            strCategory = sharedPreferences.getString(SHARED_PREFER_CATEGORY, "");
            btnBusSubCategory.setVisibility(View.VISIBLE);
            btnBusCategory.setText(strMainService);
        }
        // A saved subservice restores the subcategory label and also the data string that saveData
        // later sends as "data".
        if(!sharedPreferences.getString(SHARED_PREFER_SUB_SERVICE, "").isEmpty()){
            strSubService = sharedPreferences.getString(SHARED_PREFER_SUB_SERVICE, "");
            strCategory = sharedPreferences.getString(SHARED_PREFER_CATEGORY, "");
            strData= sharedPreferences.getString(SHARED_PREFER_DATA, "");
            btnBusSubCategory.setText(strSubService);
        }

        txtSetLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The typed name and address are stored before leaving, so onCreate can put them
                // back when this activity is created again.
                sharedPreferences.edit().putString(SHARED_PREFER_SERVICE_BUSNAME, edtBusName.getText().toString().trim())
                        .putString(SHARED_PREFER_SERVICE_BUSLOCATION, edtBusLocation.getText().toString().trim()).apply();
                Intent intent = new Intent(getApplicationContext(), SetLocationActivity.class);
                // The "activity" extra tells SetLocationActivity which screen started it.
                intent.putExtra("activity", "bussiness");
                startActivity(intent);
            }
        });

        btnBusCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Choosing a category again wipes the whole file before the list opens. That
                // includes the saved name, address, coordinates, main service and any earlier
                // subcategory.
                SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(SHARED_PREFER_SERVICE,MODE_PRIVATE);
                SharedPreferences.Editor editor=sharedPreferences.edit();
                editor.clear();
                editor.apply();

                ServiceCatFragment itemsMainFragment=new ServiceCatFragment();
                // Adding the fragment to the back stack makes the back key pop it first instead of
                // clearing the form (see onBackPressed).
                getSupportFragmentManager().beginTransaction().replace(R.id.fragement_container,itemsMainFragment,null).addToBackStack(null).commit();
            }
        });

        btnBusSubCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fires the done action on both fields, as the keyboard's done key would, before
                // their text is read.
                edtBusName.onEditorAction(EditorInfo.IME_ACTION_DONE);
                edtBusLocation.onEditorAction(EditorInfo.IME_ACTION_DONE);
                String name=edtBusName.getText().toString().trim();
                String location=edtBusLocation.getText().toString().trim();
                if(btnBusCategory.getText().toString().equals("Select category")){
                    btnBusCategory.requestFocus();
                    btnBusCategory.setError("Select category");
                }else if (name.isEmpty() || name.length()<7){
                    edtBusName.setError("Enter your bussiness name (min 3 words)");
                    edtBusName.requestFocus();
                }else if (location.isEmpty() || location.length()<11){
                    edtBusLocation.setError("Enter shop address");
                    edtBusLocation.requestFocus();
                }else {

                    // Stores the validated name, address, current coordinates and the
                    // create-business URL before switching to the fragment, so onCreate can
                    // restore them later.
                    SharedPreferences sharedPreferences=getSharedPreferences(SHARED_PREFER_SERVICE,MODE_PRIVATE);
                    SharedPreferences.Editor editor=sharedPreferences.edit();
                    editor.putString(SHARED_PREFER_SERVICE_BUSNAME,name);
                    editor.putString(SHARED_PREFER_SERVICE_LAT,String.valueOf(target_latitude));
                    editor.putString(SHARED_PREFER_SERVICE_LNG,String.valueOf(target_longitude));
                    editor.putString(SHARED_PREFER_SERVICE_BUSLOCATION,location);
                    editor.putString(SHARED_PREFER_SERVICE_SUBSERICE_API, SharedPrefManagerApis.getInstance(getApplicationContext()).getApiKeyCreateBusiness());
                    editor.apply();

                    Bundle bundle = new Bundle();
                    // strCategory is null here unless a main service or subservice was found in
                    // preferences in onCreate, since nothing else sets it.
                    bundle.putString("message",strCategory);

                    ServiceCatFragment itemsMainFragment=new ServiceCatFragment();
                    itemsMainFragment.setArguments(bundle);
                    getSupportFragmentManager().beginTransaction().replace(R.id.fragement_container,itemsMainFragment,null).addToBackStack(null).commit();
                }
            }
        });

        btnCreateBusiness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edtBusName.onEditorAction(EditorInfo.IME_ACTION_DONE);
                edtBusLocation.onEditorAction(EditorInfo.IME_ACTION_DONE);

                String name=edtBusName.getText().toString().trim();
                String location=edtBusLocation.getText().toString().trim();

                // Uses the same validation order and limits as the subcategory button, and also
                // needs a subcategory, which gives the service its data and image.
                if(btnBusCategory.getText().toString().equals("Select category")){
                    btnBusCategory.requestFocus();
                    btnBusCategory.setError("Select category");
                }else if(btnBusSubCategory.getText().toString().equals("Select subcategory")){
                    btnBusSubCategory.requestFocus();
                    btnBusSubCategory.setError("Select subcategory");
                }else if (name.isEmpty() || name.length()<7){
                    edtBusName.setError("Enter your bussiness name (min 3 words)");
                    edtBusName.requestFocus();
                }else if (location.isEmpty() || location.length()<11){
                    edtBusLocation.setError("Enter shop address");
                    edtBusLocation.requestFocus();
                }else {

                    // Only the name and coordinates are saved before posting; the address and
                    // choices are passed to saveData directly.
                    SharedPreferences sharedPreferences=getSharedPreferences(SHARED_PREFER_SERVICE,MODE_PRIVATE);
                    SharedPreferences.Editor editor=sharedPreferences.edit();
                    editor.putString(SHARED_PREFER_SERVICE_BUSNAME,name);
                    editor.putString(SHARED_PREFER_SERVICE_LAT,String.valueOf(target_latitude));
                    editor.putString(SHARED_PREFER_SERVICE_LNG,String.valueOf(target_longitude));
                    editor.apply();

                    // main_category and sub_category come from strMainService and strSubService,
                    // which onCreate read from preferences, not from the button labels.
                    saveData(name,location,strMainService,strData,strSubService);
                }
            }
        });

        // Without Google Play Services only a toast appears and the address is not prefilled.
        // Below API 23 the prefill is skipped as well.
        if (!CheckGooglePlayServices()) {
            Toast.makeText(getApplicationContext(),"Google Play Services are not available",Toast.LENGTH_LONG).show();
        }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // When permission is missing, checkLocationPermission starts a request and returns
            // false. The prefill then does not run in this onCreate even if the user grants it.
            if (checkLocationPermission()) {
                edtBusLocation.setText(getAddress());
            }
        }
        // Saved values are applied last, so a saved address replaces the geocoded one, while an
        // empty saved address leaves the geocoded text in place.
        edtBusName.setText(sharedPreferences.getString(SHARED_PREFER_SERVICE_BUSNAME, ""));
        if (!sharedPreferences.getString(SHARED_PREFER_SERVICE_BUSLOCATION, "").isEmpty()) {
            edtBusLocation.setText(sharedPreferences.getString(SHARED_PREFER_SERVICE_BUSLOCATION, ""));
        }
    }

    /**
     * Queues a form-encoded POST through RequestHandler and shows a progress dialog; each listener
     * runs later and dismisses the dialog first.
     */
    private void saveData(final String strBusname, final String location, final String cat, final String data, final String subService) {
        // The id is "SID" followed by day, month, two-digit year, 24-hour hour, minute, and
        // seconds padded to three digits. A time of 14:07:09 gives the time part 1407009.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyHHmmsss");
        final String serviceId = "SID" + dateFormat.format(new Date());
        // The endpoint is the create-business URL held by SharedPrefManagerApis.
        String URL=SharedPrefManagerApis.getInstance(getApplicationContext()).getApiKeyCreateBusiness();
        progressDialog.setTitle("Please wait");
        progressDialog.setMessage("Service creating...");
        progressDialog.show();
        StringRequest request = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only "ok" clears the saved form and opens the services list. "fail" or a body
                    // without "message" tells the user and leaves the form as it is.
                    if (jsonObject.getString("message").equals("ok")) {
                        Toast.makeText(getApplicationContext(),"service created",Toast.LENGTH_SHORT).show();

                        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(SHARED_PREFER_SERVICE,MODE_PRIVATE);
                        SharedPreferences.Editor editor=sharedPreferences.edit();
                        editor.clear();
                        editor.apply();

                        Intent intent=new Intent(BusinessActivity.this, ServicesActivity.class);
                        startActivity(intent);
                    }else if (jsonObject.getString("message").equals("fail")){
                        Toast.makeText(getApplicationContext(),"service not created",Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),"service not created",Toast.LENGTH_SHORT).show();
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error closes the dialog and tells the user; the inputs stay in place.
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(),"service not created",Toast.LENGTH_SHORT).show();
            }
        })
        {
            // Volley calls this while building the request body, so the image name, vendor phone
            // and vendor name are read at send time. The image name is empty when none was saved.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parms=new HashMap<>();
                parms.put("service_id",serviceId);
                parms.put("bus_name",strBusname);
                parms.put("main_category",cat);
                parms.put("sub_category",subService);
                parms.put("data",data);
                parms.put("bus_location",location);
                parms.put("imgname",sharedPreferences.getString(SHARED_PREFER_SERVICE_IMGNAME,""));
                parms.put("vendor_phone", SharedPrefManager.getInstance(getApplicationContext()).getKeyUserPhone());
                parms.put("vendor_name", SharedPrefManager.getInstance(getApplicationContext()).getKeyUsername());
                parms.put("lat",String.valueOf(target_latitude));
                parms.put("lng",String.valueOf(target_longitude));
                // Every new service is posted with status "no".
                parms.put("status","no");
                return parms;
            }
        };
        RequestHandler.getInstance(BusinessActivity.this).addToRequestQueue(request);
    }

    /**
     * Reverse-geocodes the chosen coordinates, asking for at most one match, and returns its first
     * address line. It returns an empty string when there is no match or the geocoder throws
     * IOException.
     */
    private String getAddress() {
        String address = "";
        Geocoder geocoder = new Geocoder(BusinessActivity.this, Locale.getDefault());
        List<Address> addressList;
        try {
            addressList = geocoder.getFromLocation(target_latitude, target_longitude, 1);
            if (addressList != null && !addressList.isEmpty()) {
                Address returnedAddress = addressList.get(0);
                address = returnedAddress.getAddressLine(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return address;
    }

    /**
     * Returns true only when Play Services report SUCCESS. Otherwise it returns false, after
     * showing the library's resolution dialog if the user can fix the problem.
     */
    private boolean CheckGooglePlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result,0).show();
            }
            return false;
        }
        return true;
    }

    /**
     * Returns true when fine location is already granted. Otherwise it starts a request with code
     * 99 and returns false at once; the answer arrives later in onRequestPermissionsResult.
     */
    public boolean checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            // Asking user if explanation is needed
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {

            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                    }
                } else {
                    // A denial, or a cancelled request, shows a toast and opens
                    // VendorLoginActivity; a grant changes nothing on screen.
                    Toast.makeText(this, "you must accept the location permission", Toast.LENGTH_LONG).show();
                    Intent intent= new Intent(getApplicationContext(),VendorLoginActivity.class);
                    startActivity(intent);
                }
                return;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the myservicemain menu, whose action_myservices item is handled below.
        getMenuInflater().inflate(R.menu.myservicemain, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Opens ServicesActivity only when isconnectionAvailable reports a connected network; the
        // item counts as handled either way.
        if (id == R.id.action_myservices) {
            if (isconnectionAvailable()){
                startActivity(new Intent(getApplicationContext(),ServicesActivity.class));
            }else {
                Toast.makeText(getApplicationContext(),"Check Internet Connection",Toast.LENGTH_SHORT).show();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // internet connection checking method
    private boolean isconnectionAvailable()
    {
        // A null ConnectivityManager or no active network counts as offline, and the offline case
        // also shows a toast.
        boolean isConnected = false;
        ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        if (connectivityManager != null) {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        }
        if (networkInfo != null && networkInfo.isConnected()) {
            isConnected = true;
        }
        else {
            isConnected = false;
            Toast.makeText(this, "Network Not Available", Toast.LENGTH_LONG).show();
        }
        return isConnected;
    }

    @Override
    public void onBackPressed() {
        // With the category list showing, back only returns to the form.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
            return;
        }
        // Leaving the form clears the saved state and starts ServicesActivity before super
        // finishes this activity.
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(SHARED_PREFER_SERVICE,MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.clear();
        editor.apply();
        startActivity(new Intent(getApplicationContext(),ServicesActivity.class));
        super.onBackPressed();
    }
}
