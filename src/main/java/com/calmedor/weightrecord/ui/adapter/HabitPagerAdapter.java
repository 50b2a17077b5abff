package com.calmedor.weightrecord.ui.adapter;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.calmedor.weightrecord.ui.habit.HabitListFragment;
import com.calmedor.weightrecord.util.DateUtils;

import java.util.Date;

/**
 * Pages of HabitListActivity: one HabitListFragment per day, the last page being today. The first
 * page is a year before today, or the day set with setCurrentDate when that is earlier. Dates are
 * seconds since the epoch, as the activity keeps them.
 */
public class HabitPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Start of the first page's day, in seconds.
     */
    private long firstDay;

    public HabitPagerAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        firstDay = DateUtils.toDate(DateUtils.addDaysToDateNum(DateUtils.toDateNum(new Date()), -365)).getTime() / 1000;
    }

    public void setCurrentDate(long dateTime) {
        long day = DateUtils.getDayStartUnix(dateTime * 1000);
        if (day < firstDay) {
            firstDay = day;
            notifyDataSetChanged();
        }
    }

    /**
     * Start of the page's day in seconds.
     */
    public long getDateByPosition(int position) {
        int dateNum = DateUtils.addDaysToDateNum(DateUtils.toDateNum(new Date(firstDay * 1000)), position);
        return DateUtils.toDate(dateNum).getTime() / 1000;
    }

    /**
     * The page of the day holding dateTime, kept within the pages.
     */
    public int getPositionByDate(long dateTime) {
        int days = DateUtils.daysBetween(new Date(firstDay * 1000), new Date(dateTime * 1000));
        return Math.max(0, Math.min(days, getCount() - 1));
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return DateUtils.daysBetween(new Date(firstDay * 1000), new Date()) + 1;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        HabitListFragment fragment = new HabitListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putLong("dateTime", getDateByPosition(position));
        fragment.setArguments(bundle);
        return fragment;
    }
}
