package com.calmedor.weightrecord.ui.view.stickyitemdecoration;

import android.content.Context;
import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for more data when the list nears its end: on each frame, once the last attached row is
 * within PRELOAD rows of the last item, the listener is called, once per item count (a new load
 * is asked for only after the count has changed).
 */
public class LoadMoreDecoration extends RecyclerView.ItemDecoration {

    public interface OnLoadMoreListener {
        void addData();
    }

    private static final int PRELOAD = 3;

    private final OnLoadMoreListener listener;
    private int requestedAtCount = -1;

    public LoadMoreDecoration(Context context, OnLoadMoreListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        int childCount = parent.getChildCount();
        if (adapter == null || childCount == 0) {
            return;
        }
        int count = adapter.getItemCount();
        int last = parent.getChildAdapterPosition(parent.getChildAt(childCount - 1));
        if (last >= count - 1 - PRELOAD && count != requestedAtCount) {
            requestedAtCount = count;
            listener.addData();
        }
    }
}
