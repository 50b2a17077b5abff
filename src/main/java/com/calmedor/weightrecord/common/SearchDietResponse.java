package com.calmedor.weightrecord.common;

import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * Reply of a food/exercise search: the matching items, each with the units it can be measured in.
 */
public class SearchDietResponse {

    private List<Item> items;

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    /**
     * One found food or exercise. In the search list a row expands into its unit row (the
     * UnitItem sub item).
     */
    public static class Item implements MultiItemEntity, IExpandable<UnitItem> {
        public static final int ITEM_TYPE = 1001;

        private String name;
        private String calory;
        private int healthLight;
        private boolean expanded;
        private List<UnitItem> subItems;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCalory() {
            return calory;
        }

        public void setCalory(String calory) {
            this.calory = calory;
        }

        public int getHealthLight() {
            return healthLight;
        }

        public void setHealthLight(int healthLight) {
            this.healthLight = healthLight;
        }

        public boolean isExpanded() {
            return expanded;
        }

        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
        }

        public List<UnitItem> getSubItems() {
            return subItems;
        }

        public void setSubItems(List<UnitItem> subItems) {
            this.subItems = subItems;
        }

        public UnitItem getSubItem(int position) {
            if (subItems != null && position >= 0 && position < subItems.size()) {
                return subItems.get(position);
            }
            return null;
        }

        @Override
        public int getItemType() {
            return ITEM_TYPE;
        }

        @Override
        public int getLevel() {
            return 0;
        }
    }

    /**
     * An amount in a unit: count of unit, shown as unit_text (e.g. "2碗"); name is the food name read
     * with it, first tells that the amount was written before the name.
     */
    public static class Quantifier {
        private String name;
        private String unit;
        private String unit_text;
        private Float count;
        private Integer multiple;
        private boolean first;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public String getUnit_text() {
            return unit_text;
        }

        public void setUnit_text(String unit_text) {
            this.unit_text = unit_text;
        }

        public Float getCount() {
            return count;
        }

        public void setCount(Float count) {
            this.count = count;
        }

        public Integer getMultiple() {
            return multiple;
        }

        public void setMultiple(Integer multiple) {
            this.multiple = multiple;
        }

        public boolean isFirst() {
            return first;
        }

        public void setFirst(boolean first) {
            this.first = first;
        }
    }

    /**
     * A unit ("碗"): quantifier is how many base amounts it holds; matchName lists the ways it is
     * written in text, separated by '|' (e.g. "碗|碗儿"); groupName names the unit group it belongs
     * to.
     */
    public static class Unit {
        private String name;
        private String matchName;
        private String groupName;
        private Integer quantifier;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMatchName() {
            return matchName;
        }

        public void setMatchName(String matchName) {
            this.matchName = matchName;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public Integer getQuantifier() {
            return quantifier;
        }

        public void setQuantifier(Integer quantifier) {
            this.quantifier = quantifier;
        }

        /**
         * Where this unit is written in text at or after from: {position in text, length of the
         * spelling found, offset of that spelling in matchName}, or null when it is not there. The
         * earliest spelling wins; at the same position the longer one.
         */
        public int[] findIndex(String text, int from) {
            if (text == null || matchName == null || matchName.isEmpty()) {
                return null;
            }
            int[] found = null;
            int offset = 0;
            for (String spelling : matchName.split("\\|", -1)) {
                if (!spelling.isEmpty()) {
                    int at = text.indexOf(spelling, from);
                    if (at >= 0 && (found == null || at < found[0] || (at == found[0] && spelling.length() > found[1]))) {
                        found = new int[]{at, spelling.length(), offset};
                    }
                }
                offset += spelling.length() + 1;
            }
            return found;
        }

        /**
         * Same unit: same name and same group.
         */
        public boolean equalsUnit(Unit other) {
            if (other == null) {
                return false;
            }
            return equal(name, other.name) && equal(groupName, other.groupName);
        }

        private static boolean equal(String a, String b) {
            return a == null ? b == null : a.equals(b);
        }
    }

    /**
     * The units and recent amounts known for one food or exercise name; the row under an expanded
     * search item.
     */
    public static class UnitItem implements MultiItemEntity {
        public static final int ITEM_TYPE = 1002;

        private String name;
        private List<Unit> units;
        private List<Quantifier> quantifiers;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<Unit> getUnits() {
            return units;
        }

        public void setUnits(List<Unit> units) {
            this.units = units;
        }

        public List<Quantifier> getQuantifiers() {
            return quantifiers;
        }

        public void setQuantifiers(List<Quantifier> quantifiers) {
            this.quantifiers = quantifiers;
        }

        @Override
        public int getItemType() {
            return ITEM_TYPE;
        }
    }
}
