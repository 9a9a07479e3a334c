package util;

/** Reads the first number in a spoken phrase, in Chinese numerals or digits. */
public class ChineseNumberConverter {
    private static final String DIGITS = "零一二三四五六七八九";

    /**
     * The first number in the phrase as plain digits: "十五个工作日" gives "15", "一百零五天" gives
     * "105", "两千" gives "2000", "3个工作日" gives "3". A phrase without a number gives "".
     */
    public String convert(String phrase) {
        long total = 0, section = 0, digit = 0;
        boolean found = false;
        for (char c : phrase.toCharArray()) {
            int value = c == '两' ? 2 : DIGITS.indexOf(c);
            if (value < 0 && c >= '0' && c <= '9') value = c - '0';
            int unit = c == '十' ? 10 : c == '百' ? 100 : c == '千' ? 1000 : c == '万' ? 10000 : 0;
            if (value >= 0) {
                digit = digit * 10 + value;
            } else if (unit == 10000) {
                total = (total + section + digit) * 10000;
                section = 0;
                digit = 0;
            } else if (unit > 0) {
                section += (digit == 0 ? 1 : digit) * unit;
                digit = 0;
            } else if (found) {
                break;
            } else {
                continue;
            }
            found = true;
        }
        return found ? String.valueOf(total + section + digit) : "";
    }
}
