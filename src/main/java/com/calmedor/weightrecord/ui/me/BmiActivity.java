/*
 * Computes and shows the BMI for a weight passed in the intent and the height held by the user
 * session. The text band is chosen by comparing the value against BodyMetrics' limits.
 */
package com.calmedor.weightrecord.ui.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.basemvp.YmBasicActivity;
import com.calmedor.weightrecord.component.DensityUtils;
import com.calmedor.weightrecord.login.UserSession;
import com.calmedor.weightrecord.ui.target.BodyMetrics;
import com.calmedor.weightrecord.ui.view.CommonTitleLayout;

import java.util.Locale;

/**
 * BMI of a weight (kg) at the user's height: the value and its band (BodyMetrics' limits: under
 * 18.5 thin, under 24 normal, under 28 overweight, else obese). Without a height no value is shown.
 */
public class BmiActivity extends YmBasicActivity {

    static final String KEY_WEIGHT = "KEY_WEIGHT";

    public static void to(Context context, float weight) {
        Intent intent = new Intent(context, BmiActivity.class).putExtra(KEY_WEIGHT, weight);
        // A context that is not an Activity has no task to start into, so Android requires
        // NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bmi);
        CommonTitleLayout titleLayout = findViewById(R.id.id_title_layout);
        titleLayout.setTitle("BMI");
        titleLayout.setOnClickListener(v -> {
            if (v.getId() == R.id.id_left_layout) {
                finish();
            }
        });
        // A missing extra gives 0, which leads to the dash display below.
        float weight = getIntent().getFloatExtra(KEY_WEIGHT, 0f);
        int height = UserSession.getInstance().getHeight();
        ((TextView) findViewById(R.id.tv_bmi_weight)).setText(DensityUtils.toDisplayWeight(weight));
        ((TextView) findViewById(R.id.tv_bmi_height)).setText(height > 0 ? height + "cm" : "");
        TextView valueTv = findViewById(R.id.tv_bmi_value);
        TextView levelTv = findViewById(R.id.tv_bmi_level);
        // Either missing value shows only the dash. For example, a session height of 0 leaves the
        // height text empty and the value as --.
        if (height <= 0 || weight <= 0f) {
            valueTv.setText("--");
            levelTv.setText("");
            return;
        }
        float bmi = BodyMetrics.calcBmi(weight, height);
        // Locale.US keeps a dot as the decimal mark. One decimal place means 22.86 shows as 22.9.
        valueTv.setText(String.format(Locale.US, "%.1f", bmi));
        levelTv.setText(levelOf(bmi));
    }

    /**
     * Bands are checked from lowest to highest with strict less-than, so a value exactly on a
     * limit falls into the higher band. For example, exactly BMI_GOOD_LIMIT gives the chubby text.
     */
    static int levelOf(float bmi) {
        if (bmi < BodyMetrics.BMI_THIN_LIMIT) {
            return R.string.bmi_thinnish_des;
        } else if (bmi < BodyMetrics.BMI_GOOD_LIMIT) {
            return R.string.bmi_ideal_des;
        } else if (bmi < BodyMetrics.BMI_CHUBBY_LIMIT) {
            return R.string.bmi_chubby_des;
        }
        return R.string.bmi_fat_des;
    }
}
