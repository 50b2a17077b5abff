/*
 * Lists unit groups as expandable rows and tracks which units are checked. Group rows are
 * UnitCheckItem, whose single UnitCheckSubItem child is added below the group when the adapter
 * expands it. Chip and row taps go through check(). check() updates both the adapter-wide list and
 * the group's own list, redraws every row and reports the unit to the listener. cardType decides
 * only whether that report calls the unit weight-based.
 */
package com.calmedor.weightrecord.ui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.android.material.internal.FlowLayout;
import com.ly.fastdevelop.utils.DensityUtil;
import com.bytedance.applog.tracker.Tracker;
import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.common.SearchDietResponse;
import com.calmedor.weightrecord.util.CardTypeHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 单位分组适配器 (DietUnitDialog): one row per top-level unit. A group with child units opens into a
 * row of checkable chips (the group's own unit first); a group without children is checked by
 * tapping its row. The checked units are kept in the order they were checked, so the last one
 * checked is the one the dialog's picker preselects.
 */
public class UnitGroupAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * Group rows use item_unit_group, registered in the constructor.
     */
    public static final int TYPE_GROUP = 0;
    /**
     * Chip rows use item_unit_group_sub.
     */
    public static final int TYPE_SUB = 1;

    /**
     * Read only by isWeight; integer-type cards never report a weight unit.
     */
    private final int cardType;
    /**
     * Seeded from the constructor's units. Order matters, because check() appends newly checked
     * units at the end.
     */
    private final List<SearchDietResponse.Unit> selectUnits = new ArrayList<>();
    private OnUnitCheckListener unitCheckListener;

    public UnitGroupAdapter(Context context, List<MultiItemEntity> data, int cardType, List<SearchDietResponse.Unit> units) {
        super(data);
        // Set here because the chips are built in convert with mContext.
        mContext = context;
        addItemType(TYPE_GROUP, R.layout.item_unit_group);
        addItemType(TYPE_SUB, R.layout.item_unit_group_sub);
        this.cardType = cardType;
        if (units != null) {
            selectUnits.addAll(units);
        }
    }

    public List<SearchDietResponse.Unit> getSelectUnits() {
        // Returns a copy, so changes made by the caller do not reach the adapter's list.
        return new ArrayList<>(selectUnits);
    }

    /**
     * In selection mode every group with child units is open, so that all units can be chosen;
     * leaving it closes them again.
     */
    public void setSelectMode(boolean selectMode) {
        // The loop runs backwards because expanding inserts the child row after index i. Going
        // from the end keeps the indices still to visit valid. No per-item animation or notify is
        // used; one full refresh follows.
        for (int i = getData().size() - 1; i >= 0; i--) {
            if (getData().get(i) instanceof UnitCheckItem) {
                if (selectMode) {
                    expand(i, false, false);
                } else {
                    collapse(i, false, false);
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setOnUnitCheckListener(OnUnitCheckListener unitCheckListener) {
        this.unitCheckListener = unitCheckListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        if (item instanceof UnitCheckItem) {
            final UnitCheckItem group = (UnitCheckItem) item;
            helper.setText(R.id.name_tv, group.name);
            // The group is shown as selected, with its check icon, while any of its units is
            // checked.
            helper.getView(R.id.name_tv).setSelected(group.select);
            helper.setVisible(R.id.check_iv, group.select);
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    // The position is read at click time, because the row may have moved since it
                    // was bound.
                    int position = helper.getAdapterPosition();
                    // A group with no child units toggles its own unit; otherwise the tap only
                    // opens or closes the group.
                    if (group.getSubItems() == null || group.getSubItems().isEmpty()) {
                        check(group, group.unit, !group.select);
                    } else if (group.isExpanded()) {
                        collapse(position);
                    } else {
                        expand(position);
                    }
                }
            });
        } else if (item instanceof UnitCheckSubItem) {
            final UnitCheckSubItem subItem = (UnitCheckSubItem) item;
            FlowLayout flowLayout = helper.getView(R.id.unit_flowlayout);
            // A recycled chip row may still hold another group's chips, so they are cleared first.
            flowLayout.removeAllViews();
            for (final CheckItem checkItem : subItem.units) {
                TextView chip = new TextView(mContext);
                chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                chip.setBackgroundResource(R.drawable.search_unit_normal);
                chip.setTextColor(mContext.getResources().getColorStateList(R.color.search_unit_textcolor));
                chip.setGravity(Gravity.CENTER);
                chip.setText(checkItem.unit.getName());
                chip.setSelected(checkItem.select);
                chip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Tracker.onClick(v);
                        // The chip's own flag is flipped first, and the new state is passed on to
                        // check().
                        checkItem.select = !checkItem.select;
                        // The group is found by name; if none matches, only the adapter-wide list
                        // changes.
                        check(findGroup(subItem.groupName), checkItem.unit, checkItem.select);
                    }
                });
                // Each chip is 28dp high, with a 9dp top margin and a 10dp left margin.
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dp2px(mContext, 28));
                params.topMargin = DensityUtil.dp2px(mContext, 9);
                params.leftMargin = DensityUtil.dp2px(mContext, 10);
                flowLayout.addView(chip, params);
            }
        }
    }

    private UnitCheckItem findGroup(String groupName) {
        for (MultiItemEntity entity : getData()) {
            // Returns the first group with that name; a null name on a group row would throw here.
            if (entity instanceof UnitCheckItem && ((UnitCheckItem) entity).name.equals(groupName)) {
                return (UnitCheckItem) entity;
            }
        }
        return null;
    }

    /**
     * Checks or unchecks one unit: a checked unit goes to the end of the chosen units, and a group
     * stays marked while any of its units is chosen.
     */
    private void check(UnitCheckItem group, SearchDietResponse.Unit unit, boolean checked) {
        // Matching units are removed before any add, so a unit is never listed twice, and checking
        // one again moves it to the end. Checking A, then B, then A gives [B, A]; unchecking B
        // then leaves [A].
        removeUnit(selectUnits, unit);
        if (checked) {
            selectUnits.add(unit);
        }
        if (group != null) {
            removeUnit(group.selectUnits, unit);
            if (checked) {
                group.selectUnits.add(unit);
            }
            // The group mark follows its own list, not the flag of any single chip.
            group.select = !group.selectUnits.isEmpty();
        }
        // Every row is redrawn so group marks and chips match the lists.
        notifyDataSetChanged();
        if (unitCheckListener != null) {
            // Called for both checks and unchecks; the listener gets the unit but not whether it
            // is now checked.
            unitCheckListener.onUnitCheck(unit, isWeight(unit));
        }
    }

    private static void removeUnit(List<SearchDietResponse.Unit> units, SearchDietResponse.Unit unit) {
        // Removal runs from the end so that removing one entry does not skip the next.
        for (int i = units.size() - 1; i >= 0; i--) {
            if (units.get(i).equalsUnit(unit)) {
                units.remove(i);
            }
        }
    }

    /**
     * A unit counted by weight or volume (grams, millilitres): the ones DietUnitDialog measures on
     * its whole-number gram scale.
     */
    private boolean isWeight(SearchDietResponse.Unit unit) {
        String name = unit.getName();
        // Decided by the unit's name: one containing "g" or "克", or exactly "毫升", counts as weight
        // unless the card type is an integer type.
        return !CardTypeHelper.checker.isIntegerType(cardType)
                && (name.contains("g") || name.contains("克") || name.equals("毫升"));
    }

    public interface OnUnitCheckListener {
        void onUnitCheck(SearchDietResponse.Unit unit, boolean isWeight);
    }

    /** One unit of a group, checked or not. */
    public static class CheckItem {
        private SearchDietResponse.Unit unit;
        private boolean select;

        public void setUnit(SearchDietResponse.Unit unit) {
            this.unit = unit;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }

    /** The chip row of an open group. */
    public static class UnitCheckSubItem implements MultiItemEntity {
        /**
         * Starts as an empty list, so a sub item with no units draws an empty row.
         */
        private List<CheckItem> units = new ArrayList<>();
        /**
         * Must match the owning group's name, or chip taps update no group.
         */
        private String groupName;

        public void setUnits(List<CheckItem> units) {
            this.units = units;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        @Override
        public int getItemType() {
            return TYPE_SUB;
        }
    }

    /** A group row: its top-level unit, whether any of its units is chosen, and which. */
    public static class UnitCheckItem extends AbstractExpandableItem<UnitCheckSubItem> implements MultiItemEntity {
        /**
         * The key that findGroup compares against each sub item's groupName.
         */
        private String name;
        private SearchDietResponse.Unit unit;
        private boolean select;
        /**
         * The units checked inside this group, kept by check() and separate from the adapter-wide
         * list.
         */
        private List<SearchDietResponse.Unit> selectUnits = new ArrayList<>();

        public void setName(String name) {
            this.name = name;
        }

        public void setUnit(SearchDietResponse.Unit unit) {
            this.unit = unit;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public void setSelectUnits(List<SearchDietResponse.Unit> selectUnits) {
            this.selectUnits = selectUnits;
        }

        @Override
        public int getLevel() {
            // Level 0 marks a top-level row for the expandable adapter.
            return 0;
        }

        @Override
        public int getItemType() {
            return TYPE_GROUP;
        }
    }
}
