package app.ui;

/**
 * Turns recognised Chinese speech into calculator text: spoken operators, digits, brackets and
 * the usual mishearings become keypad symbols ("三点五加二" gives "3.5+2").
 */
public class SpeechToExpression {

    /**
     * Replacements run in chain order and each sees the previous output, so a longer phrase
     * only matches if no earlier step took one of its characters, as with 减去 placed before 减
     * and 点去 before 点. Characters with no mapping stay, so dates keep 年, 月 and 日 (十月 gives
     * 10月). Patterns are regexes but contain no special characters.
     */
    public String normalize(String input) {
        return readTens(input.replaceAll("二十号", "20日").replaceAll("二十日", "20日").replaceAll("三十号", "30日").replaceAll("三十日", "30日")
                .replaceAll("十二号", "12日").replaceAll("加上", "+").replaceAll("加", "+").
                replaceAll("乘以", "×").replaceAll("乘", "×").
                replaceAll("减去", "-").replaceAll("减", "-").
                replaceAll("除以", "÷").replaceAll("除", "÷").
                replaceAll("一", "1").replaceAll("二", "2").replaceAll("三", "3").replaceAll("长沙", "×3").replaceAll("山", "3").
                replaceAll("四", "4").replaceAll("五", "5").replaceAll("成武", "×5").replaceAll("宠物", "÷5").replaceAll("我", "5").
                replaceAll("六", "6").replaceAll("七", "7").replaceAll("长期", "×7").replaceAll("八", "8").replaceAll("红包", "÷8").
                replaceAll("成吧", "×8").replaceAll("班", "8").replaceAll("九", "9").replaceAll("就", "9").replaceAll("点去", "-").replaceAll("主角", "÷9").replaceAll("长久", "×9").replaceAll("诚实", "×10").
                replaceAll("千", "000").replaceAll("万", "0000").replaceAll("左括号", "(").replaceAll("右括号", ")").replaceAll("零", "0").replaceAll("点", ".").
                replaceAll("午", "5").replaceAll("两", "2").replaceAll("号", "日").replaceAll("江", "+").replaceAll("百", "00")
                .replaceAll("了", "6").replaceAll("十月","10月").replaceAll("你","1"));
    }

    /**
     * Run once the digits are replaced, so "二十号" reads "2十日": a 十 after a digit is the tens
     * ("2十5日" gives "25日", "2十日" gives "20日"), a 十 before no digit is ten, and a 十 before a
     * digit is the 1 of the teens. WordDayCla and Zodiactran run it after their own digit steps.
     */
    public static String readTens(String text) {
        return text.replaceAll("(\\d)十(?=\\d)", "$1").replaceAll("(\\d)十", "$10").replaceAll("十(?!\\d)", "10")
                .replaceAll("十", "1");
    }

    /**
     * normalize, keeping only what the keypad can type (digits, '.', + - × ÷ and brackets). An
     * empty result means nothing in the phrase was recognised as arithmetic: "三加五等于多少"
     * gives "3+5", "你好" gives "1", "早上好" gives "".
     */
    public String convert(String msg) {
        return normalize(msg).replaceAll("[^0-9.+\\-×÷()]", "");
    }
}
