/*
 * Robolectric tests for the splash screen and vendor login against the local backend. The splash
 * tests wait until the backend's /apis reply is stored, then check which screen is started next:
 * login when no vendor is stored, home when one is. If the server is down, a toast is shown and
 * nothing is stored or started. The login tests type a phone and password, click login and check
 * the stored session, the toast and the next started activity.
 */
package com.valvavik.softwaresolutions.gigaleam2pmvendor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import com.valvavik.softwaresolutions.gigaleam2pmvendor.service.SharedPrefManagerApis;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.BackendServer;

public class StartAndLoginTest extends AppTest {

    @Test
    public void startLoadsEndpointsAndOpensLogin() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        await(() -> SharedPrefManagerApis.getInstance(app).isApisExist());
        SharedPrefManagerApis apis = SharedPrefManagerApis.getInstance(app);
        // These values follow `BackendServer.apis`. For example, the key "delboyorders?phone=" is
        // stored under "delboyorders" but its URL keeps "?phone=", so the number can be appended.
        assertEquals("http://127.0.0.1:8089/login", apis.getApiKeyLogin());
        assertEquals("http://127.0.0.1:8089/delboyorders?phone=", apis.getApiKeyDelboyOrders());
        assertEquals("http://127.0.0.1:8089/termsconds", apis.getApiKeyTermsConditions());
        assertEquals(VendorLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void startOpensHomeForALoggedInVendor() {
        SharedPrefManager.getInstance(app).userLogin(VENDOR, "Ravi Kumar");
        Robolectric.buildActivity(SplashActivity.class).setup();
        await(() -> SharedPrefManagerApis.getInstance(app).isApisExist());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void startWithoutBackendShowsToastAndOpensNothing() throws Exception {
        // Stops the shared backend so that the splash request cannot connect.
        backend.stop();
        Robolectric.buildActivity(SplashActivity.class).setup();
        await(() -> toast() != null);
        assertEquals("Server not reachable, try again", toast());
        assertFalse(SharedPrefManagerApis.getInstance(app).isApisExist());
        assertNull(nextStarted());
        // Restarts the backend on the same port with a store freshly loaded from the seed file, so
        // later tests find a server again.
        backend = BackendServer.start(8089);
    }

    /**
     * Loads the endpoints, builds the login screen, types the values and clicks login. Callers
     * wait for the outcome themselves.
     */
    private VendorLoginActivity fillLogin(String phone, String password) {
        loadApis();
        VendorLoginActivity login = Robolectric.buildActivity(VendorLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edtPhone)).setText(phone);
        ((EditText) login.findViewById(R.id.edtPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    @Test
    public void vendorLoginStoresSessionAndOpensHome() {
        // The backend compares the password exactly and replies with the vendor's phone and name,
        // which must end up in the stored session.
        fillLogin(VENDOR, "secret12");
        await(() -> SharedPrefManager.getInstance(app).isLoggedIn());
        assertEquals(VENDOR, SharedPrefManager.getInstance(app).getKeyUserPhone());
        assertEquals("Ravi Kumar", SharedPrefManager.getInstance(app).getKeyUsername());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStoresNothing() {
        fillLogin(VENDOR, "wrong");
        await(() -> toast() != null);
        // The backend sends this message both when no vendor has the phone and when the password
        // differs.
        assertEquals("Invalid phone or password", toast());
        assertFalse(SharedPrefManager.getInstance(app).isLoggedIn());
        assertNull(nextStarted());
    }

    @Test
    public void nineDigitPhoneGetsErrorAndSendsNothing() {
        // A nine-digit number fails the form check before any request, so the phone field shows an
        // error while no toast appears and no activity starts.
        VendorLoginActivity login = fillLogin("987654321", "secret12");
        await(() -> true);
        assertEquals("Enter phone number", ((EditText) login.findViewById(R.id.edtPhone)).getError().toString());
        assertNull(toast());
        assertNull(nextStarted());
    }

    @Test
    public void deliveryBoyButtonOpensHisLogin() {
        loadApis();
        VendorLoginActivity login = Robolectric.buildActivity(VendorLoginActivity.class).setup().get();
        login.findViewById(R.id.btnDelBoy).performClick();
        assertEquals(BikeLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
