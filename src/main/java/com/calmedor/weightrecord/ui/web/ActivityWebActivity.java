package com.calmedor.weightrecord.ui.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.calmedor.weightrecord.util.StringUtils;

/**
 * A banner's activity page. When the banner also names an app link (schemeUrl) and an installed
 * app handles it, that app opens instead of the page; otherwise the page loads as in WebActivity.
 */
public class ActivityWebActivity extends WebActivity {

    public static final String KEY_SCHEME_URL = "KEY_SCHEME_URL";
    public static final String KEY_FINISH_ON_SCHEME = "KEY_FINISH_ON_SCHEME";

    /**
     * @param showTitle      keeps the title bar above the page
     * @param stayAfterApp   keeps the page open behind the app the schemeUrl opened
     */
    public static void to(Context context, String url, String schemeUrl, boolean showTitle, boolean stayAfterApp) {
        Intent intent = createIntent(context, ActivityWebActivity.class, url);
        intent.putExtra(KEY_SCHEME_URL, schemeUrl);
        intent.putExtra(KEY_SHOW_TITLE, showTitle);
        intent.putExtra(KEY_FINISH_ON_SCHEME, !stayAfterApp);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String schemeUrl = getIntent().getStringExtra(KEY_SCHEME_URL);
        if (StringUtils.isNotEmpty(schemeUrl)) {
            Intent app = new Intent(Intent.ACTION_VIEW, Uri.parse(schemeUrl));
            if (app.resolveActivity(getPackageManager()) != null) {
                startActivity(app);
                if (getIntent().getBooleanExtra(KEY_FINISH_ON_SCHEME, true)) {
                    finish();
                }
            }
        }
    }
}
