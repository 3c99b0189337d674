/*
 * Shows a feedback form and posts the trimmed text, a timestamp and the vendor's phone number to
 * the feedback endpoint from SharedPrefManagerApis. The layout is inflated in onCreateView and
 * wired in onViewCreated. The button rejects empty input, then sendFeedback queues a Volley
 * request through RequestHandler behind a modal progress dialog. Any parsed reply shows the
 * server's "res" text, and the field is cleared only when "message" is "ok".
 */
package com.valvavik.softwaresolutions.gigaleam2pmvendor;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.valvavik.softwaresolutions.gigaleam2pmvendor.service.SharedPrefManagerApis;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackFragment extends Fragment {
    private Button btn_send;
    private EditText edt_feedback;
    /**
     * Empty public constructor, which the framework uses when it recreates the fragment.
     */
    public FeedbackFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.fragment_feedback, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views are looked up here, after onCreateView has returned the inflated layout.
        btn_send=view.findViewById(R.id.btn_send);
        edt_feedback=view.findViewById(R.id.edt_feedback);

        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edt_feedback.onEditorAction(EditorInfo.IME_ACTION_DONE);
                String strFeedback= edt_feedback.getText().toString().trim();
                // Only blank input is rejected; after trimming, even a single character is sent.
                if(strFeedback.equals("")){
                    edt_feedback.setError("Please Enter feedback");
                }else {
                    // The default locale sets the AM/PM marker. The time is on a 12-hour clock
                    // followed by a slash and the day-month-year date, so 14:05 begins "02:05
                    // PM/".
                    SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa/dd-MM-yy");
                    String currentDateAndTime = sdf.format(new Date());
                    sendFeedback(strFeedback,currentDateAndTime);
                }
            }
        });
    }

    private void sendFeedback(final String strFeedback, final String fdate) {
        // The final false makes the dialog non-cancelable, so it stays until one of the listeners
        // dismisses it.
        final ProgressDialog dialog = ProgressDialog.show(getContext(), "Please wait", "feedback sending...", false,false);
        dialog.show();
        String URL= SharedPrefManagerApis.getInstance(getContext()).getApiKeyFeedback();

        StringRequest request = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    // Any parsed reply shows the server's "res" text, and "ok" also clears the
                    // field. A reply that is not JSON or lacks these keys only logs the stack
                    // trace.
                    if (jsonObject.getString("message").equals("ok")){
                        Toast.makeText(getContext(),jsonObject.getString("res"),Toast.LENGTH_SHORT).show();
                        edt_feedback.setText("");
                    }else {
                        Toast.makeText(getContext(),jsonObject.getString("res"),Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error shows a fixed toast and keeps the typed feedback.
                Toast.makeText(getContext(),"Soryy try again",Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley reads these when it builds the body; vendorid carries the stored phone
                // number.
                Map<String, String> parms=new HashMap<>();
                parms.put("feedback",strFeedback);
                parms.put("fdate", fdate);
                parms.put("vendorid", SharedPrefManager.getInstance(getContext()).getKeyUserPhone());
                return parms;
            }
        };
        RequestHandler.getInstance(getContext()).addToRequestQueue(request);
    }
}
