/*
 * Base for the Robolectric tests. Before each test it clears the static singletons of
 * SharedPrefManagerApis, SharedPrefManager, RequestHandler, Picasso and the FirebaseDatabase root
 * by reflection, empties the Firebase listener registrations, prepares the device through AppHost
 * and starts BackendServer on port 8089. After each test it stops the server. Helpers drive the
 * app the way a user would: loadApis runs SplashActivity until the endpoints are saved,
 * loginVendor adds a stored vendor login, and await idles the main looper until queued callbacks
 * such as network replies have run. The other helpers read list rows, texts, toasts, Firebase
 * nodes and backend orders.
 */
package com.valvavik.softwaresolutions.gigaleam2pmvendor;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;


import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;
import com.valvavik.softwaresolutions.gigaleam2pmvendor.service.SharedPrefManagerApis;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import host.AppHost;

/** Runs each test on the host's device with the backend stand-in up and fresh app state. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Phone numbers used as test identities. VENDOR is also what BusinessTest expects as the
     * vendor_phone of a created business.
     */
    static final String VENDOR = "9876543210";
    static final String BOY = "9123456780";
    /**
     * Points at the same host and port 8089 that startDevice gives the backend.
     */
    static final String IMG = "http://127.0.0.1:8089/images/rice.png";
    Application app;
    BackendServer backend;

    @Before
    public void startDevice() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The singletons are cleared so that each test builds them afresh against its own
        // application, instead of reusing objects bound to a previous test's state.
        clearStatic(SharedPrefManagerApis.class, "mInstance");
        clearStatic(SharedPrefManager.class, "mInstance");
        clearStatic(RequestHandler.class, "mInstance");
        clearStatic(Picasso.class, "singleton");
        clearStatic(FirebaseDatabase.class, "root");
        listeners().clear();
        AppHost.prepareDevice(app);
        // This port must agree with the one in IMG.
        backend = BackendServer.start(8089);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Every listener registered on the Firebase stand-in. */
    static List<?> listeners() throws Exception {
        // The static field is read with a null receiver.
        return (List<?>) declaredField(FirebaseDatabase.class, "REGISTRATIONS").get(null);
    }

    /** The user grants the location permission that the screen asked for (request code 99). */
    void grantLocation(Activity screen) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The shadow grant makes later permission checks pass. The result callback is then called
        // directly, because no real dialog ever answers the request.
        screen.onRequestPermissionsResult(99, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
    }

    /** A private field of a screen, made accessible. */
    static Field field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so a field declared in a
        // superclass is not found.
        return declaredField(owner.getClass(), name);
    }

    static void clearStatic(Class<?> type, String name) throws Exception {
        declaredField(type, name).set(null, null);
    }

    static Field declaredField(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Lets the main looper run until the condition holds, as answers come from the network. */
    static void await(BooleanSupplier condition) {
        // The deadline is 10 seconds. Each round advances the looper by 20 ms of simulated time,
        // then sleeps 10 ms of real time so the network and backend threads can progress. A
        // condition that is already true returns after one idle step.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /** The start, as the launcher runs it: the endpoint list is loaded from the backend. */
    void loadApis() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        await(() -> SharedPrefManagerApis.getInstance(app).isApisExist());
        // Dropping the splash's navigation intent means the next nextStarted call sees only
        // screens the test itself started.
        shadowOf(app).clearNextStartedActivities();
    }

    void loginVendor() {
        loadApis();
        // The login is written straight to preferences after the endpoints exist, which skips the
        // login screen.
        SharedPrefManager.getInstance(app).userLogin(VENDOR, "Ravi Kumar");
    }

    Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Writes key/value pairs to a node of the Firebase stand-in, as the customer app would. */
    static void fbSet(String path, String... keyValues) {
        Map<String, Object> node = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            node.put(keyValues[i], keyValues[i + 1]);
        }
        FirebaseDatabase.getInstance().getReference(path).setValue(node);
    }

    static Object fbGet(String path) {
        // A one-element array lets the anonymous listener hand its value back. The result is
        // whatever the listener received before it was removed, and null if it was not called in
        // between.
        final Object[] value = new Object[1];
        ValueEventListener listener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        };
        FirebaseDatabase.getInstance().getReference(path).addValueEventListener(listener);
        FirebaseDatabase.getInstance().getReference(path).removeEventListener(listener);
        return value[0];
    }

    /** The list row that shows the given text, or null. */
    static View row(RecyclerView list, String text) {
        // Only the rows currently attached as children are searched, so a row outside the laid-out
        // area is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String mapText(FragmentActivity activity) {
        return ((TextView) activity.getSupportFragmentManager().findFragmentById(R.id.map).getView()).getText().toString();
    }

    static JSONObject order(BackendServer backend, String orderId) throws JSONException {
        // Reads the backend's in-memory "orders" array and returns the first entry whose orderId
        // matches.
        JSONArray orders = backend.store.getJSONArray("orders");
        for (int i = 0; i < orders.length(); i++) {
            if (orders.getJSONObject(i).getString("orderId").equals(orderId)) {
                return orders.getJSONObject(i);
            }
        }
        return null;
    }
}
