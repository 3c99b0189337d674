/*
 * Called when the instance ID token changes: it fetches the current token and logs only whether
 * one exists, never its value, and sendToken does no more than log the same way.
 */
package com.valvavik.softwaresolutions.gigaleam2pmvendor.service;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyNotificationService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        //get updated InstanceID Token
        String mToken= FirebaseInstanceId.getInstance().getToken();
        Log.d("Refreshed token: ", mToken != null ? "received" : "null");
        sendToken(mToken);
    }

    private void sendToken(String token) {
        Log.d("TOKEN", token != null ? "token received" : "null" );
    }
}
