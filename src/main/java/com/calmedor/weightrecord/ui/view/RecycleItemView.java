/*
 * Shows one week as seven EmojiView day slots above a RectView chart. bindData puts each day's
 * record in a slot by day of week, Monday first and Sunday last, colours its weight change, marks
 * slots without a record as empty and passes the bean to the chart. Taps on the top strip run
 * collapse and expand animations whose phase is kept in state. showPopup lists one day's weights
 * above its column and reports taps through a callback, and a scroll listener resets the slots
 * once the row slides away. initViews, run from onFinishInflate, must fill the slots before
 * anything else uses them.
 */
package com.calmedor.weightrecord.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bytedance.applog.tracker.Tracker;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ly.fastdevelop.utils.DensityUtil;
import com.ly.fastdevelop.utils.ScreenUtil;
import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.common.EmojiMapper;
import com.calmedor.weightrecord.component.EnumWeightUnit;
import com.calmedor.weightrecord.component.DensityUtils;
import com.calmedor.weightrecord.db.RectBean;
import com.calmedor.weightrecord.db.WeightChart;
import com.calmedor.weightrecord.db.UserPreferences;
import com.calmedor.weightrecord.login.UserSession;
import com.calmedor.weightrecord.ui.skin.SkinManager;
import com.calmedor.weightrecord.util.DateUtils;
import com.calmedor.weightrecord.util.NumberFormatUtil;
import com.calmedor.weightrecord.util.StringUtils;
import com.yunmai.library.util.DataCallback;

import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class RecycleItemView extends RelativeLayout {

    private Context context;

    /**
     * Slots for Monday through Sunday at indexes 0 to 6; entries stay null until initViews looks
     * them up, so every loop over them relies on inflation having finished.
     */
    private EmojiView[] dayViews = new EmojiView[7];
    private RectView rectView;
    /**
     * When false, slots hide their emoji instead of drawing one; read at bind time by bindDayView
     * and resetEmptyDayViews.
     */
    private boolean showEmoji = true;
    private LinearLayout topImg;
    private Date currentDate;
    /**
     * Set by initViews to 3 or 1 from the user's initial and target weights.
     */
    private int emojiMode = 3;
    /**
     * Animation phase of the slots, one of the STATE_ constants; the top strip click reads it to
     * choose between collapsing and expanding.
     */
    private int state = STATE_IDLE;
    /**
     * Content width from the last measure pass, used as the horizontal bound in the scroll check.
     */
    private int viewWidth;
    /**
     * Row index from the last bindData call; a different index means the view has been rebound to
     * another row.
     */
    private int position;

    /**
     * Pixel margin taken off viewWidth so the scroll reset fires a little before the row is fully
     * off screen.
     */
    private int scrollTolerance = DensityUtils.dp2px(30.0F);

    /**
     * Kept so the same listener instance can be removed and re-added on attach and detach.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollListener;

    public RecycleItemView(Context context) {
        this(context, null);
    }

    public RecycleItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecycleItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * Fills the popup list with the day's records; a tap on a row is forwarded as a click on the
     * RecyclerView itself, so it runs the listener showPopup sets there.
     */
    private void bindPopupList(View pop_rlist, RectBean.MainRectItemData data, int skinColor) {
        RecyclerView recyclerView = pop_rlist.findViewById(R.id.item_weight_rv);
        // The list returned by getList is sorted in place, heaviest first: weights 60.2, 59.8,
        // 60.5 become 60.5, 60.2, 59.8.
        List<WeightChart> itemDates = data.getList();

        // 按照体重排序
        Collections.sort(itemDates, new Comparator<WeightChart>() {
            @Override
            public int compare(WeightChart lhs, WeightChart rhs) {
                // Returning -1 when lhs is heavier puts heavier records first; equal weights give
                // 0 and keep their relative order, since Collections.sort is stable.
                float diff = lhs.getWeight() - rhs.getWeight();
                if (diff > 0) {
                    return -1;
                } else if (diff < 0) {
                    return 1;
                }
                return 0;
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        BaseQuickAdapter<WeightChart, MViewHolder> mAdapter = new ListAdapter(R.layout.item_main_item_weight_list, itemDates, skinColor);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                recyclerView.performClick();
            }
        });
        recyclerView.setAdapter(mAdapter);
    }

    public void setColor(int color) {
        rectView.setColorId(color);
    }

    private static final int STATE_IDLE = 1;
    private static final int STATE_HIDING = 2;
    private static final int STATE_SHOW_TIP = 3;
    private static final int STATE_ANIMATING = 4;
    private static final int STATE_EXPANDED = 5; // 表情拉开态

    /**
     * 顶部表情默认动画
     */
    public void startEmojiAnimation(int delay) {
        // Marked ANIMATING first so taps on the top strip are ignored until the expansion ends.
        state = STATE_ANIMATING;
        // 拉开动画
        ValueAnimator emojiAnimator = null;
        // Only the last non-null animator returned by the slots gets the end listener, and its end
        // moves state to EXPANDED.
        for (int i = 0; i < dayViews.length; i++) {
            ValueAnimator lAnim = dayViews[i].expand(delay);
            if (lAnim != null) emojiAnimator = lAnim;
        }
        if (emojiAnimator != null) {
            emojiAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    state = STATE_EXPANDED;
                }
            });
        } else {
            // No slot started an animation, so the row goes straight back to IDLE.
            state = STATE_IDLE;
        }
    }

    public void bindData(RectBean data, Boolean need, Boolean needInstantAnim, boolean showHint, Date date, int position, boolean isAnimator) {
        // Rebinding to a different position resets all slots so emojis from the previous row do
        // not carry over; the same position keeps their current state.
        if (this.position != position) {
            for (int i = 0; i < dayViews.length; i++) {
                dayViews[i].reset();
            }
        }
        this.position = position;
        // Null data returns after the reset and position update, leaving the chart and the slot
        // contents as they were.
        if (data == null) {
            return;
        }
        currentDate = date;
        // hasData records which slot indexes received a record, so resetEmptyDayViews can blank
        // the rest.
        SparseArray<RectBean.MainRectItemData> details = data.getDetail();
        // 未有数据的日历初始化为无数据表情
        SparseArray<Boolean> hasData = new SparseArray<>();
        // With null details no slot is marked and the chart is not updated, so all seven slots are
        // reset to empty below.
        if (details != null) {
            int size = details.size();
            for (int i = 0; i < size; i++) {
                RectBean.MainRectItemData cdata = details.valueAt(i);
                if (cdata == null) continue;
                if (cdata.getTime() == null) continue;
                // Per the switch below, 1 is Sunday and 7 is Saturday; each value is shifted so
                // Monday lands in slot 0 and Sunday in slot 6.
                int what = DensityUtils.getDayOfWeek(cdata.getTime());
                float weightChange = cdata.getWeightChange();
                // A change of exactly zero is green for both target types: normally only a rise is
                // red, while for target type 3 only a drop is red.
                int changeColor = weightChange <= 0 ? 0xFF29CB7C : 0xFFF44336; // 变化幅度颜色
                if (cdata.getTargetType() == 3) { // 目标类型为3时颜色反转
                    changeColor = weightChange < 0 ? 0xFFF44336 : 0xFF29CB7C;
                }
                // Only the record on the same day as date animates its emoji; every other slot is
                // set without animation.
                boolean needAnim = currentDate != null && DateUtils.isSameDay(currentDate, cdata.getTime());
                switch (what) {
                    case 1:
                        // 周日
                        bindDayView(dayViews[6], cdata, weightChange, changeColor, needAnim);
                        hasData.put(6, true);
                        break;
                    case 2:
                        // 周一
                        bindDayView(dayViews[0], cdata, weightChange, changeColor, needAnim);
                        hasData.put(0, true);
                        break;
                    case 3:
                        // 周二
                        bindDayView(dayViews[1], cdata, weightChange, changeColor, needAnim);
                        hasData.put(1, true);
                        break;
                    case 4:
                        // 周三
                        bindDayView(dayViews[2], cdata, weightChange, changeColor, needAnim);
                        hasData.put(2, true);
                        break;
                    case 5:
                        // 周四
                        bindDayView(dayViews[3], cdata, weightChange, changeColor, needAnim);
                        hasData.put(3, true);
                        break;
                    case 6:
                        // 周五
                        bindDayView(dayViews[4], cdata, weightChange, changeColor, needAnim);
                        hasData.put(4, true);
                        break;
                    case 7:
                        // 周六
                        bindDayView(dayViews[5], cdata, weightChange, changeColor, needAnim);
                        hasData.put(5, true);
                        break;
                }
            }
            // The chart receives the bean and its details; currentDate is cleared once the chart
            // has it.
            rectView.setData(data, details, need, showHint, data.getDateUnix(), currentDate, position, isAnimator);
            rectView.setInstantMode(needInstantAnim);
            currentDate = null;
        }

        resetEmptyDayViews(hasData);
    }

    /**
     * Gives each slot without a record the no-data emoji, or hides it when emojis are off, and
     * zeroes its weight info; a null map leaves all slots as they are.
     */
    private void resetEmptyDayViews(SparseArray<Boolean> hasData) {
        if (hasData == null) {
            return;
        }
        for (int i = 0; i < dayViews.length; i++) {
            // SparseArray.get returns null for a missing key, which marks a day without data.
            if (hasData.get(i) == null) {
                if (showEmoji) {
                    dayViews[i].setEmoji(R.drawable.emoji_nulldata, false);
                } else {
                    dayViews[i].hideEmoji();
                }
                dayViews[i].setWeightInfo(0.0F, 0.0F, 0, 0);
            }
        }
    }

    public float getMaxValue() {
        return rectView.getMaxValue();
    }

    /**
     * Looks up the seven slots, chart and top strip by id, so it must run after inflation;
     * onFinishInflate calls it.
     */
    public void initViews() {
        dayViews[0] = findViewById(R.id.day1);
        dayViews[1] = findViewById(R.id.day2);
        dayViews[2] = findViewById(R.id.day3);
        dayViews[3] = findViewById(R.id.day4);
        dayViews[4] = findViewById(R.id.day5);
        dayViews[5] = findViewById(R.id.day6);
        dayViews[6] = findViewById(R.id.day7);
        rectView = findViewById(R.id.rectview);
        topImg = findViewById(R.id.top_img);
        int targetType;
        Float initWeight = UserSession.getInstance().getInitialWeight();
        float targetWeight = UserPreferences.getTargetWeight();
        // Target type 3 needs a nonzero target and a positive initial weight below it: initial 50
        // with target 55 gives 3, initial 60 with target 55 gives 1, and a target of 0 gives 1.
        if (targetWeight != 0 && initWeight != null && initWeight > 0 && initWeight - targetWeight < 0) {
            targetType = 3;
        } else {
            targetType = 1;
        }
        emojiMode = targetType;

        topImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // Taps while IDLE or EXPANDED collapse without the auto-restart, a tap in SHOW_TIP
                // expands again at once, and taps during HIDING or ANIMATING do nothing.
                if (STATE_IDLE == state || STATE_EXPANDED == state) {
                    collapseEmojis(false);
                    // 预览动画不需要自动开始动画
                } else if (state == STATE_SHOW_TIP) {
                    startEmojiAnimation(0);
                }
            }
        });
    }

    public void resetEmojis() {
        if (dayViews == null) {
            return;
        }
        for (int i = 0; i < dayViews.length; i++) {
            dayViews[i].reset();
        }
    }

    /**
     * Shows the no-data emoji when the day has no records or a current weight of 0; otherwise the
     * record's emoji code is mapped through EmojiMapper.
     */
    public void bindDayView(EmojiView emojiView, RectBean.MainRectItemData weightData, float cWeight, int changeColor, boolean needAnim) {

        if (showEmoji) {
            if (weightData.getList().size() == 0 || weightData.getCurrentWeight() == 0) {
                emojiView.setEmoji(R.drawable.emoji_nulldata, needAnim);
            } else {
                emojiView.setEmoji(EmojiMapper.getEmojiRes(weightData.getEmoji()), needAnim);
            }
        } else {
            emojiView.hideEmoji();
        }

        // The minimum weight passes through formatWeight and Float.valueOf, and the change through
        // toUserUnit, before both reach the slot.
        emojiView.setWeightInfo(Float.valueOf(DensityUtils.formatWeight(weightData.getMinWeight())), DensityUtils.toUserUnit(cWeight), changeColor, weightData.getTargetType());
    }

    /**
     * Returns false without showing anything when the chart has no data for the day, and true once
     * the popup is on screen.
     */
    public boolean showPopup(final int itemPosition, int currentMin, final DataCallback<Boolean> asyncListener) {
        // currentMin is in seconds, scaled to milliseconds for Date; the resulting day index picks
        // both the chart item's data and its y position.
        int hourWeight = DateUtils.getDayIndex(new Date((long) currentMin * 1000));

        int skinColor = SkinManager.getInstance(getContext()).getCurrentSkin().getSkinColor();
        final PopupWindow popup = new PopupWindow(getContext());
        View popupView = LayoutInflater.from(getContext()).inflate(R.layout.popu_main_rect_item, null);
        ImageView imageView = popupView.findViewById(R.id.right_arrow_iv);
        PopupShadowLayout mPopShadowLayout = popupView.findViewById(R.id.pop_shadow_layout);
        imageView.setColorFilter(skinColor);

        // A background together with outside-touchable lets a touch outside the popup dismiss it;
        // being non-focusable, it does not take input focus from the window.
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        popup.setFocusable(false);
        popup.setContentView(popupView);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
        // itemPosition is one-based here: item 1 reads chart column 0.
        float cX = rectView.getItemCenterX(itemPosition - 1);
        float cY = rectView.getItemY(hourWeight);
        RectBean.MainRectItemData cData = rectView.getItemData(hourWeight);

        if (cData == null) {
            return false;
        }

        bindPopupList(popupView, cData, skinColor);
        // Height fits at most three 20dp rows plus 32dp: five records give 3*20+32 = 92dp, one
        // record gives 52dp.
        int h = Math.min(cData.getList().size(), 3) * DensityUtil.dp2px(getContext(), 20) + DensityUtil.dp2px(getContext(), 32);
        int w = DensityUtil.dp2px(getContext(), 135);
        popupView.setLayoutParams(new LayoutParams(w, h));

        int[] rectViewLocation = new int[2];
        this.getLocationOnScreen(rectViewLocation);
        popup.setWidth(w);
        popup.setHeight(h); //内容高度
        // x centres the popup on the column (this view's screen x plus cX minus half of w); y puts
        // its bottom edge at cY, so a view at screen y 400 with cY 150 and h 276 gives 274.
        popup.showAtLocation(this, Gravity.NO_GRAVITY,
                (int) (rectViewLocation[0] + cX - (float) w / 2), (int) (rectViewLocation[1] - h + cY));

        final RecyclerView recyclerView = popupView.findViewById(R.id.item_weight_rv);
        // Posted so the popup has been placed before its screen x is read; the arrow x is computed
        // from cX, that screen x and a 13dp offset.
        popupView.post(new Runnable() {
            @Override
            public void run() {
                if (mPopShadowLayout == null) {
                    return;
                }
                int[] loc1 = new int[2];
                popupView.getLocationOnScreen(loc1);
                mPopShadowLayout.setTriangleX((int) cX - loc1[0] + DensityUtil.dp2px(getContext(), 13));
            }
        });
        // Tapping the popup body or its list both dismiss the popup and report true to the
        // callback.
        mPopShadowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                popup.dismiss();
                asyncListener.done(true);
            }
        });
        recyclerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                asyncListener.done(true);
                popup.dismiss();
            }
        });
        return true;
    }

    /**
     * Collapses every slot and enters HIDING; when the last returned animator ends, loop restarts
     * the expansion after 3000 ms, otherwise the row waits in SHOW_TIP for a tap. If no slot
     * animates, state goes straight to IDLE.
     */
    public void collapseEmojis(final boolean loop) {
        ValueAnimator shrinkAnim = null;
        for (int i = 0; i < dayViews.length; i++) {
            ValueAnimator lAnim = dayViews[i].collapse();
            if (lAnim != null) shrinkAnim = lAnim;
        }
        state = STATE_HIDING;
        if (shrinkAnim != null) {
            // 闭合动画回调
            shrinkAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (loop) {
                        // 闭合后延时自动开始动画
                        startEmojiAnimation(3 * 1000);
                    } else {
                        state = STATE_SHOW_TIP;
                    }
                }
            });
        } else {
            state = STATE_IDLE;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        // The top strip's side padding is this fraction of the screen width less 18dp per side: a
        // 1080px screen at density 3 gives 972 * 0.03188406 ≈ 30.99, truncated to 30px.
        float rectwidth = 0.03188406F;
        int screenWidth = ScreenUtil.getScreenWidth(getContext()) - DensityUtil.dp2px(getContext(), 18) * 2;
        int filletWidth = (int) (screenWidth * rectwidth);
        if (topImg != null && filletWidth > 0) {
            topImg.setPadding(filletWidth, 0, filletWidth, 0);
        }
        getViewTreeObserver().addOnScrollChangedListener(scrollListener = new ViewTreeObserver.OnScrollChangedListener() {

            @Override
            public void onScrollChanged() {
                int[] location = DensityUtils.getLocationOnScreen(RecycleItemView.this);

                // Slots reset once the screen x reaches viewWidth minus the tolerance on either
                // side (viewWidth 1000 and tolerance 90 give x <= -910 or x >= 910), or on API 19
                // and up when the view is detached with a screen y greater than 0.
                if (location[0] > -viewWidth + scrollTolerance
                        && location[0] < viewWidth - scrollTolerance
                        && (Build.VERSION.SDK_INT < 19 || isAttachedToWindow() || location[1] <= 0)) {
                    return;
                }
                resetEmojis();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing before adding keeps the listener from being registered twice on the same
        // observer.
        if (scrollListener != null) {
            getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
            getViewTreeObserver().addOnScrollChangedListener(scrollListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (scrollListener != null) {
            // Unregistered before super so a detached row stops reacting to scrolling.
            getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // getMeasuredWidth() comes from this measure pass, so it is valid before the first layout.
        viewWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
    }

    public void setShowEmoji(boolean showEmoji) {
        this.showEmoji = showEmoji;
    }

    /**
     * Adapter for the popup list; themeColor colours the day's lightest record at full strength
     * and the others dimmed.
     */
    public static class ListAdapter extends BaseQuickAdapter<WeightChart, MViewHolder> {

        private int themeColor;

        public ListAdapter(int layoutResId, @Nullable List<WeightChart> data, int themeColor) {
            super(layoutResId, data);
            this.themeColor = themeColor;
        }

        @Override
        protected void convert(@NonNull MViewHolder helper, WeightChart item) {
            // Without a tag, the label is the update time as hour and minute when the record and
            // its update fall on the same day, and the fixed label 补记 otherwise.
            if (StringUtils.isEmpty(item.getTagName())) {
                if (DateUtils.isSameDay(item.getTime(), item.getUpdateTime())) {
                    // 同一天记录时显示更新时间
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(item.getUpdateTime());
                    String str = NumberFormatUtil.padZero(calendar.get(Calendar.HOUR_OF_DAY)) + ":" + NumberFormatUtil.padZero(calendar.get(Calendar.MINUTE));
                    helper.tagNameTv.setText(str);
                } else {
                    helper.tagNameTv.setText("补记");
                }
            } else {
                helper.tagNameTv.setText(item.getTagName());
            }

            // 判断当前时间的体重，是当天最低的，那么字体就是皮肤色强调
            int listSize = getItemCount();
            boolean minWeight = true;
            float min = Integer.MAX_VALUE;
            // Each bind scans the whole list for its minimum; min starts at Integer.MAX_VALUE so
            // any real weight replaces it.
            for (int i = 0; i < listSize; i++) {
                if (min > getItem(i).getWeight()) {
                    min = getItem(i).getWeight();
                }

            }
            // Exact float comparison: every record equal to the minimum is highlighted, so tied
            // records all get the theme colour.
            if (min != item.getWeight()) {
                minWeight = false;
            }

            //当天最低体重
            if (minWeight) {
                helper.tagNameTv.setTextColor(themeColor);
                helper.weightTv.setTextColor(themeColor);
            } else {
                // Keeps the theme RGB and sets alpha to 0xB2, about 70% opacity: 0xFF29CB7C
                // becomes 0xB229CB7C.
                int color = 0xb2000000 | (themeColor & 0xffffff);
                helper.tagNameTv.setTextColor(color);
                helper.weightTv.setTextColor(color);
            }
            // The weight text is the display weight followed by the name of the user's weight
            // unit.
            helper.weightTv.setText(DensityUtils.toDisplayWeight(item.getWeight()) + EnumWeightUnit.get(UserSession.getInstance().getWeightUnit2()).getName());

        }
    }

    public static class MViewHolder extends BaseViewHolder {

        @BindView(R.id.tag_name_tv)
        TextView tagNameTv;
        @BindView(R.id.weight_tv)
        TextView weightTv;


        /**
         * ButterKnife.bind fills tagNameTv and weightTv through
         * RecycleItemView$MViewHolder_ViewBinding, which throws if either id is missing from the
         * item view.
         */
        public MViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
