/*
 * Tests DietUnitParser in two layers. parseNumber reads the amount written directly before a given
 * unit in food text. parseDietText uses the unit list saved through DietUnitStore to split text
 * into a food name and a quantifier. The parse helper turns a "|"-separated list of spellings into
 * a Unit whose name is the first spelling and whose match name is the whole list. Readable amounts
 * come back with the text they were read from, and unreadable ones come back as null.
 */
package com.calmedor.weightrecord.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calmedor.weightrecord.common.SearchDietResponse;
import com.calmedor.weightrecord.db.DietUnitStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DietUnitParserTest {

    private static DietUnitParser.NumberMatch parse(String text, String unitSpellings) {
        SearchDietResponse.Unit unit = new SearchDietResponse.Unit();
        unit.setName(unitSpellings.split("\\|")[0]);
        unit.setMatchName(unitSpellings);
        return DietUnitParser.getInstance().parseNumber(text, unit);
    }

    /** Quantity text before the unit becomes an amount, with the text it was read from; a decimal keeps the
     *  zeros after its point ("1.05碗" is not 1.5 bowls). */
    @Test
    public void quantityTextBecomesAnAmount() {
        DietUnitParser.NumberMatch bowls = parse("米饭两碗", "碗");
        // 2 is read from the Chinese numeral, and getSource returns the numeral plus the unit
        // without the food name.
        assertEquals(2f, bowls.getNumber(), 0.001f);
        assertEquals("两碗", bowls.getSource());
        assertEquals(0.5f, parse("苹果半个", "个").getNumber(), 0.001f);
        // A "half" after the unit adds 0.5 to the whole amount.
        assertEquals(1.5f, parse("米饭一碗半", "碗").getNumber(), 0.001f);
        assertEquals(30f, parse("饺子三十个", "个").getNumber(), 0.001f);
        assertEquals(12f, parse("饺子12个", "个").getNumber(), 0.001f);
        assertEquals(1.05f, parse("米饭1.05碗", "碗").getNumber(), 0.001f);
        // The unit's name is 盒 but the text uses 杯, which still matches because it is one of the
        // listed spellings.
        assertEquals(2f, parse("牛奶2杯", "盒|杯").getNumber(), 0.001f);
    }

    @Test
    public void textItCannotReadIsRejected() {
        // Each case here returns null: no number, only the unit, zero, two numerals in a row, a
        // digit mixed with a Chinese numeral, and a unit absent from the text.
        assertNull(parse("米饭碗", "碗"));
        assertNull(parse("碗", "碗"));
        assertNull(parse("米饭零碗", "碗"));
        assertNull(parse("米饭二三碗", "碗"));
        assertNull(parse("饺子1十个", "个"));
        assertNull(parse("米饭两碗", "个"));
    }

    /** Food text splits into name and amount with the stored unit config; amounts at two places are rejected. */
    @Test
    public void dietTextSplitsIntoNameAndAmount() {
        // The saved config lists 碗 as the only food unit and leaves every other list empty.
        DietUnitStore.saveUnitConfig("{\"foodUnitList\":[{\"name\":\"碗\",\"matchName\":\"碗\"}],"
                + "\"exerciseUnitList\":[],\"foodIgnoreList\":[],\"exerciseIgnoreList\":[],\"versionCode\":1}");
        // A new parser is created after the config is saved, instead of the shared instance that
        // parse uses.
        DietUnitParser parser = new DietUnitParser();

        DietUnitParser.DietParseResult after = parser.parseDietText(1001, "米饭两碗");
        assertEquals("米饭", after.getName());
        // The quantifier text is the number followed by the unit name, so two bowls become "2碗"
        // and half a bowl "0.5碗".
        assertEquals("2碗", after.getQuantifier().getUnit_text());

        DietUnitParser.DietParseResult before = parser.parseDietText(1001, "半碗米饭");
        assertEquals("米饭", before.getName());
        // isFirst is true when the amount comes before the food name.
        assertTrue(before.getQuantifier().isFirst());
        assertEquals("0.5碗", before.getQuantifier().getUnit_text());

        // Two amounts in one text give no result.
        assertNull(parser.parseDietText(1001, "米饭两碗汤三碗"));
    }
}
