package com.tormerio.app.framework;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.velvovex.security.apps.antivirus.GdprConsentManager;

/**
 * Shows the privacy policy at the "url" extra. With the continue style ("alertStyle" 0) one
 * button accepts; with the agree style the user accepts or declines. Either choice goes to the
 * consent callback and closes the page.
 */
public class GdprConsentReadActivity extends AppCompatActivity {

    private GdprConsentManager.ConsentCallback consentCallback;

    public void setConsentCallback(GdprConsentManager.ConsentCallback callback) {
        this.consentCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GdprConsentManager.AlertStyle style = GdprConsentManager.AlertStyle.fromValue(
                getIntent().getIntExtra("alertStyle", 1));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        WebView webView = new WebView(this);
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            webView.loadUrl(url);
        }
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        if (style == GdprConsentManager.AlertStyle.AGREE_STYLE) {
            Button decline = new Button(this);
            decline.setText(android.R.string.cancel);
            decline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (consentCallback != null) {
                        consentCallback.onDecline();
                    }
                    finish();
                }
            });
            buttons.addView(decline, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        Button accept = new Button(this);
        accept.setText(android.R.string.ok);
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (consentCallback != null) {
                    consentCallback.onAccept();
                }
                finish();
            }
        });
        buttons.addView(accept, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
    }
}
