/*
 * Builds a WebView in code, reads the stored config each time the activity is created, and loads
 * one URL chosen by the intent extra.
 */
package com.nefarian.privacy.policy;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import privacy.policy.PrivacyConfig;
import sdk.privacy.policy.core.data.PageType;
import sdk.privacy.policy.core.util.SharedPrefHelper;

/**
 * Shows one page of the saved privacy config: the int extra "tag" is a PageType ordinal.
 */
public class WebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // Links inside the page stay in this WebView.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);

        // Read fresh on every create, so a config saved later shows the next time the page opens.
        PrivacyConfig config = PrivacyConfig.parse(SharedPrefHelper.getPrivacyConfig(this));
        // A missing extra falls back to PRIVACY_POLICY; an ordinal outside 0..1 throws
        // ArrayIndexOutOfBoundsException.
        PageType page = PageType.values()[getIntent().getIntExtra("tag", PageType.PRIVACY_POLICY.ordinal())];
        if (page == PageType.PRIVACY_POLICY) {
            webView.loadUrl(config.getPrivacyPolicyUrl());
        } else {
            // Any page other than PRIVACY_POLICY loads the agreement URL.
            webView.loadUrl(config.getUserAgreementUrl());
        }
    }
}
