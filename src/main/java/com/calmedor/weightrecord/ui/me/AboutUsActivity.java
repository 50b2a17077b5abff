/*
 * Shows the app's version name and opens the terms page or the privacy page in WebActivity when
 * its row is tapped. A title-bar click closes the screen only when the clicked view has the back
 * area's id.
 */
package com.calmedor.weightrecord.ui.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.basemvp.YmBasicActivity;
import com.calmedor.weightrecord.ui.view.CommonTitleLayout;
import com.calmedor.weightrecord.ui.web.WebActivity;
import com.calmedor.weightrecord.util.DeviceUtils;

/**
 * About the app: its version, and the user agreement and privacy policy pages.
 */
public class AboutUsActivity extends YmBasicActivity {

    /**
     * Fixed page addresses handed to WebActivity by the two rows below.
     */
    static final String TERMS_URL = "https://app.example/private/terms_service.html";
    static final String PRIVACY_URL = "https://app.example/private/privacy_agreement.html";

    public static void to(Activity context) {
        context.startActivity(new Intent(context, AboutUsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        CommonTitleLayout titleLayout = findViewById(R.id.id_title_layout);
        titleLayout.setTitle(getString(R.string.about_us_title));
        titleLayout.setOnClickListener(v -> {
            if (v.getId() == R.id.id_left_layout) {
                finish();
            }
        });
        TextView versionTv = findViewById(R.id.tv_version);
        // The version name returned by DeviceUtils is inserted into the about_us_version format
        // string.
        versionTv.setText(getString(R.string.about_us_version, DeviceUtils.getAppVersionName(this)));
        findViewById(R.id.ll_user_agreement).setOnClickListener(v -> WebActivity.to(this, TERMS_URL));
        findViewById(R.id.ll_privacy_policy).setOnClickListener(v -> WebActivity.to(this, PRIVACY_URL));
    }
}
