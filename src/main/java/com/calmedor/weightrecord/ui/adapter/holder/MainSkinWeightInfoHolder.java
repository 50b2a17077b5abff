/*
 * Builds one preview row from two parts: a header holder inflated into skin_top_container, and a
 * horizontal list of week bars. Each setter forwards to one of them. Weight data, the initial
 * weight and refresh go to the header holder, and bar data goes to the week adapter. applySkin
 * feeds both, and the constructor wires everything before any setter is used.
 */
package com.calmedor.weightrecord.ui.adapter.holder;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.db.RectBean;
import com.calmedor.weightrecord.db.UserPreferences;
import com.calmedor.weightrecord.db.WeightChart;
import com.calmedor.weightrecord.login.UserSession;
import com.calmedor.weightrecord.ui.skin.SkinBean;
import com.calmedor.weightrecord.ui.view.MainRecycleAdapter;

import java.util.List;

/**
 * The weight row (type 202) of the skin preview (HomePreviewView): the home weight header
 * (WeightHomeTopHolder in its preview type 202, which skips the blur) over the GPU filter view,
 * and the weekly weight bars below, scrolled to the current week. Inflate
 * R.layout.item_home_skin_weight_info for it.
 */
public class MainSkinWeightInfoHolder extends HomeBaseViewHolder {

    public ImageView mThemeBgImg;
    private final WeightHomeTopHolder topHolder;
    private final MainRecycleAdapter weekAdapter;
    private final RecyclerView weekRecv;

    public MainSkinWeightInfoHolder(View itemView) {
        super(itemView);
        ViewGroup topContainer = itemView.findViewById(R.id.skin_top_container);
        // Inflated with attachToRoot false so the container's layout params are used, then added
        // by hand on the next line; the header holder wraps this view, not itemView.
        View topView = LayoutInflater.from(itemView.getContext()).inflate(R.layout.item_weight_home_top, topContainer, false);
        topContainer.addView(topView);
        // 202 goes to both the header holder and the week adapter; the setting bean is read once
        // here, for the user id of the current session.
        topHolder = new WeightHomeTopHolder(topView, 202,
                UserPreferences.getSettingBean(UserSession.getInstance().getUserId()), null);
        // Points at the header's own background image, so callers that set the theme image reach
        // the view inside the header.
        mThemeBgImg = topHolder.mThemeBgImg;

        weekAdapter = new MainRecycleAdapter(itemView.getContext(), 202);
        weekRecv = itemView.findViewById(R.id.recv_week);
        weekRecv.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        weekRecv.setAdapter(weekAdapter);
    }

    public void applySkin(SkinBean skinBean) {
        topHolder.applySkin(skinBean);
        weekAdapter.setSkinColor(skinBean.getSkinColor());
        // A full rebind, because the new skin color can apply to every bar.
        weekAdapter.notifyDataSetChanged();
    }

    public void setRectData(SparseArray<RectBean> rectBeans) {
        // The last entry counts as today: size 5 gives index 4, and an empty array gives 0 rather
        // than -1.
        weekAdapter.setTodayIndex(Math.max(rectBeans.size() - 1, 0));
        weekAdapter.setData(rectBeans, null);
        // Jumps without animation to the final item, where today sits; max keeps the position at 0
        // when the adapter has no items.
        weekRecv.scrollToPosition(Math.max(weekAdapter.getItemCount() - 1, 0));
    }

    public void setWeightCharts(List<WeightChart> charts) {
        topHolder.setWeightCharts(charts);
    }

    public void setWeightData(WeightChart todayChart, WeightChart lastChart, boolean needAnim) {
        topHolder.bindWeight(todayChart, lastChart, needAnim);
    }

    /** The start weight (kg as text); null shows the placeholder. */
    public void setInitialWeight(String weight) {
        // Passes null where MainWeightInfoHolder passes an evaluate time.
        topHolder.updateLastContrast(weight, null);
    }

    public void refresh() {
        topHolder.refreshAll();
    }
}
