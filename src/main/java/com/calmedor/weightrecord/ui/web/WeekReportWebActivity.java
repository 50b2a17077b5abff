package com.calmedor.weightrecord.ui.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * The weekly report pages: the report of one week (the asset page, given the week's datenum) and
 * web pages such as the report guide or a push/activity link. Having seen a report counts as
 * RESULT_OK, which lets the opener offer the notification prompt (request 2001 in MeActviity).
 */
public class WeekReportWebActivity extends WebActivity {

    public static final String KEY_DATENUM = "KEY_DATENUM";

    /**
     * A web page; showTitle keeps the title bar above it.
     */
    public static void to(Context context, String url, boolean showTitle) {
        Intent intent = createIntent(context, WeekReportWebActivity.class, url);
        intent.putExtra(KEY_SHOW_TITLE, showTitle);
        context.startActivity(intent);
    }

    /**
     * The report of the week starting on datenum (yyyyMMdd); 0 opens the page as it is.
     */
    public static void to(Context context, String url, int datenum) {
        context.startActivity(createIntent(context, WeekReportWebActivity.class, url).putExtra(KEY_DATENUM, datenum));
    }

    public static void to(Activity activity, String url, int datenum, int requestCode) {
        activity.startActivityForResult(createIntent(activity, WeekReportWebActivity.class, url).putExtra(KEY_DATENUM, datenum), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK);
    }

    @Override
    protected String getPageUrl() {
        String url = super.getPageUrl();
        int datenum = getIntent().getIntExtra(KEY_DATENUM, 0);
        if (url == null || datenum <= 0) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "datenum=" + datenum;
    }
}
