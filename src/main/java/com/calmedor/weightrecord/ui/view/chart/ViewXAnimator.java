package com.calmedor.weightrecord.ui.view.chart;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * 横向入场动画类: shifts the chart content right by currentX, which runs from startX down to 0,
 * so new data slides in from the right. The renderers add currentX to every x.
 */
public class ViewXAnimator {

    private float currentX;
    private ValueAnimator animator = null;

    public float getCurrentX() {
        return currentX;
    }

    public void startAnimation(View view, float startX, int duration) {
        cancelAnimation();
        if (duration <= 0) {
            currentX = 0;
            return;
        }
        currentX = startX;
        animator = ValueAnimator.ofFloat(startX, 0f);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentX = (float) animation.getAnimatedValue();
                view.postInvalidate();
            }
        });
        animator.start();
    }

    public void cancelAnimation() {
        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator.cancel();
            animator = null;
        }
        currentX = 0;
    }
}
