/*
 * Inflates views_common_title into itself and keeps references to its parts; each setter forwards
 * to one of them. Several setters are aliases: setTitle(String) and setTitleText do the same, as
 * do setTitleResAndColor and setTitleTextAndColor, and setBgColor and setTitleBackgroundColor.
 */
package com.calmedor.weightrecord.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmedor.weightrecord.R;

/**
 * The screens' title bar: a back button on the left (id_left_layout), a centred title, an
 * optional icon on the right (id_right_layout) and a divider line at the bottom.
 */
public class CommonTitleLayout extends FrameLayout {

    private final View leftLayout;
    private final ImageView leftIv;
    private final TextView titleTv;
    private final View rightLayout;
    private final ImageView rightIv;
    private final View line;

    public CommonTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attached to this frame, so the findViewById calls below find the parts.
        LayoutInflater.from(context).inflate(R.layout.views_common_title, this, true);
        leftLayout = findViewById(R.id.id_left_layout);
        leftIv = findViewById(R.id.id_left_iv);
        titleTv = findViewById(R.id.id_title_tv);
        rightLayout = findViewById(R.id.id_right_layout);
        rightIv = findViewById(R.id.id_right_iv);
        line = findViewById(R.id.id_title_line);
    }

    /**
     * The listener hears the left and right buttons (the view passed is the button, e.g.
     * id_left_layout) and taps on the rest of the bar.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        // One listener for three views; callers tell them apart by v.getId(), as
        // CustomSkinActivity does with id_left_layout.
        super.setOnClickListener(l);
        leftLayout.setOnClickListener(l);
        rightLayout.setOnClickListener(l);
    }

    public void setTitle(String title) {
        titleTv.setText(title);
    }

    /**
     * titleRes is a string resource id and color an ARGB colour.
     */
    public void setTitle(int titleRes, int color) {
        titleTv.setText(titleRes);
        titleTv.setTextColor(color);
    }

    public void setTitleText(String title) {
        titleTv.setText(title);
    }

    public void setTitleResAndColor(int titleRes, int color) {
        setTitle(titleRes, color);
    }

    public void setTitleTextAndColor(int titleRes, int color) {
        setTitle(titleRes, color);
    }

    public void setTitleColor(int color) {
        titleTv.setTextColor(color);
    }

    public void setLeftIconColor(int color) {
        // Tints the back icon through a colour filter.
        leftIv.setColorFilter(color);
    }

    public void setLeftVisibility(int visibility) {
        // Hides only the back icon; the left layout stays and still takes clicks.
        leftIv.setVisibility(visibility);
    }

    public void setLeftLayoutVisibility(int visibility) {
        // Hides the whole left button, click area included.
        leftLayout.setVisibility(visibility);
    }

    public void setRightVisibility(int visibility) {
        // Hides only the right icon; its layout still takes clicks.
        rightIv.setVisibility(visibility);
    }

    public void setRightLayoutVisibility(int visibility) {
        // Hides the whole right button, click area included.
        rightLayout.setVisibility(visibility);
    }

    public void setRightIcon(int resId) {
        // Icon for the right button, as a drawable resource id.
        rightIv.setImageResource(resId);
    }

    public void setBgColor(int color) {
        // Colours the whole bar.
        setBackgroundColor(color);
    }

    public void setTitleBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    public void setLineColor(int color) {
        // Colour of the bottom divider line.
        line.setBackgroundColor(color);
    }

    public void setLineVisibility(int visibility) {
        line.setVisibility(visibility);
    }
}
