/*
 * Fills the screen with a WebView built in code and loads the address held in
 * Globals.privacyPolicy.
 */
package com.weltalin.app2019.multiplephotoblender.splashexit.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weltalin.app2019.multiplephotoblender.splashexit.global.Globals;

/**
 * Shows the privacy policy page.
 */
public class WebActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // With a WebViewClient set, links inside the page load in this view rather than in an
        // external browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        // The address is filled from the "privacy_link" key of the last good app-list fetch. It
        // stays null if no fetch has set it.
        webView.loadUrl(Globals.privacyPolicy);
    }
}
