package com.calmedor.weightrecord.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The app's image view for loaded pictures (avatars, icons); images are put in by Glide or
 * setImageResource.
 */
public class ImageDraweeView extends AppCompatImageView {

    public ImageDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
