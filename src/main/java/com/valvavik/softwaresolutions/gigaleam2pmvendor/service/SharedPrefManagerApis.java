/*
 * Stores a set of 27 named strings in one private SharedPreferences file, one key each, and reads
 * them back. A single shared instance is reached through getInstance, which keeps the first
 * Context it is given. saveApis writes all values in one edit, isApisExist treats the
 * terms-and-conditions entry as the sign that a set has been saved, and clearApis empties the
 * file. Each getter reads one key with an empty string as fallback, looking the file up on every
 * call, so it sees a save as soon as saveApis has applied it.
 */
package com.valvavik.softwaresolutions.gigaleam2pmvendor.service;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefManagerApis {

    /**
     * Name of the preferences file; every entry below lives in it, and clearApis wipes all of it.
     */
    private static final String SHARED_PREF_API = "mysharepreapi";
    /**
     * Keys inside the file, one per value passed to saveApis and one getter each; renaming a key
     * makes values saved under the old name unreachable.
     */
    private static final String API_KEY_ABOUT = "about";
    private static final String API_KEY_CREATE_BUSINESS = "createbusiness";
    private static final String API_KEY_DELBOY_ORDERS = "delboyorders";
    private static final String API_KEY_FEEDBACK = "feedback";
    private static final String API_KEY_LOGIN = "login";
    private static final String API_KEY_MAKE_DEL_BOY = "makedelboy";
    private static final String API_KEY_MYORDERS = "myorders";
    private static final String API_KEY_ONLINE_STATUS = "onlinestatus";
    private static final String API_KEY_ORDER_DETAILS = "orderdetails";
    private static final String API_KEY_OTP = "otp";
    private static final String API_KEY_PROFILE = "profile";
    private static final String API_KEY_RESETPASS = "resetpass";
    private static final String API_KEY_SEND_NOTIFICATION = "sendnotification";
    private static final String API_KEY_SERVICE_DELETE = "servicedelete";
    private static final String API_KEY_SERVICES = "services";
    private static final String API_KEY_SERVICES_LIST = "serviceslist";
    private static final String API_KEY_SERVICE_STATUS = "servicestatus";
    private static final String API_KEY_SERVICE_UPDATE = "serviceupdate";
    private static final String API_KEY_SHIPPED = "shipped";
    private static final String API_KEY_SHOP_STATUS = "shopstatus";
    private static final String API_KEY_SIGNUP = "signup";
    private static final String API_KEY_SIGNUP_CHECK = "signupcheck";
    private static final String API_KEY_SINGLE_SERVICE = "singleservice";
    private static final String API_KEY_SUB_SERVICES = "subservices";
    private static final String API_KEY_SUGGESTION = "suggestion";
    private static final String API_KEY_SUPPORT = "support";
    private static final String API_KEY_TERMS_CONDITIONS = "termsconds";


    /**
     * Static, so the Context from whichever caller first built the object is kept for as long as
     * the class stays loaded.
     */
    private static Context mCtx;
    private static SharedPrefManagerApis mInstance;

    /**
     * Package-private; building an instance directly also replaces the shared Context, though
     * getInstance keeps returning the first instance.
     */
    SharedPrefManagerApis(Context context) {
        mCtx = context;
    }

    /**
     * Synchronized so two threads calling at once cannot both see null and build two instances;
     * later calls ignore their context argument.
     */
    public static synchronized SharedPrefManagerApis getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SharedPrefManagerApis(context);
        }
        return mInstance;
    }

    /**
     * Takes all 27 values by position, in the same order as the key constants above; since every
     * parameter is a String, swapping two arguments compiles and silently stores each under the
     * other's key. Always returns true, whatever the write's outcome.
     */
    public boolean saveApis(String about, String back_createbusiness, String back_delboyorders, String back_feedback, String back_login, String back_makedelboy, String back_myorders, String back_onlinestatus,
                            String back_orderdetails, String back_otp, String back_profile, String back_resetpass, String back_sendnotification, String back_servicedelete, String back_services,
                            String back_serviceslist, String back_servicestatus, String back_serviceupdate, String back_shipped, String back_shopstatus, String back_signup,
                            String back_signupcheck, String back_singleservice, String back_subservices, String back_suggestion, String back_support, String back_termsconds ){
        final SharedPreferences sp = mCtx.getSharedPreferences(SHARED_PREF_API, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sp.edit();

        // Passing null for any value removes that key instead of storing it, so its getter then
        // falls back to "".
        editor.putString(API_KEY_ABOUT, about);
        editor.putString(API_KEY_CREATE_BUSINESS, back_createbusiness);
        editor.putString(API_KEY_DELBOY_ORDERS, back_delboyorders);
        editor.putString(API_KEY_FEEDBACK, back_feedback);
        editor.putString(API_KEY_LOGIN, back_login);
        editor.putString(API_KEY_MAKE_DEL_BOY, back_makedelboy);
        editor.putString(API_KEY_MYORDERS, back_myorders);
        editor.putString(API_KEY_ONLINE_STATUS, back_onlinestatus);
        editor.putString(API_KEY_ORDER_DETAILS, back_orderdetails);
        editor.putString(API_KEY_OTP, back_otp);
        editor.putString(API_KEY_PROFILE, back_profile);
        editor.putString(API_KEY_RESETPASS, back_resetpass);
        editor.putString(API_KEY_SEND_NOTIFICATION, back_sendnotification);
        editor.putString(API_KEY_SERVICE_DELETE, back_servicedelete);
        editor.putString(API_KEY_SERVICES, back_services);
        editor.putString(API_KEY_SERVICES_LIST, back_serviceslist);
        editor.putString(API_KEY_SERVICE_STATUS, back_servicestatus);
        editor.putString(API_KEY_SERVICE_UPDATE, back_serviceupdate);
        editor.putString(API_KEY_SHIPPED, back_shipped);
        editor.putString(API_KEY_SHOP_STATUS, back_shopstatus);
        editor.putString(API_KEY_SIGNUP, back_signup);
        editor.putString(API_KEY_SIGNUP_CHECK, back_signupcheck);
        editor.putString(API_KEY_SINGLE_SERVICE, back_singleservice);
        editor.putString(API_KEY_SUB_SERVICES, back_subservices);
        editor.putString(API_KEY_SUGGESTION, back_suggestion);
        editor.putString(API_KEY_SUPPORT, back_support);
        editor.putString(API_KEY_TERMS_CONDITIONS, back_termsconds);

        // apply updates the in-memory values at once and writes the file in the background without
        // reporting failure.
        editor.apply();

        return true;
    }

    /**
     * Only the terms-and-conditions key is checked: a save that passed null for back_termsconds
     * leaves this false even though the other values are stored, while a save where only that
     * value was non-null makes it true.
     */
    public boolean isApisExist() {

        SharedPreferences sp = mCtx.getSharedPreferences(SHARED_PREF_API, Context.MODE_PRIVATE);
        // Uses null, not "", as the default, so an empty stored string still counts as present.
        if (sp.getString(API_KEY_TERMS_CONDITIONS, null) != null) {
            return true;
        }
        return false;
    }

    /**
     * Removes every key in this file and leaves other preference files untouched; always returns
     * true, and isApisExist is false afterwards.
     */
    public boolean clearApis() {
        SharedPreferences preferences = mCtx.getSharedPreferences(SHARED_PREF_API, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.apply();
        return true;
    }





    /**
     * Like every getter below, looks the preferences up afresh on each call, and a missing key
     * yields "" rather than null, so callers cannot tell an unsaved value from a saved empty one
     * except through isApisExist.
     */
    public String getApiKeyAbout() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_API, Context.MODE_PRIVATE);
        return sharedPreferences.getString(API_KEY_ABOUT, "");
    }

    /**
     * Holds back_createbusiness, the second argument of saveApis.
     */
    public String getApiKeyCreateBusiness() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_API, Context.MODE_PRIVATE);
        return sharedPreferences.getString(API_KEY_CREATE_BUSINESS, "");
    }

    public String getApiKeyDelboyOrders() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_API, Context.MODE_PRIVATE);
        return sharedPreferences.getString(API_KEY_DELBOY_ORDERS, "");
    }

    public String getApiKeyFeedback() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_API, Context.MODE_PRIVATE);
        return sharedPreferences.getString(API_KEY_FEEDBACK, "");
    }

    /**
     * Holds back_login, the fifth argument of saveApis.
     */
    public String getApiKeyLogin() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_API, Context.MODE_PRIVATE);
        return sharedPreferences.getString(API_KEY_LOGIN, "");
    }

    public String getApiKeyMakeDelBoy() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_API, Context.MODE_PRIVATE);
        return sharedPreferences.getString(API_KEY_MAKE_DEL_BOY, "");
    }

    public String getApiKeyMyorders() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_API, Context.MODE_PRIVATE);
        return sharedPreferences.getString(API_KEY_MYORDERS, "");
    }

    public String getApiKeyOnlineStatus() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_API, Context.MODE_PRIVATE);
        return sharedPreferences.getString(API_KEY_ONLINE_STATUS, "");
    }

    public String getApiKeyOrderDetails() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_API, Context.MODE_PRIVATE);
        return sharedPreferences.getString(API_KEY_ORDER_DETAILS, "");
    }

    /**
     * Holds back_otp, the tenth argument of saveApis.
     */
    public String getApiKeyOtp() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_API, Context.MODE_PRIVATE);
        return sharedPreferences.getString(API_KEY_OTP, "");
    }

    public String getApiKeyProfile() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_API, Context.MODE_PRIVATE);
        return sharedPreferences.getString(API_KEY_PROFILE, "");
    }

    public String getApiKeyResetpass() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_API, Context.MODE_PRIVATE);
        return sharedPreferences.getString(API_KEY_RESETPASS, "");
    }

    /**
     * Holds back_sendnotification, the thirteenth argument.
     */
    public String getApiKeySendNotification() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_API, Context.MODE_PRIVATE);
        return sharedPreferences.getString(API_KEY_SEND_NOTIFICATION, "");
    }

    public String getApiKeyServiceDelete() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_API, Context.MODE_PRIVATE);
        return sharedPreferences.getString(API_KEY_SERVICE_DELETE, "");
    }

    public String getApiKeyServices() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_API, Context.MODE_PRIVATE);
        return sharedPreferences.getString(API_KEY_SERVICES, "");
    }

    public String getApiKeyServicesList() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_API, Context.MODE_PRIVATE);
        return sharedPreferences.getString(API_KEY_SERVICES_LIST, "");
    }

    public String getApiKeyServiceStatus() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_API, Context.MODE_PRIVATE);
        return sharedPreferences.getString(API_KEY_SERVICE_STATUS, "");
    }

    public String getApiKeyServiceUpdate() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_API, Context.MODE_PRIVATE);
        return sharedPreferences.getString(API_KEY_SERVICE_UPDATE, "");
    }

    public String getApiKeyShipped() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_API, Context.MODE_PRIVATE);
        return sharedPreferences.getString(API_KEY_SHIPPED, "");
    }

    public String getApiKeyShopStatus() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_API, Context.MODE_PRIVATE);
        return sharedPreferences.getString(API_KEY_SHOP_STATUS, "");
    }

    /**
     * Holds back_signup, the twenty-first argument.
     */
    public String getApiKeySignup() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_API, Context.MODE_PRIVATE);
        return sharedPreferences.getString(API_KEY_SIGNUP, "");
    }

    public String getApiKeySignupCheck() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_API, Context.MODE_PRIVATE);
        return sharedPreferences.getString(API_KEY_SIGNUP_CHECK, "");
    }

    public String getApiKeySingleService() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_API, Context.MODE_PRIVATE);
        return sharedPreferences.getString(API_KEY_SINGLE_SERVICE, "");
    }

    /**
     * Holds back_subservices, the twenty-fourth argument.
     */
    public String getApiKeySubServices() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_API, Context.MODE_PRIVATE);
        return sharedPreferences.getString(API_KEY_SUB_SERVICES, "");
    }

    public String getApiKeySuggestion() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_API, Context.MODE_PRIVATE);
        return sharedPreferences.getString(API_KEY_SUGGESTION, "");
    }

    public String getApiKeySupport() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_API, Context.MODE_PRIVATE);
        return sharedPreferences.getString(API_KEY_SUPPORT, "");
    }

    /**
     * Reads the same key that isApisExist checks, but with "" as fallback where isApisExist uses
     * null; holds back_termsconds, the last argument of saveApis.
     */
    public String getApiKeyTermsConditions() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_API, Context.MODE_PRIVATE);
        return sharedPreferences.getString(API_KEY_TERMS_CONDITIONS, "");
    }
}
