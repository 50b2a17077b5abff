/*
 * Moves a point from a start to an end position over a caller-given duration and requests a redraw
 * of the view on each frame. Drawing code reads currentX and currentY, and finished turns true
 * once the animated fraction reaches 1.
 */
package com.calmedor.weightrecord.ui.view.chart;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * 位置动画类
 */

public class ViewPositionAnimator {

    private boolean finished = true;
    private float startX;
    private float startY;
    private float endX;
    private float endY;
    private float currentX;
    private float currentY;
    private int duration = 1000;

    private ValueAnimator animator = null;

    public float getCurrentY() {
        return currentY;
    }

    public float getCurrentX() {
        return currentX;
    }

    public boolean isFinished() {
        return finished;
    }


    /**
     * The previous animator's update listeners are removed, so it no longer writes the current
     * coordinates. A non-positive duration places the point at the end at once.
     */
    public void startAnimation(View view,float startX, float startY,float endX,float endY,int duration){
        this.startY = startY;
        this.startX = startX;
        this.endY = endY;
        this.endX = endX;
        if(animator!=null){
            animator.removeAllUpdateListeners();
        }
        if(duration<=0){
            this.finished=true;
            this.currentX=endX;
            this.currentY=endY;
            return;
        }
        // The ValueAnimator's default accelerate-decelerate interpolator shapes the 0 to 1 value.
        animator= ValueAnimator.ofFloat(0f,1f);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // finished is set before the null-view check, so it turns true even when there is
                // no view to invalidate.
                if(animation.getAnimatedFraction()>=1f){
                    finished = true;
                }
                if(view==null){
                    return;
                }
                float value= (float) animation.getAnimatedValue();
                //计算过程中的计算位置
                currentX = startX+(endX-startX)*value;
                currentY = startY+(endY-startY)*value;
                view.postInvalidate();
            }
        });
        finished = false;
        animator.start();
    }

    /**
     * Cancelling leaves currentX and currentY at the last computed frame and marks the animation
     * finished.
     */
    public void cancelAnimation() {
        if(animator!=null){
            animator.removeAllUpdateListeners();
            animator.cancel();
            animator=null;
            finished=true;
        }
    }
}
