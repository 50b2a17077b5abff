package com.calmedor.weightrecord.ui.view.nine;

import android.content.Context;
import android.util.AttributeSet;

import com.calmedor.weightrecord.R;

/**
 * The photo grid of the contrast-photo screen: a NineGridView whose add cell asks for a body
 * shape photo.
 */
public class WeightPhotoGridView extends NineGridView {

    public WeightPhotoGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String getAddTitle() {
        return getResources().getString(R.string.views_add_body_photo);
    }
}
