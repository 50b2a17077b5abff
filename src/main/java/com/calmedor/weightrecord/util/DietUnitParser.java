/*
 * Parses free text, a food or exercise name with a quantity and a unit before or after it, into a
 * count, a unit and a name. Unit lists and ignore phrases come from the DietUnitConfigResponse
 * held in config. getUnitList or parseDietText load it lazily from DietUnitStore, and reloadConfig
 * refreshes it in the background. findQuantifier and parseDietText scan the text for each
 * configured unit's occurrences via Unit.findIndex and hand each hit to
 * QuantityParser.parseQuantity, which reads Arabic or Chinese numerals leftward from the unit; one
 * result is kept per text position. Callers reach the shared instance through getInstance.
 */
package com.calmedor.weightrecord.util;

import com.calmedor.weightrecord.common.SearchDietResponse;
import com.calmedor.weightrecord.common.bean.DietUnitConfigResponse;
import com.calmedor.weightrecord.component.DensityUtils;
import com.calmedor.weightrecord.db.DietUnitStore;
import com.calmedor.weightrecord.diet.DietRepository;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * 食物单位解析类
 */
public class DietUnitParser {

    public static DietUnitParser instance;

    /**
     * Lazily creates one shared instance, rechecking under the class lock so two first callers do
     * not both construct it.
     */
    public static DietUnitParser getInstance() {
        if (instance != null) return instance;
        if (instance == null) {
            synchronized (DietUnitParser.class) {
                if (instance == null) {
                    instance = new DietUnitParser();
                }
            }
        }
        return instance;
    }

    /**
     * Holds a parsed quantity and the exact substring it came from (numerals, matched unit text
     * and any trailing 半); callers locate that substring in the text with indexOf.
     */
    public static class NumberMatch {
        private float number;
        private String source;

        public float getNumber() {
            return number;
        }

        public String getSource() {
            return source;
        }

        public void setNumber(float number) {
            this.number = number;
        }

        public void setSource(String source) {
            this.source = source;
        }
    }

    public static class QuantityParser {
        /**
         * Maps each single character accepted as a numeral, Arabic digits and Chinese forms, to
         * its value; 半 is 0.5 and 十 and 拾 are 10. Multi-character numbers are built by
         * parseQuantity, not looked up here.
         */
        private static Map<String, Float> wordValues = new HashMap();

        static {
            wordValues.put("0", 0F);
            wordValues.put("零", 0F);
            wordValues.put("半", 0.5F);
            wordValues.put("1", 1F);
            wordValues.put("一", 1F);
            wordValues.put("壹", 1F);
            wordValues.put("2", 2F);
            wordValues.put("二", 2F);
            wordValues.put("两", 2F);
            wordValues.put("两", 2F);
            wordValues.put("贰", 2f);
            wordValues.put("3", 3f);
            wordValues.put("三", 3f);
            wordValues.put("叁", 3f);
            wordValues.put("4", 4f);
            wordValues.put("四", 4f);
            wordValues.put("肆", 4f);
            wordValues.put("5", 5f);
            wordValues.put("五", 5f);
            wordValues.put("伍", 5f);
            wordValues.put("6", 6f);
            wordValues.put("六", 6f);
            wordValues.put("陆", 6f);
            wordValues.put("7", 7f);
            wordValues.put("七", 7f);
            wordValues.put("柒", 7f);
            wordValues.put("8", 8f);
            wordValues.put("八", 8f);
            wordValues.put("捌", 8f);
            wordValues.put("9", 9f);
            wordValues.put("九", 9f);
            wordValues.put("玖", 9f);


            wordValues.put("十", 10f);
            wordValues.put("拾", 10f);
        }

        String key;
        Float value;
        Integer type;

        private QuantityParser(String k, Float v, Integer t) {
            key = k;
            value = v;
            type = t;
        }

        /**
         * 是否数字
         */
        public static boolean isNumeric(String text) {
            if (StringUtils.isEmpty(text)) return false;
            // Any string BigDecimal accepts counts, so "1.5" or "-3" is numeric; otherwise only a
            // single mapped character like 五 qualifies, so 十五 returns false.
            if (isDecimal(text)) return true;
            Float value = wordValues.get(text);
            if (value != null) return true;
            return false;
        }

        public static boolean isDecimal(String str) {
            try {
                BigDecimal data1 = new BigDecimal(str);
                String ans = data1.toString();
                return true;
            } catch (Exception ex) {
                return false;
            }
        }

        /**
         * 解析单位前面的数量
         *
         * @param unit 单位
         */
        public static NumberMatch parseQuantity(String q, SearchDietResponse.Unit unit) {
            if (unit == null || StringUtils.isEmpty(q) || StringUtils.isEmpty(unit.getMatchName())) return null;

            int length = q.length();
            // The code uses index[0] as the unit's start in q, index[1] as the matched length and
            // index[2] as the offset of the match inside getMatchName().
            int[] index = unit.findIndex(q, 0);

            // The unit needs at least one character before it to hold a number, so a unit at
            // position 0, or no match, gives null.
            if (index == null || index[0] <= 0 || index[0] >= length) return null;

            int i = index[0];
            StringBuilder sb = new StringBuilder();
            float val = 0F;
            // multiple is the place value for the next numeral to the left; it grows by 10 per
            // Arabic digit and is 10 right after a 十, so the numeral before it counts as tens.
            int multiple = 1;

            // numeric records whether the first numeral read was an Arabic digit, and mixing
            // digits with Chinese numerals returns null; ten marks that the previous character
            // read was 十, and num_weight counts numerals read.
            Boolean numeric = null;
            boolean ten = false;
            int num_weight = 0;
            // Walks leftward from the unit one character at a time, stopping at the first
            // character that is neither '.' nor a mapped numeral. Example 12碗: 2 gives val 2 with
            // multiple 10, then 1 adds 10, so val is 12 and sb is 12.
            while (i > 0) {
                String num_ch = q.substring(i - 1, i);
                boolean isDigit = Character.isDigit(num_ch.charAt(0));


                //检查小数的情况
                if (num_ch.equals(".")) {
                    // A second point, met once val already has a fraction, returns null. Example
                    // 1.5: 5 gives val 5, the point turns sb .5 into 0.5 and resets multiple to 1,
                    // then 1 adds 1 for 1.5.
                    int intPart = (int) val;
                    if (val != intPart) return null;
                    sb.insert(0, num_ch);
                    val = Float.valueOf(Boolean.TRUE.equals(numeric) ? "0" + sb : "0." + intPart);
                    multiple = 1;
                    i--;
                    continue;
                }
                Float number = wordValues.get(num_ch);
                if (number != null) {
                    boolean isTen = num_ch.equals("十") || num_ch.equals("拾");
                    // Two Chinese numerals side by side without 十, as in 两三, are rejected; Arabic
                    // digits and 十 itself are exempt.
                    if (!isTen && !ten && num_weight > 0 && !isDigit) {
                        return null;
                    }
                    if (numeric != null && numeric != isDigit) {
                        return null;
                    }
                    numeric = isDigit;

                    val += number * multiple;
                    multiple *= isDigit ? 10 : 1;

                    sb.insert(0, num_ch);

                    // Removes the extra ten when the character read before this one was 十 and this
                    // numeral multiplies it. Example 三十: 十 adds 10 and sets multiple to 10, 三 adds
                    // 30 for 40, then 10 is taken off for 30; in 二十五 the same step turns 35 into
                    // 25.
                    if (ten && num_weight >= 1) {
                        val -= 10;
                    }

                    ten = isTen;
                    num_weight += 1;
                    // After 十 the next numeral to the left is a tens digit; after any other
                    // Chinese numeral the place value resets to 1; after an Arabic digit it keeps
                    // the value just multiplied by 10.
                    multiple = ten ? 10 : !isDigit ? 1 : multiple;

                    i--;
                    continue;
                }


                break;
            }

            boolean half = false;
            // Only when a character follows the unit: a trailing 半, as in 一碗半, adds 0.5 and
            // becomes part of source, giving 1.5 and 一碗半.
            if (index[0] + index[1] <= length - 1) {
                String next_char = q.substring(index[0] + index[1], index[0] + index[1] + 1);
                if(next_char.equals("半")){
                    sb.append(unit.getMatchName().substring(index[2], (index[2] + index[1])));
                    sb.append("半");
                    half = true;
                    val += 0.5F;
                }
            }

            if (!half) {
                // The unit text appended is the matched slice of getMatchName(), so source reads
                // numerals, then unit, then any 半.
                sb.append(unit.getMatchName().substring(index[2], (index[2] + index[1])));
            }

            // A zero total, as in 0碗 or no numeral before the unit, yields null.
            if (val > 0) {
                NumberMatch m = new NumberMatch();
                m.setNumber(val);
                m.setSource(sb.toString());
                return m;
            }
            return null;
        }
    }

    /**
     * 匹配规则 数字+单位
     */
    public NumberMatch parseNumber(String q, SearchDietResponse.Unit unit) {
        // Empty text returns null; otherwise the rules of parseQuantity apply unchanged.
        if (StringUtils.isEmpty(q)) return null;
        return QuantityParser.parseQuantity(q, unit);
    }

    /**
     * 解析数量和单位
     *
     * @param q   食物名字+数量+单位
     * @param typ 卡片类型，决定使用运动单位还是食物单位
     */
    public SearchDietResponse.Quantifier findQuantifier(String q, int typ) {
        // getUnitList also loads config, so a non-null list means config is set for the
        // ignore-list lookup below; a null list ends parsing.
        List<SearchDietResponse.Unit> olist = getUnitList(typ);
        if (olist == null) return null;

        SearchDietResponse.Quantifier quantifier = new SearchDietResponse.Quantifier();
        int eSize = olist.size();
        int len = q.length();
        List<String> ignoreList;
        if (CardTypeHelper.INSTANCE.isExercise(typ)) {
            ignoreList = config.getExerciseIgnoreList();
        } else {
            ignoreList = config.getFoodIgnoreList();
        }

        // Any ignore phrase found anywhere in q rejects the whole text with null, unlike
        // parseDietText, which only skips unit hits inside the first phrase found.
        if (ignoreList != null) {
            int iSize = ignoreList.size();
            for (int i = 0; i < iSize; i++) {
                if (q.indexOf(ignoreList.get(i)) >= 0) {
                    return null;
                }
            }
        }


        int first_position = 0;
        int last_position = 0;
        String unit = null;
        // Each unit, in list order, is searched across all its occurrences; pos moves past each
        // hit, and a hit at position 0 ends the search for that unit.
        for (int i = 0; i < eSize; i++) {
            int pos = 0;
            while (pos < len) {

                int[] index = olist.get(i).findIndex(q, pos);
                if (index == null || index[0] <= 0) break;


                // parseQuantity searches tempQ again from its start, so the hit it parses is the
                // first one at or after pos.
                String tempQ = q.substring(pos, len);
                pos = index[0] + index[1];
                NumberMatch m = QuantityParser.parseQuantity(tempQ, olist.get(i));
                if (m == null) continue;

                // A positive count already recorded at a different position means two quantities
                // in one text: the count is set to -1 and the quantifier returned at once.
                if (quantifier.getCount() != null && quantifier.getCount() > 0 && first_position != index[0]) {
                    quantifier.setCount(-1F);
                    return quantifier;
                }

                // A hit shorter than the last accepted one only updates the recorded position and
                // length; the quantifier keeps the earlier result.
                if (last_position > index[1]) {
                    first_position = index[0];
                    last_position = index[1];
                    continue;
                }

                //最左端为名字
                String name = null;
                // The first occurrence of source decides the name: if it ends the text, the name
                // is what precedes it, as in 米饭2碗 giving 米饭; if it starts the text, the name is
                // what follows; otherwise the name stays null.
                int numberIndex = q.indexOf(m.getSource());
                if (m.getSource().length() + numberIndex == len) {//最右端为数字
                    name = q.substring(0, numberIndex).trim();
                } else if (numberIndex == 0) {
                    name = q.substring(m.getSource().length()).trim();
                }


                // Later units matched at the same position with no shorter length overwrite the
                // quantifier, so the last qualifying unit in list order wins.
                unit = olist.get(i).getName(); //名字

                first_position = index[0];
                last_position = index[1];
                quantifier.setUnit(unit);
                quantifier.setFirst(true);
                quantifier.setCount(m.getNumber());
                quantifier.setUnit_text(DensityUtils.formatNumber(m.getNumber() + "") + unit);
                quantifier.setName(name);
                continue;
            }
        }

        return quantifier;
    }

    public static class DietParseResult {
        String name;
        SearchDietResponse.Quantifier quantifier;

        public String getName() {
            return name;
        }

        public SearchDietResponse.Quantifier getQuantifier() {
            return quantifier;
        }


        public void setName(String name) {
            this.name = name;
        }

        public void setQuantifier(SearchDietResponse.Quantifier quantifier) {
            this.quantifier = quantifier;
        }
    }

    /**
     * 解析“名字+数字+单位”或“数字+单位+名字”格式的文本
     * <p>
     * 同一文本中出现多个不同位置的单位时解析失败
     */
    public DietParseResult parseDietText(int cardType, String text) {
        if (StringUtils.isEmpty(text)) return null;
        // Trimming makes the end-of-text check for the name below compare against the visible
        // text.
        text = text.trim();
        int ignore_text_index_first = -1;
        int ignore_text_index_last = -1;
        // Loads config here rather than through getUnitList because the ignore list is read before
        // the unit list.
        if (config == null) {
            config = DietUnitStore.getUnitConfig();
        }
        if (config == null) return null;
        List<String> ignoreList;
        if (CardTypeHelper.INSTANCE.isExercise(cardType)) {
            ignoreList = config.getExerciseIgnoreList();
        } else {
            ignoreList = config.getFoodIgnoreList();
        }

        List<SearchDietResponse.Unit> units = getUnitList(cardType);

        if (units == null) return null;

        // Only the first ignore phrase found is used; its span from first up to, not including,
        // last marks where unit hits are skipped, instead of rejecting the text.
        if (ignoreList != null) {
            int iSize = ignoreList.size();
            for (int i = 0; i < iSize; i++) {
                ignore_text_index_first = text.indexOf(ignoreList.get(i));
                if (ignore_text_index_first >= 0) {
                    ignore_text_index_last = ignore_text_index_first + ignoreList.get(i).length();
                    break;
                }
            }
        }

        int size = units.size();
        int length = text.length();
        int first_position = 0;
        int last_position = 0;
        DietParseResult dietParseResult = null;
        for (int i = 0; i < size; i++) {
            String unitName = units.get(i).getName();
            int pos = 0;
            while (pos < length) {
                int[] index = units.get(i).findIndex(text, pos);
                if (index == null || index[0] <= 0) break;

                // A unit starting inside the ignored span is skipped by jumping pos to the end of
                // that span.
                if (ignore_text_index_first >= 0 && index[0] >= ignore_text_index_first && index[0] < ignore_text_index_last) {
                    pos = ignore_text_index_last;
                    continue;
                }

                String tempQ = text.substring(pos, length);
                NumberMatch m = QuantityParser.parseQuantity(tempQ, units.get(i));
                // Unlike findQuantifier, a hit without a valid quantity stops the search for this
                // unit.
                if (m == null) break;
                SearchDietResponse.Quantifier quantifier = new SearchDietResponse.Quantifier();

                //最左端为名字
                String name = null;
                // Searching from pos finds the source at or after the current hit; setFirst marks
                // the case where the quantity leads the text and the name follows.
                int number_index = text.indexOf(m.getSource(), pos);
                if (m.getSource().length() + number_index == length) {//最右端为数字
                    name = text.substring(0, number_index).trim();
                } else if (number_index == 0) {
                    name = text.substring(m.getSource().length()).trim();
                    quantifier.setFirst(true);
                }

                // A second result at another position makes the parse fail with null, as the
                // method's doc states; the name computed above is discarded.
                if (dietParseResult != null && first_position != index[0]) {
                    return null;
                }

                if (last_position > index[1]) {
                    first_position = index[0];
                    last_position = index[1];
                    pos = index[0] + index[1];
                    continue;
                }

                first_position = index[0];
                last_position = index[1];

                dietParseResult = new DietParseResult();
                dietParseResult.setName(name);
                // A result with no name is still kept, so a later hit at another position returns
                // null, but it carries no quantifier.
                if (StringUtils.isEmpty(dietParseResult.getName())) {   //没有名字时不设置数量
                    pos = index[0] + index[1];
                    continue;
                }

                quantifier.setCount(m.number);
                quantifier.setUnit(unitName);
                quantifier.setUnit_text(DensityUtils.formatNumber(m.number + "") + unitName);
                dietParseResult.setQuantifier(quantifier);

                pos = index[0] + index[1];
                // Exercise cards return the first complete result; food cards keep scanning, and
                // later units at the same position replace it.
                if (CardTypeHelper.INSTANCE.isExercise(cardType)) {
                    return dietParseResult;
                }

            }

        }
        return dietParseResult;
    }

    /**
     * Cached unit configuration shared by all parsing methods; null until DietUnitStore first
     * returns one, and replaced from the io thread by reloadConfig.
     */
    private DietUnitConfigResponse config;

    /**
     * 获取正确的单位数组
     */
    public List<SearchDietResponse.Unit> getUnitList(int typ) {
        if (config == null) {
            config = DietUnitStore.getUnitConfig();
        }
        if (config == null) return null;

        // Card type picks the exercise or food unit list; either may be null, which callers treat
        // as no units.
        List<SearchDietResponse.Unit> olist = CardTypeHelper.INSTANCE.isExercise(typ) ?
                config.getExerciseUnitList() : config.getFoodUnitList();

        return olist;
    }

    /**
     * Prefers units stored for foodName and cardType, falling back to unitItem's units when the
     * stored list is missing or empty. Collections.reverse works in place, so the chosen list
     * itself, stored or the caller's, is reversed on every call, and two calls restore the
     * original order.
     */
    public List<SearchDietResponse.Unit> loadUnits(String foodName, SearchDietResponse.UnitItem unitItem, int cardType) {
        List<SearchDietResponse.Unit> units = null;
        SearchDietResponse.UnitItem item = DietUnitStore.getUnitItem(foodName, cardType);
        if (item != null) {
            units = item.getUnits();
        }
        if (units == null || units.size() == 0) {
            if (unitItem != null && unitItem.getUnits() != null) {
                Collections.reverse(unitItem.getUnits());
            }
            units = unitItem != null ? unitItem.getUnits() : null;
        } else {
            Collections.reverse(units);
        }
        return units;
    }

    /**
     * 是否存在单位搜索
     * *只有食物需要
     */
    public boolean hasUnit(String q, int typ) {
        // Exercise cards never report a unit.
        if (CardTypeHelper.INSTANCE.isExercise(typ)) return false;

        List<SearchDietResponse.Unit> olist = getUnitList(typ);
        if (olist == null) return false;
        int eSize = olist.size();
        q = q.trim();
        // Only the first unit that findIndex locates decides the answer; later units are not tried
        // even when this one has no number before it.
        for (int i = 0; i < eSize; i++) {


            int[] index = olist.get(i).findIndex(q, 0);

            if (index == null) continue;

            NumberMatch m = parseNumber(q, olist.get(i));
            return m != null;
        }
        return false;
    }

    public void reloadConfig() {
        // The body of create runs on the io scheduler, set through subscribeOn.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                if (config == null) {
                    config = DietUnitStore.getUnitConfig();
                }
                // The cached version code, or 0 when no config exists yet, is passed to
                // fetchDietUnitConfig.
                int lastVersion = config != null ? config.getVersionCode() : 0;
                new DietRepository().fetchDietUnitConfig(lastVersion).subscribe(new io.reactivex.observers.DisposableObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        // Each emission re-reads the stored config whatever its Boolean value;
                        // errors leave config as it was.
                        config = DietUnitStore.getUnitConfig();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
    }
}
