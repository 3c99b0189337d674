/*
 * Shows the web page named by the launching Intent's "url" extra in a portrait-locked WebView.
 * onCreate configures the view and starts the load. startWebView then attaches a client that shows
 * the progress bar during each load, swaps in a bundled error page on failure, and decides for
 * each link whether to open another app or stay in the view. A chrome client answers pop-up
 * requests, and the back key walks the view's history before leaving the screen.
 */
package com.valvavik.softwaresolutions.gigaleam2pmvendor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;

import java.util.Objects;

public class WebViewActivity extends AppCompatActivity  {
    private FirebaseAuth mAuth;
    public Uri imageUri;
    private WebView webView;
    final Activity activity = this;
    String checkurl;
    String webViewUrl = "";
    /**
     * Set to every URL that reaches shouldOverrideUrlLoading, including ones handed to other apps.
     */
    String backurl;
    ProgressBar simpleProgressBar;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        simpleProgressBar = findViewById(R.id.simpleProgressBar);
        simpleProgressBar.setIndeterminateTintList(ColorStateList.valueOf(Color.parseColor("#175C9F")));


        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);// enable javascript
        // Together with the next line, lets page scripts open new windows without a user tap; such
        // requests reach onCreateWindow below.
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAppCacheEnabled(false);
        // Wide viewport plus overview mode lay the page out at its own width, then zoom out to fit
        // the screen.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(false);
        // Pinch zoom stays on, while setDisplayZoomControls(false) below keeps the on-screen zoom
        // buttons hidden.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setLoadsImagesAutomatically(true);
        // A scale of 0 leaves the starting zoom to the view's default, which with overview mode
        // fits the page to the width.
        webView.setInitialScale(0);

       // requireNonNull throws NullPointerException when the Intent has no extras at all; extras
       // without a "url" key yield null instead.
       String url = Objects.requireNonNull(getIntent().getExtras()).getString("url");

        webView.loadUrl(url);
        startWebView();
        webView.setWebChromeClient(new WebChromeClient() {
            // hand pop-up windows a fresh WebView
            public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
                // The new view goes back to the page through the message's transport, and the
                // message is sent; returning true reports the window as created. The view is not
                // added to this screen's layout.
                WebView targetWebview = new WebView(view.getContext());
                WebView.WebViewTransport transport = (WebView.WebViewTransport)resultMsg.obj;
                transport.setWebView(targetWebview);
                resultMsg.sendToTarget();

                return true;
            }
        });

    }





    private void startWebView() {

        //Create new webview Client to show page loading progress


        webView.setWebViewClient(new WebViewClient() {


            ProgressDialog progressDialog;

            // Uses the older four-argument callback: any reported load error shows a short toast
            // and replaces the page with the error page bundled in the app's assets.
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Toast.makeText(getApplicationContext(), "no internet or poor connection", Toast.LENGTH_SHORT).show();
                webView.loadUrl("file:///android_asset/mainerror.html");

            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                backurl = url;
                if (url.startsWith("tel:")) {
                    Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(callIntent);
                    return true;
                }
                else if (url.startsWith("whatsapp://")|| url.startsWith("https://api.whatsapp.com")){
                    Intent i2 = new Intent(Intent.ACTION_VIEW);
                    i2.setData(Uri.parse(url));
                    startActivity(i2);
                    return true;
                }
                // redirect to PlayStore
                else if (url.startsWith("market://")|| url.startsWith("https://play.google.com")){
                    Intent i2 = new Intent(Intent.ACTION_VIEW);
                    i2.setData(Uri.parse(url));
                    startActivity(i2);
                    return true;
                }
                else {
                    // Anything else, such as http or https links, loads in this same view, so it
                    // joins the back history.
                    view.loadUrl(url);
                }


                return true;
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                simpleProgressBar.setVisibility(View.VISIBLE); // show ProgressBar when page loading started
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                simpleProgressBar.setVisibility(View.INVISIBLE); 	// hide ProgressBar when page loading finished
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The view steps back in its history while it can; only then does back leave the screen.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }



}
