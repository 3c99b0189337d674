/*
 * Robolectric tests for the vendor's order screens. The live order list and the incoming requests
 * are read from the data that `fbSet` writes and `fbGet` reads. The order details screen and the
 * My Orders list are fed by the backend's orderdetails and myorders replies. Details are opened
 * with the extras `tracking_id`, `lat`, `lng`, `orderId` and `redirect`. A dispatch must update
 * the backend order first and the live order only after the backend accepts it.
 */
package com.valvavik.softwaresolutions.gigaleam2pmvendor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class VendorOrdersTest extends AppTest {
    /**
     * Path of the vendor's live orders. Each order is a child under a key such as "-K1".
     */
    private static final String ORDERS = "orders_vendor_" + VENDOR;

    /**
     * Logs in, then builds a new home screen; callers switch screens on it.
     */
    private MainActivity home() {
        loginVendor();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void liveOrdersListAndTapOpensDetails() {
        // Two orders that differ in status and tracking id: ORD1 is new with no delivery boy,
        // while ORD2 is "Dispatched" with the delivery boy's phone as its `trackingid`.
        fbSet(ORDERS + "/-K1", "orderId", "ORD1", "itemName", "Rice", "bookTime", "10:15", "totalQuantity", "2",
                "totalPrice", "80", "status", "New", "trackingid", "", "customerLat", "12.973", "customerLng", "77.607", "imgname", IMG);
        fbSet(ORDERS + "/-K2", "orderId", "ORD2", "itemName", "Can water", "bookTime", "09:40", "totalQuantity", "1",
                "totalPrice", "30", "status", "Dispatched", "trackingid", BOY, "customerLat", "12.975", "customerLng", "77.603", "imgname", IMG);
        RecyclerView list = home().findViewById(R.id.recyclerViewMain);
        await(() -> list.getChildCount() == 2);
        View first = row(list, "ORD1");
        // The price row is built from `totalPrice`, so "80" shows as "Rs 80/-".
        assertEquals("Rs 80/-", text(first, R.id.txt_price));
        assertEquals("New", text(first, R.id.txt_status));
        // New and Dispatched orders must get different status colours.
        assertEquals(Color.parseColor("#FFE91316"), ((TextView) first.findViewById(R.id.txt_status)).getCurrentTextColor());
        assertEquals(Color.parseColor("#6473f7"), ((TextView) row(list, "ORD2").findViewById(R.id.txt_status)).getCurrentTextColor());

        row(list, "ORD2").findViewById(R.id.linearLayout).performClick();
        Intent details = nextStarted();
        assertEquals(CompletOrderDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The tracking id is "track_" plus the order id, an underscore and the order's
        // `trackingid`. For ORD2 that is "track_ORD2_" followed by BOY; for an order with an empty
        // `trackingid` it would end in the underscore, as the details tests for ORD1 use.
        assertEquals("track_ORD2_" + BOY, details.getStringExtra("tracking_id"));
        assertEquals("12.975", details.getStringExtra("lat"));
        assertEquals("ORD2", details.getStringExtra("orderId"));
        // "mainactivity" is the redirect that tells the details screen where back should lead.
        assertEquals("mainactivity", details.getStringExtra("redirect"));
    }

    @Test
    public void requestsAcceptRejectAndDelete() throws Exception {
        // Requests are stored under "vendor_" plus the vendor phone, and each one names the
        // customer whose status the buttons write.
        fbSet("vendor_" + VENDOR + "/-R1", "itemname", "Rice", "service", "Grocery", "quantity", "2", "timer", "5 min",
                "imgname", IMG, "customerid", "9000000001");
        fbSet("vendor_" + VENDOR + "/-R2", "itemname", "Oil", "service", "Grocery", "quantity", "1", "timer", "9 min",
                "imgname", IMG, "customerid", "9000000002");
        MainActivity home = home();
        shadowOf(home).clickMenuItem(R.id.action_requests);
        // The requests list appears only after the menu click, so the test waits for the view to
        // exist before reading it.
        await(() -> home.findViewById(R.id.recyclerViewMain) != null);
        RecyclerView list = home.findViewById(R.id.recyclerViewMain);
        await(() -> list.getChildCount() == 2);
        View request = row(list, "Rice");
        assertEquals("category: Grocery", text(request, R.id.txt_item_cat));
        assertEquals("5 min", text(request, R.id.txt_timer));

        // Accept and reject write "accept" and "reject" to the customer's status right away, which
        // is why no wait comes before the checks.
        request.findViewById(R.id.btn_accept).performClick();
        assertEquals("accept", fbGet("customer_9000000001/status"));
        request.findViewById(R.id.btn_reject).performClick();
        assertEquals("reject", fbGet("customer_9000000001/status"));
        // The status is reset to "waiting" so the next check proves that delete also writes
        // "reject".
        fbSet("customer_9000000001", "status", "waiting");
        request.findViewById(R.id.img_delete).performClick();
        assertEquals("reject", fbGet("customer_9000000001/status"));
        await(() -> list.getChildCount() == 1);
        row(list, "Oil").findViewById(R.id.img_delete).performClick();
        assertEquals("reject", fbGet("customer_9000000002/status"));
        // After the last request is deleted, the whole vendor request node must be gone.
        assertNull(fbGet("vendor_" + VENDOR));
        await(() -> list.getChildCount() == 0);

        shadowOf(home).clickMenuItem(R.id.action_feedback);
        home.getSupportFragmentManager().executePendingTransactions();
        // Leaving the requests screen must detach every listener it added.
        assertEquals(0, listeners().size());
    }

    /**
     * Logs in and starts the details screen with fixed `lat` and `lng` extras, without waiting for
     * data.
     */
    private CompletOrderDetailsActivity openDetails(String orderId, String trackingId, String redirect) {
        loginVendor();
        Intent intent = new Intent(app, CompletOrderDetailsActivity.class).putExtra("tracking_id", trackingId)
                .putExtra("lat", "12.97").putExtra("lng", "77.60").putExtra("orderId", orderId).putExtra("redirect", redirect);
        return Robolectric.buildActivity(CompletOrderDetailsActivity.class, intent).setup().get();
    }

    /**
     * Waits until `relativeLayout` is visible, which these tests take to mean that the details
     * have loaded.
     */
    private CompletOrderDetailsActivity details(String orderId, String trackingId, String redirect) {
        CompletOrderDetailsActivity activity = openDetails(orderId, trackingId, redirect);
        await(() -> activity.findViewById(R.id.relativeLayout).getVisibility() == View.VISIBLE);
        return activity;
    }

    /**
     * Ticks the dispatch checkbox, types the delivery boy's phone and name, then saves.
     */
    private void dispatch(CompletOrderDetailsActivity activity, String phone, String name) {
        activity.findViewById(R.id.checkBoxDespatch).performClick();
        ((EditText) activity.findViewById(R.id.edtPhone)).setText(phone);
        ((EditText) activity.findViewById(R.id.edtName)).setText(name);
        activity.findViewById(R.id.btn_save).performClick();
    }

    @Test
    public void orderDetailsDispatchToDeliveryBoy() throws Exception {
        // ORD1 has no delivery boy yet, so its tracking id ends in the underscore and the phone
        // field is shown.
        CompletOrderDetailsActivity activity = details("ORD1", "track_ORD1_", "mainactivity");
        View root = activity.getWindow().getDecorView();
        assertEquals("Anita Rao", text(root, R.id.txt_cusname));
        assertEquals("9000000001", text(root, R.id.txt_customerPhone));
        assertEquals("Rs: 80/-", text(root, R.id.txt_price));
        // The date line is the booking time, two spaces, then the booking date.
        assertEquals("10:15  2024-05-01", text(root, R.id.txt_date));
        assertTrue(mapText(activity).contains("customer location"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.edtPhone).getVisibility());

        dispatch(activity, BOY, "Suresh");
        // The backend's makedelboy stores `del_boy_id`, `name` and `status` from the request, and
        // the screen then shows the phone and name.
        await(() -> text(root, R.id.txt_delboy).equals(BOY));
        assertEquals("Suresh", text(root, R.id.txt_delboyName));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_delboy).getVisibility());
        activity.findViewById(R.id.txt_delboy).performClick();
        // Tapping the delivery boy's number dials it with "+91" in front.
        assertEquals("+91" + BOY, nextStarted().getData().getSchemeSpecificPart());
        assertEquals("Dispatched", order(backend, "ORD1").getString("status"));
        assertEquals(BOY, order(backend, "ORD1").getString("del_boy_id"));
        // The live order "-K1" must also be marked Dispatched and take the delivery boy as its
        // tracking id.
        assertEquals("Dispatched", fbGet(ORDERS + "/-K1/status"));
        assertEquals(BOY, fbGet(ORDERS + "/-K1/trackingid"));
    }

    @Test
    public void dispatchRefusedByFormOrServerChangesNothing() throws Exception {
        CompletOrderDetailsActivity activity = details("ORD1", "track_ORD1_", "mainactivity");
        // A nine-digit phone, and then a two-letter name, must each be stopped by a field error.
        dispatch(activity, "912345678", "Suresh");
        assertEquals("delivery boy phone number", ((EditText) activity.findViewById(R.id.edtPhone)).getError().toString());
        dispatch(activity, BOY, "Su");
        assertEquals("Enter Delivery boy Name", ((EditText) activity.findViewById(R.id.edtName)).getError().toString());
        await(() -> true);
        // Neither rejected form reached the backend, so `del_boy_id` is still empty.
        assertEquals("", order(backend, "ORD1").getString("del_boy_id"));
        // Renaming the order id makes the backend's lookup fail, so it replies "Order not found".
        // That text appears as a toast, and the live orders node is never created.
        order(backend, "ORD1").put("orderId", "ORD1-removed");
        dispatch(activity, BOY, "Suresh");
        await(() -> "Order not found".equals(toast()));
        assertNull(fbGet(ORDERS));
    }

    @Test
    public void detailsLoadOnLocationGrantAndMapMarksThemWhenReady() throws Exception {
        // The tracker record sits under the tracking id and holds the delivery boy's position and
        // a distance string.
        fbSet("track_ORD2_" + BOY, "latitude", "12.96", "longitude", "77.59", "distance", "1.45 km");
        // Location starts denied. The map is then read by reflection, cleared, and both map fields
        // are set to null, so the screen has no map until `onMapReady` is called later.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        CompletOrderDetailsActivity activity = openDetails("ORD2", "track_ORD2_" + BOY, "mainactivity");
        GoogleMap map = (GoogleMap) field(activity, "mMap").get(activity);
        map.clear();
        field(activity, "mMap").set(activity, null);
        field(activity, "mMapCustomer").set(activity, null);

        // Details must load once location is granted, and the late `onMapReady` must still add the
        // delivery-boy marker.
        grantLocation(activity);
        await(() -> activity.findViewById(R.id.relativeLayout).getVisibility() == View.VISIBLE);
        assertEquals("Vikram Shetty", ((TextView) activity.findViewById(R.id.txt_cusname)).getText().toString());
        activity.onMapReady(map);
        assertTrue(mapText(activity).contains("Delivery boy"));
    }

    @Test
    public void trackerShowsDistanceAndDeliveryBoy() {
        fbSet("track_ORD2_" + BOY, "latitude", "12.96", "longitude", "77.59", "distance", "1.45 km");
        CompletOrderDetailsActivity activity = details("ORD2", "track_ORD2_" + BOY, "mainactivity");
        // The distance label is "Distance: " followed by the tracker's distance string.
        assertEquals("Distance: 1.45 km", ((TextView) activity.findViewById(R.id.txt_distance)).getText().toString());
        assertTrue(mapText(activity).contains("Delivery boy"));
        // The dispatch checkbox is disabled for an order that is already dispatched.
        assertFalse(activity.findViewById(R.id.checkBoxDespatch).isEnabled());
    }

    @Test
    public void shippedOrderHidesMapAndShowsPaid() {
        CompletOrderDetailsActivity activity = details("ORD3", "track_ORD3_" + BOY, "myorderactivity");
        // ORD3 is shipped: the map fragment's view is hidden and the price gains "Paid".
        assertEquals(View.GONE, activity.getSupportFragmentManager().findFragmentById(R.id.map).getView().getVisibility());
        assertEquals("Rs: 120/-  Paid", ((TextView) activity.findViewById(R.id.txt_price)).getText().toString());
        activity.onBackPressed();
        // With the "myorderactivity" redirect, back opens `MyOrdersActivity`.
        assertEquals(MyOrdersActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void unknownOrderShowsNoDetails() {
        // The backend has no ORD9 and answers orderdetails with msg "fail". The helper's wait
        // still passes because `relativeLayout` becomes visible in that case too.
        CompletOrderDetailsActivity activity = details("ORD9", "track_ORD9_", "mainactivity");
        assertEquals("No Details found", ((TextView) activity.findViewById(R.id.txt_nodata)).getText().toString());
    }

    @Test
    public void dialHandlersOpenDialerWithCountryCode() {
        CompletOrderDetailsActivity activity = details("ORD2", "track_ORD2_" + BOY, "mainactivity");
        activity.findViewById(R.id.txt_customerPhone).performClick();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The "+" is percent-encoded in the URI string, while `getSchemeSpecificPart` below
        // returns it decoded.
        assertEquals("tel:%2B919000000002", dial.getData().toString());
        activity.findViewById(R.id.txt_delboy).performClick();
        assertEquals("+91" + BOY, nextStarted().getData().getSchemeSpecificPart());
    }

    @Test
    public void myOrdersFromMenuListStatusesAndOpenDetails() throws Exception {
        // Clearing ORD1's status in the backend store must hide that row's status area.
        order(backend, "ORD1").put("status", "");
        shadowOf(home()).clickMenuItem(R.id.action_my_orders);
        Intent intent = nextStarted();
        assertEquals(MyOrdersActivity.class.getName(), intent.getComponent().getClassName());
        RecyclerView list = Robolectric.buildActivity(MyOrdersActivity.class, intent).setup().get().findViewById(R.id.recyclerView);
        // The myorders reply lists the vendor's three orders.
        await(() -> list.getChildCount() == 3);
        assertEquals(View.GONE, row(list, "ORD1").findViewById(R.id.statusLayout).getVisibility());
        TextView dispatched = row(list, "ORD2").findViewById(R.id.txt_status);
        // Backend statuses are shown with "Order " in front, for example "Dispatched" becomes
        // "Order Dispatched".
        assertEquals("Order Dispatched", dispatched.getText().toString());
        assertEquals(Color.parseColor("#FF486EF9"), dispatched.getCurrentTextColor());
        assertEquals("Order Shipped", text(row(list, "ORD3"), R.id.txt_status));

        row(list, "ORD2").findViewById(R.id.linearLayout2).performClick();
        Intent details = nextStarted();
        // myorders sends `del_boy_id` as `trackingId`, so the tracking id is built the same way as
        // in the live list, and the redirect now leads back to My Orders.
        assertEquals("track_ORD2_" + BOY, details.getStringExtra("tracking_id"));
        assertEquals("myorderactivity", details.getStringExtra("redirect"));
    }
}
