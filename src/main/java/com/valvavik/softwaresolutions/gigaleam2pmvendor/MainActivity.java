/*
 * Hosts one container in which FragOrders appears first. Each options item either replaces that
 * fragment or starts another activity, and the About item passes a URL from SharedPrefManagerApis
 * as the "url" extra.
 */
package com.valvavik.softwaresolutions.gigaleam2pmvendor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.valvavik.softwaresolutions.gigaleam2pmvendor.service.SharedPrefManagerApis;

/**
 * Vendor home: shows the live orders, and the menu switches the fragment or opens the other
 * screens.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Only on a fresh start; after recreation the fragment manager restores the fragment that
        // was showing, and adding one here would replace the user's choice.
        if (savedInstanceState == null) {
            showFragment(new FragOrders());
        }
    }

    private void showFragment(Fragment fragment) {
        // replace keeps a single fragment in main_container; no back stack entry is added, so Back
        // leaves the activity instead of returning to the previous fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_orders) {
            showFragment(new FragOrders());
        } else if (id == R.id.action_requests) {
            showFragment(new FragRequests());
        } else if (id == R.id.action_shop_status) {
            showFragment(new FragmentShopOnlineStatus());
        } else if (id == R.id.action_feedback) {
            showFragment(new FeedbackFragment());
        } else if (id == R.id.action_business) {
            startActivity(new Intent(this, BusinessActivity.class));
        } else if (id == R.id.action_my_orders) {
            startActivity(new Intent(this, MyOrdersActivity.class));
        } else if (id == R.id.action_about) {
            Intent intent = new Intent(this, WebViewActivity.class);
            // The about URL is read from the stored API settings on every tap, so a changed value
            // takes effect without restarting.
            intent.putExtra("url", SharedPrefManagerApis.getInstance(getApplicationContext()).getApiKeyAbout());
            startActivity(intent);
        } else {
            // Ids not listed above go to the superclass; every listed id returns true to mark the
            // event consumed.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
