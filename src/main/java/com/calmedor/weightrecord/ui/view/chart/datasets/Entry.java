package com.calmedor.weightrecord.ui.view.chart.datasets;

/**
 * One column of a chart data set: its index (position), its x-axis label and, when the column
 * has a record, its value.
 */
public class Entry {

    private final int position;
    private final String label;
    private final float value;
    private final boolean hasData;

    /** A column with a value. */
    public Entry(int position, String label, float value) {
        this.position = position;
        this.label = label;
        this.value = value;
        this.hasData = true;
    }

    /** A column without a record (drawn as a label only). */
    public Entry(int position, String label) {
        this.position = position;
        this.label = label;
        this.value = 0;
        this.hasData = false;
    }

    public int getPosition() {
        return position;
    }

    public String getLabel() {
        return label;
    }

    public float getValue() {
        return value;
    }

    public boolean isHasData() {
        return hasData;
    }
}
