/*
 * Sends the services-list endpoint with the vendor's phone appended through the shared Volley
 * queue. Each object in the reply's "services" array becomes an AllServices, and the list and
 * empty-state text are set from whatever parsed.
 */
package com.valvavik.softwaresolutions.gigaleam2pmvendor;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.valvavik.softwaresolutions.gigaleam2pmvendor.service.SharedPrefManagerApis;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the logged-in vendor's services; a row opens its update screen.
 */
public class ServicesActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private TextView txt_nodata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_services);
        recyclerView = findViewById(R.id.recyclerView);
        txt_nodata = findViewById(R.id.txt_nodata);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // With no logged-in vendor the phone is null and the URL ends in the text "null".
        String url = SharedPrefManagerApis.getInstance(getApplicationContext()).getApiKeyServicesList()
                + SharedPrefManager.getInstance(getApplicationContext()).getKeyUserPhone();
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Built fresh for each reply, so nothing from an earlier response carries over.
                List<AllServices> listItems = new ArrayList<>();
                try {
                    JSONArray array = new JSONObject(response).getJSONArray("services");
                    for (int i = 0; i < array.length(); i++) {
                        listItems.add(new AllServices(array.getJSONObject(i)));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the try even when parsing failed, so the empty text shows for an
                // empty array and for an unreadable reply alike.
                txt_nodata.setVisibility(listItems.isEmpty() ? View.VISIBLE : View.GONE);
                // Each reply sets a new adapter, replacing any earlier one; it receives the
                // application context rather than the activity.
                recyclerView.setAdapter(new AllServicesAdapter(listItems, getApplicationContext()));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error no adapter is set and the empty text keeps its
                // layout visibility.
                Toast.makeText(getApplicationContext(), "Check Internet Connection", Toast.LENGTH_SHORT).show();
            }
        });
        RequestHandler.getInstance(this).addToRequestQueue(request);
    }
}
