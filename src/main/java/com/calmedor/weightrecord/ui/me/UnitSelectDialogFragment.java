/*
 * Prepares UnitDialogFragment in onCreate: it puts the stored unit and decimal length into the
 * arguments and sets the selection listener. When the user picks, the listener writes the choice
 * into the local SettingBean, starts the save and notifies ChangeListenerManager.
 */
package com.calmedor.weightrecord.ui.me;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.calmedor.weightrecord.db.ChangeListenerManager;

import io.reactivex.observers.DisposableObserver;

/**
 * UnitDialogFragment opened on the current weight unit and decimals; the choice is stored through
 * SettingManager and the open screens are told (ChangeListenerManager) so weights redraw in it.
 */
public class UnitSelectDialogFragment extends UnitDialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SettingBean setting = SettingManager.getInstance().getLocalSetting();
        // Fresh arguments are set on each creation, so the dialog always opens on the currently
        // stored unit and decimal length.
        Bundle args = new Bundle();
        args.putInt("unit", setting.getWeightUnit());
        args.putInt("decimalLength", setting.getDecimalLength());
        setArguments(args);
        setUnitSelectListener((unit, decimalLength) -> {
            // The setting is read again at choice time, so the values saved are current when the
            // user picks.
            SettingBean bean = SettingManager.getInstance().getLocalSetting();
            bean.setWeightUnit(unit);
            bean.setDecimalLength(decimalLength);
            // The save's outcome is ignored. The listeners below are notified without waiting for
            // it, and a failed save is not reported.
            SettingManager.getInstance().updateSetting(bean).subscribe(new DisposableObserver<Boolean>() {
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
            ChangeListenerManager.getInstance().notifyListeners();
            ChangeListenerManager.getInstance().notifyUnitChanged(unit);
        });
    }
}
