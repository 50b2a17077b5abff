package com.calmedor.weightrecord.ui.sign.calender;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calmedor.weightrecord.MainApplication;
import com.calmedor.weightrecord.ui.sign.SignDataManager;
import com.calmedor.weightrecord.util.DateUtils;

import java.util.Date;

/**
 * The month calendar pager: one page per month from the month of the first record to this month
 * (the last page), each a Monday-first grid of SignCalendarAdapter. The grids report taps with
 * the form type (setFormType, else the default given by setDefaultCardType), mark days by the
 * card type filter (setCardType / setFilterCardType) and food or exercise name, and ask the
 * listener whether a day has data. Cells take the row height of the ViewPagerAutoHeight.
 */
public class CalendarPagerAdapter extends PagerAdapter {

    private final ViewPager viewPager;
    private final SparseArray<SignCalendarAdapter> pages = new SparseArray<>();
    private SignCalendarAdapter.OnSetItemDataListener listener;
    private int formType;
    private int defaultType;
    private int cardType;
    private String foodName;
    /** Counted when made and on notifyDataSetChanged, as the pager requires. */
    private int count;

    public CalendarPagerAdapter(FragmentManager fragmentManager, ViewPager viewPager) {
        this.viewPager = viewPager;
        count = countMonths();
    }

    private static int countMonths() {
        int start = SignDataManager.getInstance(MainApplication.mContext).getStartTime();
        return DateUtils.monthsBetween(new Date(start * 1000L), new Date()) + 1;
    }

    @Override
    public int getCount() {
        return count;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        SignCalendarAdapter adapter = new SignCalendarAdapter(count, count - 1 - position, 0,
                formType != 0 ? formType : defaultType);
        if (viewPager instanceof ViewPagerAutoHeight) {
            adapter.setLineHeight(((ViewPagerAutoHeight) viewPager).getLineHeight());
        }
        adapter.setFilterCardType(cardType);
        adapter.setFilterFoodName(foodName);
        adapter.setOnSetItemDataListener(listener);
        GridView grid = new GridView(container.getContext());
        grid.setNumColumns(7);
        grid.setAdapter(adapter);
        container.addView(grid);
        pages.put(position, adapter);
        return grid;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        pages.remove(position);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /** Shown months read their records and filters again. */
    public void refresh() {
        for (int i = 0; i < pages.size(); i++) {
            SignCalendarAdapter adapter = pages.valueAt(i);
            adapter.setFilterCardType(cardType);
            adapter.setFilterFoodName(foodName);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void notifyDataSetChanged() {
        count = countMonths();
        super.notifyDataSetChanged();
    }

    /** Pages are made again on notifyDataSetChanged (the months may have moved). */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    public void setListener(SignCalendarAdapter.OnSetItemDataListener listener) {
        this.listener = listener;
    }

    public void setOnSetItemDataListener(SignCalendarAdapter.OnSetItemDataListener listener) {
        this.listener = listener;
    }

    public void setFormType(int formType) {
        this.formType = formType;
    }

    /** The form type the grids report when setFormType was not called (the analysis page: 1004). */
    public void setDefaultCardType(int type) {
        this.defaultType = type;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public void setFilterCardType(int cardType) {
        this.cardType = cardType;
    }

    public void setFilterFoodName(String foodName) {
        this.foodName = foodName;
    }
}
