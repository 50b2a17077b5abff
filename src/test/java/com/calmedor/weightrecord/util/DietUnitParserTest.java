package com.calmedor.weightrecord.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calmedor.weightrecord.common.SearchDietResponse;
import com.calmedor.weightrecord.db.DietUnitStore;
import com.calmedor.weightrecord.util.DietUnitParser.NumberMatch;
import com.calmedor.weightrecord.util.DietUnitParser.QuantityParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DietUnitParserTest {

    private static SearchDietResponse.Unit unit(String name) {
        SearchDietResponse.Unit unit = new SearchDietResponse.Unit();
        unit.setName(name);
        unit.setMatchName(name);
        return unit;
    }

    private static float amount(String text, String unitName) {
        return QuantityParser.parseQuantity(text, unit(unitName)).getNumber();
    }

    @Test
    public void readsChineseAndArabicAmountsBeforeTheUnit() {
        assertEquals(2f, amount("米饭两碗", "碗"), 0f);
        assertEquals(0.5f, amount("苹果半个", "个"), 0f);
        assertEquals(30f, amount("鸡蛋三十个", "个"), 0f);
        assertEquals(12f, amount("鸡蛋十二个", "个"), 0f);
        assertEquals(12f, amount("米饭12碗", "碗"), 0f);
        assertEquals(1.5f, amount("米饭1.5碗", "碗"), 0.0001f);
        NumberMatch oneAndHalf = QuantityParser.parseQuantity("米饭一碗半", unit("碗"));
        assertEquals(1.5f, oneAndHalf.getNumber(), 0f);
        assertEquals("一碗半", oneAndHalf.getSource());
    }

    @Test
    public void rejectsTextWithoutAReadableAmount() {
        assertNull(QuantityParser.parseQuantity("米饭二三碗", unit("碗")));
        assertNull(QuantityParser.parseQuantity("米饭1二碗", unit("碗")));
        assertNull(QuantityParser.parseQuantity("米饭零碗", unit("碗")));
        assertNull(QuantityParser.parseQuantity("米饭碗", unit("碗")));
        assertNull(QuantityParser.parseQuantity("碗米饭", unit("碗")));
    }

    @Test
    public void parseDietTextSplitsNameAndAmountWithTheStoredUnits() {
        DietUnitStore.saveUnitConfig("{\"foodUnitList\":[{\"name\":\"碗\",\"matchName\":\"碗\"}],"
                + "\"exerciseUnitList\":[],\"foodIgnoreList\":[],\"exerciseIgnoreList\":[],\"versionCode\":1}");
        DietUnitParser parser = new DietUnitParser();

        DietUnitParser.DietParseResult after = parser.parseDietText(1001, "米饭两碗");
        assertEquals("米饭", after.getName2());
        assertEquals(2f, after.getQuantifier().getCount(), 0f);
        assertEquals("2碗", after.getQuantifier().getUnit_text());

        DietUnitParser.DietParseResult before = parser.parseDietText(1001, "半碗米饭");
        assertEquals("米饭", before.getName2());
        assertTrue(before.getQuantifier().isFirst());
        assertEquals("0.5碗", before.getQuantifier().getUnit_text());

        // Amounts at two places make the text ambiguous.
        assertNull(parser.parseDietText(1001, "米饭两碗汤三碗"));
    }
}
