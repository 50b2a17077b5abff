/*
 * Callbacks for a chart column position being clicked, long-pressed or cleared.
 */
package com.calmedor.weightrecord.ui.view.chart;

public interface ReportClickListener {
    void onClick(int position);
    void onLongClick(int position);
    void onReportCleared(int position);
}
