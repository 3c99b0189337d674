/*
 * Tests for the vendor's business and service screens. Each category pick, subcategory pick and
 * return from SetLocationActivity starts a new BusinessActivity, and the test follows every
 * started intent through open. The create test checks the fields the backend stored and that the
 * SharedPreferService preferences are empty afterwards. The other tests cover the form's
 * validation errors, the services list and the single-service update flow.
 */
package com.valvavik.softwaresolutions.gigaleam2pmvendor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class BusinessTest extends AppTest {

    /**
     * Takes the next started intent, asserts which screen it targets and builds that screen with
     * the same intent so its extras reach onCreate. If nothing was started, intent is null and the
     * test fails with NullPointerException.
     */
    private <T extends android.app.Activity> T open(Class<T> type) {
        Intent intent = nextStarted();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the category list and picks the named entry, as a tap would. */
    private void pick(BusinessActivity business, String name) {
        // The ListView only gets children once its adapter is set and laid out, so the test waits
        // for at least one.
        await(() -> business.findViewById(R.id.listView) != null && ((ListView) business.findViewById(R.id.listView)).getChildCount() > 0);
        ListView list = business.findViewById(R.id.listView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).equals(name)) {
                // Items are matched through the adapter but clicked with getChildAt(i), which
                // assumes item i is also child i, that is, the list is not scrolled.
                list.performItemClick(list.getChildAt(i), i, i);
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    private void fill(BusinessActivity business, String name, String address) {
        ((EditText) business.findViewById(R.id.edtBusinessName)).setText(name);
        ((EditText) business.findViewById(R.id.edtBusLocation)).setText(address);
    }

    @Test
    public void createBusinessWithCategoryLocationAndSubcategory() throws Exception {
        loginVendor();
        shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).clickMenuItem(R.id.action_business);
        BusinessActivity business = open(BusinessActivity.class);
        business.findViewById(R.id.btnCategory).performClick();
        pick(business, "Grocery");

        business = open(BusinessActivity.class);
        assertEquals("Grocery", ((Button) business.findViewById(R.id.btnCategory)).getText().toString());
        assertEquals(View.VISIBLE, business.findViewById(R.id.btnSubCategory).getVisibility());
        fill(business, "Ravi Fresh Mart", "MG Road, Bengaluru");
        business.findViewById(R.id.btnSubCategory).performClick();
        pick(business, "Oil");

        business = open(BusinessActivity.class);
        assertEquals("Oil", ((Button) business.findViewById(R.id.btnSubCategory)).getText().toString());
        fill(business, "Ravi Oil Corner", "14 MG Road, Bengaluru");
        business.findViewById(R.id.txtSetLocation).performClick();
        SetLocationActivity setLocation = open(SetLocationActivity.class);
        // The map fragment's view shows text here. The test waits until it starts with the initial
        // position before choosing a point.
        await(() -> mapText(setLocation).startsWith("Map 12.95"));
        // onMapClick is called directly to choose 12.99, 77.61. The backend later stores lat
        // "12.99".
        setLocation.onMapClick(new LatLng(12.99, 77.61));
        setLocation.findViewById(R.id.btnSetLocation).performClick();
        // peekNextStartedActivity leaves the intent in place so open can still consume it.
        assertTrue((shadowOf(app).peekNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        business = open(BusinessActivity.class);
        assertEquals("Ravi Oil Corner", ((EditText) business.findViewById(R.id.edtBusinessName)).getText().toString());
        assertEquals("14 MG Road, Bengaluru", ((EditText) business.findViewById(R.id.edtBusLocation)).getText().toString());
        business.findViewById(R.id.btnCreateBusiness).performClick();
        // The backend starts with two services, so a length of 3 means the new business was
        // appended at index 2.
        await(() -> backend.store.optJSONArray("services").length() == 3);
        JSONObject created = backend.store.getJSONArray("services").getJSONObject(2);
        assertEquals("Ravi Oil Corner", created.getString("bus_name"));
        assertEquals("Grocery", created.getString("main_category"));
        assertEquals("Oil", created.getString("sub_category"));
        assertEquals("12", created.getString("data"));
        assertEquals("oil.png", created.getString("imgname"));
        assertEquals("14 MG Road, Bengaluru", created.getString("bus_location"));
        assertEquals("12.99", created.getString("lat"));
        assertEquals(VENDOR, created.getString("vendor_phone"));
        assertEquals("Ravi Kumar", created.getString("vendor_name"));

        // After creating, the app navigates on its own, so the test waits for that start before
        // opening ServicesActivity.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        RecyclerView services = open(ServicesActivity.class).findViewById(R.id.recyclerView);
        await(() -> services.getChildCount() == 3);
        assertTrue(row(services, "Ravi Oil Corner") != null);
        // The chosen category and subcategory are cleared after a successful create.
        assertTrue(app.getSharedPreferences("SharedPreferService", 0).getAll().isEmpty());
    }

    @Test
    public void createRefusesMissingCategoryOrSubcategoryShortNameOrAddress() throws Exception {
        loginVendor();
        BusinessActivity business = Robolectric.buildActivity(BusinessActivity.class).setup().get();
        fill(business, "Ravi Fresh Mart", "MG Road, Bengaluru");
        business.findViewById(R.id.btnCreateBusiness).performClick();
        // With neither category nor subcategory chosen, the category error is the one reported.
        assertEquals("Select category", ((Button) business.findViewById(R.id.btnCategory)).getError().toString());

        // Writing the "mainservice" preference directly simulates an earlier category pick, and
        // the new BusinessActivity reads it on creation.
        app.getSharedPreferences("SharedPreferService", 0).edit().putString("mainservice", "Grocery").commit();
        business = Robolectric.buildActivity(BusinessActivity.class).setup().get();
        fill(business, "Ravi Fresh Mart", "MG Road, Bengaluru");
        business.findViewById(R.id.btnCreateBusiness).performClick();
        assertEquals("Select subcategory", ((Button) business.findViewById(R.id.btnSubCategory)).getError().toString());

        app.getSharedPreferences("SharedPreferService", 0).edit().putString("subservice", "Oil").commit();
        business = Robolectric.buildActivity(BusinessActivity.class).setup().get();
        fill(business, "Ravi", "MG Road, Bengaluru");
        business.findViewById(R.id.btnCreateBusiness).performClick();
        // A one-word name is refused, while the three-word "Ravi Fresh Mart" passes to the address
        // check.
        assertEquals("Enter your bussiness name (min 3 words)", ((EditText) business.findViewById(R.id.edtBusinessName)).getError().toString());
        fill(business, "Ravi Fresh Mart", "MG Road");
        business.findViewById(R.id.btnCreateBusiness).performClick();
        // "MG Road" is refused here, while "MG Road, Bengaluru" is accepted in the create test.
        assertEquals("Enter shop address", ((EditText) business.findViewById(R.id.edtBusLocation)).getError().toString());
        // A condition that is already true still idles the looper once, so any request that had
        // been queued would reach the backend before the count below.
        await(() -> true);
        assertEquals(2, backend.store.getJSONArray("services").length());
        assertNull(nextStarted());

        shadowOf(business).clickMenuItem(R.id.action_myservices);
        assertEquals(ServicesActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void servicesListAndUpdateOneService() throws Exception {
        loginVendor();
        RecyclerView list = Robolectric.buildActivity(ServicesActivity.class).setup().get().findViewById(R.id.recyclerView);
        // The backend is seeded with two services, Rice and Can water.
        await(() -> list.getChildCount() == 2);
        View rice = row(list, "Rice");
        assertEquals("Ravi Stores", text(rice, R.id.txtBusName));
        // The list appends "/- " to the stored price, so 40 shows as "40/- ".
        assertEquals("40/- ", text(rice, R.id.txt_price));
        assertEquals("1kg", text(rice, R.id.txt_quantity));
        assertEquals(View.VISIBLE, rice.findViewById(R.id.img_eyeVisible).getVisibility());
        assertEquals("20 ltre", text(row(list, "Can water"), R.id.txt_quantity));
        assertEquals(View.GONE, row(list, "Can water").findViewById(R.id.img_eyeVisible).getVisibility());
        // Waiting for the image means the row's picture has finished loading from the backend.
        await(() -> ((ImageView) rice.findViewById(R.id.imageView)).getDrawable() != null);

        rice.findViewById(R.id.linearLayout).performClick();
        SingleServiceUpdateActivity update = open(SingleServiceUpdateActivity.class);
        EditText price = update.findViewById(R.id.edtPrice);
        // The test waits for loadService to fill in "40". Otherwise its late reply would overwrite
        // the edits made below.
        await(() -> price.getText().toString().equals("40"));
        price.setText("");
        // An empty price stops at validation, before any request is sent.
        update.findViewById(R.id.btnUpdate).performClick();
        assertEquals("Enter price", price.getError().toString());
        price.setText("55");
        ((EditText) update.findViewById(R.id.edtQuantity)).setText("2");
        update.findViewById(R.id.btnUpdate).performClick();
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertTrue((shadowOf(app).peekNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // Index 0 in the backend's services is Rice.
        assertEquals("55", backend.store.getJSONArray("services").getJSONObject(0).getString("price"));

        // A fresh ServicesActivity loads the list again, so the new price appears as "55/- ".
        RecyclerView updated = open(ServicesActivity.class).findViewById(R.id.recyclerView);
        await(() -> updated.getChildCount() == 2);
        assertEquals("55/- ", text(row(updated, "Rice"), R.id.txt_price));
    }
}
