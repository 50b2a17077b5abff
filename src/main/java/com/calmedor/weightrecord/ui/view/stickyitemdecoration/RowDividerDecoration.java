/*
 * Draws row separators in a list: getItemOffsets leaves lineHeight px of space under every row,
 * and onDraw fills that strip between the list's left and right padding. Adding the child's
 * translationY keeps each line with its row while the row is moved or animated.
 */
package com.calmedor.weightrecord.ui.view.stickyitemdecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The row lines of the body-girth tables: each row gets a 1px line below it, drawn over the
 * space the decoration reserves.
 */
public class RowDividerDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int lineHeight;

    public RowDividerDecoration(Context context) {
        paint.setColor(0xFFEEEEEE);
        // density is cut to an int before halving: 3 gives 1 px, 2.75 gives 2 / 2 = 1, and 4 gives
        // 2. Any density under 2 would give 0, so the max keeps the line at least 1 px.
        lineHeight = Math.max(1, (int) context.getResources().getDisplayMetrics().density / 2);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        outRect.set(0, 0, 0, lineHeight);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            float top = child.getBottom() + child.getTranslationY();
            c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
                    top + lineHeight, paint);
        }
    }
}
