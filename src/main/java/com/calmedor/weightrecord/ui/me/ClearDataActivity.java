/*
 * Presents four tappable rows that either close the screen or open a confirmation dialog for one
 * of three data-clearing operations. onClickEvent routes each row id to its dialog. Confirming a
 * dialog shows a loading dialog, runs the matching DataCleaner operation on the io scheduler and
 * handles its Boolean result on the main thread. On success the loader is hidden and a long toast
 * is shown; the food/sport clear and the full reset also post an EmptyEventI on the default
 * EventBus. Errors go through ApiObserver's own handling and then hide the loader.
 */
package com.calmedor.weightrecord.ui.me;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.OnClick;

import com.calmedor.weightrecord.MainApplication;
import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.basemvp.BaseMVPActivity;
import com.calmedor.weightrecord.basemvp.BasePresenter;
import com.calmedor.weightrecord.common.EventModels;
import com.calmedor.weightrecord.common.http.ApiObserver;
import com.calmedor.weightrecord.component.CommonDialog;
import com.calmedor.weightrecord.component.EventTracker;
import com.calmedor.weightrecord.diet.DataCleaner;
import com.calmedor.weightrecord.util.StatusBarUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

public class ClearDataActivity extends BaseMVPActivity {

    /**
     * 清空饮食运动数据
     */
    private void showClearFoodSportsDialog() {
        // The dialog is made non-cancelable by setCancelable(false) at the end of the chain, so
        // only the two buttons close it; cancel reports the click to Tracker and dismisses without
        // touching any data.
        new CommonDialog.Builder(this, getResources().getString(R.string.setting_clear_food_sport_data_dialog))
                .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        com.bytedance.applog.tracker.Tracker.onClick(dialog, which);
                        dialog.dismiss();
                    }
                }).setPositiveButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                com.bytedance.applog.tracker.Tracker.onClick(dialog, which);
                // The loader is shown before subscribing so it covers the whole background run;
                // onNext and onError each hide it again.
                showLoadDialog(true);
                // clearFoodSportData does its work on Schedulers.io(), while the callbacks are
                // moved to the main thread, which the dialog and Toast calls need.
                new DataCleaner().clearFoodSportData()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ApiObserver<Boolean>(MainApplication.mContext) {
                            @Override
                            public void onNext(Boolean aBoolean) {
                                // The emitted Boolean is not inspected, so any value it emits,
                                // true or false, is treated as success here.
                                EventBus.getDefault().post(new EventModels.EmptyEventI());
                                hideLoadDialog();
                                Toast.makeText(getApplicationContext(), "清除完成", Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onError(Throwable e) {
                                // super.onError runs ApiObserver's error handling first, and only
                                // then is the loader hidden.
                                super.onError(e);
                                hideLoadDialog();
                            }
                        });
                // The confirmation dialog closes right after subscribing, without waiting for the
                // clear to finish; the loading dialog is what stays on screen meanwhile.
                dialog.dismiss();
            }
        }).setCancelable(false).create().show();
    }

    /**
     * 清楚周报数据
     */
    private void showClearWeekReportsDialog() {
        // Same confirm-then-clear flow as the food/sport dialog, but the positive action is a
        // lambda and calls clearWeekReports.
        new CommonDialog.Builder(this, getResources().getString(R.string.setting_week_report_dialog))
                .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        com.bytedance.applog.tracker.Tracker.onClick(dialog, which);
                        dialog.dismiss();
                    }
                }).setPositiveButton(getResources().getString(R.string.sure), (dialog, which) -> {
            com.bytedance.applog.tracker.Tracker.onClick(dialog, which);
            showLoadDialog(true);
            new DataCleaner().clearWeekReports()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver<Boolean>(MainApplication.mContext) {
                        @Override
                        public void onNext(Boolean aBoolean) {
                            // Unlike the other two clears, success here posts no EmptyEventI; only
                            // the loader and the toast are handled.
                            hideLoadDialog();
                            Toast.makeText(getApplicationContext(), "清除完成", Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            hideLoadDialog();
                        }
                    });
            dialog.dismiss();
        }).setCancelable(false).create().show();
    }

    /**
     * 重置全部数据
     */
    private void showResetDataDialog() {
        // Confirmation for the full reset through DataCleaner.resetData, with the same threading,
        // loader and event posting as the food/sport clear.
        new CommonDialog.Builder(this, getResources().getString(R.string.setting_reset_data_dialog))
                .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        com.bytedance.applog.tracker.Tracker.onClick(dialog, which);
                        dialog.dismiss();
                    }
                }).setPositiveButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                com.bytedance.applog.tracker.Tracker.onClick(dialog, which);
                showLoadDialog(true);
                new DataCleaner().resetData()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ApiObserver<Boolean>(MainApplication.mContext) {
                            @Override
                            public void onNext(Boolean aBoolean) {
                                EventBus.getDefault().post(new EventModels.EmptyEventI());
                                hideLoadDialog();
                                Toast.makeText(getApplicationContext(), "清除完成", Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                hideLoadDialog();
                            }
                        });
                dialog.dismiss();
            }
        }).setCancelable(false).create().show();
    }

    /**
     * The binding connects all four row ids to this one method, and each id maps to exactly one
     * case below.
     */
    @OnClick({R.id.linearLayout_exit, R.id.ll_reset_data, R.id.ll_clear_food_sports, R.id.ll_clear_week_reports})
    public void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.linearLayout_exit:
                finish();
                break;
            case R.id.ll_reset_data:
                // Only the reset row logs a "clean_click" event, and it logs on tapping the row,
                // before the user has confirmed anything.
                EventTracker.onEvent("clean_click");
                showResetDataDialog();
                break;
            case R.id.ll_clear_food_sports:
                showClearFoodSportsDialog();
                break;
            case R.id.ll_clear_week_reports:
                showClearWeekReportsDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarColor(this, -1, true);
    }

    @Override
    public BasePresenter createPresenter() {
        // Returning null means this screen has no presenter; the clearing work goes straight to
        // DataCleaner from the dialogs.
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_clear_data;
    }
}
