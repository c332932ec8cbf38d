/*
 * Screen that shows one web page, taken from a string resource, in a WebView with JavaScript on
 * and caching off. The toolbar's up arrow finishes the activity. A load failure shows an error
 * view; the refresh button hides it and loads the same page again. Links the page follows stay
 * inside the same WebView.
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

public class WebPageActivity extends BaseActivity {

    /**
     * Resolved once, when the class is initialized, from the application context. A later locale
     * change is not reflected until the process restarts.
     */
    private static final String PAGE_URL = AppContext.getAppContext().getString(R.string.a8b);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.c4);

        Toolbar toolbar = (Toolbar) findViewById(R.id.f8);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        // setSupportActionBar has just run, so getSupportActionBar returns that toolbar's action
        // bar.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.t2));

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
        // LOAD_NO_CACHE sends every load, refreshes included, to the network.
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
                // INVISIBLE hides the error view but keeps its layout space.
                errorView.setVisibility(View.INVISIBLE);
                webView.loadUrl(PAGE_URL);
            }
        });
    }
}
