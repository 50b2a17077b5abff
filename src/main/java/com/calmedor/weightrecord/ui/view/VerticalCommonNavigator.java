/*
 * Lays out MagicIndicator title views in a vertical ScrollView, with the adapter's indicator view
 * stacked under the titles in the same scrolling content. rebuild recreates the titles and
 * indicator from the adapter when the adapter is set, reports a change, or is attached. The next
 * onLayout then gathers each title's bounds as PositionData for the indicator and reapplies the
 * current selection. Pager callbacks go on to the indicator. onPageSelected also updates every
 * title's state and smooth-scrolls the chosen one toward the middle. observerRegistered keeps the
 * data observer registered at most once.
 */
package com.calmedor.weightrecord.ui.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.List;

/**
 * A MagicIndicator navigator with its titles in a vertical, scrolling column (the food
 * categories' side bar). The adapter's indicator is laid over the column and gets the titles'
 * positions; the selected title is marked and scrolled into view.
 */
public class VerticalCommonNavigator extends FrameLayout implements IPagerNavigator {

    /**
     * The scroll view holds one frame with the indicator layer under the title column, so both
     * scroll together.
     */
    private final ScrollView scrollView;
    private final LinearLayout titleContainer;
    private final FrameLayout indicatorContainer;
    private CommonNavigatorAdapter adapter;
    private IPagerIndicator indicator;
    /**
     * The selected index; it survives rebuilds so new titles get the same selection.
     */
    private int currentIndex;
    /**
     * Set by rebuild and consumed by the next onLayout, once the new titles have bounds.
     */
    private boolean needReselect;
    /**
     * Guards against registering the observer twice, or unregistering one that isn't registered.
     */
    private boolean observerRegistered;
    private final List<PositionData> positions = new ArrayList<>();

    /**
     * Any change the adapter reports rebuilds the whole column.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }
    };

    public VerticalCommonNavigator(Context context) {
        super(context);
        scrollView = new ScrollView(context);
        scrollView.setVerticalScrollBarEnabled(false);
        // Stretches the content to at least the visible height, so the indicator layer covers the
        // whole column even with few titles.
        scrollView.setFillViewport(true);
        FrameLayout content = new FrameLayout(context);
        titleContainer = new LinearLayout(context);
        titleContainer.setOrientation(LinearLayout.VERTICAL);
        indicatorContainer = new FrameLayout(context);
        // Added first so the titles draw on top of the indicator.
        content.addView(indicatorContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        content.addView(titleContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        scrollView.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        if (this.adapter != null && observerRegistered) {
            // The old adapter stops notifying before the new one is taken.
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        observerRegistered = adapter != null;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // Rebuilds even for a null adapter, which just clears the column.
        rebuild();
    }

    public CommonNavigatorAdapter getAdapter() {
        return adapter;
    }

    private void rebuild() {
        // All views are removed and made again by the adapter, so old title instances are dropped.
        titleContainer.removeAllViews();
        indicatorContainer.removeAllViews();
        indicator = null;
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            IPagerTitleView title = adapter.getTitleView(getContext(), i);
            // Only titles that are Views are added, which is why onPageSelected can cast every
            // child back to IPagerTitleView.
            if (title instanceof View) {
                // a title measures only its text: each gets a row of 50dp
                titleContainer.addView((View) title, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, UIUtil.dip2px(getContext(), 50)));
            }
        }
        // The adapter may give no indicator; the pager callbacks then skip it.
        indicator = adapter.getIndicator(getContext());
        if (indicator instanceof View) {
            indicatorContainer.addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        needReselect = true;
        // Selection is put off to onLayout, because the new titles have no bounds yet.
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Rebuilt on every layout. Each title fills its row, so the outer and content bounds are
        // the same; at density 2, title 3 spans top 300 to bottom 400 px.
        positions.clear();
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            View v = titleContainer.getChildAt(i);
            PositionData data = new PositionData();
            data.mLeft = data.mContentLeft = v.getLeft();
            data.mTop = data.mContentTop = v.getTop();
            data.mRight = data.mContentRight = v.getRight();
            data.mBottom = data.mContentBottom = v.getBottom();
            positions.add(data);
        }
        if (indicator != null) {
            // The indicator gets fresh bounds on every layout, so it can follow size changes.
            indicator.onPositionDataProvide(positions);
        }
        // After a rebuild the new titles take the current selection.
        if (needReselect) {
            needReselect = false;
            // Reapplies title states to the new titles and scrolls to the selected one.
            onPageSelected(currentIndex);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Stored even when out of range; then no title is selected and no scroll happens.
        currentIndex = position;
        int count = titleContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = (IPagerTitleView) titleContainer.getChildAt(i);
            // entered or left in full, as the pager's scroll does: a clip title takes its clip colour
            if (i == position) {
                title.onSelected(i, count);
                title.onEnter(i, count, 1f, false);
            } else {
                title.onDeselected(i, count);
                title.onLeave(i, count, 1f, false);
            }
        }
        if (indicator != null) {
            indicator.onPageSelected(position);
        }
        if (position >= 0 && position < count) {
            final View v = titleContainer.getChildAt(position);
            // Posted so it runs after pending layout, when the title's top and height are final.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    // Example: a title with top 400 and height 100 in a 600-high scroll view gives
                    // 400 + 50 - 300 = 150; negative results become 0 for the first rows.
                    int y = v.getTop() + v.getHeight() / 2 - scrollView.getHeight() / 2;
                    scrollView.smoothScrollTo(0, Math.max(0, y));
                }
            });
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (indicator != null) {
            indicator.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onAttachToMagicIndicator() {
        // Registers again only if an earlier detach unregistered the observer.
        if (adapter != null && !observerRegistered) {
            adapter.registerDataSetObserver(observer);
            observerRegistered = true;
        }
        // Titles are built fresh on each attach.
        rebuild();
    }

    @Override
    public void onDetachFromMagicIndicator() {
        // While detached, adapter changes no longer rebuild this view.
        if (adapter != null && observerRegistered) {
            adapter.unregisterDataSetObserver(observer);
            observerRegistered = false;
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Rebuilds the column from the adapter's current data.
        rebuild();
    }
}
