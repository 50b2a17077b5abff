package com.calmedor.weightrecord.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.calmedor.weightrecord.MainApplication;
import com.calmedor.weightrecord.ui.sign.SignDataManager;
import com.calmedor.weightrecord.ui.view.SignCardPagerView;

import java.util.List;

/**
 * The sign detail carousel (SignDetailInfoHolder): one day per page, in the order of the given
 * day starts (unix seconds), each shown by a SignCardPagerView with the day's weight change.
 */
public class SignCarouselAdapter extends PagerAdapter {
    private final List<Long> dates;

    public SignCarouselAdapter(List<Long> dates) {
        this.dates = dates;
    }

    @Override
    public int getCount() {
        return dates.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        SignCardPagerView page = new SignCardPagerView(container.getContext());
        page.bindData(dates.get(position), SignDataManager.getInstance(MainApplication.mContext).getDayWeightChanges());
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
