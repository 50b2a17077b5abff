package com.calmedor.weightrecord.ui.adapter.holder;

import android.app.Activity;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.ButterKnife;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.common.bean.MainPopupResponse;
import com.calmedor.weightrecord.db.RectBean;
import com.calmedor.weightrecord.db.UserPreferences;
import com.calmedor.weightrecord.db.WeightChart;
import com.calmedor.weightrecord.login.UserSession;
import com.calmedor.weightrecord.mvvm.logic.model.DietCardBean;
import com.calmedor.weightrecord.mvvm.logic.model.DietTodayData;
import com.calmedor.weightrecord.ui.me.SettingBean;
import com.calmedor.weightrecord.ui.report.activity.WeightAllListActivity;
import com.calmedor.weightrecord.ui.sign.SignCardItem;
import com.calmedor.weightrecord.ui.sign.calender.AnalysisActivity;
import com.calmedor.weightrecord.ui.skin.SkinBean;
import com.calmedor.weightrecord.ui.view.AutoPositionAdjustmentView;
import com.calmedor.weightrecord.ui.view.MainRecycleAdapter;
import com.calmedor.weightrecord.ui.view.MainRoundView;
import com.calmedor.weightrecord.util.DateUtils;

import java.util.Date;
import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * The home list's pager row (type 102): page 0 the diet card of the chosen day, page 1 the weight
 * header (topHolder, made at once so the home screen can reach it before the page is shown),
 * with the weekly weight bars, the week's date range and the links to the weight list and the
 * analysis below. Views come from MainWeightInfoHolder_ViewBinding.
 */
public class MainWeightInfoHolder extends HomeBaseViewHolder implements WeightHomeTopHolder.ExpandListener {

    ImageView mThemeBgImg;
    ImageView mThemeBgImgInner;
    MainRoundView shadowView;
    public ImageView mThemeSecondImg;
    public ViewPager2 viewPager2;
    ImageView mToCurrentWeekIv;
    AutoPositionAdjustmentView mWeekRecv;
    TextView mWeekTimeRangeTv;
    ImageView weightListIv;
    public ImageView weightChartIv;

    public WeightHomeTopHolder topHolder;
    public HomePagerAdapter pagerAdapter;

    private final Activity activity;
    private final MainRecycleAdapter weekAdapter;
    private final LinearLayoutManager weekLayoutManager;
    private boolean needResetWeekPosition = true;

    public MainWeightInfoHolder(View itemView, Activity activity, List<DietCardBean> cardList) {
        super(itemView);
        this.activity = activity;
        ButterKnife.bind(this, itemView);
        SettingBean settingBean = UserPreferences.getSettingBean(UserSession.getInstance().getUserId());
        View topView = LayoutInflater.from(activity).inflate(R.layout.item_weight_home_top, viewPager2, false);
        topHolder = new WeightHomeTopHolder(topView, 102, settingBean, this);
        pagerAdapter = new HomePagerAdapter(cardList, topHolder);
        viewPager2.setAdapter(pagerAdapter);
        // The weight page shows first, as the tab strip does.
        viewPager2.setCurrentItem(1, false);

        weekAdapter = new MainRecycleAdapter(activity, 102);
        weekLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public void onLayoutCompleted(RecyclerView.State state) {
                super.onLayoutCompleted(state);
                // The title follows the bars once they are laid out, also when a reload came before a pending scroll.
                showWeekTitle();
            }
        };
        mWeekRecv.setLayoutManager(weekLayoutManager);
        mWeekRecv.setAdapter(weekAdapter);
        mWeekRecv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    showWeekTitle();
                }
            }
        });
    }

    @Override
    public void bindItem(SignCardItem item, SettingBean settingBean) {
        super.bindItem(item, settingBean);
        pagerAdapter.notifyItemChanged(0);
    }

    /** While the header is open the week bars step back, so the two never compete for taps. */
    @Override
    public void onExpandChanged(boolean expanded) {
        mWeekRecv.setAlpha(expanded ? 0.4f : 1f);
    }

    public void onClickEvent(View view) {
        int id = view.getId();
        if (id == R.id.to_current_week_iv) {
            scrollToCurrentWeek(true);
        } else if (id == R.id.id_to_weight_list_iv) {
            WeightAllListActivity.to(activity);
        } else if (id == R.id.id_to_weight_chart_iv) {
            AnalysisActivity.to(activity);
        } else if (id == R.id.img_theme_bg) {
            hideTop();
        }
    }

    public void setFragmentShowing(boolean showing) {
        topHolder.setFragmentShowing(showing);
    }

    public void setPopupData(MainPopupResponse popup) {
        topHolder.bindPopupEntry(popup);
    }

    /** The target, initial weight or records changed: the header's progress and days are worked out again. */
    public void notifyTopChanged() {
        topHolder.refreshTargetProgress();
        topHolder.updateTargetTime();
    }

    /** Folds the header's bottom panel away. */
    public void hideTop() {
        topHolder.animateHeadHeight(false, -1);
    }

    /** Shows the header as the data says, after a dialog on it closed. */
    public void resetTop() {
        topHolder.refreshAll();
    }

    public void setWeightCharts(WeightChart todayChart, WeightChart latestChart, boolean needAnim) {
        topHolder.bindWeight(todayChart, latestChart, needAnim);
    }

    public void setWeightData(List<WeightChart> charts) {
        topHolder.setWeightCharts(charts);
    }

    public void setInitialWeight(String weight, Integer evaluateTime) {
        topHolder.updateLastContrast(weight, evaluateTime);
    }

    public void setTargetWeight(float target) {
        topHolder.onTargetChanged(target);
        topHolder.updateTargetTime();
        weekAdapter.notifyDataSetChanged();
    }

    public void applySkin(SkinBean skinBean) {
        mThemeBgImg.setImageResource(skinBean.getSkinThemeDrawable());
        mThemeSecondImg.setImageResource(skinBean.getSkinThemeDrawable());
        topHolder.applySkin(skinBean);
    }

    public void applySkinAndColor(SkinBean skinBean) {
        applySkin(skinBean);
        weekAdapter.setSkinColor(skinBean.getSkinColor());
        mToCurrentWeekIv.setColorFilter(skinBean.getSkinColor());
        weekAdapter.notifyDataSetChanged();
        pagerAdapter.notifyItemChanged(0);
    }

    public SparseArray<RectBean> getWeekRects() {
        return weekAdapter.getRectBeans();
    }

    /** The unit or decimals changed: the bars are drawn again. */
    public void refreshWeekList() {
        weekAdapter.notifyDataSetChanged();
    }

    public void setNeedResetWeekPosition(boolean needResetWeekPosition) {
        this.needResetWeekPosition = needResetWeekPosition;
    }

    /**
     * New week bars; newDate (the day just recorded, may be null) is highlighted. The list goes
     * back to the current week after a reload that asked for it (setNeedResetWeekPosition).
     */
    public void updateWeekData(SparseArray<RectBean> rectBeans, Date newDate) {
        int lastIndex = Math.max(rectBeans.size() - 1, 0);
        weekAdapter.setTodayIndex(lastIndex);
        weekAdapter.setData(rectBeans, newDate);
        if (newDate != null && rectBeans.size() > 0) {
            weekAdapter.highlightItem(Math.min(weekAdapter.getWeekOffset(newDate), lastIndex));
        }
        if (needResetWeekPosition) {
            needResetWeekPosition = false;
            scrollToCurrentWeek(false);
        }
        // The title is read again once the new bars are laid out (onLayoutCompleted).
    }

    private void scrollToCurrentWeek(boolean smooth) {
        int last = weekAdapter.getItemCount() - 1;
        if (smooth) {
            mWeekRecv.smoothScrollToPosition(last);
        } else {
            weekLayoutManager.scrollToPosition(last);
        }
        mWeekTimeRangeTv.setText(weekAdapter.getTitleAt(last));
        mToCurrentWeekIv.setVisibility(View.GONE);
    }

    /** The date range of the week in view; the back-to-this-week arrow shows on older weeks. */
    private void showWeekTitle() {
        int position = weekLayoutManager.findFirstCompletelyVisibleItemPosition();
        if (position == RecyclerView.NO_POSITION) {
            position = weekLayoutManager.findFirstVisibleItemPosition();
        }
        mWeekTimeRangeTv.setText(weekAdapter.getTitleAt(position));
        mToCurrentWeekIv.setVisibility(position >= 0 && position < weekAdapter.getItemCount() - 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * The two pages of the home pager. Page 0 shows the diet card of the chosen day: its date
     * (tv_time) and the card; taps go to the home screen's view action (date picker for the date,
     * the profile hint otherwise). Page 1 is the weight header; its target progress is refreshed when
     * marked stale (the weight, and the change just animated, come from setWeightCharts).
     */
    public static class HomePagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int PAGE_DIET = 0;
        private static final int PAGE_WEIGHT = 1;

        private final List<DietCardBean> cardList;
        private final WeightHomeTopHolder topHolder;
        private Function1<View, ?> viewAction;
        private boolean needRefresh;
        private int shownCardType;

        HomePagerAdapter(List<DietCardBean> cardList, WeightHomeTopHolder topHolder) {
            this.cardList = cardList;
            this.topHolder = topHolder;
        }

        public void setViewAction(Function1<View, ?> viewAction) {
            this.viewAction = viewAction;
        }

        public void setNeedRefresh(boolean needRefresh) {
            this.needRefresh = needRefresh;
        }

        /** Shows the diet page on the meal (card type) just recorded. */
        public void showCardType(int cardType) {
            shownCardType = cardType;
            notifyItemChanged(PAGE_DIET);
        }

        /** Brings both pages up to date before the user swipes onto the other one. */
        public void preloadData() {
            if (needRefresh) {
                needRefresh = false;
                topHolder.refreshTargetProgress();
            }
            notifyItemChanged(PAGE_DIET);
        }

        /** A day with stored meal cards (a new meal comes back through the day's data, not showCardType). */
        private static boolean hasCards(DietCardBean card) {
            return card instanceof DietTodayData && !((DietTodayData) card).getSignCard().isEmpty();
        }

        @Override
        public int getItemCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == PAGE_WEIGHT) {
                // ViewPager2 takes only pages that fill it.
                topHolder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                return topHolder;
            }
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_diet_page, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (position == PAGE_WEIGHT) {
                if (needRefresh) {
                    needRefresh = false;
                    topHolder.refreshTargetProgress();
                }
                return;
            }
            View view = holder.itemView;
            TextView timeTv = view.findViewById(R.id.tv_time);
            TextView cardTv = view.findViewById(R.id.home_diet_card_tv);
            Date day = cardList.isEmpty() || cardList.get(0).getTargetTime() == null ? new Date() : cardList.get(0).getTargetTime();
            timeTv.setText(DateUtils.formatYearMonthDay(DateUtils.toDateNum(day)));
            cardTv.setText(cardList.isEmpty() ? R.string.home_diet_card_empty
                    : shownCardType != 0 || hasCards(cardList.get(0)) ? R.string.home_diet_card_recorded : R.string.home_diet_card_ready);
            View.OnClickListener click = v -> {
                if (viewAction != null) {
                    viewAction.invoke(v);
                }
            };
            timeTv.setOnClickListener(click);
            cardTv.setOnClickListener(click);
        }
    }
}
