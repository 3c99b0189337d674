/*
 * Lets the logged-in vendor open or close the shop with a switch and sends each change to a server
 * endpoint through Volley. onCreate reads the vendor id, onViewCreated sets the switch from the
 * status stored in SharedPrefManager, and each flip calls updateStatus. updateStatus posts the
 * vendor id and the new status and, when the reply's message is "ok", saves the new status
 * locally. The switch is disabled from the flip until a reply or error arrives, so the vendor
 * cannot flip it again while a request is pending.
 */
package com.valvavik.softwaresolutions.gigaleam2pmvendor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.valvavik.softwaresolutions.gigaleam2pmvendor.service.SharedPrefManagerApis;
import com.suke.widget.SwitchButton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentShopOnlineStatus extends Fragment {

    private SwitchButton swithButton;
    private String status;
    private String vendorid;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreate does not return after starting the login screen, so vendorid below is read in
        // both cases.
        if (!SharedPrefManager.getInstance(getContext()).isLoggedIn()) {
            startActivity(new Intent(getContext(), VendorLoginActivity.class));
        }

        // Read once here and sent with every status update made from this fragment.
        vendorid = SharedPrefManager.getInstance(getContext()).getKeyUserPhone();

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_fragment_shop_online_status, container, false);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swithButton = view.findViewById(R.id.switch_button);

        // The switch starts on only when the shop is marked online and the stored status is
        // exactly "Opened"; any other stored value, such as "Closed", leaves it off.
        if (!SharedPrefManager.getInstance(getContext()).isShopOnline()) {
            swithButton.setChecked(false);
        } else {
            status = SharedPrefManager.getInstance(getContext()).getShopStatus();
            if (status.equals("Opened")) {
                swithButton.setChecked(true);
            } else {
                swithButton.setChecked(false);
            }
        }

        swithButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {

                    // Re-enabled only in onResponse or onErrorResponse.
                    swithButton.setEnabled(false);
                    // The switch already shows its new position here, so turning it on posts
                    // "Opened" and turning it off posts "Closed".
                    if (swithButton.isChecked()) {
                        updateStatus("Opened");
                    } else {
                        updateStatus("Closed");
                    }
            }
        });

    }

    private void updateStatus(final String newStatus) {

        // The reply may come after this fragment has left its activity, so it is handled with the
        // application context.
        final Context context = getContext().getApplicationContext();
        Toast.makeText(getContext(), "Please wait", Toast.LENGTH_SHORT).show();

        // The endpoint comes from SharedPrefManagerApis; the response listener and the error
        // listener below each re-enable the switch.
        StringRequest request = new StringRequest(Request.Method.POST, SharedPrefManagerApis.getInstance(getContext()).getApiKeyShopStatus(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Re-enabled before parsing so the switch is usable whatever the reply
                        // holds.
                        swithButton.setEnabled(true);

                        try {
                            JSONObject obj = new JSONObject(response);
                            String serverResponse = obj.getString("message");

                            // Only the message "ok" counts as success; the new status is then
                            // saved so the next onViewCreated shows it.
                            if (serverResponse.equals("ok")) {
                                if (newStatus.equals("Opened")) {
                                    Toast.makeText(context, "Now services are published", Toast.LENGTH_SHORT).show();
                                    swithButton.setChecked(true);
                                } else {
                                    Toast.makeText(context, "Now services are unpublished", Toast.LENGTH_SHORT).show();
                                    swithButton.setChecked(false);
                                }
                                SharedPrefManager.getInstance(context).shopOnlineStatus(newStatus);
                            } else {
                                // Any other message turns the switch off, whether the vendor was
                                // opening or closing.
                                swithButton.setChecked(false);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // An unreadable reply changes nothing: the switch goes back.
                            swithButton.setChecked(!newStatus.equals("Opened"));
                            Toast.makeText(context, "Status not changed", Toast.LENGTH_SHORT).show();
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error only re-enables the switch; it stays where the vendor
                // left it and nothing is saved.
                swithButton.setEnabled(true);
            }

        })

        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("vendorid", vendorid);
                params.put("status", newStatus);
                return params;
            }
        };

        // The request is queued and runs asynchronously; Volley calls the listeners above later,
        // on the main thread.
        RequestHandler.getInstance(getContext()).addToRequestQueue(request);

    }
}
