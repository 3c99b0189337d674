/*
 * Tests for the delivery boy's screens. loginBoy loads the endpoints, submits a phone on
 * BikeLoginActivity and opens the BikeMainActivity it starts, waiting until the progress bar is
 * gone. The tests cover the order list and map, tracking written to Firebase under
 * track_<order>_<phone>, marking an order shipped in Firebase and on the backend, refresh without
 * duplicates, loading after a late location grant, enlarging and closing the map, an empty result
 * and the phone length check.
 */
package com.valvavik.softwaresolutions.gigaleam2pmvendor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.EditText;

import com.google.android.gms.maps.GoogleMap;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DeliveryBoyTest extends AppTest {

    private BikeMainActivity loginBoy(String phone) {
        loadApis();
        BikeLoginActivity login = Robolectric.buildActivity(BikeLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edtPhone)).setText(phone);
        // Only the phone field is filled before btnRegister is pressed.
        login.findViewById(R.id.btnRegister).performClick();
        Intent intent = nextStarted();
        assertEquals(BikeMainActivity.class.getName(), intent.getComponent().getClassName());
        BikeMainActivity main = Robolectric.buildActivity(BikeMainActivity.class, intent).setup().get();
        // The hidden progress bar marks that the first order load has finished.
        await(() -> main.findViewById(R.id.progressbar).getVisibility() == View.GONE);
        return main;
    }

    @Test
    public void ordersOnMapAndListThenTrackAndShip() throws Exception {
        BikeMainActivity main = loginBoy(BOY);
        RecyclerView list = main.findViewById(R.id.recyclerView);
        await(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("ORD2", text(row, R.id.txt_orderid));
        assertEquals("Rs 30/-", text(row, R.id.txt_price));
        // The pattern needs a non-zero integer part and two decimals, so "2.45 km" matches and
        // "0.45 km" does not.
        assertTrue(text(row, R.id.txt_km).matches("[1-9]\\d*\\.\\d\\d km"));
        assertTrue(mapText(main).contains("ORD2"));

        row.findViewById(R.id.linearLayout2).performClick();
        Intent intent = nextStarted();
        // "-K2" is the order's Firebase key. Shipping later sets
        // orders_vendor_<VENDOR>/-K2/status.
        assertEquals("-K2", intent.getStringExtra("firebasekey"));
        OrderTrackingActivity tracking = Robolectric.buildActivity(OrderTrackingActivity.class, intent).setup().get();
        await(() -> mapText(tracking).contains("Customer location"));
        Map<?, ?> tracker = (Map<?, ?>) fbGet("track_ORD2_" + BOY);
        assertEquals("12.95", tracker.get("latitude"));
        assertEquals("77.58", tracker.get("longitude"));
        // The first tracking entry carries the same distance text that the list row showed.
        assertEquals(text(row, R.id.txt_km), tracker.get("distance"));
        Location moved = new Location(LocationManager.GPS_PROVIDER);
        moved.setLatitude(12.97);
        moved.setLongitude(77.6);
        // The fix is stamped 120000 ms ahead of now, so it is later than any earlier one.
        moved.setTime(System.currentTimeMillis() + 120000);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(moved);
        await(() -> "12.97".equals(((Map<?, ?>) fbGet("track_ORD2_" + BOY)).get("latitude")));
        Map<?, ?> moving = (Map<?, ?>) fbGet("track_ORD2_" + BOY);
        // The on-screen distance is the one written to Firebase, prefixed with "Distance: ".
        assertEquals("Distance: " + moving.get("distance"), text(tracking.getWindow().getDecorView(), R.id.txt_distance));

        tracking.findViewById(R.id.btnShipped).performClick();
        // Shipping updates both the vendor's Firebase order node and the backend's order record.
        await(() -> "Shipped".equals(fbGet("orders_vendor_" + VENDOR + "/-K2/status")));
        assertEquals("Shipped", order(backend, "ORD2").getString("status"));
        await(() -> ((ImageView) row.findViewById(R.id.imageView)).getDrawable() != null);
        main.onRefresh();
        // After shipping, ORD2 is no longer returned, so refresh shows the no-data text and an
        // empty list.
        await(() -> main.findViewById(R.id.txt_nodata).getVisibility() == View.VISIBLE);
        await(() -> list.getChildCount() == 0);
    }

    @Test
    public void ordersLoadOnLocationGrantAndMapMarksThemWhenReady() throws Exception {
        // Both location permissions are denied before login, so the first load runs without a
        // location.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        BikeMainActivity main = loginBoy(BOY);
        GoogleMap map = (GoogleMap) field(main, "customersMap").get(main);
        // The map is cleared and its field set to null, so the screen behaves as if the map were
        // not ready yet when permission arrives.
        map.clear();
        field(main, "customersMap").set(main, null);

        grantLocation(main);
        RecyclerView list = main.findViewById(R.id.recyclerView);
        await(() -> list.getChildCount() == 1);
        // The km text is "x.xx km", so the part before the space is parsed as the distance.
        assertTrue(Double.parseDouble(text(list.getChildAt(0), R.id.txt_km).split(" ")[0]) < 100);
        // Handing the map back marks the orders that loaded in the meantime.
        main.onMapReady(map);
        assertTrue(mapText(main).contains("ORD2"));
    }

    @Test
    public void refreshReloadsWithoutDuplicates() {
        BikeMainActivity main = loginBoy(BOY);
        RecyclerView list = main.findViewById(R.id.recyclerView);
        await(() -> list.getAdapter() != null);
        RecyclerView.Adapter<?> first = list.getAdapter();
        main.onRefresh();
        // Refresh installs a new adapter. Its count of 1 shows the old rows were not appended
        // again.
        await(() -> list.getAdapter() != first);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void mapTapEnlargesMapAndCloseBringsListBack() {
        BikeMainActivity main = loginBoy(BOY);
        // Tapping the map view enlarges it and hides the list until btn_close is pressed.
        main.getSupportFragmentManager().findFragmentById(R.id.map).getView().performClick();
        assertEquals(View.GONE, main.findViewById(R.id.recyclerView).getVisibility());
        main.findViewById(R.id.btn_close).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.recyclerView).getVisibility());
        // Back from the main screen opens BikeLoginActivity.
        main.onBackPressed();
        assertEquals(BikeLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void noOrdersShowsNoDataText() {
        // This phone has no orders on the backend.
        BikeMainActivity main = loginBoy("9000000099");
        assertEquals(View.VISIBLE, main.findViewById(R.id.txt_nodata).getVisibility());
    }

    @Test
    public void shortPhoneIsRefused() {
        BikeLoginActivity login = Robolectric.buildActivity(BikeLoginActivity.class).setup().get();
        EditText phone = login.findViewById(R.id.edtPhone);
        // Nine digits are refused, and no screen is started.
        phone.setText("912345678");
        login.findViewById(R.id.btnRegister).performClick();
        assertEquals("Enter phone number", phone.getError().toString());
        assertEquals(null, nextStarted());
    }
}
