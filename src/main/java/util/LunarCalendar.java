package util;

/**
 * Converts dates between the Gregorian (solar) calendar and the Chinese lunar calendar for the
 * lunar years 1900 to 2100. Lunar 1900-1-1 fell on 1900-01-31, the first day the table covers.
 * Dates are written year-month-day with '-', one or two digits for month and day.
 */
public class LunarCalendar {
    /**
     * The widely published table of lunar years 1900-2100, one entry per lunar year. Bits 0-3:
     * the leap month (0 for none); bits 15 down to 4: months 1 to 12, set for a 30-day month,
     * clear for 29 days; bit 16: the leap month has 30 days.
     */
    private static final int[] LUNAR_INFO = {
            0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2,  // 1900-1909
            0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977,  // 1910-1919
            0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970,  // 1920-1929
            0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950,  // 1930-1939
            0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557,  // 1940-1949
            0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0,  // 1950-1959
            0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0,  // 1960-1969
            0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6,  // 1970-1979
            0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570,  // 1980-1989
            0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0,  // 1990-1999
            0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5,  // 2000-2009
            0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930,  // 2010-2019
            0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530,  // 2020-2029
            0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45,  // 2030-2039
            0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0,  // 2040-2049
            0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06b20, 0x1a6c4, 0x0aae0,  // 2050-2059
            0x0a2e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4,  // 2060-2069
            0x052d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0,  // 2070-2079
            0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160,  // 2080-2089
            0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252,  // 2090-2099
            0x0d520   // 2100-2100
    };
    private static final int FIRST_YEAR = 1900;
    /** Days from 1970-01-01 to 1900-01-31 (lunar 1900-1-1). */
    private static final long BASE_DAY = epochDay(1900, 1, 31);

    private static int leapMonth(int year) {
        return LUNAR_INFO[year - FIRST_YEAR] & 0xf;
    }

    private static int leapMonthDays(int year) {
        if (leapMonth(year) == 0) return 0;
        return (LUNAR_INFO[year - FIRST_YEAR] & 0x10000) != 0 ? 30 : 29;
    }

    private static int monthDays(int year, int month) {
        return (LUNAR_INFO[year - FIRST_YEAR] & (0x10000 >> month)) != 0 ? 30 : 29;
    }

    private static int yearDays(int year) {
        int days = leapMonthDays(year);
        for (int month = 1; month <= 12; month++) days += monthDays(year, month);
        return days;
    }

    /** Splits "y-m-d" into three numbers. */
    private static int[] split(String date) {
        String[] parts = date.trim().split("-");
        if (parts.length != 3) throw new IllegalArgumentException("not a y-m-d date: " + date);
        return new int[]{Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2])};
    }

    /** Days since 1970-01-01 of a proleptic Gregorian date. */
    private static long epochDay(int year, int month, int day) {
        long y = month <= 2 ? year - 1 : year;
        long era = Math.floorDiv(y, 400);
        long yearOfEra = y - era * 400;
        long dayOfYear = (153 * (month + (month > 2 ? -3 : 9)) + 2) / 5 + day - 1;
        long dayOfEra = yearOfEra * 365 + yearOfEra / 4 - yearOfEra / 100 + dayOfYear;
        return era * 146097 + dayOfEra - 719468;
    }

    /** The Gregorian date of a day count since 1970-01-01, as {year, month, day}. */
    private static int[] civil(long epochDay) {
        long z = epochDay + 719468;
        long era = Math.floorDiv(z, 146097);
        long dayOfEra = z - era * 146097;
        long yearOfEra = (dayOfEra - dayOfEra / 1460 + dayOfEra / 36524 - dayOfEra / 146096) / 365;
        long dayOfYear = dayOfEra - (365 * yearOfEra + yearOfEra / 4 - yearOfEra / 100);
        long mp = (5 * dayOfYear + 2) / 153;
        int day = (int) (dayOfYear - (153 * mp + 2) / 5 + 1);
        int month = (int) (mp < 10 ? mp + 3 : mp - 9);
        int year = (int) (yearOfEra + era * 400 + (month <= 2 ? 1 : 0));
        return new int[]{year, month, day};
    }

    /**
     * The lunar date of a solar date, as "2024年1月1日" (digits, unpadded). With markLeap, a day in
     * a leap month has "闰" before its month: "2023年闰2月1日".
     */
    public static String toLunar(String solarDate, boolean markLeap) {
        int[] ymd = split(solarDate);
        if (ymd[1] < 1 || ymd[1] > 12 || ymd[2] < 1 || !java.util.Arrays.equals(ymd, civil(epochDay(ymd[0], ymd[1], ymd[2])))) {
            throw new IllegalArgumentException("no such date: " + solarDate);
        }
        long offset = epochDay(ymd[0], ymd[1], ymd[2]) - BASE_DAY;
        if (offset < 0) throw new IllegalArgumentException("before 1900-01-31: " + solarDate);
        int year = FIRST_YEAR;
        while (offset >= yearDays(year)) {
            offset -= yearDays(year);
            year++;
            if (year - FIRST_YEAR >= LUNAR_INFO.length) throw new IllegalArgumentException("after lunar 2100: " + solarDate);
        }
        int leap = leapMonth(year);
        boolean inLeap = false;
        int month = 1;
        while (true) {
            int days = inLeap ? leapMonthDays(year) : monthDays(year, month);
            if (offset < days) break;
            offset -= days;
            if (!inLeap && month == leap) {
                inLeap = true;
            } else {
                inLeap = false;
                month++;
            }
        }
        return year + "年" + (inLeap && markLeap ? "闰" : "") + month + "月" + (offset + 1) + "日";
    }

    /**
     * The solar date of a lunar date, as "2024年2月10日". leapMonth picks the leap month of that
     * number; it must be the year's leap month.
     */
    public static String toSolar(String lunarDate, boolean leapMonth) {
        int[] ymd = split(lunarDate);
        int year = ymd[0], month = ymd[1], day = ymd[2];
        if (year < FIRST_YEAR || year - FIRST_YEAR >= LUNAR_INFO.length || month < 1 || month > 12
                || (leapMonth && leapMonth(year) != month) || day < 1
                || day > (leapMonth ? leapMonthDays(year) : monthDays(year, month))) {
            throw new IllegalArgumentException("no such lunar date: " + lunarDate + (leapMonth ? " (leap)" : ""));
        }
        long offset = 0;
        for (int y = FIRST_YEAR; y < year; y++) offset += yearDays(y);
        int leap = leapMonth(year);
        for (int m = 1; m < month; m++) {
            offset += monthDays(year, m);
            if (m == leap) offset += leapMonthDays(year);
        }
        if (leapMonth) offset += monthDays(year, month);
        int[] solar = civil(BASE_DAY + offset + day - 1);
        return solar[0] + "年" + solar[1] + "月" + solar[2] + "日";
    }
}
