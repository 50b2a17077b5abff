/*
 * Binds a list of skin entries to grid cells that show a preview image, a name, a selection marker
 * and a background color. Built-in entries take their preview from a drawable resource. The entry
 * with the custom id resolves its image path through SkinManager, loads it with Glide, and shows a
 * red dot until the custom-skin flag in DbHelper is set. Selection compares each entry's skin id
 * with selectedIndex; a click only reports the tapped entry to the listener, and the adapter
 * changes selection only through setSelectedIndex or setSkinBeans.
 */
package com.calmedor.weightrecord.ui.skin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ly.fastdevelop.utils.DensityUtil;
import com.ly.fastdevelop.utils.LogUtils;
import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.db.DbHelper;
import com.calmedor.weightrecord.ui.view.RoundImageView;
import com.calmedor.weightrecord.util.StringUtils;
import com.yunmai.library.util.DataCallback;

import java.util.ArrayList;
import java.util.List;

public class SkinListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<SkinBean> skinBeans;
    private OnSkinSelectListener onSelectListener;
    /**
     * Holds a skin id, not a list position; in SkinSelectDialogFragment the custom entry sits at
     * position 0, so built-in id 0 is at position 1.
     */
    private int selectedIndex = 0;

    public SkinListAdapter(Context context) {
        this.context = context;
        skinBeans = new ArrayList<>();
    }

    public void setOnSelectListener(OnSkinSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list itself rather than a copy; selectIndex is a skin id, like
     * selectedIndex.
     */
    public void setSkinBeans(List<SkinBean> skinBeans, int selectIndex) {
        this.skinBeans = skinBeans;
        this.selectedIndex = selectIndex;
        LogUtils.log("mira", " setSkinBeans " + skinBeans.toString());
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return skinBeans.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SkinViewHolder skinViewHolder = (SkinViewHolder)holder;
        SkinBean skinBean = skinBeans.get(position);
        if (skinBean.getSkinId() == SkinBean.CUSTOM_ID) {
            // Cleared first so that a recycled holder does not keep another cell's picture while
            // the path is being resolved.
            skinViewHolder.themeImage.setImageDrawable(null);
            if (StringUtils.isNotEmpty(skinBean.getSkinImage()) || StringUtils.isNotEmpty(skinBean.getSkinName())) {
                try {

                    // The path arrives through done(); an empty result leaves the image cleared,
                    // and an exception thrown by the call itself is only printed.
                    SkinManager.getInstance(context).getSkinPath(skinBean, new DataCallback<String>() {
                        @Override
                        public void done(String data) {
                            if (StringUtils.isNotEmpty(data) && skinViewHolder != null && skinViewHolder.itemLayout != null) {
                                Glide.with(skinViewHolder.itemLayout.getContext()).load(data).into(skinViewHolder.themeImage);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Neither an image nor a name is set, so the not-set placeholder is shown.
                skinViewHolder.themeImage.setImageResource(R.drawable.skin_custom_not_set);
            }

            // The red dot is shown until the flag is set, and hidden afterwards.
            if (DbHelper.isCustomSkinRedNodeShown()) {
                skinViewHolder.redNode.setVisibility(View.GONE);
            } else {
                skinViewHolder.redNode.setVisibility(View.VISIBLE);
            }

        } else {
            skinViewHolder.themeImage.setImageDrawable(context.getResources().getDrawable(skinBean.getSkinPreviewDrawable()));
            skinViewHolder.redNode.setVisibility(View.GONE);
        }
        // An unnamed entry, such as the blank custom entry built in SkinSelectDialogFragment, gets
        // the fixed custom label.
        if (StringUtils.isNotEmpty(skinBean.getSkinName())) {
            skinViewHolder.nameText.setText(skinBean.getSkinName());
        } else {
            skinViewHolder.nameText.setText("自定义");
        }
        // The selected cell takes its own skin color as background; the other cells use the gray
        // resource.
        if (skinBean.getSkinId() == selectedIndex) {
            skinViewHolder.selectView.setVisibility(View.VISIBLE);
            skinViewHolder.itemLayout.setBackgroundColor(skinBean.getSkinColor());
        } else {
            skinViewHolder.selectView.setVisibility(View.GONE);
            skinViewHolder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.bg_gray));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SkinViewHolder(LayoutInflater.from(context).inflate(R.layout.item_skin_list, parent, false));
    }

    public class SkinViewHolder extends RecyclerView.ViewHolder {
        RoundImageView themeImage;
        View selectView;
        TextView nameText;
        View redNode;
        FrameLayout itemLayout;

        public SkinViewHolder(View itemView) {
            super(itemView);
            themeImage = itemView.findViewById(R.id.img_theme);
            selectView = itemView.findViewById(R.id.select_view);
            nameText = itemView.findViewById(R.id.tv_skin_name);
            redNode = itemView.findViewById(com.xindear.lite.R.id.red_node);
            itemLayout = itemView.findViewById(R.id.list_item);
            // Sets a corner radius of 2 dp, converted to pixels for this device.
            themeImage.setRadius(DensityUtil.dpToPx(itemView.getContext(), 2.0F));
            itemView.setOnClickListener(this::onItemClick);
        }

        private void onItemClick(View view) {
            com.bytedance.applog.tracker.Tracker.onClick(view);
            // getAdapterPosition returns -1 (NO_POSITION) while the holder has no bound position,
            // and such clicks are ignored.
            if (onSelectListener != null && getAdapterPosition() >= 0) {
                SkinBean skinBean = skinBeans.get(getAdapterPosition());
                onSelectListener.onSkinSelected(skinBean.getSkinId(), skinBean);
            }
        }
    }

    /**
     * Receives the tapped entry's skin id as its first argument; SkinSelectDialogFragment names
     * that parameter position but uses it as an id.
     */
    public interface OnSkinSelectListener {
        void onSkinSelected(int skinId, SkinBean skinBean);
    }

}
