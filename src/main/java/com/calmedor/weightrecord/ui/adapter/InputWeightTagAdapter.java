/*
 * Shows WeightTag chips in a list. Each row displays its tag name and reports a tap on either the
 * chip or the whole row to TagSelectListener, with the item and its bind-time position. Views are
 * reached through MViewHolder, whose fields are bound when the holder is built. Until the fast-add
 * guide flag is stored in MMKV, the first bind of row 0 posts a guide popup anchored to that row,
 * unless fromType is 1000.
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
import com.calmedor.weightrecord.db.WeightTag;
import com.calmedor.weightrecord.ui.dialog.GuidePopupWindow;
import com.calmedor.weightrecord.ui.view.RoundLinearLayout;
import com.calmedor.weightrecord.util.MmkvHelper;

import java.util.List;

public class InputWeightTagAdapter extends BaseQuickAdapter<WeightTag, InputWeightTagAdapter.MViewHolder> {

    private TagSelectListener selectListener;
    private boolean showGuide;
    private int fromType;

    public InputWeightTagAdapter(int layoutResId, int fromType, List<WeightTag> data) {
        super(layoutResId, data);
        // The guide is wanted only while KEY_GUIDE_FAST_ADD_TAG has not been stored as true.
        showGuide = !MmkvHelper.getBoolean("KEY_GUIDE_FAST_ADD_TAG");
        this.fromType = fromType;
    }

    @Override
    protected void convert(@NonNull MViewHolder helper, WeightTag item) {
        final Context context = MainApplication.mContext;
        helper.tagItemLl.setBgColor(0xF5F5F5, true);

        // The position is read once at bind time and handed to the listener as is.
        final int position = helper.getAdapterPosition();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) helper.tagItemLl.getLayoutParams();
        helper.tagNameTv.setText(item.getTagName());
        helper.tagItemLl.setLayoutParams(layoutParams);
        helper.tagItemLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                if (selectListener != null) {
                    selectListener.onTagSelected(item, position);
                }
            }
        });
        // The whole item view reports the same selection as the chip, so a tap on the row's
        // padding also selects the tag.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                if (selectListener != null) {
                    selectListener.onTagSelected(item, position);
                }
            }
        });

        //显示引导
        if (showGuide && position == 0) {
            // showGuide is cleared straight after the first row-0 bind, so each adapter tries at
            // most once. With fromType 1000 the request returns early and the MMKV flag stays
            // unset.
            showFastAddGuide(helper.itemView);
            showGuide = false;
        }

    }


    public void setOnTagSelectListener(TagSelectListener onTagSelectListener) {
        this.selectListener = onTagSelectListener;
    }

    public interface TagSelectListener {
        void onTagSelected(WeightTag data, int position);
    }

    public static class MViewHolder extends BaseViewHolder {
        @BindView(R.id.tag_name_tv)
        TextView tagNameTv;
        @BindView(R.id.item_tag_ll)
        RoundLinearLayout tagItemLl;

        public MViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


    /**
     * 显示快捷添加提示
     */
    public void showFastAddGuide(View anchor) {
        if (fromType == 1000) {
            return;
        }
        // Showing the popup is deferred with post, so it runs from the view's message queue after
        // the current bind pass rather than during it.
        anchor.post(new Runnable() {
            @Override
            public void run() {
                if (anchor.getContext() == null || anchor == null) {
                    return;
                }
                GuidePopupWindow window = new GuidePopupWindow(MainApplication.mContext, 1012);
                window.show(anchor);
                // The flag is written only after the popup has been shown, so later adapters start
                // with showGuide false.
                MmkvHelper.putBoolean("KEY_GUIDE_FAST_ADD_TAG", true);
            }
        });


    }
}
