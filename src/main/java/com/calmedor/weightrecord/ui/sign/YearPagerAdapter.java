package com.calmedor.weightrecord.ui.sign;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calmedor.weightrecord.MainApplication;

import java.util.Calendar;

/**
 * The year charts of the item statistics page (FoodDetailActivity): one page per year from the
 * year of the first record to this year (the last page), each with the number of recorded days of
 * the item in every month.
 */
public class YearPagerAdapter extends FragmentStatePagerAdapter {

    private SignDetailItem data;

    public YearPagerAdapter(FragmentManager fm, ViewPager viewPager) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void setData(SignDetailItem data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(SignDataManager.getInstance(MainApplication.mContext).getStartTime() * 1000L);
        return Calendar.getInstance().get(Calendar.YEAR) - start.get(Calendar.YEAR) + 1;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        YearChartFragment fragment = new YearChartFragment();
        Bundle args = new Bundle();
        args.putInt("year", Calendar.getInstance().get(Calendar.YEAR) - (getCount() - 1 - position));
        fragment.setArguments(args);
        fragment.data = data;
        return fragment;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Pages are rebuilt on notifyDataSetChanged so they show the latest item.
        return POSITION_NONE;
    }

    /** Recorded days of the item per month of one year. */
    static int[] monthDays(SignDetailItem item, int year) {
        int[] days = new int[12];
        if (item == null) return days;
        for (Integer dateNum : item.getSignCards().keySet()) {
            if (dateNum / 10000 == year) {
                days[dateNum / 100 % 100 - 1]++;
            }
        }
        return days;
    }

    /** One year's chart: a column per month, its bar as high as the month's recorded days. */
    public static class YearChartFragment extends Fragment {
        SignDetailItem data;

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            int[] days = monthDays(data, getArguments().getInt("year"));
            float density = getResources().getDisplayMetrics().density;
            LinearLayout chart = new LinearLayout(getContext());
            chart.setGravity(Gravity.BOTTOM);
            for (int m = 0; m < 12; m++) {
                LinearLayout column = new LinearLayout(getContext());
                column.setOrientation(LinearLayout.VERTICAL);
                column.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                TextView count = new TextView(getContext());
                count.setText(String.valueOf(days[m]));
                count.setTextSize(10);
                column.addView(count);
                View bar = new View(getContext());
                bar.setBackgroundColor(0xFF4CC3A2);
                column.addView(bar, new LinearLayout.LayoutParams((int) (8 * density), (int) (days[m] * 3 * density)));
                TextView month = new TextView(getContext());
                month.setText((m + 1) + "月");
                month.setTextSize(10);
                column.addView(month);
                chart.addView(column, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            return chart;
        }
    }
}
