/*
 * Before anything else, draw computes the vertical content area and stores it in ChartData.
 * getValueY and the highlight renderer's guide line depend on those bounds, so they are only valid
 * once this renderer has drawn at least once at the view's current size. After that it draws the
 * labels, then, per data set, the connecting line and the dots.
 */
package com.calmedor.weightrecord.ui.view.chart.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.calmedor.weightrecord.ui.view.chart.ChartBaseView;
import com.calmedor.weightrecord.ui.view.chart.component.ChartViewport;
import com.calmedor.weightrecord.ui.view.chart.datasets.ChartData;
import com.calmedor.weightrecord.ui.view.chart.datasets.ChartDataSet;
import com.calmedor.weightrecord.ui.view.chart.datasets.Entry;

/**
 * Lays out the content area (the label row at the bottom, room for the marker at the top),
 * then draws the x-axis labels of the first data set and, for each data set, the line through
 * its recorded points and a dot on each of them. Only columns inside the view are drawn.
 */
public class XAxisRenderer extends ChartRenderer {

    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public XAxisRenderer(ChartViewport viewport, ChartBaseView chartView) {
        super(viewport, chartView);
        labelPaint.setColor(0xFF999999);
        labelPaint.setTextSize(11 * density);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    public void draw(Canvas canvas) {
        ChartData<?> data = data();
        if (data == null || data.getDataSets() == null || data.getDataSets().isEmpty()) {
            return;
        }
        // Example with density 2, text size 22 px, height 300 and no padding: labelHeight is 46,
        // top is 80 (40 dp kept free for the marker bubble), and bottom is 254.
        float labelHeight = labelPaint.getTextSize() + 12 * density;
        float top = chartView.getPaddingTop() + 40 * density;
        float bottom = chartView.getHeight() - chartView.getPaddingBottom() - labelHeight;
        data.setContentBounds(top, bottom);

        ChartDataSet<? extends Entry> first = data.getDataSets().get(0);
        // The label baseline sits 6 dp above the bottom of the label row; in the example above it
        // is 254 + 46 - 12 = 288.
        float labelY = bottom + labelHeight - 6 * density;
        // Labels come from the first set only, and entries with a null label are skipped.
        for (int i = 0; i < first.getEntryCount(); i++) {
            float x = entryX(first, i);
            if (visible(x, first.getColumnWidth())) {
                String label = first.getEntry(i).getLabel();
                if (label != null) {
                    canvas.drawText(label, x, labelY, labelPaint);
                }
            }
        }

        // The path field is shared by all sets, so it is reset for each one.
        for (ChartDataSet<? extends Entry> set : data.getDataSets()) {
            path.reset();
            boolean started = false;
            linePaint.setColor(set.getLineColor());
            dotPaint.setColor(set.getLineColor());
            // Entries without data are skipped rather than ending the path, so the line joins
            // straight across gaps. Every recorded entry is included, even off-screen ones, so the
            // segments leading off the edges still show.
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntry(i);
                if (!e.isHasData()) {
                    continue;
                }
                float x = entryX(set, i);
                float y = data.getValueY(e.getValue());
                if (!started) {
                    path.moveTo(x, y);
                    started = true;
                } else {
                    path.lineTo(x, y);
                }
            }
            // When a set has no recorded entry the path is empty and nothing is drawn.
            canvas.drawPath(path, linePaint);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntry(i);
                // Unlike the line, dots are drawn only for columns near the view.
                float x = entryX(set, i);
                if (e.isHasData() && visible(x, set.getColumnWidth())) {
                    canvas.drawCircle(x, data.getValueY(e.getValue()), 3 * density, dotPaint);
                }
            }
        }
    }

    private boolean visible(float x, float columnWidth) {
        // Keeps one column width of margin past each edge so columns that are partly visible still
        // draw. With width 40, x = -30 passes and x = -40 does not.
        return x > -columnWidth && x < chartView.getWidth() + columnWidth;
    }
}
