/*
 * A tag flow of past foods that can open a unit row beneath the tapped tag. toggleUnitView inserts
 * a shared TagView holding the unit layout after the last tag in the tapped tag's row. loadUnits
 * then fetches merged units off the main thread, and showUnitList posts a UnitLayoutTask that
 * fills the row. A second tap on the same position closes the row. The package-level click
 * listeners read unitTagView, clickPosition, unitClickListener and getDefaultUnit directly to
 * report a choice and close the row.
 */
package com.calmedor.weightrecord.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.ly.fastdevelop.utils.ScreenUtil;
import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.common.SearchDietResponse;
import com.calmedor.weightrecord.component.DensityUtils;
import com.calmedor.weightrecord.diet.DietRepository;
import com.calmedor.weightrecord.ui.adapter.SearchFoodAdapter;
import com.calmedor.weightrecord.ui.dialog.DietUnitDialog;
import com.calmedor.weightrecord.util.ColorUtil;
import com.calmedor.weightrecord.util.StringUtils;
import com.zhy.view.flowlayout.TagFlowLayout;
import com.zhy.view.flowlayout.TagView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;

public class FoodHistoryFlowLayout extends TagFlowLayout {

    /**
     * The single unit-row container. It is created on first open and reused, set to null by the
     * hook and quantifier listeners after a pick, and re-created by the next toggle.
     */
    TagView unitTagView;

    private TagFlowLayout.OnTagClickListener tagClickListener;

    SearchFoodAdapter.OnUnitClickListener unitClickListener;

    /**
     * clickPosition is the child index of the tapped tag, or -1 when no row is open.
     * showUnitPosition is the child index where the row was inserted.
     */
    int clickPosition = -1;
    private int showUnitPosition = -1;
    private int cardType = -1;

    SearchDietResponse.UnitItem currentUnit;

    /**
     * The pending unit request. It is disposed before a new request and when the row closes, so a
     * late result does not refill a closed row.
     */
    DisposableObserver disposable;

    public FoodHistoryFlowLayout(Context context) {
        super(context);
    }

    public FoodHistoryFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FoodHistoryFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A new object per call. A count of -1 with the "无单位" label marks the choice of no unit.
     */
    final SearchDietResponse.Quantifier getDefaultUnit() {
        SearchDietResponse.Quantifier defaultUnit = new SearchDietResponse.Quantifier();
        defaultUnit.setUnit_text("无单位");
        defaultUnit.setCount(-1.0F);
        return defaultUnit;
    }

    public int getClickPosition() {
        return clickPosition;
    }

    public int getShowUnitPosition() {
        return showUnitPosition;
    }

    /**
     * Only true while the row holds content. Closing calls removeAllViews, which empties it.
     */
    public boolean hasUnitView() {
        return unitTagView != null && unitTagView.getChildCount() > 0;
    }

    /**
     *
     * @param pos position in Layout
     * @param name food Name
     * @param cardType card
     */
    public void toggleUnitView(int pos, String name, int cardType, SearchDietResponse.UnitItem unitItem) {
        currentUnit = unitItem;
        // Fills in a missing name on the caller's unitItem object itself, not on a copy.
        if (unitItem != null && name != null && StringUtils.isNullOrEmpty(unitItem.getName())) {
            unitItem.setName(name);
        }
        // A tap on the already-open position closes everything: it clears the highlight, detaches
        // and empties the row, cancels the request and resets both positions.
        if (pos == clickPosition) {
            clearUnitSelection();
            if (unitTagView != null) {
                removeView(unitTagView);
                unitTagView.removeAllViews();
            }
            if (disposable != null) {
                disposable.dispose();
            }
            clickPosition = -1;
            showUnitPosition = -1;
            return;
        }

        // clearUnitSelection reads clickPosition, so it must run before clickPosition is
        // reassigned below; otherwise the old tag would stay highlighted.
        if (unitTagView == null) {
            unitTagView = new TagView(getContext());
        } else {
            clearUnitSelection();
            removeView(unitTagView);
            unitTagView.removeAllViews();
        }
        clickPosition = pos;
        View item = LayoutInflater.from(getContext()).inflate(R.layout.item_search_histroy_food_unit, null);
        // Screen width forces the unit row to wrap onto a line of its own.
        item.setLayoutParams(new ViewGroup.LayoutParams(ScreenUtil.getScreenWidth(getContext()), ViewGroup.LayoutParams.MATCH_PARENT));
        unitTagView.addView(item);
        // The insert index is computed before adding, so tags before it keep their indices and
        // clickPosition still points at the tapped tag.
        showUnitPosition = findRowEnd(pos);
        addView(unitTagView, showUnitPosition);

        loadUnits(pos, name, cardType);
    }

    /**
     * Walks forward while the following children's top is not below the tapped tag's top, and
     * returns the first index on the next row, or the child count. For example, with tags 0–3 at
     * top 0 and tag 4 at top 40, pos 1 returns 4. A missing child returns pos unchanged.
     */
    private int findRowEnd(int pos) {
        View viewAtPosition = getChildAt(pos);
        if (viewAtPosition == null) {
            return pos;
        }
        // This relies on laid-out top positions, so it is only meaningful after a layout pass.
        float posYOfPosition = getChildAt(pos).getTop();

        int xOfNextIdx = pos + 1;
        View nextView = getChildAt(xOfNextIdx);
        //下一排的位置就是当前view的最后一列
        while (nextView != null && !(nextView.getTop() > posYOfPosition)) {
            xOfNextIdx++;
            nextView = xOfNextIdx < getChildCount() ? getChildAt(xOfNextIdx) : null;
        }
        return Math.min(getChildCount(), xOfNextIdx);
    }

    /**
     * Restores the normal text color and background and hides the line on the tag at
     * clickPosition. It returns silently when there is no such child or the child has no
     * line_view.
     */
    private void clearUnitSelection() {
        View currentSelectedView = getChildAt(clickPosition);
        if (currentSelectedView == null) {
            return;
        }
        AppCompatTextView nameTv = currentSelectedView.findViewById(R.id.name_tv);
        View lineView = currentSelectedView.findViewById(R.id.line_view);
        if (lineView == null) {
            return;
        }
        // 修改前一个标签的背景为正常状态
        nameTv.setTextColor(ColorUtil.getColor(R.color.black));
        nameTv.setBackgroundResource(R.drawable.all_label_normal);
        lineView.setVisibility(GONE);
    }

    private void showUnitList(int pos, String foodName, SearchDietResponse.UnitItem unitItem) {
        if (unitTagView == null) {
            return;
        }

        final com.google.android.material.internal.FlowLayout unitLayoutView = unitTagView.findViewById(R.id.unit_flowlayout);

        //设置为单行模式
        unitLayoutView.setSingleLine(true);

        // Posting defers filling until the unit row has been laid out, so the task can read
        // measured widths and the tag's left position.
        unitLayoutView.post(new UnitLayoutTask(this, unitLayoutView, unitItem, pos, foodName));
    }

    /**
     * A null food name skips the request and leaves the row empty. Otherwise it makes sure
     * currentUnit and its quantifier list are non-null before handing them to the repository.
     */
    private void loadUnits(int pos, String foodName, int cardType) {
        if (foodName == null) {
            return;
        }
        this.cardType = cardType;
        if (disposable != null) {
            disposable.dispose();
        }

        if (currentUnit == null) {
            currentUnit = new SearchDietResponse.UnitItem();
            currentUnit.setName(foodName);
        }
        if (currentUnit.getQuantifiers() == null) {
            currentUnit.setQuantifiers(new ArrayList<>());
        }
        // The fetch runs on the io scheduler and results arrive on the main thread, where views
        // are touched. Each emitted item is named after the food and re-renders the row. Errors
        // leave the row as it is.
        disposable = new DietRepository().mergeAndFetchUnits(currentUnit, foodName, cardType).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<SearchDietResponse.UnitItem>() {
            @Override
            public void onNext(SearchDietResponse.UnitItem unitItem) {
                unitItem.setName(foodName);
                showUnitList(pos, foodName, unitItem);
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * After a handled click on the layout itself, the tag listener is also called with a null view
     * and position -1.
     */
    @Override
    public boolean performClick() {
        boolean b = super.performClick();
        if (tagClickListener != null && b) {
            tagClickListener.onTagClick(null, -1, null);
        }
        return b;
    }

    @Override
    public void setOnTagClickListener(TagFlowLayout.OnTagClickListener onTagClickListener) {
        // Kept locally because performClick needs to call the same listener.
        tagClickListener = onTagClickListener;
        super.setOnTagClickListener(onTagClickListener);
    }

    public void setOnUnitClickListener(SearchFoodAdapter.OnUnitClickListener onUnitClickListener) {
        unitClickListener = onUnitClickListener;
    }

    /**
     * Opens the unit dialog with the food title, the unit item and the cardType stored by
     * loadUnits. A selection becomes a Quantifier with its count, the unit name, the unit's
     * quantifier as multiple, and a text of the formatted count followed by the unit name. Unlike
     * the tile listeners, this does not close the unit row.
     */
    final void showUnitPicker(SearchDietResponse.UnitItem unitItem, String foodName, int pos) {
        if (getContext() == null) {
            return;
        }
        DietUnitDialog.Builder builder = new DietUnitDialog.Builder(getContext(), "1");
        builder.setListener(new DietUnitDialog.OnUnitSelectedListener() {
            @Override
            public void onUnitSelected(Float count, SearchDietResponse.Unit selectUnit) {
                if (unitClickListener != null) {
                    SearchDietResponse.Quantifier q = new SearchDietResponse.Quantifier();
                    q.setCount(count);
                    q.setUnit(selectUnit.getName());
                    q.setMultiple(selectUnit.getQuantifier());
                    q.setUnit_text(DensityUtils.formatNumber(count + "") + selectUnit.getName());
                    unitClickListener.onUnitClick(pos, foodName, q, unitItem);
                }
            }
        });
        builder.setTitle(foodName).setUnitItem(unitItem).setCardType(cardType).create().show();
    }

}
