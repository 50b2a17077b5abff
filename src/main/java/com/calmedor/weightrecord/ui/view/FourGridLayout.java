/*
 * Lays out its own image children. setUrlList rebuilds them from up to four URLs, onMeasure gives
 * each the same square cell, and onLayout places them left to right. The clickable flag is stored
 * so that pictures added later get it too, and setmClickable also updates the pictures already
 * shown.
 */
package com.calmedor.weightrecord.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos of a sign card: up to four square pictures in one row. When clickable, a tap on a
 * picture shows it full screen (a tap there closes it); when not, taps go to the card around it.
 */
public class FourGridLayout extends ViewGroup {

    private static final int MAX = 4;

    private final int spacing;
    private final List<String> urls = new ArrayList<>();
    private boolean mClickable;

    public FourGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) (4 * getResources().getDisplayMetrics().density);
    }

    public void setmClickable(boolean clickable) {
        this.mClickable = clickable;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setClickable(clickable);
        }
    }

    public void setUrlList(List<String> urlList) {
        urls.clear();
        removeAllViews();
        if (urlList == null) {
            return;
        }
        // URLs beyond the fourth are dropped, and a null list leaves the grid empty.
        for (int i = 0; i < urlList.size() && i < MAX; i++) {
            final String url = urlList.get(i);
            urls.add(url);
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(image).load(url).into(image);
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFullScreen(url);
                }
            });
            // This must follow setOnClickListener, because that call makes a view clickable. A
            // non-clickable picture does not take the tap, so it reaches the card around it.
            image.setClickable(mClickable);
            addView(image);
        }
    }

    private void showFullScreen(String url) {
        // The full-screen theme, the black window background and FIT_CENTER show the whole picture
        // over the entire screen, with black bars where its shape differs.
        final Dialog dialog = new Dialog(getContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Glide.with(image).load(url).into(image);
        image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(image);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        }
        dialog.show();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The width is always split into four cells, whatever the number of pictures, so every
        // picture keeps the same size and fewer pictures leave space at the right. At 400 pixels,
        // no padding and 8 pixel spacing, each cell is (400 - 24) / 4 = 94.
        int cell = (width - getPaddingLeft() - getPaddingRight() - spacing * (MAX - 1)) / MAX;
        int spec = MeasureSpec.makeMeasureSpec(Math.max(0, cell), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(spec, spec);
        }
        // An empty grid takes no height beyond its padding.
        int height = getChildCount() == 0 ? 0 : cell;
        setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int size = child.getMeasuredWidth();
            // Each picture starts one cell plus one gap after the one before it. With the numbers
            // above, the third picture (i = 2) starts at 2 × 102 = 204.
            int left = getPaddingLeft() + i * (size + spacing);
            child.layout(left, getPaddingTop(), left + size, getPaddingTop() + size);
        }
    }
}
