package com.calmedor.weightrecord.ui.view.chart.datasets;

import java.util.List;

/**
 * The data sets of a chart, how many columns fit the view at once, and the vertical content
 * area (set by the x-axis renderer from the view's size) in which values are scaled.
 */
public class ChartData<T extends ChartDataSet<? extends Entry>> {

    private final List<T> dataSets;
    private final int visibleCount;
    private float contentTop;
    private float contentBottom;

    public ChartData(List<T> dataSets, int visibleCount) {
        this.dataSets = dataSets;
        this.visibleCount = visibleCount;
    }

    public List<T> getDataSets() {
        return dataSets;
    }

    public int getVisibleCount() {
        return visibleCount;
    }

    public float getContentTop() {
        return contentTop;
    }

    public float getContentBottom() {
        return contentBottom;
    }

    public void setContentBounds(float top, float bottom) {
        this.contentTop = top;
        this.contentBottom = bottom;
    }

    /**
     * The y of a value: the smallest value of all sets sits at the content bottom, the largest
     * at the content top; with one distinct value (or none) the points sit in the middle.
     */
    public float getValueY(float value) {
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (T set : dataSets) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntry(i);
                if (e.isHasData()) {
                    min = Math.min(min, e.getValue());
                    max = Math.max(max, e.getValue());
                }
            }
        }
        if (max <= min) {
            return (contentTop + contentBottom) / 2;
        }
        return contentBottom - (value - min) / (max - min) * (contentBottom - contentTop);
    }
}
