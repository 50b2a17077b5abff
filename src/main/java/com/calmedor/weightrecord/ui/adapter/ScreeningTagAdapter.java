/*
 * Binds the tag filter grid and keeps at most one tag selected. Each row's click handler clears
 * every item's flag, then sets the tapped item's flag when it is a tag that was not already
 * selected. The selected field is kept in step with those flags and is reported to the listener
 * after each tap.
 */
package com.calmedor.weightrecord.ui.adapter;

import com.calmedor.weightrecord.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Tag filter grid (ScreeningTagDialog): tags (type 1) and the reset item (type 2). Tapping a tag
 * selects it alone, tapping it again clears it; reset clears the selection. The listener gets the
 * selected tag, or null when none is left.
 */
public class ScreeningTagAdapter extends BaseQuickAdapter<ScreeningTagAdapter.ScreeningTag, BaseViewHolder> {
    /**
     * Starts as the selection given by the caller and is updated on every tap.
     */
    private ScreeningTag selected;
    private OnTagSelectListener onTagSelectListener;

    public ScreeningTagAdapter(int layoutResId, List<ScreeningTag> data, ScreeningTag selected) {
        super(layoutResId, data);
        this.selected = selected;
    }

    public void setOnTagSelectListener(OnTagSelectListener listener) {
        this.onTagSelectListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, ScreeningTag item) {
        helper.setText(R.id.tv_screening_tag, item.getTagName());
        helper.getView(R.id.tv_screening_tag).setSelected(item.isSelected());
        helper.itemView.setOnClickListener(v -> {
            // Example: tapping an unselected tag selects it, tapping the same tag again gives
            // false, and the reset item (type 2) always gives false.
            boolean select = item.getItemType() == 1 && !item.isSelected();
            // All flags are cleared first, so only one item can be selected at a time.
            for (ScreeningTag tag : getData()) {
                tag.setSelected(false);
            }
            item.setSelected(select);
            selected = select ? item : null;
            // A full refresh is used because the item that was selected before can be on any row.
            notifyDataSetChanged();
            if (onTagSelectListener != null) {
                // Called after every tap, including ones that leave the selection cleared, in
                // which case the listener receives null.
                onTagSelectListener.onTagSelect(selected);
            }
        });
    }

    public interface OnTagSelectListener {
        void onTagSelect(ScreeningTag tag);
    }

    public static class ScreeningTag {
        /**
         * Public as well as exposed through its getter and setter; the adapter reads it only
         * through isSelected.
         */
        public boolean selected;
        private int tagId;
        private String tagName;
        private int itemType;

        public int getTagId() {
            return tagId;
        }

        public void setTagId(int tagId) {
            this.tagId = tagId;
        }

        public String getTagName() {
            return tagName;
        }

        public void setTagName(String tagName) {
            this.tagName = tagName;
        }

        public int getItemType() {
            return itemType;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
