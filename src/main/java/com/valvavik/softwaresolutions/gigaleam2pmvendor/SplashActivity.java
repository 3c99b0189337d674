/*
 * Start-up gate. With an active network it fetches the endpoint list from the URL in the
 * api_list_url string resource and saves all 27 entries through SharedPrefManagerApis.saveApis.
 * Only after that does it open MainActivity when SharedPrefManager reports a login, and
 * VendorLoginActivity otherwise. With no network, a failed request or an unparsable reply, it
 * shows a toast and stays on this screen without retrying. The screens that read endpoints from
 * SharedPrefManagerApis need this save to have happened first.
 */
package com.valvavik.softwaresolutions.gigaleam2pmvendor;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.valvavik.softwaresolutions.gigaleam2pmvendor.service.SharedPrefManagerApis;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Start screen: loads the endpoint list into SharedPrefManagerApis, then opens the home screen for
 * a logged-in vendor or the login screen otherwise.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Connectivity is checked only once, in onCreate. Regaining the network later does not
        // restart the load.
        if (isconnectionAvailable()) {
            loadApis();
        } else {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    private void loadApis() {
        StringRequest request = new StringRequest(Request.Method.GET, getString(R.string.api_list_url), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject o = new JSONObject(response);
                    // The arguments are in alphabetical key order and must match saveApis'
                    // parameter order. Java evaluates every getString before the call, so one
                    // missing key throws JSONException and nothing at all is saved.
                    SharedPrefManagerApis.getInstance(getApplicationContext()).saveApis(o.getString("about"), o.getString("createbusiness"),
                            o.getString("delboyorders"), o.getString("feedback"), o.getString("login"), o.getString("makedelboy"),
                            o.getString("myorders"), o.getString("onlinestatus"), o.getString("orderdetails"), o.getString("otp"),
                            o.getString("profile"), o.getString("resetpass"), o.getString("sendnotification"), o.getString("servicedelete"),
                            o.getString("services"), o.getString("serviceslist"), o.getString("servicestatus"), o.getString("serviceupdate"),
                            o.getString("shipped"), o.getString("shopstatus"), o.getString("signup"), o.getString("signupcheck"),
                            o.getString("singleservice"), o.getString("subservices"), o.getString("suggestion"), o.getString("support"),
                            o.getString("termsconds"));
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), "Server error, try again", Toast.LENGTH_LONG).show();
                    // Returning here keeps the user on the splash screen rather than moving on
                    // without saved endpoints.
                    return;
                }
                // The login check runs only after the endpoints are saved, so both possible next
                // screens find them in place.
                Class<?> next = SharedPrefManager.getInstance(getApplicationContext()).isLoggedIn() ? MainActivity.class : VendorLoginActivity.class;
                startActivity(new Intent(SplashActivity.this, next));
                // Finishing removes the splash from the back stack, so Back from the next screen
                // does not run the load again.
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Server not reachable, try again", Toast.LENGTH_LONG).show();
            }
        });
        RequestHandler.getInstance(this).addToRequestQueue(request);
    }

    /**
     * getActiveNetworkInfo gives null when no network is active, and isConnected also rejects a
     * network that is still connecting.
     */
    private boolean isconnectionAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        if (connectivityManager != null) {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        }
        return networkInfo != null && networkInfo.isConnected();
    }
}
