/*
 * Lets a vendor edit the price and quantity of one service. onCreate reads the service id and a
 * provisional label from the launching intent, then starts loadService, which fetches the service
 * by id and fills the form when the reply's message is "ok". The update button requires a
 * non-empty price. updateService then posts the id, price and quantity, and on "ok" it returns to
 * ServicesActivity with FLAG_ACTIVITY_CLEAR_TOP and finishes. Both requests go through the
 * RequestHandler queue and answer later on the main thread, so a late load reply still overwrites
 * whatever the user typed.
 */
package com.valvavik.softwaresolutions.gigaleam2pmvendor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.valvavik.softwaresolutions.gigaleam2pmvendor.service.SharedPrefManagerApis;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one service (extras "data" and "service_id") and saves a new price and quantity for it.
 */
public class SingleServiceUpdateActivity extends AppCompatActivity {
    private TextView txtBusName, txtSubCat;
    private EditText edtPrice, edtQuantity;
    /**
     * Set once in onCreate from the "service_id" extra, and used both as the suffix of the GET URL
     * and as the "service_id" POST parameter.
     */
    private String serviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_service_update);
        txtBusName = findViewById(R.id.txtBusName);
        txtSubCat = findViewById(R.id.txtSubCat);
        edtPrice = findViewById(R.id.edtPrice);
        edtQuantity = findViewById(R.id.edtQuantity);
        Button btnUpdate = findViewById(R.id.btnUpdate);
        serviceId = getIntent().getStringExtra("service_id");
        // This label only shows until loadService succeeds, which replaces it with "main / sub",
        // for example "Grocery / Oil".
        txtSubCat.setText(getIntent().getStringExtra("data"));
        // The load is asynchronous, so the click listener below can fire before the fields hold
        // the server's values.
        loadService();

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String price = edtPrice.getText().toString().trim();
                // Only the price is checked. An empty quantity is sent as an empty string.
                if (price.isEmpty()) {
                    edtPrice.setError("Enter price");
                    return;
                }
                updateService(price, edtQuantity.getText().toString().trim());
            }
        });
    }

    private void loadService() {
        // The stored single-service endpoint is a prefix and the id is appended to it directly, so
        // the prefix must end exactly where the id belongs.
        String url = SharedPrefManagerApis.getInstance(getApplicationContext()).getApiKeySingleService() + serviceId;
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // A message other than "ok" leaves the form unchanged and shows nothing. A
                    // missing key throws JSONException, which is only printed, so the fields
                    // filled before that key stay filled.
                    if (object.getString("message").equals("ok")) {
                        txtBusName.setText(object.getString("bus_name"));
                        txtSubCat.setText(object.getString("main_category") + " / " + object.getString("sub_category"));
                        edtPrice.setText(object.getString("price"));
                        edtQuantity.setText(object.getString("quantity"));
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

    private void updateService(final String price, final String quantity) {
        String url = SharedPrefManagerApis.getInstance(getApplicationContext()).getApiKeyServiceUpdate();
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    if (new JSONObject(response).getString("message").equals("ok")) {
                        Toast.makeText(getApplicationContext(), "service updated", Toast.LENGTH_SHORT).show();
                        // CLEAR_TOP removes the activities above an existing ServicesActivity in
                        // the back stack, so the list is shown again and reloads instead of
                        // stacking a second copy.
                        startActivity(new Intent(getApplicationContext(), ServicesActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Soryy try again", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parms = new HashMap<>();
                parms.put("service_id", serviceId);
                parms.put("price", price);
                parms.put("quantity", quantity);
                return parms;
            }
        };
        RequestHandler.getInstance(this).addToRequestQueue(request);
    }
}
