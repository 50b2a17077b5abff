/*
 * Shows one page per record in the given list, built from item_sign_card_page with the record's
 * time and a text summary. Each page's view is its own key object: instantiateItem adds it to the
 * container and destroyItem removes it. contentOf turns a weight, girth or sign-card item into
 * text. Meal and exercise entries come from SignCardPagerView.buildDietItems.
 */
package com.calmedor.weightrecord.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.common.bean.DietItemBean;
import com.calmedor.weightrecord.db.BodyGirth;
import com.calmedor.weightrecord.db.WeightChart;
import com.calmedor.weightrecord.component.DensityUtils;
import com.calmedor.weightrecord.ui.sign.SignCardItem;
import com.calmedor.weightrecord.ui.view.SignCardPagerView;
import com.calmedor.weightrecord.util.DateUtils;
import com.calmedor.weightrecord.util.StringUtils;

import java.util.List;

/**
 * The pages of the home card pager (SignCardPagerView): one record of the day per page, its time
 * and what was recorded (weight and tag, waist and hips, or the card's foods or exercises).
 */
public class SignCardPagerAdapter extends PagerAdapter {
    /**
     * The list is held as given, so the page count follows its current size.
     */
    private final List<SignCardItem> items;

    public SignCardPagerAdapter(List<SignCardItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Pages are matched by identity, because instantiateItem returns the page view itself.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Context context = container.getContext();
        // Inflated without attaching, so that the explicit addView below adds it exactly once.
        View page = LayoutInflater.from(context).inflate(R.layout.item_sign_card_page, container, false);
        // The record time is cast to int seconds before it is formatted as hours and minutes.
        SignCardItem item = items.get(position);
        ((TextView) page.findViewById(R.id.card_time_tv)).setText(DateUtils.getHourMinuteString(context, (int) item.getRecordTime()));
        ((TextView) page.findViewById(R.id.card_content_tv)).setText(contentOf(context, item));
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the same view that instantiateItem added.
        container.removeView((View) object);
    }

    /**
     * Items of any other type, or without a sign card, give an empty string.
     */
    private static String contentOf(Context context, SignCardItem item) {
        StringBuilder sb = new StringBuilder();
        if (item.getItemType() == 1000) {
            WeightChart chart = item.getWeightChart();
            sb.append(DensityUtils.toDisplayWeight(chart.getWeight())).append(DensityUtils.getWeightUnit(context));
            if (StringUtils.isNotEmpty(chart.getTagName())) {
                sb.append("  ").append(chart.getTagName());
            }
        } else if (item.getItemType() == 3002) {
            BodyGirth girth = item.getBodyGirth();
            // Only waist and hips are shown, each on its own line and each only when non-null.
            if (girth.getWaist() != null) {
                sb.append("腰围：").append(DensityUtils.formatWeight(girth.getWaist())).append("cm");
            }
            if (girth.getHipline() != null) {
                sb.append(sb.length() > 0 ? "\n" : "").append("臀围：").append(DensityUtils.formatWeight(girth.getHipline())).append("cm");
            }
        } else if (item.getSignCard() != null) {
            List<DietItemBean> entries = SignCardPagerView.buildDietItems(item.getSignCard());
            // Entries are joined with "、". An amount is added only when it has a count above 0 and
            // a non-empty unit, e.g. "N 1.5U".
            if (entries != null) {
                for (DietItemBean entry : entries) {
                    sb.append(sb.length() > 0 ? "、" : "").append(entry.getName());
                    if (entry.getQuantifier() != null && entry.getQuantifier().getCount() != null && entry.getQuantifier().getCount() > 0 && StringUtils.isNotEmpty(entry.getQuantifier().getUnit())) {
                        sb.append(" ").append(DensityUtils.formatWeight(entry.getQuantifier().getCount())).append(entry.getQuantifier().getUnit());
                    }
                }
            }
            // Card text goes on its own line, or stands alone when nothing came before it.
            if (StringUtils.isNotEmpty(item.getSignCard().getText())) {
                sb.append(sb.length() > 0 ? "\n" : "").append(item.getSignCard().getText());
            }
        }
        return sb.toString();
    }
}
