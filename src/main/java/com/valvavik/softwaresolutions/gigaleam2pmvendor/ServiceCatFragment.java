/*
 * Picks one of two modes from the "message" argument: without it the main services endpoint with
 * keys "services" and "mainservice", with it the sub-services endpoint plus the URL-encoded
 * category with keys "subservices" and "subservice". The reply fills items with the raw JSON
 * objects and the list view with their names in the same loop, so a tapped row's position indexes
 * straight into items. A tap writes that object's fields to "SharedPreferService", starts
 * BusinessActivity and finishes the host activity.
 */
package com.valvavik.softwaresolutions.gigaleam2pmvendor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.valvavik.softwaresolutions.gigaleam2pmvendor.service.SharedPrefManagerApis;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the main categories, or with the "message" argument the subcategories of that category.
 * A pick is saved in "SharedPreferService" and BusinessActivity starts again to show it.
 */
public class ServiceCatFragment extends Fragment {
    private static final String SHARED_PREFER_SERVICE = "SharedPreferService";
    private ListView listView;
    /**
     * JSON objects in row order; the index of each must match its name's row in the adapter, which
     * filling both in one loop keeps.
     */
    private final List<JSONObject> items = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_service_cat, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = view.findViewById(R.id.listView);
        // A missing arguments bundle is treated like a missing "message", and the main categories
        // are loaded.
        final String category = getArguments() == null ? null : getArguments().getString("message");
        SharedPrefManagerApis apis = SharedPrefManagerApis.getInstance(getContext());
        String url;
        try {
            // Encoding keeps spaces and symbols in the category from breaking the URL; "Home Care"
            // is sent as "Home+Care".
            url = category == null ? apis.getApiKeyServices() : apis.getApiKeySubServices() + URLEncoder.encode(category, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch should not run;
            // wrapping it keeps the checked exception out of the method.
            throw new IllegalStateException(e);
        }
        // Both keys follow the same mode test as the URL, so the reply is read with the keys of
        // the endpoint that was called.
        final String arrayKey = category == null ? "services" : "subservices";
        final String nameKey = category == null ? "mainservice" : "subservice";

        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The reply can arrive after the fragment is detached; getContext is then null and
                // no adapter can be built, so the reply is dropped.
                if (getContext() == null) {
                    return;
                }
                try {
                    JSONArray array = new JSONObject(response).getJSONArray(arrayKey);
                    List<String> names = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        // A JSONException anywhere in this loop skips setAdapter, so the list
                        // stays empty rather than showing part of the names.
                        items.add(array.getJSONObject(i));
                        names.add(array.getJSONObject(i).getString(nameKey));
                    }
                    listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getContext() != null) {
                    Toast.makeText(getContext(), "Check Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The request is queued before the click listener is set; rows only exist once the reply
        // arrives, so no click can come first.
        RequestHandler.getInstance(getContext()).addToRequestQueue(request);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // position is the adapter row, which equals the index in items because both were
                // filled together.
                JSONObject item = items.get(position);
                SharedPreferences.Editor editor = getActivity().getSharedPreferences(SHARED_PREFER_SERVICE, Context.MODE_PRIVATE).edit();
                try {
                    // Main-category picks store mainservice and category; subcategory picks store
                    // subservice, data and imagename. Each branch leaves the other branch's keys
                    // untouched.
                    if (category == null) {
                        editor.putString("mainservice", item.getString("mainservice"));
                        editor.putString("category", item.getString("category"));
                    } else {
                        editor.putString("subservice", item.getString("subservice"));
                        editor.putString("data", item.getString("data"));
                        editor.putString("imagename", item.getString("imagename"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a missing key nothing is applied and the screen stays, so a half-filled
                    // editor is never saved.
                    return;
                }
                editor.apply();
                // BusinessActivity is started anew and this activity finished, so the saved choice
                // is read on a fresh start.
                startActivity(new Intent(getActivity(), BusinessActivity.class));
                getActivity().finish();
            }
        });
    }
}
