/*
 * Fills one month page of a Monday-first calendar grid with day cells. It marks each day whose
 * records match the current form type and filters, and shows that day's weight with a trend arrow
 * against the nearest earlier weigh-in. The constructor fixes the month, counts the blank cells
 * before and after the days, and reads the shared per-day record map and the trend mode. getView
 * maps each grid position to a blank cell or to a day, and bindDateView looks that day up in the
 * map by its local-midnight timestamp in seconds. A click on a past or current day posts a
 * calendar click event and refreshes the grid, and an optional listener has the final say on each
 * day's data mark.
 */
package com.calmedor.weightrecord.ui.sign.calender;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSON;
import com.calmedor.weightrecord.MainApplication;
import com.calmedor.weightrecord.common.EventModels;
import com.calmedor.weightrecord.component.DensityUtils;
import com.calmedor.weightrecord.db.SignCard;
import com.calmedor.weightrecord.db.UserPreferences;
import com.calmedor.weightrecord.db.WeightChart;
import com.calmedor.weightrecord.login.UserSession;
import com.calmedor.weightrecord.ui.adapter.SignCardDateAdapter;
import com.calmedor.weightrecord.ui.base.ActivityStack;
import com.calmedor.weightrecord.ui.sign.SignDataManager;
import com.calmedor.weightrecord.util.CardTypeHelper;
import com.calmedor.weightrecord.util.MmkvHelper;
import com.calmedor.weightrecord.util.StringUtils;
import com.calmedor.weightrecord.util.WeightTrendUtil;

import java.util.Calendar;
import java.util.List;

public class SignCalendarAdapter extends BaseAdapter implements View.OnClickListener {
    private boolean clickable = true;
    /**
     * True only during the 500 ms after the one-time food-detail guide is triggered; cells created
     * in that window start the guide animation.
     */
    boolean guideShowing = false;
    private SignCalendarAdapter.OnSetItemDataListener dataListener;
    /**
     * Set in the constructor to this page's month at midnight. toTimestamp changes only its day,
     * and both getView and onClick use it, so a different month or time here would shift every
     * day's lookup key.
     */
    private Calendar calendar = Calendar.getInstance();
    private final int page;
    private final int totalMonth;
    private int formType;
    private int selectedDate;
    private int filterCardType;
    private int lineHeight;
    /**
     * Grid layout filled by computeMonthLayout: maxDay days, leadingBlank cells before day 1 and
     * trailingBlank cells after the last day, so the total is always a whole number of weeks.
     */
    private int maxDay;
    private int leadingBlank;
    private int trailingBlank;
    private int prevMonthStartDay;
    private String filterFoodName;
    /**
     * Per-day records keyed by local-midnight Unix seconds, the same keys toTimestamp produces.
     * SparseArray keeps its keys sorted in ascending order, and the backward search for an earlier
     * weight relies on that.
     */
    private SparseArray<SignCardDateAdapter.SignCardDateItem> dateItems;
    private int monthStartTime;

    /**
     * Trend mode passed to WeightTrendUtil: 3 when the target weight is above a positive initial
     * weight, otherwise 1.
     */
    int calcMode;

    public SignCalendarAdapter(int totalMonth, int page, int curSelectDateNum, int formType) {
        this.page = page;
        this.totalMonth = totalMonth;
        this.formType = formType;
        // computeMonthLayout uses its own Calendar, so the field calendar still holds the current
        // time until the next line moves it.
        computeMonthLayout(page);
        // page counts months back from the current one: page 0 is this month and page 2 is two
        // months ago.
        calendar.add(Calendar.MONTH, -page);
        // Midnight is set so that toTimestamp yields the same keys as dateItems. Milliseconds are
        // left as they are, but the division by 1000 drops them.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        selectedDate = curSelectDateNum;
        dateItems = SignDataManager.getInstance(MainApplication.mContext).getDateItems();
        monthStartTime = SignDataManager.getInstance(MainApplication.mContext).getStartTime();

        // Moves the manager's start time to day 1 of its month and keeps the time of day. The
        // value is in seconds, which is why it is converted to and from milliseconds.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis((long)monthStartTime * 1000);
        cal.set(Calendar.DATE, 1);
        monthStartTime = (int) (cal.getTimeInMillis() / 1000);

        Float initialWeight = UserSession.getInstance().getInitialWeight();
        float targetWeight = UserPreferences.getTargetWeight();
        // Example: initial 60 and target 55 give mode 1, and initial 50 and target 55 give mode 3.
        // A missing or non-positive initial weight also gives 1.
        if (initialWeight == null || initialWeight <= 0 || !(targetWeight > initialWeight)) {
            calcMode = 1;
        } else {
            calcMode = 3;
        }

        // The flag is stored before the guide shows, so the food-detail guide runs at most once
        // per stored preferences. It also runs only when there is at least one day record for it
        // to point at.
        if (this.formType == 1004 && !MmkvHelper.getBoolean("KEY_GUIDE_FOOD_DETAIL_CAL")) {
            if (dateItems != null && dateItems.size() > 0) {
                guideShowing = true;
                MmkvHelper.putBoolean("KEY_GUIDE_FOOD_DETAIL_CAL", true);
                ActivityStack.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 500ms后新创建的格子不再显示引导动画
                        guideShowing = false;
                    }
                }, 500L);
            }
        }
    }

    /**
     * Counts the padding for weeks that start on Monday. DAY_OF_WEEK runs from Sunday=1 to
     * Saturday=7, so a month starting on Wednesday (4) gets 4-2 = 2 leading blanks and one
     * starting on Sunday gets 6. A month ending on Thursday (5) gets 8-5 = 3 trailing blanks, and
     * one ending on Sunday gets none.
     */
    private void computeMonthLayout(int monthOffset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -monthOffset);
        maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        leadingBlank = calendar.get(Calendar.DAY_OF_WEEK);
        leadingBlank = leadingBlank == Calendar.SUNDAY ? 6 : leadingBlank - 2;
        calendar.set(Calendar.DAY_OF_MONTH, maxDay);
        trailingBlank = calendar.get(Calendar.DAY_OF_WEEK);
        trailingBlank = trailingBlank == Calendar.SUNDAY ? 0 : 8 - trailingBlank;
        // Going back one month from the last day lands in the previous month, with the day clamped
        // if that month is shorter. prevMonthStartDay is therefore the date the first leading cell
        // would carry in that month, e.g. 31 - 2 + 1 = 30.
        calendar.add(Calendar.MONTH, -1);
        prevMonthStartDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH) - leadingBlank + 1;

    }

    /**
     * Returns the Unix seconds of the given day of this page's month at midnight, as an int. It
     * mutates the shared calendar field.
     */
    private int toTimestamp(int dayOfMonth) {
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        return (int) (calendar.getTimeInMillis() / 1000);
    }

    /**
     * Decides what one day cell shows. With no record for the day, the cell gets no weight and no
     * arrow, and its data mark comes only from the listener (false without one). With a record,
     * the mark starts false and is set by weight images, labels, matching sign cards or body
     * girth, depending on formType and the filters, before the listener may override it.
     */
    private void bindDateView(TwoEllipseViewV2 dateView, final int dateTimestamp) {
        if (dateItems == null) return;
        SignCardDateAdapter.SignCardDateItem cardDateItem = dateItems.get(dateTimestamp);
        if (cardDateItem == null) {
            boolean hasNoUser = false;
            if (dataListener != null) {
                hasNoUser = dataListener.hasData(dateTimestamp, formType, false);
            }
            // Color 0 with direction -1 means no arrow, since the cell draws an arrow only for a
            // positive direction.
            dateView.setData(hasNoUser, null,  dateTimestamp, 0, -1);


        } else {
            boolean hasData = false;
            String weight = null;
            SignCardDateAdapter.SignCardDateItem prevItem = null;

            int color = -1;
            int arrow = -1;

            WeightChart weightChart = cardDateItem.getWeightChart();
            if (weightChart != null) {
                weight = "" + DensityUtils.toDisplayWeight(weightChart.getWeight());
                // 寻找前一个item
                int index = dateItems.indexOfKey(dateTimestamp);
                for (int i = index; i > 0; i--) {
                    prevItem = dateItems.valueAt(i - 1);
                    if (prevItem != null && prevItem.getWeightChart() != null) {
                        break;
                    }
                }
                if (prevItem != null && prevItem.getWeightChart() != null) {
                    // ints[0] is the arrow color and ints[1] is its direction, the two values the
                    // cell reads in setData.
                    int[] ints = WeightTrendUtil.getTrendColorAndArrow(calcMode, prevItem.getWeightChart().getWeight(), weightChart.getWeight());
                    color = ints[0];
                    arrow = ints[1];
                }
                // In forms 1001 and 1002, a weigh-in with photos is enough to mark the day.
                if ((formType == 1001 || formType == 1002) && StringUtils.isNotEmpty(weightChart.getImages())) {
                    hasData = true;
                }
                // For filters 3001 and 3002, a day counts if any of its weigh-ins has labels. When
                // a name is set, the weigh-in must have a label equal to filterFoodName instead.
                if (!hasData && (filterCardType == 3002 || filterCardType == 3001)) {
                    List<WeightChart> weightCharts = cardDateItem.weightCharts;
                    if (weightCharts != null) {
                        int size = weightCharts.size();

                        for (int i = 0; i < size; i++) {
                            if (StringUtils.isBlank(filterFoodName) ? cardDateItem.weightCharts.get(i).getLabelCount() > 0 : cardDateItem.weightCharts.get(i).existLabel(filterFoodName)) {
                                hasData = true;
                                break;
                            }
                        }
                    }
                }
            }

            // Filter 4001 ignores sign cards entirely. Without a filter (0 or less), the first
            // non-null card marks the day.
            if (cardDateItem.getSignCards() != null && filterCardType != 4001) {
                List<SignCard> cards = cardDateItem.getSignCards();
                int size = cards.size();
                for (int i = 0; i < size; i++) {
                    SignCard card = cards.get(i);
                    if (card == null) {
                        continue;
                    }
                    if (filterCardType > 0) {
                        if (filterCardType == 3002 || filterCardType == 3001) {
                            // Same label rule as for weigh-ins: a card is skipped if it has no
                            // labels, or if it lacks the named label when a name is given.
                            if (StringUtils.isBlank(filterFoodName) ? card.getLabelCount() <= 0 : !card.existLabel(filterFoodName)) {
                                continue;
                            }
                        } else {
                            // With a name set, an exercise card with a non-empty exercise list is
                            // matched by exercise name, and every other card is matched by food
                            // name. Both lists are parsed from the stored JSON. A match marks the
                            // day, but the loop continues through the remaining cards instead of
                            // stopping.
                            if (StringUtils.isNotEmpty(filterFoodName)) {
                                String exercises = card.getExercises();
                                String foods = card.getFoods();
                                if (CardTypeHelper.INSTANCE.isExerciseType(card.getCardType()) && !StringUtils.isEmpty(exercises)) {
                                    boolean find = false;
                                    List<SignCard.UserSignCardExercise> exs = JSON.parseArray(exercises,
                                            SignCard.UserSignCardExercise.class);
                                    for (SignCard.UserSignCardExercise ex : exs) {
                                        if (ex.getExerciseName().equals(filterFoodName)) {
                                            find = true;
                                            break;
                                        }
                                    }
                                    if (find) {
                                        hasData = true;
                                    }
                                } else {
                                    if (StringUtils.isEmpty(foods)) {
                                        continue;
                                    }
                                    boolean find = false;
                                    List<SignCard.UserSignCardFood> fds = JSON.parseArray(foods,
                                            SignCard.UserSignCardFood.class);
                                    for (SignCard.UserSignCardFood fd : fds) {
                                        if (fd.getFoodName().equals(filterFoodName)) {
                                            find = true;
                                            break;
                                        }
                                    }
                                    if (find) {
                                        hasData = true;
                                    }
                                }
                                continue;
                            }
                            // In form 1004, filter 2001 keeps only exercise cards and any other
                            // filter keeps only non-exercise cards. In other forms, the card type
                            // must equal the filter exactly.
                            if (formType == 1004) {
                                CardTypeHelper checker = CardTypeHelper.INSTANCE;
                                boolean isExercise = checker.isExerciseType(card.getCardType());
                                if ((isExercise || filterCardType == 2001) && !(isExercise && filterCardType == 2001)) {
                                    continue;
                                }
                            } else {
                                if (card.getCardType() != filterCardType) {
                                    continue;
                                }
                            }
                        }
                    }
                    hasData = true;
                    break;
                }
            }

            // In forms 1001 and 1002, a body girth record marks the day whatever the filter.
            if (cardDateItem.getBodyGirth() != null && (formType == 1001 || formType == 1002)) {
                hasData = true;
            }
            // The listener receives the computed mark, and its return value replaces it.
            if (dataListener != null) {
                hasData = dataListener.hasData(dateTimestamp, formType, hasData);
            }
            dateView.setData(hasData, weight, dateTimestamp, color, arrow);
        }
    }

    public void setDateClickable(boolean dateClickable) {
        this.clickable = dateClickable;
    }

    public void setFilterCardType(int filterCardType) {
        this.filterCardType = filterCardType;
    }

    public void setFilterFoodName(String filterFoodName) {
        this.filterFoodName = filterFoodName;
    }

    public void setLineHeight(int lineHeight) {
        this.lineHeight = lineHeight;
    }

    /**
     * Always a multiple of 7. For example, a 31-day month starting on Wednesday and ending on
     * Friday has 2 + 31 + 2 = 35 cells, which is five rows.
     */
    @Override
    public int getCount() {
        return leadingBlank + maxDay + trailingBlank;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        System.currentTimeMillis();
        TwoEllipseViewV2 dateView;
        // Height and the guide animation are applied only to newly created cells, and recycled
        // cells keep the height they were created with. setLineHeight therefore has to come before
        // the grid first asks for views.
        if (convertView == null) {
            dateView = new TwoEllipseViewV2(MainApplication.mContext);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.MATCH_PARENT);
            params.height = lineHeight;
            dateView.setLayoutParams(params);
            if (guideShowing) {
                dateView.setShowGuideAnim(true);
            }
        } else {
            dateView = (TwoEllipseViewV2) convertView;
        }
        dateView.setmClickable(clickable);
        // Blank cells get a null label, which the cell's getText reports as "0", so onClick
        // ignores them.
        if (position < leadingBlank) {
            dateView.setText(null);
            dateView.setTag(0);
            dateView.setOnClickListener(null);
        } else if (position < maxDay + leadingBlank) {

            // Maps the position to a day: with two leading blanks, position 2 is day 1.
            int timestamp = toTimestamp((position - leadingBlank) + 1);
            bindDateView(dateView, timestamp);
            dateView.setText(position - leadingBlank + 1 + "");

            // Days after the current moment get no click listener. The comparison uses the day's
            // midnight in seconds, so today stays clickable.
            if (clickable && timestamp <= System.currentTimeMillis() / 1000) {
                dateView.setOnClickListener(this);
            } else {
                dateView.setOnClickListener(null);
            }
        } else {
            dateView.setText(null);
            dateView.setTag(0);
            dateView.setOnClickListener(null);
        }

        return dateView;
    }

    public void setOnSetItemDataListener(OnSetItemDataListener mOnSetItemDataListener) {
        this.dataListener = mOnSetItemDataListener;
    }

    public void setSelectedDate(int curSelectDateNum) {
        selectedDate = curSelectDateNum;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // Rereads the shared map on every refresh so that new records appear; the previous
        // reference is replaced.
        dateItems = SignDataManager.getInstance(MainApplication.mContext).getDateItems();
        super.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        com.bytedance.applog.tracker.Tracker.onClick(v);
        if (v != null && v instanceof TwoEllipseViewV2) {
            TwoEllipseViewV2 dateView = (TwoEllipseViewV2) v;
            // The day number is read back from the cell's label, and blank cells report 0 and
            // return here.
            int dayOfMonth = Integer.valueOf(dateView.getText());
            if (dayOfMonth <= 0) {
                return;
            }
            int timestamp = (int) toTimestamp(dayOfMonth);
            // The event carries the clicked view, the day's timestamp and the form type, and it is
            // posted on the default EventBus before the grid refreshes.
            EventModels.CalendarClickEvent event = new EventModels.CalendarClickEvent(v, timestamp, formType);
            event.setEnabled(false);
            org.greenrobot.eventbus.EventBus.getDefault().post(event);
            selectedDate = timestamp;
            notifyDataSetChanged();
        }
    }

    /**
     * Lets the host override a day's data mark. dateHasRecord is what the adapter computed (false
     * for days with no record), and the returned value is what the cell shows.
     */
    public interface OnSetItemDataListener {
        boolean hasData(int timestamp, int formType, boolean dateHasRecord);
    }
}
