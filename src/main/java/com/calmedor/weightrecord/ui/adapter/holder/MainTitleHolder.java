package com.calmedor.weightrecord.ui.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.common.AppDataManager;
import com.calmedor.weightrecord.common.bean.MainPopupResponse;
import com.calmedor.weightrecord.component.DensityUtils;
import com.calmedor.weightrecord.component.EnumWeightUnit;
import com.calmedor.weightrecord.db.UserBaseModel;
import com.calmedor.weightrecord.db.UserPreferences;
import com.calmedor.weightrecord.db.WeightChart;
import com.calmedor.weightrecord.login.UserSession;
import com.calmedor.weightrecord.ui.me.SettingBean;
import com.calmedor.weightrecord.ui.sign.SignCardItem;
import com.calmedor.weightrecord.util.StringUtils;

/**
 * Title row of the home list (type 101): a greeting with the user's name, the latest weight
 * (today's when there is one) and the small promo icon of the main popup. mHomeTitleView is the
 * greeting, which the Me guide points at.
 */
public class MainTitleHolder extends HomeBaseViewHolder {

    public TextView mHomeTitleView;
    private final TextView weightTv;
    private final ImageView popupIv;

    public MainTitleHolder(View itemView) {
        super(itemView);
        mHomeTitleView = itemView.findViewById(R.id.main_title_tv);
        weightTv = itemView.findViewById(R.id.main_title_weight_tv);
        popupIv = itemView.findViewById(R.id.main_title_popup_iv);
        refreshLoginState();
        refreshPopup();
    }

    @Override
    public void bindItem(SignCardItem item, SettingBean settingBean) {
        super.bindItem(item, settingBean);
        refreshLoginState();
        refreshPopup();
    }

    /** Today's record when there is one, else the latest; no record at all shows the hint. */
    public void bindWeight(WeightChart todayChart, WeightChart latestChart) {
        WeightChart chart = todayChart != null ? todayChart : latestChart;
        if (chart == null) {
            weightTv.setText(R.string.main_title_no_weight);
            return;
        }
        String unit = EnumWeightUnit.get(UserPreferences.getWeightUnit()).getName();
        int label = todayChart != null ? R.string.main_title_today : R.string.main_title_latest;
        weightTv.setText(itemView.getContext().getString(label, DensityUtils.toDisplayWeight(chart.getWeight()) + unit));
    }

    /** Shows the main popup's icon while the server offers one. */
    public void refreshPopup() {
        MainPopupResponse popup = AppDataManager.getInstance().getMainPopupResponse();
        if (popup == null || StringUtils.isNullOrEmpty(popup.getImageUrl())) {
            popupIv.setVisibility(View.GONE);
            return;
        }
        popupIv.setVisibility(View.VISIBLE);
        Glide.with(itemView.getContext()).load(popup.getImageUrl()).into(popupIv);
    }

    /** Greets a logged-in user by name; a guest sees the plain greeting. */
    public void refreshLoginState() {
        UserBaseModel user = UserSession.getInstance().isLoggedIn() ? UserSession.getInstance().getUser() : null;
        if (user != null && StringUtils.isNotEmpty(user.getNickName())) {
            mHomeTitleView.setText(itemView.getContext().getString(R.string.main_title_hello_name, user.getNickName()));
        } else {
            mHomeTitleView.setText(R.string.main_title_hello);
        }
    }
}
