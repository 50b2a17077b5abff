/*
 * Shows chosen weight tags as grey rounded chips with a type icon. For each row, convert sets the
 * name and fill, then wires both the chip and the whole row to track a click and pass the
 * WeightTag with its bound position to the listener. It then picks the icon from the tag type: 2
 * and 4 share the custom icon, 1 uses the tag icon and 3 the plan icon.
 */
package com.calmedor.weightrecord.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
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
import com.calmedor.weightrecord.ui.skin.SkinManager;
import com.calmedor.weightrecord.ui.view.RoundLinearLayout;

import java.util.List;

public class ChoosedWeightTagAdapter extends BaseQuickAdapter<WeightTag, ChoosedWeightTagAdapter.MViewHolder> {

    private int skinColor;

    public ChoosedWeightTagAdapter(int layoutResId, List<WeightTag> data) {
        super(layoutResId, data);
        skinColor = SkinManager.getInstance(MainApplication.mContext).getCurrentSkin().getSkinColor();
    }

    @Override
    protected void convert(@NonNull MViewHolder holder, WeightTag weightTag) {
        Context context = MainApplication.mContext;
        // Captured at bind time; clicks report this position until the row is bound again.
        final int pos = holder.getAdapterPosition();
        holder.tagNameTv.setText(weightTag.getTagName());
        holder.linearLayout.setFillColor(0xffe9e9e9, true);
        // Both the chip and the row report the same tag. Tracker.onClick(v) runs first on every click.
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                if (tagSelectListener != null) {
                    tagSelectListener.onTagSelect(weightTag, pos);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                if (tagSelectListener != null) {
                    tagSelectListener.onTagSelect(weightTag, pos);
                }
            }
        });

        // A type outside 1 to 4 sets no image and leaves the view's current drawable in place.
        if (weightTag.getType() == 2) {
            holder.imageView.setImageResource(R.drawable.ic_add_label_custom);
        } else if (weightTag.getType() == 1) {
            holder.imageView.setImageResource(R.drawable.ic_add_label_tag);
        } else if (weightTag.getType() == 3) {
            holder.imageView.setImageResource(R.drawable.ic_add_label_plan);
        } else if (weightTag.getType() == 4) {
            holder.imageView.setImageResource(R.drawable.ic_add_label_custom);
        }
    }

    /**
     * Receives the WeightTag object itself, not only its name, plus the bound position.
     */
    public interface ChoosedWeightTagSelectListener {
        void onTagSelect(WeightTag name, int position);
    }

    private ChoosedWeightTagSelectListener tagSelectListener;

    /**
     * Replaces any earlier listener; with none set, clicks are only tracked.
     */
    public void setOnTagSelectListener(ChoosedWeightTagSelectListener tagSelectListener) {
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

        @BindView(R.id.textView_tag)
        TextView tagNameTv;
        @BindView(R.id.imageView_tag)
        ImageView imageView;
        @BindView(R.id.linearLayout_item)
        RoundLinearLayout linearLayout;

        public MViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }


    }

}
