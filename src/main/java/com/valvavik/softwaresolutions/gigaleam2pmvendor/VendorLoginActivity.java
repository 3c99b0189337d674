/*
 * Signs a vendor in. The login button requires a trimmed phone of exactly 10 characters, then
 * posts the phone and password as form parameters to the login endpoint saved by SplashActivity.
 * When the reply's message is "ok", it stores the phone and the returned "name" through
 * SharedPrefManager.userLogin, opens MainActivity and finishes. Any other message is shown as a
 * toast. The second button opens BikeLoginActivity and leaves this screen on the back stack.
 */
package com.valvavik.softwaresolutions.gigaleam2pmvendor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
 * Vendor login with phone and password. A button leads to the delivery boy's login.
 */
public class VendorLoginActivity extends AppCompatActivity {
    private EditText edtPhone, edtPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vendor_login);
        edtPhone = findViewById(R.id.edtPhone);
        edtPassword = findViewById(R.id.edtPassword);
        Button btnLogin = findViewById(R.id.btnLogin);
        Button btnDelBoy = findViewById(R.id.btnDelBoy);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phone = edtPhone.getText().toString().trim();
                // Only the length is checked. "912345678" (9 characters) is refused, and any 10
                // characters pass.
                if (phone.length() != 10) {
                    edtPhone.setError("Enter phone number");
                    return;
                }
                // The password is neither trimmed nor checked, so an empty password is still sent.
                login(phone, edtPassword.getText().toString());
            }
        });

        btnDelBoy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), BikeLoginActivity.class));
            }
        });
    }

    private void login(final String phone, final String password) {
        StringRequest request = new StringRequest(Request.Method.POST, SharedPrefManagerApis.getInstance(getApplicationContext()).getApiKeyLogin(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("message").equals("ok")) {
                        // getString("name") runs before userLogin. A reply of "ok" without a name
                        // therefore throws JSONException, stores nothing and stays on this screen.
                        SharedPrefManager.getInstance(getApplicationContext()).userLogin(phone, jsonObject.getString("name"));
                        startActivity(new Intent(getApplicationContext(), MainActivity.class));
                        finish();
                    } else {
                        // The server's message text is shown to the user unchanged.
                        Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only network and HTTP failures reach this toast. A malformed reply goes to the
                // JSONException branch above instead.
                Toast.makeText(getApplicationContext(), "Soryy try again", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parms = new HashMap<>();
                parms.put("phone", phone);
                parms.put("password", password);
                return parms;
            }
        };
        RequestHandler.getInstance(this).addToRequestQueue(request);
    }
}
