/*
 * Checks how WeekReportWebActivity is entered and left, and how WebActivity routes links. The
 * first test starts the report through its static to() helper and replays the recorded intent into
 * a real activity. It then reads the URL its WebView loaded and the result set on finish. The
 * second test asks openOutside which URLs leave the WebView.
 */
package com.calmedor.weightrecord.ui.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.calmedor.weightrecord.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class WeekReportWebActivityTest {

    @Test
    public void opensTheWeekOfTheReportAndReturnsOk() {
        Activity opener = Robolectric.buildActivity(Activity.class).setup().get();
        // The date number 20240101 becomes the datenum query parameter, and 2001 becomes the
        // request code.
        WeekReportWebActivity.to(opener, "file:///android_asset/weekReport/page/index.html", 20240101, 2001);
        ShadowActivity.IntentForResult started = shadowOf(opener).getNextStartedActivityForResult();
        assertEquals(2001, started.requestCode);

        // Building from the captured intent gives the activity exactly the extras that to() put
        // in.
        ActivityController<WeekReportWebActivity> controller =
                Robolectric.buildActivity(WeekReportWebActivity.class, started.intent).setup();
        WebView webView = controller.get().findViewById(R.id.web_view);
        assertEquals("file:///android_asset/weekReport/page/index.html?datenum=20240101",
                shadowOf(webView).getLastLoadedUrl());
        controller.get().finish();
        // Finishing reports RESULT_OK to the opener.
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
    }

    @Test
    public void otherSchemesLeaveTheWebView() {
        WebActivity page = Robolectric.buildActivity(WebActivity.class,
                new Intent().putExtra(WebActivity.KEY_URL, "https://app.example/private/terms_service.html")).setup().get();
        // An https page stays in the WebView and returns false; a non-web scheme returns true and
        // is handed outside.
        assertEquals(false, page.openOutside("https://app.example/other.html"));
        assertEquals(true, page.openOutside("weixin://dl/business/"));
    }
}
