package com.valvavik.softwaresolutions.gigaleam2pmvendor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.valvavik.softwaresolutions.gigaleam2pmvendor.service.SharedPrefManagerApis;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartAndLoginTest extends AppTest {

    @Test
    public void startLoadsEndpointsAndOpensLogin() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        await(() -> SharedPrefManagerApis.getInstance(app).isApisExist());
        SharedPrefManagerApis apis = SharedPrefManagerApis.getInstance(app);
        assertEquals("http://127.0.0.1:8089/login", apis.getApiKeyLogin());
        assertEquals("http://127.0.0.1:8089/delboyorders?phone=", apis.getApiKeyDelboyOrders());
        assertEquals("http://127.0.0.1:8089/termsconds", apis.getApiKeyTermsConditions());
        assertEquals(VendorLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void vendorLoginRefusesNinePhoneDigits() {
        loadApis();
        VendorLoginActivity login = Robolectric.buildActivity(VendorLoginActivity.class).setup().get();
        EditText phone = login.findViewById(R.id.edtPhone);
        phone.setText("987654321");
        ((EditText) login.findViewById(R.id.edtPassword)).setText("secret12");
        login.findViewById(R.id.btnLogin).performClick();
        await(() -> true);
        assertEquals("Enter phone number", phone.getError().toString());
        assertNull(nextStarted());
        assertFalse(SharedPrefManager.getInstance(app).isLoggedIn());
    }
}
