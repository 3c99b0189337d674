/*
 * Robolectric tests that drive the vendor home screen, the two messaging services and the about
 * page against the local backend held in `backend`, checking both the views and the backend's
 * stored JSON. The shop-switch tests toggle the status switch, then compare `shop_status` in the
 * backend's first vendor record with the status kept by `SharedPrefManager`. The feedback test
 * covers rejected and accepted input. The service tests start each service with a hand-built
 * intent and inspect the posted notification or the log. The about test walks the page's
 * `WebViewClient` through several link kinds, a load error and two back presses.
 */
package com.valvavik.softwaresolutions.gigaleam2pmvendor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.suke.widget.SwitchButton;
import com.valvavik.softwaresolutions.gigaleam2pmvendor.service.MyFirebaseMessaginService;
import com.valvavik.softwaresolutions.gigaleam2pmvendor.service.MyNotificationService;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

public class ShopFeedbackAndServicesTest extends AppTest {

    /**
     * Builds and sets up a new `MainActivity`, selects the given menu item through its shadow and
     * calls `await` with a condition that is already true before returning it. Every call gives a
     * separate activity, so a second call shows state restored on a fresh screen rather than state
     * left in old views.
     */
    private MainActivity homeShowing(int menuItem) {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(home).clickMenuItem(menuItem);
        await(() -> true);
        return home;
    }

    private String shopStatus() throws Exception {
        // The backend's shopstatus handler writes the request's status into `shop_status` of the
        // vendor it finds. These tests expect the logged-in vendor to be the first entry of the
        // seeded vendors array.
        return backend.store.getJSONArray("vendors").getJSONObject(0).getString("shop_status");
    }

    @Test
    public void shopSwitchOpensAndClosesTheShop() throws Exception {
        loginVendor();
        SwitchButton button = homeShowing(R.id.action_shop_status).findViewById(R.id.switch_button);
        // The seeded vendor starts closed, so the switch must start unchecked.
        assertFalse(button.isChecked());
        button.toggle();
        // The reply arrives asynchronously, so the test waits on the stored online flag. After
        // that, the switch must be enabled again and both copies of the status must read "Opened".
        await(() -> SharedPrefManager.getInstance(app).isShopOnline());
        assertTrue(button.isEnabled());
        assertEquals("Opened", shopStatus());
        assertEquals("Opened", SharedPrefManager.getInstance(app).getShopStatus());

        // A freshly built home screen must show the switch checked, which proves the open state
        // comes from stored status and not from the previous view.
        SwitchButton again = homeShowing(R.id.action_shop_status).findViewById(R.id.switch_button);
        assertTrue(again.isChecked());
        again.toggle();
        // Closing is awaited through the stored status string. The backend record, the preferences
        // and the switch must then all agree on "Closed".
        await(() -> SharedPrefManager.getInstance(app).getShopStatus().equals("Closed"));
        assertEquals("Closed", shopStatus());
        assertEquals("Closed", SharedPrefManager.getInstance(app).getShopStatus());
        assertFalse(again.isChecked());
    }

    @Test
    public void shopStatusIsStoredWhenTheScreenIsLeftBeforeTheReply() throws Exception {
        loginVendor();
        MainActivity home = homeShowing(R.id.action_shop_status);
        ((SwitchButton) home.findViewById(R.id.switch_button)).toggle(false);
        // The switch was toggled without animation, and the feedback screen is swapped in at once,
        // with its transactions executed. The shop screen is therefore gone before the reply
        // arrives, yet the status must still be stored and confirmed by a toast.
        shadowOf(home).clickMenuItem(R.id.action_feedback);
        home.getSupportFragmentManager().executePendingTransactions();
        await(() -> SharedPrefManager.getInstance(app).isShopOnline());
        assertEquals("Opened", shopStatus());
        assertEquals("Now services are published", toast());
    }

    @Test
    public void shopSwitchStaysOffWhenServerRefuses() throws Exception {
        // Only the endpoints are loaded, and an unknown phone is stored as the session. The
        // backend finds no vendor for it and answers with message "fail".
        loadApis();
        SharedPrefManager.getInstance(app).userLogin("9000000000", "Nobody");
        SwitchButton button = homeShowing(R.id.action_shop_status).findViewById(R.id.switch_button);
        button.toggle();
        // A "Please wait" toast is expected first. Then the switch must come back enabled and
        // unchecked, and the online flag must stay false.
        await(() -> "Please wait".equals(toast()));
        await(() -> button.isEnabled() && !button.isChecked());
        assertFalse(SharedPrefManager.getInstance(app).isShopOnline());
    }

    @Test
    public void feedbackIsSentAndFieldCleared() throws Exception {
        loginVendor();
        MainActivity home = homeShowing(R.id.action_feedback);
        EditText text = home.findViewById(R.id.edt_feedback);
        // Input of only spaces must set an error on the field.
        text.setText("   ");
        home.findViewById(R.id.btn_send).performClick();
        assertEquals("Please Enter feedback", text.getError().toString());
        await(() -> true);
        // The backend's feedback array is still empty, so nothing was posted for blank input.
        assertEquals(0, backend.store.getJSONArray("feedback").length());

        text.setText("Orders arrive on time");
        home.findViewById(R.id.btn_send).performClick();
        // Success is detected by the field being emptied.
        await(() -> text.getText().length() == 0);
        JSONObject sent = backend.store.getJSONArray("feedback").getJSONObject(0);
        assertEquals("Orders arrive on time", sent.getString("feedback"));
        assertEquals(VENDOR, sent.getString("vendorid"));
        // `fdate` must be two-digit hours and minutes, a space, any text, a slash, then three
        // hyphen-separated two-digit groups. For example, "09:05 x/24-05-01" matches.
        assertTrue(sent.getString("fdate").matches("\\d\\d:\\d\\d .+/\\d\\d-\\d\\d-\\d\\d"));
        // This text is the backend's `res` field for a stored feedback.
        assertEquals("Thanks for your feedback", toast());
    }

    @Test
    public void pushMessageShowsNotificationAndRings() throws Exception {
        // Gives every data source a default `MediaInfo`, so the shadow media player can prepare
        // and play without a real file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT")
            .putExtra("title", "New order").putExtra("content", "Rice x 2");
        // The intent carries the messaging-event action with title and content as plain extras.
        // `create` followed by `startCommand` runs the service's handling of it.
        MyFirebaseMessaginService service =
            Robolectric.buildService(MyFirebaseMessaginService.class, push).create().startCommand(0, 1).get();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is expected under id 1 on channel "GIGALE", and tapping it must target
        // `MainActivity`.
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals("GIGALE", notification.getChannelId());
        assertEquals("New order", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Rice x 2", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // `mediaPlayer` is a private field, so it is read by reflection; it must be playing right
        // after the command.
        Field player = MyFirebaseMessaginService.class.getDeclaredField("mediaPlayer");
        player.setAccessible(true);
        assertTrue(((MediaPlayer) player.get(service)).isPlaying());
    }

    @Test
    public void tokenRefreshIsLogged() {
        // Only the first log entry under each of the two tags is checked.
        Robolectric.buildService(MyNotificationService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT"))
            .create().startCommand(0, 1);
        assertEquals("received", ShadowLog.getLogsForTag("Refreshed token: ").get(0).msg);
        assertEquals("token received", ShadowLog.getLogsForTag("TOKEN").get(0).msg);
    }

    @Test
    public void aboutPageLoadsAndHandsLinksToOtherApps() {
        loginVendor();
        // About is opened from the orders screen's menu. The started intent is replayed into a new
        // `WebViewActivity`, whose web view must load the backend's about page.
        shadowOf(homeShowing(R.id.action_orders)).clickMenuItem(R.id.action_about);
        Intent intent = nextStarted();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = page.findViewById(R.id.webView);
        assertEquals("http://127.0.0.1:8089/about", shadowOf(webView).getLastLoadedUrl());

        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A tel link must be consumed and turned into a dial intent.
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:9876543210"));
        assertEquals(Intent.ACTION_DIAL, nextStarted().getAction());
        // For this custom-scheme link the return value is not checked, only that the started
        // intent carries the URL as its data.
        client.shouldOverrideUrlLoading(webView, "whatsapp://send?text=hi");
        assertEquals("whatsapp://send?text=hi", nextStarted().getDataString());
        // An https link to another host is consumed and handed to another app unchanged.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://api.whatsapp.com/send?phone=91"));
        assertEquals("https://api.whatsapp.com/send?phone=91", nextStarted().getDataString());
        client.shouldOverrideUrlLoading(webView, "market://details?id=x");
        assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
        // A link on the backend's own host starts nothing and is loaded in the web view itself.
        client.shouldOverrideUrlLoading(webView, "http://127.0.0.1:8089/about#team");
        assertNull(nextStarted());
        assertEquals("http://127.0.0.1:8089/about#team", shadowOf(webView).getLastLoadedUrl());

        // A connection error swaps the page for the bundled `mainerror.html` asset.
        client.onReceivedError(webView, WebViewClient.ERROR_CONNECT, "refused", "http://127.0.0.1:8089/about");
        assertEquals("file:///android_asset/mainerror.html", shadowOf(webView).getLastLoadedUrl());

        // Back with history goes back one page and keeps the activity open; back without history
        // finishes it.
        shadowOf(webView).setCanGoBack(true);
        page.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(page.isFinishing());
        shadowOf(webView).setCanGoBack(false);
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }
}
