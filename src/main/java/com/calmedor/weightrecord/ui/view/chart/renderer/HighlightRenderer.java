/*
 * getHighlightIndex picks the entry, and draw renders it. Between frames, draw keeps lastIndex,
 * lastX, lastY and moveStart. When the index changes it starts the glide and the dot animation
 * from the stored point. Whenever nothing can be drawn it sets lastIndex to -1, so the next
 * highlight appears in place instead of gliding.
 */
package com.calmedor.weightrecord.ui.view.chart.renderer;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.os.SystemClock;

import com.calmedor.weightrecord.ui.view.chart.ChartBaseView;
import com.calmedor.weightrecord.ui.view.chart.ChartDotAnimator;
import com.calmedor.weightrecord.ui.view.chart.ViewPositionAnimator;
import com.calmedor.weightrecord.ui.view.chart.component.ChartDragHelper;
import com.calmedor.weightrecord.ui.view.chart.component.ChartMarkerView;
import com.calmedor.weightrecord.ui.view.chart.component.ChartViewport;
import com.calmedor.weightrecord.ui.view.chart.datasets.ChartData;
import com.calmedor.weightrecord.ui.view.chart.datasets.ChartDataSet;
import com.calmedor.weightrecord.ui.view.chart.datasets.Entry;

import java.util.Locale;

/**
 * Draws the highlighted point of the first data set: a dashed guide line through the content
 * area, a ring on the point that grows in (ChartDotAnimator) and the value bubble, which glides
 * from the previous highlighted point (ViewPositionAnimator). The highlighted entry is the
 * clicked one; in float drag mode it is the recorded entry nearest the dragged marker.
 */
public class HighlightRenderer extends ChartRenderer {

    private static final int MOVE_DURATION = 200;

    private final ChartDragHelper dragHelper;
    private final ChartMarkerView markerView;
    private final Paint guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means no highlight was drawn on the previous frame.
     */
    private int lastIndex = -1;
    private float lastX;
    private float lastY;
    /**
     * Uptime at which the current glide began, compared with MOVE_DURATION on every frame.
     */
    private long moveStart;

    public HighlightRenderer(ChartViewport viewport, ChartBaseView chartView, ChartDragHelper dragHelper) {
        super(viewport, chartView);
        this.dragHelper = dragHelper;
        this.markerView = new ChartMarkerView(chartView.getContext());
        guidePaint.setColor(0xFFCCCCCC);
        guidePaint.setStrokeWidth(density);
        guidePaint.setPathEffect(new DashPathEffect(new float[]{4 * density, 4 * density}, 0));
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2 * density);
    }

    /** The highlighted entry index, or -1. */
    public int getHighlightIndex() {
        int clickIndex = chartView.getClickIndex();
        ChartData<?> data = data();
        if (clickIndex < 0 || data == null || data.getDataSets() == null || data.getDataSets().isEmpty()) {
            return clickIndex;
        }
        float drag = dragHelper.getDragOffset();
        // With no drag, the clicked entry is the answer and no search runs.
        if (drag == 0) {
            return clickIndex;
        }
        ChartDataSet<? extends Entry> set = data.getDataSets().get(0);
        // The clicked entry's x without the entrance shift, plus the drag. With column width 40,
        // no start offset and scroll 0, clickIndex 2 is at 100. A drag of 50 gives target 150, so
        // entry 3 (at 140, distance 10) beats entry 4 (at 180, distance 30) if it has data.
        float target = set.getEntryX(clickIndex, viewport.getOffset()) + drag;
        int best = clickIndex;
        float bestDistance = Float.MAX_VALUE;
        for (int i = 0; i < set.getEntryCount(); i++) {
            if (!set.getEntry(i).isHasData()) {
                continue;
            }
            float d = Math.abs(set.getEntryX(i, viewport.getOffset()) - target);
            // Strict less-than keeps the lower index on a tie. If no entry has data, best stays
            // clickIndex, and draw then drops it.
            if (d < bestDistance) {
                bestDistance = d;
                best = i;
            }
        }
        return best;
    }

    @Override
    public void draw(Canvas canvas) {
        int index = getHighlightIndex();
        ChartData<?> data = data();
        // Resetting lastIndex here makes the next highlight start in place.
        if (index < 0 || data == null || data.getDataSets() == null || data.getDataSets().isEmpty()) {
            lastIndex = -1;
            return;
        }
        ChartDataSet<? extends Entry> set = data.getDataSets().get(0);
        Entry entry = set.getEntry(index);
        if (entry == null || !entry.isHasData()) {
            lastIndex = -1;
            return;
        }
        float x = entryX(set, index);
        float y = data.getValueY(entry.getValue());
        ViewPositionAnimator move = chartView.getViewAnimation();
        ChartDotAnimator dot = chartView.getViewDotAnimation();
        if (index != lastIndex) {
            // The first highlight appears in place; a new one glides from the previous point.
            move.startAnimation(chartView, lastIndex < 0 ? x : lastX, lastIndex < 0 ? y : lastY, x, y,
                    lastIndex < 0 ? 0 : MOVE_DURATION);
            moveStart = SystemClock.uptimeMillis();
            // Starts the ring's grow-in for the new index. Its progress is read below.
            dot.animateTo(chartView, index);
            lastIndex = index;
        }
        // Refreshed every frame, not only on change, so a later glide starts from where the old
        // point is now, after any scrolling.
        lastX = x;
        lastY = y;
        // Judged by elapsed time since the start. Once MOVE_DURATION has passed, the bubble sits
        // exactly on the point.
        boolean moving = SystemClock.uptimeMillis() - moveStart < MOVE_DURATION;
        float markerX = moving ? move.getCurrentX() : x;
        float markerY = moving ? move.getCurrentY() : y;

        canvas.drawLine(x, data.getContentTop(), x, data.getContentBottom(), guidePaint);
        ringPaint.setColor(set.getLineColor());
        // The radius is (3 + 3 × progress) dp, so progress 0.5 gives 4.5 dp. If the dot animator
        // targets another index, the ring is drawn at full size.
        float progress = dot.getTargetPosition() == index ? dot.getProgress() : 1f;
        canvas.drawCircle(x, y, (3 + 3 * progress) * density, ringPaint);
        // Locale.US keeps a dot as the decimal separator on any device; a value of 70 shows as
        // "70.0".
        markerView.draw(canvas, markerX, markerY, String.format(Locale.US, "%.1f", entry.getValue()));
    }
}
