/*
 * Reads the stored unit location once in onCreate and shows it with one of two check marks.
 * Tapping a row runs saveLocation, which writes the new value through SettingManager and moves the
 * marks. Both frontCheck and backCheck are fields, so onCreate must assign them before any tap or
 * showLocation call.
 */
package com.calmedor.weightrecord.ui.sign;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.basemvp.YmBasicActivity;
import com.calmedor.weightrecord.ui.me.SettingBean;
import com.calmedor.weightrecord.ui.me.SettingManager;
import com.calmedor.weightrecord.ui.view.CommonTitleLayout;

import io.reactivex.observers.DisposableObserver;

/**
 * Where the unit stands beside a weight: unitLocation 1 = before the number ("单位在前"),
 * 2 = after it ("单位在后"), as PreferenceSetActviity labels them. A tap stores it through
 * SettingManager; the preferences screen reloads it on return.
 */
public class SignSettingActivity extends YmBasicActivity {

    private View frontCheck;
    private View backCheck;

    public static void to(Activity context) {
        context.startActivity(new Intent(context, SignSettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_setting);
        CommonTitleLayout titleLayout = findViewById(R.id.id_title_layout);
        titleLayout.setTitle(getString(R.string.sign_setting_title));
        // Only a click that reports the left layout's id closes the screen; other clicks on the
        // title do nothing.
        titleLayout.setOnClickListener(v -> {
            if (v.getId() == R.id.id_left_layout) {
                finish();
            }
        });
        frontCheck = findViewById(R.id.iv_unit_front);
        backCheck = findViewById(R.id.iv_unit_back);
        findViewById(R.id.ll_unit_front).setOnClickListener(v -> saveLocation(1));
        findViewById(R.id.ll_unit_back).setOnClickListener(v -> saveLocation(2));
        // The initial marks come from the local setting; a value other than 1 or 2 leaves both
        // marks hidden.
        showLocation(SettingManager.getInstance().getLocalSetting().getUnitLocation());
    }

    private void showLocation(int location) {
        // INVISIBLE rather than GONE keeps the hidden mark's space, so the row does not shift when
        // the choice changes.
        frontCheck.setVisibility(location == 1 ? View.VISIBLE : View.INVISIBLE);
        backCheck.setVisibility(location == 2 ? View.VISIBLE : View.INVISIBLE);
    }

    private void saveLocation(int location) {
        // Only unitLocation is changed on the bean from getLocalSetting; its other fields reach
        // updateSetting unchanged.
        SettingBean setting = SettingManager.getInstance().getLocalSetting();
        setting.setUnitLocation(location);
        SettingManager.getInstance().updateSetting(setting).subscribe(new DisposableObserver<Boolean>() {
            @Override
            public void onNext(Boolean saved) {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
        // The marks move right after subscribing, without waiting for onNext; the observer ignores
        // the result and any error.
        showLocation(location);
    }
}
