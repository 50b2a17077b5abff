package com.calmedor.weightrecord.ui.view.chart.renderer;

import android.graphics.Canvas;

import com.calmedor.weightrecord.ui.view.chart.ChartBaseView;
import com.calmedor.weightrecord.ui.view.chart.component.ChartViewport;
import com.calmedor.weightrecord.ui.view.chart.datasets.ChartData;
import com.calmedor.weightrecord.ui.view.chart.datasets.ChartDataSet;

/**
 * Draws one layer of a chart view from its data and viewport.
 */
public abstract class ChartRenderer {

    protected final ChartViewport viewport;
    protected final ChartBaseView chartView;
    protected final float density;

    public ChartRenderer(ChartViewport viewport, ChartBaseView chartView) {
        this.viewport = viewport;
        this.chartView = chartView;
        this.density = chartView.getResources().getDisplayMetrics().density;
    }

    public abstract void draw(Canvas canvas);

    /** The on-screen x of entry index of a data set, with the entrance shift. */
    protected float entryX(ChartDataSet<?> dataSet, int index) {
        return dataSet.getEntryX(index, viewport.getOffset()) + chartView.getViewXAnimation().getCurrentX();
    }

    protected ChartData<?> data() {
        return chartView.getChartData();
    }
}
