package com.calmedor.weightrecord.ui.sign;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.basemvp.YmBasicActivity;
import com.calmedor.weightrecord.ui.view.CommonTitleLayout;

/**
 * How to take body photos that compare well (same place, light, pose and clothes), opened from
 * the photo row of the weight dialog.
 */
public class BodyPhotoGuideActivity extends YmBasicActivity {

    public static void open(Activity activity) {
        activity.startActivity(new Intent(activity, BodyPhotoGuideActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_body_photo_guide);
        CommonTitleLayout titleLayout = findViewById(R.id.id_title_layout);
        titleLayout.setTitle(getString(R.string.body_photo_guide_title));
        titleLayout.setOnClickListener(v -> {
            if (v.getId() == R.id.id_left_layout) {
                finish();
            }
        });
    }
}
