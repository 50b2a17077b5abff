/*
 * Shows tag strings as grey rounded chips. For each row, convert sets the text and fill, then
 * wires both the chip and the whole row so a click is tracked and passed to the listener with the
 * tag and its bound position. The first bind of row 0 calls the guide hook once, only while
 * KEY_GUIDE_FAST_ADD_TAG is unset.
 */
package com.calmedor.weightrecord.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bytedance.applog.tracker.Tracker;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calmedor.weightrecord.MainApplication;
import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.ui.skin.SkinManager;
import com.calmedor.weightrecord.ui.view.RoundLinearLayout;
import com.calmedor.weightrecord.util.MmkvHelper;

import java.util.List;

public class AddSignFastFoodAdapter extends BaseQuickAdapter<String, AddSignFastFoodAdapter.MViewHolder> {

    private int skinColor;
    /**
     * 是否需要教育动画蒙层
     */
    private boolean needShowGuide;

    public AddSignFastFoodAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
        skinColor = SkinManager.getInstance(MainApplication.mContext).getCurrentSkin().getSkinColor();
        // True until the KEY_GUIDE_FAST_ADD_TAG flag is stored as true; this class only reads it.
        needShowGuide = !MmkvHelper.getBoolean("KEY_GUIDE_FAST_ADD_TAG");
    }

    @Override
    protected void convert(@NonNull MViewHolder holder, final String item) {
        Context context = MainApplication.mContext;
        holder.tagItemLl.setFillColor(0xFFF5F5F5, true);
        // Fixed when the row is bound, so clicks report the position as of the last bind.
        final int pos = holder.getAdapterPosition();
        LinearLayout.LayoutParams main_top_Param = (LinearLayout.LayoutParams) holder.tagItemLl.getLayoutParams();
        holder.tagNameTv.setText(item);
        holder.tagItemLl.setLayoutParams(main_top_Param);
        // The chip and the whole row report the same selection. Tracker.onClick(v) runs first on every
        // click.
        holder.tagItemLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                if (tagSelectListener != null) {
                    tagSelectListener.onTagSelect(item, pos);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                if (tagSelectListener != null) {
                    tagSelectListener.onTagSelect(item, pos);
                }
            }
        });
        // Clearing the flag limits the hook to one call per adapter instance; a new adapter calls
        // it again unless the preference was set.
        if (needShowGuide && pos == 0) {
            showFastAddGuide(holder.itemView);
            needShowGuide = false;
        }
    }

    public void showFastAddGuide(View yesRl) {
        // Does nothing; no guide overlay is shown
    }


    /**
     * Receives the tag text and the row position captured at bind time.
     */
    public interface OnTagSelectListener {
        void onTagSelect(String name, int position);
    }

    private OnTagSelectListener tagSelectListener;

    /**
     * Replaces any earlier listener; with none set, clicks are only tracked.
     */
    public void setOnTagSelectListener(OnTagSelectListener tagSelectListener) {
        this.tagSelectListener = tagSelectListener;
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }


    /**
     * ButterKnife.bind fills these package-visible fields through the generated binding class,
     * which throws if a view id is missing.
     */
    public static class MViewHolder extends BaseViewHolder {

        @BindView(R.id.tag_name_tv)
        TextView tagNameTv;
        @BindView(R.id.item_tag_ll)
        RoundLinearLayout tagItemLl;

        public MViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
