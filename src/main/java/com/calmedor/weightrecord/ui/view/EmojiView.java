/*
 * Draws one day's emoji and change label from fields. Two animation values are multiplied into the
 * emoji size: progress, which drives collapse and expand and is also the label's alpha, and pop,
 * which drives the entrance. Only the progress animator is kept, so a new expand or collapse
 * cancels the running one and starts from wherever progress stands.
 */
package com.calmedor.weightrecord.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import androidx.core.content.ContextCompat;

import java.util.Locale;

/**
 * One day's slot above the week's bars: the day's emoji and, under it, the weight change in its
 * colour. Expanded (the default) the emoji shows at full size; collapse() shrinks it away and
 * expand() brings it back, each returning its animator (null when there is no emoji to move).
 * setEmoji with anim pops the emoji in.
 */
public class EmojiView extends View {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private Drawable emoji;
    private float weight;
    private float change;
    private int changeColor;
    private float progress = 1f;
    private float pop = 1f;
    private ValueAnimator animator;

    public EmojiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setEmoji(int resId, boolean anim) {
        emoji = ContextCompat.getDrawable(getContext(), resId);
        if (anim) {
            ValueAnimator popAnimator = ValueAnimator.ofFloat(0f, 1f);
            // The overshoot curve carries pop past 1 before it settles, so the emoji briefly grows
            // beyond full size.
            popAnimator.setInterpolator(new OvershootInterpolator());
            popAnimator.setDuration(400);
            popAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    pop = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            popAnimator.start();
        } else {
            pop = 1f;
        }
        invalidate();
    }

    public void hideEmoji() {
        emoji = null;
        invalidate();
    }

    /** weight 0 means no record: no change is written. */
    public void setWeightInfo(float weight, float change, int changeColor, int targetType) {
        this.weight = weight;
        this.change = change;
        this.changeColor = changeColor;
        invalidate();
    }

    public ValueAnimator expand(int delay) {
        return animateTo(1f, delay);
    }

    public ValueAnimator collapse() {
        return animateTo(0f, 0);
    }

    /** Back to expanded at once, stopping any animation. */
    public void reset() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        progress = 1f;
        invalidate();
    }

    private ValueAnimator animateTo(float target, int delay) {
        // With no emoji nothing is animated and progress is left as it was, so callers must handle
        // the null return.
        if (emoji == null) {
            return null;
        }
        // Starting from the current progress means a reversal half way continues smoothly. For
        // example, going from 0.4 back to 1 continues from 0.4 instead of jumping.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(progress, target);
        animator.setStartDelay(delay);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
        return animator;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        // The size is the smaller of the width and 24 dp, scaled by both animation values. At
        // density 2, in a 40 pixel wide view with progress 0.5 and pop 1, it is 20 pixels.
        float size = Math.min(getWidth(), 24 * density) * progress * pop;
        if (emoji != null && size > 0) {
            float top = 2 * density;
            emoji.setBounds((int) (cx - size / 2), (int) top, (int) (cx + size / 2), (int) (top + size));
            emoji.draw(canvas);
        }
        // The label needs a recorded weight and a non-zero change, and it fades with progress, so
        // a fully collapsed slot shows neither emoji nor label.
        if (weight != 0 && change != 0 && progress > 0) {
            textPaint.setColor(changeColor);
            textPaint.setAlpha((int) (255 * progress));
            // Only positive values get a plus sign, because a negative value prints its own minus:
            // -1.24 becomes "-1.2". Locale.US keeps the point as the decimal mark.
            String text = String.format(Locale.US, change > 0 ? "+%.1f" : "%.1f", change);
            // With centre alignment, x is the middle of the text. y is its baseline, 2 dp above
            // the bottom.
            canvas.drawText(text, cx, getHeight() - 2 * density, textPaint);
        }
    }
}
