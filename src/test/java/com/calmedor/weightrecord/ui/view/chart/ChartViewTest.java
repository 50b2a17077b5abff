/*
 * Checks which position ChartView reports when a column is tapped. Ten entries are given, with
 * columns 2 and 3 holding no value. The chart is measured, laid out and drawn at 280 × 300 before
 * any touch, so its columns have positions. Taps go straight to onTouchEvent as a DOWN and UP
 * pair, and the listener records only onClick positions.
 */
package com.calmedor.weightrecord.ui.view.chart;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.calmedor.weightrecord.ui.view.chart.datasets.ChartData;
import com.calmedor.weightrecord.ui.view.chart.datasets.ChartDataSet;
import com.calmedor.weightrecord.ui.view.chart.datasets.Entry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChartViewTest {

    /** Taps a column: a recorded point reports itself, an empty column its nearer recorded neighbour. */
    @Test
    public void tapReportsTheNearestRecordedPoint() {
        ChartView chart = new ChartView(RuntimeEnvironment.getApplication());
        List<Entry> entries = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            // Columns 2 and 3 have no weight record.
            entries.add(i == 2 || i == 3 ? new Entry(i, "d" + i) : new Entry(i, "d" + i, 60 + i));
        }
        // The taps below assume 40 px per column, the value passed here; at that width, 280 px
        // shows seven columns.
        ChartData chartData = new ChartData<>(Collections.singletonList(new ChartDataSet<>(entries, 40)), 7);
        chart.setChartData(chartData);
        chart.measure(View.MeasureSpec.makeMeasureSpec(280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 280, 300);
        chart.draw(new Canvas(Bitmap.createBitmap(280, 300, Bitmap.Config.ARGB_8888)));

        final List<Integer> clicks = new ArrayList<>();
        chart.setOnReportClick(new ReportClickListener() {
            @Override
            public void onClick(int position) {
                clicks.add(position);
            }

            @Override
            public void onLongClick(int position) {
            }

            @Override
            public void onReportCleared(int position) {
            }
        });
        // x = 220 is the middle of column 5, which has a value, so 5 is reported.
        tap(chart, 5 * 40 + 20);
        // x = 100 and x = 140 fall in the empty columns 2 and 3.
        tap(chart, 2 * 40 + 20);
        tap(chart, 3 * 40 + 20);

        assertEquals(3, clicks.size());
        assertEquals(5, (int) clicks.get(0));
        assertEquals(1, (int) clicks.get(1)); // column 2: column 1 is nearer than column 4
        assertEquals(4, (int) clicks.get(2)); // column 3: column 4 is nearer than column 1
    }

    private static void tap(View view, float x) {
        // Both events share the down time, and UP comes 50 ms later at the same point, so the pair
        // is a short press without movement.
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 50, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 50, 0));
    }
}
