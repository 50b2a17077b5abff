/*
 * Hosts one WebView page whose address comes from the intent through getPageUrl, which subclasses
 * override to add parameters. The WebViewClient passes every link to openOutside, which keeps
 * http(s), file and scheme-less links in the page and hands the rest to an app. The page's title
 * fills the title bar, the back key walks the page history before closing, and the WebView is
 * destroyed with the activity.
 */
package com.calmedor.weightrecord.ui.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.basemvp.YmBasicActivity;

/**
 * Shows a web page (agreements, questionnaire, popups) in a WebView under a title bar that takes
 * the page's title. Links with other schemes (market:, weixin: ...) go to the app that handles them.
 */
public class WebActivity extends YmBasicActivity {

    public static final String KEY_URL = "KEY_URL";
    public static final String KEY_SHOW_TITLE = "KEY_SHOW_TITLE";

    protected WebView webView;
    protected TextView titleTv;

    public static void to(Context context, String url) {
        context.startActivity(createIntent(context, WebActivity.class, url));
    }

    /**
     * Outside an activity (push handling passes the application context) the page needs a new task.
     */
    static Intent createIntent(Context context, Class<? extends WebActivity> cls, String url) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(KEY_URL, url);
        // A context that is not an Activity, such as the application context, cannot start an
        // activity without FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        webView = findViewById(R.id.web_view);
        titleTv = findViewById(R.id.id_title_tv);
        // The back arrow goes through onBackPressed, so it also steps back through the page
        // history.
        findViewById(R.id.id_left_iv).setOnClickListener(v -> onBackPressed());
        // The title bar shows unless the intent sets KEY_SHOW_TITLE to false.
        findViewById(R.id.title_layout).setVisibility(
                getIntent().getBooleanExtra(KEY_SHOW_TITLE, true) ? View.VISIBLE : View.GONE);

        WebSettings settings = webView.getSettings();
        // Pages get JavaScript, DOM storage and file access.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return openOutside(request.getUrl().toString());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return openOutside(url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                titleTv.setText(title);
            }
        });
        String url = getPageUrl();
        if (url != null) {
            // With no URL in the intent, the WebView stays empty.
            webView.loadUrl(url);
        }
    }

    /**
     * The page to load; subclasses add their parameters.
     */
    protected String getPageUrl() {
        return getIntent().getStringExtra(KEY_URL);
    }

    /**
     * http(s) and file pages stay in the WebView; another scheme opens its app when one is installed.
     */
    protected boolean openOutside(String url) {
        String scheme = Uri.parse(url).getScheme();
        // startsWith("http") keeps both http and https; a URL without a scheme also stays in the
        // WebView.
        if (scheme == null || scheme.startsWith("http") || "file".equals(scheme)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
        // true is returned even when no app handles the scheme, so such a link does nothing.
        return true;
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The WebView is destroyed before super.onDestroy runs.
            webView.destroy();
        }
        super.onDestroy();
    }
}
