/*
 * Same screen as WebPageActivity, with a different page URL and title resource: a WebView with
 * JavaScript on and no caching, an up arrow that finishes the activity, and an error view shown on
 * load failure. The refresh button hides the error view and loads the page again. Links followed
 * from the page open in the same view.
 */
package com.velvovex.security.apps.antivirus;

import android.support.v7.app.ActionBar;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

public class WebPageSecondActivity extends BaseActivity {

    /**
     * Evaluated once at class initialization from the application context, so later resource
     * changes such as locale are not picked up.
     */
    private static final String PAGE_URL = AppContext.getAppContext().getString(R.string.a9a);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.c4);

        Toolbar toolbar = (Toolbar) findViewById(R.id.f8);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar is non-null here because setSupportActionBar ran just before.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.a4l));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final View errorView = findViewById(R.id.qh);
        final WebView webView = (WebView) findViewById(R.id.qg);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // No caching, so each load and each refresh fetches from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (request.isForMainFrame()) {
                    errorView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                errorView.setVisibility(View.VISIBLE);
            }
        });
        webView.loadUrl(PAGE_URL);

        Button refreshButton = (Button) findViewById(R.id.qk);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding with INVISIBLE keeps the error view's layout space, so nothing shifts on
                // reload.
                errorView.setVisibility(View.INVISIBLE);
                webView.loadUrl(PAGE_URL);
            }
        });
    }
}
