/*
 * A click listener tied to a fixed position id. Each click first passes the view to
 * Tracker.onClick and then forwards the id and the view to an ItemClickCallback.
 */
package com.calmedor.weightrecord.listener;

import android.view.View;

import com.bytedance.applog.tracker.Tracker;

public final class PositionClickListener implements View.OnClickListener {

    final int sourceId;
    final ItemClickCallback listener;

    public PositionClickListener(ItemClickCallback listener, int sourceId) {
        this.listener = listener;
        this.sourceId = sourceId;
    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        // The id given at construction is passed as the position. The listener must be non-null,
        // or the click throws.
        listener.onItemClick(sourceId, v);
    }

    public interface ItemClickCallback {
        void onItemClick(int position, View v);
    }
}
