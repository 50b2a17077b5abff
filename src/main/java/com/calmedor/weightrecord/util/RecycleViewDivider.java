/*
 * Item decoration that reserves space after each item except the last and paints the divider into
 * that space. getItemOffsets adds size below the item in vertical lists or to its right in
 * horizontal ones. onDraw sets the drawable's bounds to that same strip beside each attached
 * child. Both compare against the adapter's item count, so the last item gets neither gap nor
 * divider. Any orientation other than LinearLayoutManager.VERTICAL is treated as horizontal.
 */
package com.calmedor.weightrecord.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Divider between the items of a linear RecyclerView, drawn from a drawable or a plain colour.
 * No divider follows the last item.
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    /**
     * Compared against LinearLayoutManager.VERTICAL; size is the divider thickness in pixels.
     */
    private final int orientation;
    private final Drawable divider;
    private final int size;

    /** The drawable's intrinsic height (vertical lists) or width (horizontal lists) is the divider size. */
    public RecycleViewDivider(Context context, int orientation, int drawableId) {
        this.orientation = orientation;
        this.divider = ContextCompat.getDrawable(context, drawableId);
        int intrinsic = orientation == LinearLayoutManager.VERTICAL
                ? divider.getIntrinsicHeight() : divider.getIntrinsicWidth();
        // The size is at least one pixel, because drawables with no intrinsic size, such as plain
        // colours, report -1.
        this.size = Math.max(intrinsic, 1);
    }

    public RecycleViewDivider(int orientation, int dividerSize, int dividerColor) {
        this.orientation = orientation;
        this.divider = new ColorDrawable(dividerColor);
        // The size is used in pixels as given, with no minimum applied.
        this.size = dividerSize;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // A child being removed has NO_POSITION. With no adapter the count is 0, so every position
        // is at least -1 and no gap is added. With 5 items, positions 0-3 get the gap and position
        // 4 does not.
        if (position == RecyclerView.NO_POSITION || position >= count - 1) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int childCount = parent.getChildCount();
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= count - 1) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.VERTICAL) {
                // The divider starts below the child's bottom margin so it fills the gap reserved
                // in getItemOffsets instead of overlapping the child.
                int top = child.getBottom() + params.bottomMargin;
                // The divider spans the list's width inside its left and right padding.
                divider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + size);
            } else {
                int left = child.getRight() + params.rightMargin;
                divider.setBounds(left, parent.getPaddingTop(), left + size, parent.getHeight() - parent.getPaddingBottom());
            }
            divider.draw(c);
        }
    }
}
