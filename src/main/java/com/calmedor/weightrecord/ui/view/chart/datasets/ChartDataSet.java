package com.calmedor.weightrecord.ui.view.chart.datasets;

import java.util.List;

/**
 * A row of equally wide columns (entries) drawn as one line. Entry i is centred at
 * startOffset + i * columnWidth - scrollOffset when a start offset is set, else in the middle
 * of its column, i * columnWidth + columnWidth / 2 - scrollOffset.
 */
public class ChartDataSet<T extends Entry> {

    private final List<T> entries;
    private final float columnWidth;
    private float startOffset;
    private int lineColor = 0xFF4FCC80;

    public ChartDataSet(List<T> entries, float columnWidth) {
        this.entries = entries;
        this.columnWidth = columnWidth;
    }

    public int getEntryCount() {
        return entries.size();
    }

    /** The entry at index, or null outside the set. */
    public T getEntry(int index) {
        if (index < 0 || index >= entries.size()) {
            return null;
        }
        return entries.get(index);
    }

    /** The nearest entry before index that has data, or null. */
    public T getPreviousEntry(int index) {
        for (int i = Math.min(index, entries.size()) - 1; i >= 0; i--) {
            if (entries.get(i).isHasData()) {
                return entries.get(i);
            }
        }
        return null;
    }

    /** The nearest entry after index that has data, or null. */
    public T getNextEntry(int index) {
        for (int i = Math.max(index + 1, 0); i < entries.size(); i++) {
            if (entries.get(i).isHasData()) {
                return entries.get(i);
            }
        }
        return null;
    }

    /** The x of entry index's centre for the given scroll offset. */
    public float getEntryX(int index, float scrollOffset) {
        if (startOffset > 0) {
            return startOffset + index * columnWidth - scrollOffset;
        }
        return index * columnWidth + columnWidth / 2 - scrollOffset;
    }

    public float getColumnWidth() {
        return columnWidth;
    }

    public float getStartOffset() {
        return startOffset;
    }

    public void setStartOffset(float startOffset) {
        this.startOffset = startOffset;
    }

    public int getLineColor() {
        return lineColor;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }
}
