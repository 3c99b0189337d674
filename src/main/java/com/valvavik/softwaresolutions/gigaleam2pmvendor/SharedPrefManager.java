/*
 * A lazy singleton over the "mysharedpref" file; each method opens the file again through the
 * stored context, so a value one caller writes is seen by the next. Login stores phone and
 * username, isLoggedIn checks only the phone, and the shop status is a free string whose mere
 * presence makes isShopOnline true.
 */
package com.valvavik.softwaresolutions.gigaleam2pmvendor;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the logged-in vendor's session and shop status in one preferences file, behind a
 * process-wide singleton.
 */
public class SharedPrefManager {

    private static final String SHARED_PREF_NAME = "mysharedpref";
    private static final String KEY_USER_PHONE = "userphone";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_SHOP_STATUS = "shopstatus";

    /**
     * Static and set by the first getInstance call; later calls with another context don't change
     * it.
     */
    private static Context mCtx;
    private static SharedPrefManager mInstance;

    private SharedPrefManager(Context context) {
        mCtx = context;
    }

    /**
     * synchronized so concurrent first calls can't create two instances.
     */
    public static synchronized SharedPrefManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SharedPrefManager(context);
        }
        return mInstance;
    }

    /**
     * apply writes in the background; the returned true is constant, not the result of the write.
     */
    public boolean userLogin(String phone, String username) {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_USER_PHONE, phone);
        editor.putString(KEY_USERNAME, username);
        editor.apply();
        return true;
    }

    public boolean isLoggedIn() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // Login state rests on the phone key alone; a stored username without a phone still counts
        // as logged out.
        return sharedPreferences.getString(KEY_USER_PHONE, null) != null;
    }

    public String getKeyUserPhone() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // null before login; callers that append it to a URL get the text "null".
        return sharedPreferences.getString(KEY_USER_PHONE, null);
    }

    public String getKeyUsername() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_USERNAME, null);
    }

    public boolean shopOnlineStatus(String status) {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_SHOP_STATUS, status);
        editor.apply();
        return true;
    }

    /**
     * Any stored status, "" included, makes this true; compare getShopStatus to test the actual
     * value.
     */
    public boolean isShopOnline() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_SHOP_STATUS, null) != null;
    }

    public String getShopStatus() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // Defaults to "" instead of null, unlike the other getters, so callers can compare it
        // without a null check.
        return sharedPreferences.getString(KEY_SHOP_STATUS, "");
    }
}
