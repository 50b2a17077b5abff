package com.calmedor.weightrecord.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridLayout;

/**
 * The grid of contrast-photo slots (whole body, side, half body, free); ContrastItem is one
 * slot: its name, whether it holds a photo and whether it is the selected slot.
 */
public class ContrastGridLayout extends GridLayout {

    public ContrastGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static class ContrastItem {
        private String name;
        private boolean hasPhoto;
        private boolean selected;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isHasPhoto() {
            return hasPhoto;
        }

        public void setHasPhoto(boolean hasPhoto) {
            this.hasPhoto = hasPhoto;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
