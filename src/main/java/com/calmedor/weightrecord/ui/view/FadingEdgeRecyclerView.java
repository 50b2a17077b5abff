/*
 * A RecyclerView that fades only its left and right edges. Every constructor enables horizontal
 * fading with a 6dp fade length, and the top and bottom strengths are forced to zero.
 */
package com.calmedor.weightrecord.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.ly.fastdevelop.utils.DensityUtil;

public class FadingEdgeRecyclerView extends RecyclerView {
    public FadingEdgeRecyclerView(@NonNull Context context) {
        super(context);

        initFadingEdge();
    }

    private void initFadingEdge() {
        setHorizontalFadingEdgeEnabled(true);

        // The length is converted from dp, so the fade has the same physical width on every screen
        // density.
        setFadingEdgeLength(DensityUtil.dp2px(getContext(), 6.0F));

    }

    /**
     * Returning 0 suppresses any top or bottom fade, even if vertical fading gets enabled
     * elsewhere.
     */
    @Override
    protected float getBottomFadingEdgeStrength() {
        return 0;
    }

    @Override
    protected float getTopFadingEdgeStrength() {
        return 0;
    }

    /**
     * The left and right edges keep RecyclerView's default strength, which follows the current
     * scroll position.
     */
    @Override
    protected float getLeftFadingEdgeStrength() {
        return super.getLeftFadingEdgeStrength();
    }

    @Override
    protected float getRightFadingEdgeStrength() {
        return super.getRightFadingEdgeStrength();
    }

    public FadingEdgeRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initFadingEdge();
    }

    public FadingEdgeRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initFadingEdge();
    }

}
