/*
 * Watches a stream of weight chart lists for InputWeightMoreDialog. Whenever a non-empty list
 * arrives while DbHelper does not report the guide as shown, it posts a PostShowRunnable that
 * opens the guide popup on the dialog. Errors and completion are ignored.
 */
package com.calmedor.weightrecord.ui.dialog;

import android.view.View;

import com.calmedor.weightrecord.db.DbHelper;
import com.calmedor.weightrecord.db.WeightChart;

import io.reactivex.observers.DisposableObserver;

import java.util.List;

class WeightChartObserver extends DisposableObserver<List<WeightChart>> {
    final InputWeightMoreDialog dialog;
    final View view;

    WeightChartObserver(final InputWeightMoreDialog dialog, final View view) {
        this.dialog = dialog;
        this.view = view;
    }

    @Override
    public void onNext(List<WeightChart> weightCharts) {
        if (!DbHelper.isGuideShown() && weightCharts != null && weightCharts.size() > 0) {
            // Posting defers the popup to the view's UI thread, after the work already queued
            // there.
            view.post(new PostShowRunnable(this));
        }
    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onComplete() {

    }
}
