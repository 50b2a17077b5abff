/*
 * Runs a progress value from 0 to 1 over 500 ms with deceleration toward a target position. It
 * invalidates the given view on every frame so drawing code can read progress, targetPosition and
 * finished.
 */
package com.calmedor.weightrecord.ui.view.chart;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * 圆点动画类
 */

public class ChartDotAnimator {

    private boolean finished = true;
    private float progress;
    private int targetPosition;
    private int duration = 500;

    private ValueAnimator animator = null;

    public float getProgress() {
        return progress;
    }

    public int getTargetPosition() {
        return targetPosition;
    }

    public boolean isFinished() {
        return finished;
    }


    /**
     * The previous animator loses its listeners before cancel, so its end callback cannot set
     * progress to 1 or finished to true during the new run.
     */
    public void animateTo(View view,int targetPosition) {
        this.targetPosition = targetPosition;
        // The previous animator is stopped, with all of its listeners removed first.
        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
            animator.cancel();
        }
        // A non-positive duration jumps straight to the end state and starts no animator.
        if (duration <= 0) {
            this.progress = 1;
            this.finished = true;
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (view == null) {
                    return;
                }
                float value = (float) animation.getAnimatedValue();
                //动画进度
                progress = value;
                view.postInvalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                progress=1;
                finished = true;
            }
        });
        // finished is cleared only after the animator is configured. The end listener sets it
        // back, together with progress 1.
        finished = false;
        animator.start();
    }

    /**
     * Only update listeners are removed, so cancel still runs the end listener of a started
     * animation, leaving progress at 1 and finished true.
     */
    public void cancelAnimation() {
        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator.cancel();
            animator = null;
        }
    }
}
