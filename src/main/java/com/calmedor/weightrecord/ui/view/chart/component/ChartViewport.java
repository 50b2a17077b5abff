package com.calmedor.weightrecord.ui.view.chart.component;

import com.calmedor.weightrecord.ui.view.chart.ViewXAnimator;

/**
 * The horizontal scroll state of a chart: offset is how far (px) the columns are scrolled to
 * the left, between 0 and the max offset.
 */
public class ChartViewport {

    private float offset;
    private float maxOffset;
    private float startOffset;

    public float getOffset() {
        return offset;
    }

    public void scrollBy(float dx) {
        offset += dx;
    }

    public void setMaxOffset(float maxOffset) {
        this.maxOffset = maxOffset;
    }

    /**
     * The max offset, less the part of the content still sliding in, rounded down to a whole
     * column when columnWidth is above 0 (so that the end of the range is a column boundary).
     */
    public float getMaxOffset(ViewXAnimator xAnimator, float columnWidth) {
        float max = Math.max(0, maxOffset - (xAnimator == null ? 0 : xAnimator.getCurrentX()));
        if (columnWidth > 0) {
            max = (float) Math.floor(max / columnWidth) * columnWidth;
        }
        return max;
    }

    public float getStartOffset() {
        return startOffset;
    }

    public void setStartOffset(float startOffset) {
        this.startOffset = startOffset;
    }

    /** Index of the column at the left edge (the offset rounded to whole columns). */
    public int getCurrentIndex(ViewXAnimator xAnimator, float columnWidth) {
        if (columnWidth <= 0) {
            return 0;
        }
        float shifted = offset - (xAnimator == null ? 0 : xAnimator.getCurrentX());
        return Math.max(0, Math.round(shifted / columnWidth));
    }
}
