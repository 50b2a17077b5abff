/*
 * LinearLayout whose background is a solid rectangle GradientDrawable in one color, with optional
 * rounded corners. The drawable is built from XML attributes at construction and rebuilt on
 * request from values set in code.
 */
package com.calmedor.weightrecord.ui.skin;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.calmedor.weightrecord.R;

public class SkinColorLinearLayout extends LinearLayout {

    int color;
    int cornerRadius;

    public SkinColorLinearLayout(Context context) {
        this(context, null);
    }

    public SkinColorLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinColorLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    /**
     * Reads styleable index 2 as a layout dimension for the corner radius and index 5 as the
     * color, both defaulting to 0. The TypedArray is recycled before the background is built, as
     * the values are already copied into fields.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a      = context.obtainStyledAttributes(attrs,
                R.styleable.SkinColorLinearLayout);
        cornerRadius = a.getLayoutDimension(2, 0);

        color = a.getColor(5,
                0);
        a.recycle();
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(color);
        gradientDrawable.setShape( GradientDrawable.RECTANGLE );
        // A radius of 0 skips setCornerRadius and leaves the corners square.
        if(cornerRadius!=0){
            gradientDrawable.setCornerRadius( cornerRadius );
        }
        setBackground(gradientDrawable);

    }

    private void applyColorBackground(int color ){
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(color);
        gradientDrawable.setShape( GradientDrawable.RECTANGLE );
        if(cornerRadius!=0){
            gradientDrawable.setCornerRadius( cornerRadius );
        }
        setBackground(gradientDrawable);
    }

    public void applyBackground(){
        applyColorBackground(color);
    }

    /**
     * These setters only store the value and return this for chaining; the background changes only
     * when applyBackground runs afterwards.
     */
    public SkinColorLinearLayout setCornerRadius(int cornerRadius){
        this.cornerRadius = cornerRadius;
        return this;
    }

    public SkinColorLinearLayout setColor(int color){
        this.color = color;
        return this;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        return super.onTouchEvent(event);
    }
}
