/*
 * Adapts a `SparseArray` of `RectBean`s to rows, one per entry, each drawn by the
 * `RecycleItemView` found in the row. Positions map to keys in ascending key order, and each key
 * is treated as a time in seconds from which dates, titles and per-day details are derived. The
 * adapter caches each position's max value and a first-bind marker. `setData` and `highlightItem`
 * reset these caches before refreshing. A one-shot date, the highlight window and the skin color
 * are passed into every bind.
 */
package com.calmedor.weightrecord.ui.view;

import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ly.fastdevelop.utils.DensityUtil;
import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.component.DensityUtils;
import com.calmedor.weightrecord.db.RectBean;
import com.calmedor.weightrecord.ui.base.ActivityStack;
import com.calmedor.weightrecord.ui.skin.HomePreviewView;
import com.calmedor.weightrecord.ui.skin.SkinManager;
import com.calmedor.weightrecord.util.DateUtils;
import com.yunmai.library.util.DataCallback;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class MainRecycleAdapter extends RecyclerView.Adapter<MainRecycleAdapter.ItemViewHolder> {

    /**
     * Holds the `RecycleItemView` with id `bottom` inside each inflated `main_item` row.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public RecycleItemView recycleItemView;

        public ItemViewHolder(View v) {
            super(v);
            recycleItemView = v.findViewById(R.id.bottom);
        }
    }

    /**
     * Starts as the current skin's color, set in the constructor, and is applied to every row at
     * the end of each bind.
     */
    private int skinColor = 0;

    public void setSkinColor(int skinColor) {
        this.skinColor = skinColor;
    }

    /**
     * 高亮的标志
     */
    @Nullable
    private Boolean showFirstFlag = true;
    @Nullable
    private Boolean showSecondFlag = true;
    @Nullable
    private Boolean showThirdFlag = true;

    /**
     * `highlighting` stays true for 500ms after `highlightItem`, and only the row at
     * `highlightIndex` receives it during binding.
     */
    private boolean highlighting = false;
    private int highlightIndex = -1;
    private Context context;
    private View itemLayout;
    private int viewType;

    private Date dataDate;
    private float itemRatio = 0;
    private int lastBottomPosition;

    private SparseArray<RectBean> rectBeans;

    /**
     * Per position, the max value the row reported after its last bind, restored before the next
     * bind so the row keeps its scale.
     */
    private SparseArray<Float> maxValues = new SparseArray<>();

    /**
     * Marks positions that have been bound since the last clear, so the today highlight is
     * computed as `true` at most once per position.
     */
    private HashMap<Integer, Boolean> expandedState = new HashMap<>();

    /**
     * Clears `expandedState` so today's row can be highlighted again, then rebinds everything. The
     * `Handler` uses the calling thread's looper, so call this on a thread that has one, such as
     * the main thread.
     */
    public void highlightItem(int pos) {
        highlightIndex = pos;
        highlighting = true;
        expandedState.clear();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                highlighting = false;
            }
        }, 500); // We'll reset the boolean after a delay of 500ms
        notifyDataSetChanged();
    }

    public SparseArray<RectBean> getRectBeans() {
        return rectBeans;
    }

    public MainRecycleAdapter(Context context, int viewType) {
        this.context = context;
        this.viewType = viewType;
        skinColor = SkinManager.getInstance(context).getCurrentSkin().getSkinColor();
        rectBeans = new SparseArray<>();
    }

    private int todayIndex = 0;
    private boolean showEmoji = true;

    @Override
    public int getItemCount() {
        // With no data, one row is still reported so an empty item is shown, and
        // `onBindViewHolder` skips binding it.
        return rectBeans.size() == 0 ? 1 : rectBeans.size();
    }

    /**
     * A position of -1 means the last entry. Keys are seconds and are multiplied by 1000, so key
     * 86400 gives 86,400,000 ms. With no data, or a key of 0, the current time from
     * `getTimeSeconds` is used instead.
     */
    public long getBaseTimeMillis(int position) {
        int tempPosition = position == -1 ? (rectBeans.size() - 1) : position;
        long baseTime = rectBeans.size() == 0 ? DensityUtils.getTimeSeconds(new Date()) : rectBeans.keyAt(tempPosition);

        baseTime = baseTime * 1000L;
        baseTime = baseTime == 0 ?
                DensityUtils.getTimeSeconds(new Date()) * 1000L : baseTime;
        return baseTime;
    }

    /**
     * Counts whole weeks between `date` and the first entry's base time. The day distance is
     * divided by 7 with truncation and then made positive, so 20 gives 2 and -13 gives 1.
     */
    public int getWeekOffset(Date date) {
        int time = DensityUtils.getTimeSeconds(date);
        long baseTime = getBaseTimeMillis(0);
        return Math.abs(DateUtils.dayDistance(new Date(baseTime), new Date(time * 1000L)) / 7);
    }

    /**
     * Adds `dateOfWeek - 1` days to the base time: 1 returns the base day itself and 3 returns two
     * days later. `Calendar` carries the change across month ends.
     */
    public Date getDateAt(int dateOfWeek, int position) {
        long baseTime = getBaseTimeMillis(position);

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(baseTime);
        c.add(Calendar.DAY_OF_MONTH, dateOfWeek - 1);

        return c.getTime();
    }

    /**
     * Returns the first detail in the entry at `position` whose day of week equals `dateOfWeek`.
     * It returns null when the position is past the end, the entry has no details, or no detail
     * matches.
     */
    public RectBean.MainRectItemData getDetailAt(int dateOfWeek, int position) {

        if (rectBeans == null || rectBeans.size() == 0 || rectBeans.size() <= position) {
            return null;
        }
        int key = rectBeans.keyAt(position);
        RectBean rectBean = rectBeans.get(key);
        SparseArray<RectBean.MainRectItemData> itemDatas = rectBean.getDetail();
        if (itemDatas == null || itemDatas.size() == 0) {
            return null;
        }
        for (int i = 0, j = itemDatas.size(); i < j; i++) {
            RectBean.MainRectItemData data = itemDatas.valueAt(i);
            if (data != null && DensityUtils.getDayOfWeek(data.getTime()) == dateOfWeek) {
                return data;
            }
        }
        return null;
    }

    /**
     * Out-of-range positions, including the placeholder row shown with no data, get an empty title
     * instead of throwing.
     */
    public String getTitleAt(int position) {
        if (position >= rectBeans.size() || position < 0) {
            return "";
        } else {
            return DateUtils.formatDateRange(rectBeans.keyAt(position));
        }
    }

    /**
     * 设置数据
     * Replace the contents of a view (invoked by the layout manager)
     */

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        // The screen width is read from the default display on every bind, not cached.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = 0;
        String msg = "onBindView:" + position;

        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;

        if (viewType == 202) {
            width -= HomePreviewView.basePadding * 2;
        }

        // The width is the screen width minus 36dp, and the height is that same base width times a
        // fixed ratio. For example, 1080px at density 3 gives 1080 − 108 = 972 wide and (int)(1080
        // × 0.49275362) = 532 high. With `viewType` 202, twice `basePadding` comes off the base
        // width first.
        ViewGroup.LayoutParams parentParams = new ViewGroup.LayoutParams(width - DensityUtil.dip2px(context, 36), (int) (width * (0.49275362f)));
        holder.recycleItemView.setShowEmoji(showEmoji);
        holder.recycleItemView.setLayoutParams(parentParams);
        // With no data getItemCount still reports one (empty) item, which has no entry to bind.
        if (rectBeans != null && position < rectBeans.size()) {
            int key = rectBeans.keyAt(position);
            RectBean rectBean = rectBeans.get(key);
            if (rectBean == null) {
                return;
            }
            // True only when the third flag is set, the position is `todayIndex`, and the position
            // has not been bound since the last clear. Storing the result makes later rebinds of
            // that row yield `false`.
            boolean isHighlight = showThirdFlag && expandedState.get(position) == null && position == todayIndex;
            expandedState.put(position, isHighlight);

            // Restores the cached max before binding, then stores what the view reports
            // afterwards, so scroll-driven rebinds keep a consistent value per position.
            Float maxValue = maxValues.get(position);
            if (maxValue != null) {
                rectBean.setMaxValue(maxValue);
            }
            // Only the row at `highlightIndex` receives the live `highlighting` value; every other
            // row is bound with `false`.
            if (highlightIndex == position) {
                holder.recycleItemView.bindData(rectBean, showFirstFlag, showSecondFlag, highlighting, dataDate, position, isHighlight);
            } else {
                holder.recycleItemView.bindData(rectBean, showFirstFlag, showSecondFlag, false, dataDate, position, isHighlight);
            }

            Float newMaxValue = holder.recycleItemView.getMaxValue();
            maxValues.put(position, newMaxValue);
        }

        // `dataDate` is cleared after any bind, including the empty placeholder. Only the first
        // bind after `setData` receives it, and later binds get null.
        dataDate = null;
        holder.recycleItemView.setColor(skinColor);
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so `onBindViewHolder` must supply the layout params it sets
        // on the item view.
        itemLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_item, null);
        return new ItemViewHolder(itemLayout);
    }

    /**
     * Collapses the emojis of the row at `position` and records it in `lastBottomPosition`. A
     * repeat call for the recorded position does nothing. If the row is not laid out yet, one
     * retry runs after 200ms. `lastBottomPosition` changes only when the row and its `bottom` view
     * are found.
     */
    public void scrollToItem(final LinearLayoutManager layoutManager, final int position) {
        if (layoutManager == null) {
            return;
        }

        if (lastBottomPosition == position) {
            return;
        }

        View view = layoutManager.findViewByPosition(position);
        if (view == null) {
            Runnable retryTask = new Runnable() {

                @Override
                public void run() {
                    if (layoutManager == null) {
                        return;
                    }
                    View view = layoutManager.findViewByPosition(position);
                    if (view == null) {
                        return;
                    }
                    RecycleItemView bottom = view.findViewById(com.calmedor.weightrecord.R.id.bottom);
                    if (bottom == null) {
                        return;
                    }
                    bottom.collapseEmojis(true);
                    lastBottomPosition = position;
                }

            };
            //延迟200ms
            ActivityStack.getInstance().postDelayed(retryTask, 200);
            return;
        }
        RecycleItemView bottom = view.findViewById(com.calmedor.weightrecord.R.id.bottom);
        if (bottom == null) {
            return;
        }
        bottom.collapseEmojis(true);
        lastBottomPosition = position;

    }

    /**
     * Replaces the data and resets the third flag and both per-position caches before refreshing.
     * `lastBottomPosition` becomes the last row index, which is 0 for empty data because one
     * placeholder row is counted, so `scrollToItem` on that row is skipped.
     */
    public void setData(SparseArray<RectBean> myDataset, Date dataDate) {
        this.rectBeans = myDataset;
        this.dataDate = dataDate;
        showThirdFlag = true;
        expandedState.clear();
        maxValues.clear();
        notifyDataSetChanged();
        lastBottomPosition = getItemCount() - 1;
    }

    public void setTodayIndex(int todayIndex) {
        this.todayIndex = todayIndex;
    }

    public void setShowFirstFlag(@Nullable Boolean show) {
        this.showFirstFlag = show;
    }

    public void setShowEmoji(boolean mShowEmoji) {
        // An unchanged value returns early and avoids a full rebind.
        if (showEmoji == mShowEmoji) return;
        this.showEmoji = mShowEmoji;
        notifyDataSetChanged();
    }

    public void setShowSecondFlag(@Nullable Boolean show) {
        this.showSecondFlag = show;
    }

    /**
     * Delegates to the `RecycleItemView` inside `mainRectView` and returns whatever its
     * `showPopup` reports. The callback receives the asynchronous result.
     */
    public boolean loadItemAsync(View mainRectView, int clickedDateIndex, final int dateOfWeek, DataCallback<Boolean> asyncListener) {
        RecycleItemView description = mainRectView.findViewById(R.id.bottom);
        return description.showPopup(clickedDateIndex, dateOfWeek, asyncListener);

    }


}
