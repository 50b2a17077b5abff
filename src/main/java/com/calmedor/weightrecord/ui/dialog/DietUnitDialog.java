/*
 * Builds a dialog where the user picks an amount on a ruler wheel and a unit on a number picker,
 * then reports both to a listener. create() loads the item's saved units, fills the picker and
 * ruler from them, and lists every selectable unit as checkable groups in a RecyclerView. If no
 * units are saved, the dialog opens in a select mode, and units must be checked before the amount
 * section appears. The Builder's fields are state shared by the helpers: setupPicker rebuilds the
 * picker and calls setupRuler, which replaces displayValues, and updateDisplay reads both widgets
 * to render the current amount.
 */
package com.calmedor.weightrecord.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ly.fastdevelop.utils.DensityUtil;
import com.calmedor.weightrecord.MainApplication;
import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.common.SearchDietResponse;
import com.calmedor.weightrecord.component.DensityUtils;
import com.calmedor.weightrecord.db.DietUnitStore;
import com.calmedor.weightrecord.ui.adapter.UnitGroupAdapter;
import com.calmedor.weightrecord.ui.view.rulerwheel.RulerWheel;
import com.calmedor.weightrecord.ui.view.wheelpicker.NumberPicker;
import com.calmedor.weightrecord.util.CardTypeHelper;
import com.calmedor.weightrecord.util.DietUnitParser;
import com.calmedor.weightrecord.util.DisplayUtil;
import com.calmedor.weightrecord.util.StringUtils;
import com.yunmai.library.util.NumberUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Thin Dialog subclass; all layout and behaviour are set up by the nested Builder.
 */
public class DietUnitDialog extends Dialog {


    public DietUnitDialog(Context context) {
        super(context);
    }

    public DietUnitDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Setters must run before create(), which calls unitItem.getName() and so needs setUnitItem to
     * have been called.
     */
    public static class Builder {
        private Context context;
        /**
         * Passed to the unit parser, the store and the adapter, and also used by CardTypeHelper to
         * pick integer-only ruler scales.
         */
        private int cardType;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder(Context context, String message) {
            this.context = context;
        }

        private OnUnitSelectedListener listener;
        /**
         * Entry whose name is the key for loading and saving units; saveUnits overwrites its unit
         * list.
         */
        private SearchDietResponse.UnitItem unitItem;

        private String title;

        public Builder setCardType(int mCardType) {
            this.cardType = mCardType;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;

            return this;
        }

        public Builder setListener(OnUnitSelectedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setUnitItem(SearchDietResponse.UnitItem mUnitItem) {
            this.unitItem = mUnitItem;
            return this;
        }


        RulerWheel unitRuler;
        NumberPicker unitPicker;
        /**
         * The picker is one-based over this list: picker value v selects units.get(v - 1).
         */
        List<SearchDietResponse.Unit> units;
        UnitGroupAdapter unitAdapter;
        TextView numberText;
        TextView unitText;
        /**
         * Ruler labels; the ruler's integer value indexes this list, and the label text is parsed
         * as the amount.
         */
        List<String> displayValues;

        public DietUnitDialog create() {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final DietUnitDialog dialog = new DietUnitDialog(context, R.style.dialog);
            View layout = inflater.inflate(R.layout.dialog_diet_unit, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));


            RecyclerView checkGroupRv = layout.findViewById(R.id.check_group_rv);

            LinearLayout contentLl = layout.findViewById(R.id.content_ll);

            unitRuler = layout.findViewById(R.id.unit_ruler);
            unitPicker = layout.findViewById(R.id.np_add_diet_dialog);


            ImageView arrowIv = layout.findViewById(R.id.arrow_iv);
            LinearLayout arrowLayout = layout.findViewById(R.id.arrow_layout);
            TextView titleTv = layout.findViewById(R.id.title_tv);
            numberText = layout.findViewById(R.id.number_tv);
            unitText = layout.findViewById(R.id.unit_tv);

            TextView cancelTv = layout.findViewById(R.id.cancel_tv);
            TextView completeTv = layout.findViewById(R.id.complete_tv);

            cancelTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    com.bytedance.applog.tracker.Tracker.onClick(view);
                    dialog.dismiss();
                }
            });

            completeTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    com.bytedance.applog.tracker.Tracker.onClick(v);
                    // While the amount section is hidden, this button is a next-step action. It
                    // proceeds only when the alpha is 1, which onUnitCheck sets once at least one
                    // unit is checked. It then shrinks the list to 225dp, shows the amount section
                    // and leaves select mode.
                    if (contentLl.getVisibility() == View.GONE) {
                        if (completeTv.getAlpha() < 1f) {
                            return;
                        }
                        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) checkGroupRv.getLayoutParams();
                        params1.height = DensityUtil.dp2px(context, 225);
                        checkGroupRv.setLayoutParams(params1);
                        contentLl.setVisibility(View.VISIBLE);
                        unitAdapter.setSelectMode(false);
                        completeTv.setText("完成");
                        return;
                    }
                    if (listener != null) {
                        if (displayValues != null) {
                            // The amount is the parsed ruler label, e.g. ruler value 3 on the
                            // half-step scale gives "1.5", so 1.5.
                            float number = Float.valueOf(displayValues.get(unitRuler.getValue()));
                            List<SearchDietResponse.Unit> list = units;
                            // A positive amount is reported and the dialog closes; a zero amount
                            // shows a minimum-value toast and returns, leaving the dialog open.
                            if (number > 0) {
                                // Guards the one-based picker index against an empty or
                                // out-of-range value.
                                if (list != null && unitPicker.getValue() >= 1 && unitPicker.getValue() <= list.size()) {
                                    SearchDietResponse.Unit unit = list.get(unitPicker.getValue() - 1);
                                    // Units with a quantifier above 1 are multiplied out, e.g. 2
                                    // on the ruler with quantifier 5 reports 10, matching the
                                    // "name x5" picker label.
                                    if (unit.getQuantifier() != null && unit.getQuantifier() > 1) {
                                        number = number * unit.getQuantifier();
                                    }
                                    listener.onUnitSelected(number, unit);
                                }
                            } else {
                                if (list != null && unitPicker.getValue() >= 1 && unitPicker.getValue() <= list.size()) {
                                    SearchDietResponse.Unit unit = list.get(unitPicker.getValue() - 1);
                                    // For integer card types and the two unit names that use the
                                    // 0–5000 whole-number scale, the shown minimum is the unit's
                                    // quantifier, or 1 if it has none; other units report 0.5, the
                                    // first step of the half-step scale.
                                    if (CardTypeHelper.checker.isIntegerType(cardType) ||
                                    unit.getName().equals("克") || unit.getName().equals("毫升")) {
                                        if (unit.getQuantifier() != null) {
                                            Toast.makeText(MainApplication.mContext, "最小值为" + unit.getQuantifier() + unit.getName(), Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(MainApplication.mContext, "最小值为1"+unit.getName(), Toast.LENGTH_SHORT).show();

                                        }
                                    } else {
                                        Toast.makeText(MainApplication.mContext, "最小值为0.5"+unit.getName(), Toast.LENGTH_SHORT).show();
                                    }
                                }

                                return;
                            }

                        }
                    }
                    // Reached when there is no listener, when no ruler values exist yet, or after
                    // a positive amount was reported.
                    dialog.dismiss();
                }
            });
            if (StringUtils.isNotEmpty(title)) {
                titleTv.setText(title);
            }
            unitRuler.setScrollingListener(new RulerWheel.ScrollingListener() {
                @Override
                public void onScrollingStarted(RulerWheel v) {

                }

                @Override
                public void onChanged(RulerWheel v, Object oldValue, Object newValue) {
                    // Position 0 is the zero label in every scale, so the readout is not updated
                    // while the ruler passes over it.
                    if (unitRuler.getValue() <= 0) {
                        return;
                    }

                    updateDisplay();

                }

                @Override
                public void onScrollingFinished(RulerWheel v) {
                    if (displayValues == null) {
                        return;
                    }
                    // When scrolling ends at or below 1, the ruler is put back on 1 and the
                    // readout refreshed, so a finished selection is never zero.
                    if (unitRuler.getValue() <= 1) {
                        unitRuler.setDefault(1);
                        updateDisplay();
                    }
                }
            });
            // Keeps scrolling off index 0, the zero label that setupRuler puts first in each
            // scale.
            unitRuler.setMinScrollPosition(1);
            unitPicker.setDividerColor(0xffffff);
            // Order matters: units must be loaded before setupPicker, and setupPicker must build
            // displayValues before updateDisplay indexes into them.
            units = loadUnits(unitItem.getName());
            setupPicker(unitPicker);
            updateDisplay();
            // May be null when the parser has no unit list for this card type.
            List<MultiItemEntity> list = buildUnitItems(units);
            checkGroupRv.setLayoutManager(new LinearLayoutManager(context));
            unitAdapter = new UnitGroupAdapter(context, list, cardType, units);
            // On each check change, the button alpha shows whether anything is selected, the
            // selection is saved as the item's new unit list, and the picker and ruler are
            // rebuilt, which moves the picker back to the last unit.
            unitAdapter.setOnUnitCheckListener(new UnitGroupAdapter.OnUnitCheckListener() {
                @Override
                public void onUnitCheck(SearchDietResponse.Unit unit, boolean isWeight) {
                    if (unitAdapter.getSelectUnits().size() > 0) {
                        completeTv.setAlpha(1f);
                    } else {
                        completeTv.setAlpha(0.5f);
                    }
                    saveUnits(unitAdapter.getSelectUnits(), unitItem.getName());
                    setupPicker(unitPicker);
                    updateDisplay();
                }
            });
            checkGroupRv.setAdapter(unitAdapter);

            // The arrow toggles the unit list and switches its icon between up and down.
            arrowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    com.bytedance.applog.tracker.Tracker.onClick(v);
                    if (checkGroupRv.getVisibility() == View.GONE) {
                        checkGroupRv.setVisibility(View.VISIBLE);
                        arrowIv.setImageResource(R.drawable.diet_unit_dialog_up);
                    } else {
                        arrowIv.setImageResource(R.drawable.diet_unit_dialog_down);
                        checkGroupRv.setVisibility(View.GONE);
                    }
                }
            });
            // With no saved units, the dialog starts in select mode. The list is 425dp tall, the
            // amount section is hidden, and the button is dimmed until a unit is checked.
            if (units == null || units.size() == 0) {
                checkGroupRv.setVisibility(View.VISIBLE);
                contentLl.setVisibility(View.GONE);
                arrowIv.setImageResource(R.drawable.diet_unit_dialog_up);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) checkGroupRv.getLayoutParams();
                params.height = DensityUtil.dp2px(context, 425);
                checkGroupRv.setLayoutParams(params);
                unitAdapter.setSelectMode(true);
                completeTv.setAlpha(0.5f);
                completeTv.setText("下一步");
            }

            dialog.setContentView(layout);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }

        /**
         * Renders the amount and unit for the current picker and ruler positions; it does nothing
         * until the ruler view and the unit list exist.
         */
        private void updateDisplay() {
            if (unitRuler == null) {
                return;
            }
            if (units == null) {
                return;
            }
            if (unitPicker.getValue() >= 1 && unitPicker.getValue() <= units.size()) {
                SearchDietResponse.Unit unit = units.get(unitPicker.getValue() - 1);
                unitText.setText("" + unit.getName());
                // With a quantifier above 1, the product is rounded to one decimal, e.g. label
                // "1.5" with quantifier 3 shows 4.5; otherwise the raw label is shown.
                if (unit.getQuantifier() != null && unit.getQuantifier() > 1) {
                    numberText.setText(DensityUtils.formatNumber(NumberUtil.formatDecimal(Float.valueOf(displayValues.get(unitRuler.getValue())) * Float.valueOf(unit.getQuantifier()), 1)));

                } else {
                    numberText.setText("" + displayValues.get(unitRuler.getValue()));
                }
            }
        }

        /**
         * Rebuilds the picker from the current units; an empty or null list leaves the picker and
         * ruler untouched.
         */
        private void setupPicker(NumberPicker npUnit) {
            if (units != null && units.size() > 0) {
                int count = units.size();
                final String[] displayedValues = new String[count];

                for (int i = 0; i < count; i++) {
                    SearchDietResponse.Unit u = units.get(i);
                    // Labels show the quantifier when it is above 1, e.g. a unit with quantifier 3
                    // is labelled "name x3".
                    if (u.getQuantifier() != null && u.getQuantifier() > 1) {
                        displayedValues[i] = units.get(i).getName() + " x" + u.getQuantifier();
                    } else {
                        displayedValues[i] = units.get(i).getName();
                    }

                }
                // Displayed values are cleared before the range changes and reapplied after, so
                // the labels always match the new 1..count range.
                npUnit.setDisplayedValues(null);
                npUnit.setMinValue(1);
                npUnit.setMaxValue(count);
                npUnit.setDisplayedValues(displayedValues);
                // The picker starts on the last unit, and the ruler is built for that same unit
                // below so both agree.
                npUnit.setValue(count);

                if (units.size() > 0) {
                    setupRuler(unitRuler, units.get(units.size() - 1));
                }
                // The listener keeps the list as it is now; saveUnits replaces this.units with a
                // new list, and setupPicker is then called again, which registers a listener for
                // that list.
                final List<SearchDietResponse.Unit> unitList = units;
                npUnit.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        if (unitList == null) {
                            return;
                        }
                        if (newVal < 1 || newVal > unitList.size()) {
                            return;
                        }
                        setupRuler(unitRuler, unitList.get(newVal - 1));
                        updateDisplay();
                    }
                });
            }

        }

        /**
         * Chooses a ruler scale from the unit name and card type. A name containing the distance
         * literal gets 0–100 in 0.1 steps (1001 labels). Integer card types get whole numbers
         * 0–1000. Weight and volume names get 0–5000 with increment 100. Anything else gets 0–100
         * in 0.5 steps (201 labels), increment 2.
         */
        private void setupRuler(RulerWheel rulerWheel, SearchDietResponse.Unit unit) {

            if (unit == null) {
                return;
            }
            ArrayList<String> values = new ArrayList<>();

            int increment = 10;
            boolean needRefresh = false;
            int modType = 2;
            if (unit.getName().contains("公里")) {
                modType = 5;
                for (int i = 0; i <= 1000; i++) {

                    // Label i is i × 0.1 at one decimal, e.g. i = 25 gives "2.5".
                    values.add(i, NumberUtil.formatDecimal(i * 0.1f, 1));
                }
                rulerWheel.setLineDivder(DisplayUtil.dp2px(context, 8));
                needRefresh = true;
            } else {
                if (CardTypeHelper.checker.isIntegerType(cardType)) {
                    modType = 5;
                    for (int i = 0; i <= 1000; i++) {

                        values.add(i, String.valueOf(i));
                    }
                    rulerWheel.setLineDivder(DisplayUtil.dp2px(context, 8));
                    needRefresh = true;
                } else {

                    if (unit.getName().contains("g") || unit.getName().contains("克") ||
                            unit.getName().equals("毫升")) {

                        for (int i = 0; i <= 5000; i++) {

                            values.add(i, String.valueOf(i));
                        }
                        increment = 100;
                        modType = 5;
                        rulerWheel.setLineDivder(DisplayUtil.dp2px(context, 8));
                        needRefresh = true;
                    } else {
                        modType = 2;
                        for (int i = 0; i <= 200; i++) {
                            // Label i is i × 0.5, e.g. i = 7 gives "3.5".
                            values.add(i, NumberUtil.formatDecimal(i * 0.5f, 1));
                        }
                        increment = 2;
                        rulerWheel.setLineDivder(DisplayUtil.dp2px(context, 44));
                    }
                }
            }
            // The first three scales always replace the ruler data. The half-step scale skips
            // setData when labels already exist and the ruler is already on mod type 2.
            if (displayValues == null || rulerWheel.getModType() != modType || needRefresh) {

                displayValues = values;

                rulerWheel.setModType(modType);
                rulerWheel.setData(increment, displayValues);
            }

            rulerWheel.setScaleSizes(DisplayUtil.dp2px(context, 28), DisplayUtil.dp2px(context, 17), DisplayUtil.dp2px(context, 17));


        }

        /**
         * Turns the parser's full unit list for the card type into adapter groups. Each entry
         * without a group name becomes a group holding a check item for itself plus one for every
         * entry whose group name equals its name. A group is marked selected if any of its items
         * matches a saved unit. Returns null when the parser has no list.
         */
        private List<MultiItemEntity> buildUnitItems(List<SearchDietResponse.Unit> groupUnits) {
            List<MultiItemEntity> items = new ArrayList<>();
            List<SearchDietResponse.Unit> list = DietUnitParser.getInstance().getUnitList(cardType);
            if (list == null) return null;
            int size = list.size();
            int checkSize = groupUnits == null ? 0 : groupUnits.size();
            for (int i = 0; i < size; i++) {
                SearchDietResponse.Unit unit = list.get(i);
                if (unit.getGroupName() != null) {
                    continue;
                }
                List<UnitGroupAdapter.CheckItem> checkItems = new ArrayList<>();
                List<SearchDietResponse.Unit> selectUnits = new ArrayList<>();
                UnitGroupAdapter.CheckItem checkItem = new UnitGroupAdapter.CheckItem();
                boolean flag = false;
                for (int j = 0; j < checkSize; j++) {
                    // Group heads are matched against saved units by name alone, while members
                    // below are matched with equalsUnit.
                    if (groupUnits.get(j).getName().equals(unit.getName())) {
                        flag = true;
                        selectUnits.add(unit);
                        break;
                    }
                }
                checkItem.setSelect(flag);
                checkItem.setUnit(unit);
                checkItems.add(checkItem);
                for (int j = 0; j < size; j++) {
                    SearchDietResponse.Unit unit1 = list.get(j);
                    if (unit1 != null && unit1.getGroupName() != null && unit1.getGroupName().equals(unit.getName())) {
                        checkItem = new UnitGroupAdapter.CheckItem();
                        flag = false;

                        for (int k = 0; k < checkSize; k++) {
                            if (groupUnits.get(k).equalsUnit(unit1)) {
                                flag = true;
                                selectUnits.add(unit1);
                                break;
                            }
                        }
                        checkItem.setSelect(flag);
                        checkItem.setUnit(unit1);
                        checkItems.add(checkItem);
                    }

                }
                UnitGroupAdapter.UnitCheckItem g = new UnitGroupAdapter.UnitCheckItem();
                int selectCount = selectUnits.size();
                // Only groups with members get a sub-item, which holds the head's check item
                // together with its members' check items.
                if (checkItems.size() > 1) {//多个
                    UnitGroupAdapter.UnitCheckSubItem subItem = new UnitGroupAdapter.UnitCheckSubItem();
                    subItem.setUnits(checkItems);
                    subItem.setGroupName(unit.getName());
                    g.addSubItem(subItem);
                }
                g.setName(unit.getName());
                g.setUnit(unit);
                g.setSelect(selectCount > 0);
                g.setSelectUnits(selectUnits);
                items.add(g);
            }
            return items;
        }

        private List<SearchDietResponse.Unit> loadUnits(String txt) {
            return DietUnitParser.getInstance().loadUnits(txt, unitItem, cardType);
        }

        /**
         * Makes the adapter's selection the active unit list, stores it on the item, and persists
         * the item as JSON under its name and card type, so the next loadUnits for that name can
         * return it.
         */
        private void saveUnits(List<SearchDietResponse.Unit> units, String txt) {
            this.units = units;
            unitItem.setUnits(units);
            DietUnitStore.saveUnitItem(txt, JSON.toJSONString(unitItem), cardType);
        }
    }


    /**
     * The number passed is already multiplied by the unit's quantifier when that quantifier is
     * above 1.
     */
    public interface OnUnitSelectedListener {
        void onUnitSelected(Float number, SearchDietResponse.Unit unit);
    }


}
