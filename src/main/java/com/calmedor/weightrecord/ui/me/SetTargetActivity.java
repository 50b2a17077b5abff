/*
 * Screen where the user types a target weight. onCreate takes the unit from UserPreferences and
 * reads only the height extra. From that height it shows a suggested range and puts an ideal
 * weight into the hint. save() reads the field, or the hint when the field is empty, converts the
 * value and checks its range. It then compares the value with the latest stored record and saves
 * it through SettingManager, copying the user's other stored settings unchanged.
 */
package com.calmedor.weightrecord.ui.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.basemvp.YmBasicActivity;
import com.calmedor.weightrecord.component.DensityUtils;
import com.calmedor.weightrecord.component.EnumWeightUnit;
import com.calmedor.weightrecord.db.ChangeListenerManager;
import com.calmedor.weightrecord.db.DatabaseManager;
import com.calmedor.weightrecord.db.UserPreferences;
import com.calmedor.weightrecord.db.WeightChart;
import com.calmedor.weightrecord.login.UserSession;
import com.calmedor.weightrecord.ui.target.BodyMetrics;
import com.calmedor.weightrecord.ui.view.CommonTitleLayout;

import io.reactivex.observers.DisposableObserver;

/**
 * Target weight setting. Opened for a result with the user's birth year, sex, target type, weight
 * unit and height (cm); weight/fromRecord tell that it follows a just-saved record. The target is
 * typed in the unit and saved the way HeightDialogFragment's target step saves it: rounded to one
 * decimal, target type 1 when there is no record or the latest weight is at or above the target,
 * otherwise 3; listeners hear the new target once the save reports true.
 */
public class SetTargetActivity extends YmBasicActivity {
    /**
     * Extra keys. Of these, onCreate reads only KEY_HEIGHT.
     */
    static final String KEY_YEAR = "year";
    static final String KEY_SEX = "sex";
    static final String KEY_TARGET_TYPE = "targetType";
    static final String KEY_UNIT = "unit";
    static final String KEY_HEIGHT = "height";
    static final String KEY_WEIGHT = "weight";
    static final String KEY_FROM_RECORD = "fromRecord";

    /**
     * The unit the field is typed in; save() converts the typed value using this unit.
     */
    private int unit;
    private EditText targetEdit;

    public static void to(Activity activity, int requestCode, int year, int sex, int weightUnit, int decimalLength,
                          int height, float weight, boolean fromRecord) {
        Intent intent = new Intent(activity, SetTargetActivity.class)
                .putExtra(KEY_YEAR, year)
                .putExtra(KEY_SEX, sex)
                .putExtra(KEY_TARGET_TYPE, weightUnit)
                .putExtra(KEY_UNIT, decimalLength)
                .putExtra(KEY_HEIGHT, height)
                .putExtra(KEY_WEIGHT, weight)
                .putExtra(KEY_FROM_RECORD, fromRecord);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_target);
        CommonTitleLayout titleLayout = findViewById(R.id.id_title_layout);
        titleLayout.setTitle(getString(R.string.set_target_title));
        // Only a click that reports the id_left_layout id closes the screen.
        titleLayout.setOnClickListener(v -> {
            if (v.getId() == R.id.id_left_layout) {
                finish();
            }
        });
        unit = UserPreferences.getWeightUnit();
        // With no height extra this is 0, and then neither a suggestion nor a hint is shown.
        int height = getIntent().getIntExtra(KEY_HEIGHT, 0);
        String unitName = EnumWeightUnit.get(unit).getName();
        targetEdit = findViewById(R.id.et_set_target);
        ((TextView) findViewById(R.id.tv_set_target_unit)).setText(unitName);
        TextView suggestTv = findViewById(R.id.tv_set_target_suggest);
        if (height > 0) {
            // The healthy band of BodyMetrics (BMI 18.5 to 24) at this height, in the unit.
            float low = DensityUtils.roundWeight(unit, BodyMetrics.weightFromBmi(BodyMetrics.BMI_THIN_LIMIT, height), 1);
            float high = DensityUtils.roundWeight(unit, BodyMetrics.weightFromBmi(BodyMetrics.BMI_GOOD_LIMIT, height), 1);
            suggestTv.setText(getString(R.string.set_target_suggest, low + "-" + high + unitName));
            // The hint is the weight for BMI_IDEAL. save() falls back to it when the field is left
            // empty.
            targetEdit.setHint(String.valueOf(DensityUtils.roundWeight(unit,
                    BodyMetrics.weightFromBmi(BodyMetrics.BMI_IDEAL, height), 1)));
        }
        findViewById(R.id.tv_set_target_save).setOnClickListener(v -> save());
    }

    void save() {
        String text = targetEdit.getText().toString().trim();
        // An empty field with no hint leaves text empty. parseFloat then throws, kg becomes 0 and
        // the range check rejects it.
        if (TextUtils.isEmpty(text) && targetEdit.getHint() != null) {
            text = targetEdit.getHint().toString();
        }
        float kg;
        try {
            kg = DensityUtils.convertWeight(unit, Float.parseFloat(text), 2);
        } catch (NumberFormatException e) {
            // Text that cannot be parsed maps to 0, so the range check below shows the same
            // invalid toast.
            kg = 0f;
        }
        // Both limits are inclusive: exactly 0.5 and exactly MAX_WEIGHT are accepted.
        if (kg < 0.5f || kg > BodyMetrics.MAX_WEIGHT) {
            Toast.makeText(this, R.string.set_target_invalid, Toast.LENGTH_SHORT).show();
            return;
        }
        WeightChart latest = DatabaseManager.getInstance(this).getLatestChart();
        final float roundedTarget = DensityUtils.formatWeight(kg, 1);
        // No record, or a latest weight at or above the target, gives type 1. For example, latest
        // 70 with target 65 gives 1, and latest 60 with target 65 gives 3.
        int target = (latest == null || latest.getWeight() >= roundedTarget) ? 1 : 3;
        // Apart from the target and its type, the other settings are taken from the stored
        // setting, and the unit from getCachedWeightUnit.
        SettingBean settingBean = UserPreferences.getUserSetting(UserSession.getInstance().getUserId());
        SettingManager.getInstance().saveWeightSetting(
                roundedTarget, settingBean.getRemindTime(),
                settingBean.isOpenRecommend(), target,
                UserPreferences.getCachedWeightUnit(),
                settingBean.getDecimalLength(),
                settingBean.getUnitLocation(),
                settingBean.getShowHistogramEmoji()).subscribe(new DisposableObserver<Boolean>() {
            @Override
            public void onNext(Boolean status) {
                // A false result still closes the screen, but without RESULT_OK and without
                // telling the listeners.
                if (status) {
                    ChangeListenerManager.getInstance().notifyTargetWeight(roundedTarget);
                    setResult(RESULT_OK);
                }
                finish();
            }

            @Override
            public void onError(Throwable e) {
                // On an error the screen stays open, so the user can save again.
                Toast.makeText(SetTargetActivity.this, R.string.something_wrong, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
