package util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Date helpers for the work-day screen. */
public class DateUtils {
    /**
     * Parses text with a SimpleDateFormat pattern; numeric fields may have fewer digits than the
     * pattern, so "2020-1-9" parses with "yyyy-MM-dd". The result is midnight of that day in the
     * default time zone.
     */
    public static Date parse(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException("not a " + pattern + " date: " + text, e);
        }
    }
}
