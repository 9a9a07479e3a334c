/*
 * Checks edge cases of three utilities: converting dates between the lunar and solar calendars
 * around a leap month, parsing dates written without padding, and turning spoken Chinese numbers
 * into digit strings. Each test calls the utility directly with fixed inputs.
 */
package com.jallevel.pigpigcalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

import util.ChineseNumberConverter;
import util.DateUtils;
import util.LunarCalendar;

/** The rules of util.LunarCalendar, DateUtils and ChineseNumberConverter at their edges. */
public class LunarCalendarTest {

    @Test
    public void leapMonthFollowsItsNamesakeAndIsMarkedOnlyWhenAsked() {
        // 2023 has a leap second month: 2-1 on 2023-02-20, leap 2-1 on 2023-03-22
        assertEquals("2023年2月30日", LunarCalendar.toLunar("2023-3-21", true));
        assertEquals("2023年闰2月1日", LunarCalendar.toLunar("2023-3-22", true));
        // With false the leap month is printed under its plain month number; in toSolar the same
        // flag chooses between the leap month and the ordinary month of that number.
        assertEquals("2023年2月1日", LunarCalendar.toLunar("2023-3-22", false));
        assertEquals("2023年3月1日", LunarCalendar.toLunar("2023-4-20", true));
        assertEquals("2023年3月22日", LunarCalendar.toSolar("2023-2-1", true));
        assertEquals("2023年2月20日", LunarCalendar.toSolar("2023-2-1", false));
    }

    @Test
    public void unpaddedDatesParseToTheSameMidnight() {
        // A single-digit month or day parses to the same Date as the padded form, while 1-19 and
        // 11-9 stay different dates.
        assertEquals(DateUtils.parse("2020-01-09", "yyyy-MM-dd"), DateUtils.parse("2020-1-9", "yyyy-MM-dd"));
        assertNotEquals(DateUtils.parse("2020-1-19", "yyyy-MM-dd"), DateUtils.parse("2020-11-9", "yyyy-MM-dd"));
    }

    @Test
    public void spokenNumbersBecomeDigits() {
        ChineseNumberConverter c = new ChineseNumberConverter();
        assertEquals("15", c.convert("十五个工作日"));
        assertEquals("105", c.convert("一百零五个工作日"));
        assertEquals("2000", c.convert("两千个工作日"));
        assertEquals("12", c.convert("往后12个工作日"));
        // When the text holds no number the result is an empty string; digits already in the text
        // are kept as they stand.
        assertEquals("", c.convert("几个工作日"));
    }
}
