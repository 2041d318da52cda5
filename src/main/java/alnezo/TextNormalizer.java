/*
 * Normalizes message text for rule matching and offers regex helpers over strings and lists.
 * buildKeys strips e-mail addresses, folds case, half-width forms and digit-like characters
 * through charMap, and builds three lookup keys. normalize rewrites keyword variants and digit
 * forms into fixed tokens, then keeps only alphanumeric runs and bracketed segments. Most other
 * methods compile their regex on each call and treat empty input as no match, returning null,
 * false or the input unchanged.
 */
package alnezo;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextNormalizer {
    private static final String TAG = "if";

    /**
     * 中文数字、带圈/带括号数字等字符到阿拉伯数字的映射
     */
    private static HashMap<Character, Character> charMap = new HashMap<Character, Character>();

    private static void initCharMap() {
        // s1 and s2 are paired by position, so they must keep equal lengths. The first ten
        // characters map to 1–9 and then 0, and each later group of nine maps to 1–9.
        String s1 = "\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u96f6\u58f9\u8d30\u53c1\u8086\u4f0d\u9646\u67d2\u634c\u7396\u2474\u2475\u2476\u2477\u2478\u2479\u247a\u247b\u247c\u2460\u2461\u2462\u2463\u2464\u2465\u2466\u2467\u2468\u3220\u3221\u3222\u3223\u3224\u3225\u3226\u3227\u3228\u2488\u2489\u248a\u248b\u248c\u248d\u248e\u248f\u2490";
        String s2 = "1234567890123456789123456789123456789123456789123456789";
        for (int i = 0; i < s1.length(); i++) {
            charMap.put(s1.charAt(i), s2.charAt(i));
        }
    }

    /**
     * Searches for the regex anywhere in s rather than requiring a full match; an invalid regex
     * throws PatternSyntaxException.
     */
    public static boolean containsMatch(String s, String regex) {
        if (TextUtils.isEmpty(s) || TextUtils.isEmpty(regex)) {
            return false;
        }
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(s);

        if (m == null) {
            return false;
        } else if (m.find()) {
            return true;
        }

        return false;
    }

    /**
     * Returns a hash of the text's shape, followed by its alphanumeric runs joined with "||" when
     * any exist. The shape replaces each run with the literal pattern text: "abc 123!" hashes
     * "[0-9a-zA-Z]{1,64} [0-9a-zA-Z]{1,64}!" and adds "abc||123". Runs longer than 64 are split,
     * e.g. 70 digits become 64 and 6. Empty input gives a list holding one empty string.
     */
    public static ArrayList<String> extractAlnumTokens(String s) {
        if (TextUtils.isEmpty(s)) {
            return new ArrayList<String>(Arrays.asList(""));
        }

        Pattern p = Pattern.compile("[0-9a-zA-Z]{1,64}");
        Matcher m = p.matcher(s);

        if (m == null) {
            return new ArrayList<String>(
                    Arrays.asList(HashUtil.hash(s)));
        }

        ArrayList<String> arrRet = new ArrayList<String>();

        String ret1 = m.replaceAll("[0-9a-zA-Z]{1,64}");
        ret1 = HashUtil.hash(ret1);
        arrRet.add(ret1);

        StringBuilder ret2 = new StringBuilder();
        Matcher match = p.matcher(s);
        String ret = "";
        boolean bFirst = true;

        while (match.find()) {
            ret = match.group().toString();

            if (!TextUtils.isEmpty(ret)) {
                if (bFirst) {
                    ret2.append(ret);
                    bFirst = false;
                } else {
                    ret2.append("||");
                    ret2.append(ret);
                }
            }
        }

        String strRet = ret2.toString();
        if (!TextUtils.isEmpty(strRet)) {
            arrRet.add(strRet);
        }

        return arrRet;
    }

    /**
     * Order matters: keyword variants become tokens first, then digit forms, including [n] and
     * (n), become plain digits. Next the listed punctuation, hyphen, asterisk and dot are deleted,
     * and only then are segments extracted, so "[1]" ends up as a digit, not a bracketed segment.
     * Example: "[ab] 1-2" becomes "[ab] 12", then "[ab]||12". Null or empty input gives "".
     */
    public static String normalize(String s) {
        String ret = null;

        ret = replaceRegex(s, "扣扣|QQ号码", "QQ");
        ret = replaceRegex(ret,
                "\u56fa\u8bdd|\u96fb|\u71b1\u7dab|\u64a5\u5491|\u865f\u78bc|\u9810\u7d04|\u9884\u7ea6|\u5ea7\u673a|\u53f7\u7801|\u624b\u6a5f\u865f|\u70ed\u7ebf|\u81f4\u7535|\u8be2|\u7535|\u63d0\u9192|\u62e8\u6253|\u63a5\u542c|\u8054\u7cfb",
                "tel");
        ret = replaceRegex(ret, "发送", "fas");
        ret = replaceRegex(ret, "到|给", "dao");
        ret = replaceRegex(ret, "\\[0\\]|零|\\(0\\)|０", "0");
        ret = replaceRegex(ret, "\u2474|\u2460|\u3220|\\[1\\]|\u4e00|\u58f9|\\(1\\)|\uff11", "1");
        ret = replaceRegex(ret, "\u2475|\u2461|\u3221|\\[2\\]|\u4e8c|\u8d30|\\(2\\)|\uff12", "2");
        ret = replaceRegex(ret, "\u2476|\u2462|\u3222|\\[3\\]|\u4e09|\u53c1|\\(3\\)|\uff13", "3");
        ret = replaceRegex(ret, "\u2477|\u2463|\u3223|\\[4\\]|\u56db|\u8086|\\(4\\)|\uff14", "4");
        ret = replaceRegex(ret, "\u2478|\u2464|\u3224|\\[5\\]|\u4e94|\u4f0d|\\(5\\)|\uff15", "5");
        ret = replaceRegex(ret, "\u2479|\u2465|\u3225|\\[6\\]|\u516d|\u9646|\\(6\\)|\uff16", "6");
        ret = replaceRegex(ret, "\u247a|\u2466|\u3226|\\[7\\]|\u4e03|\u67d2|\\(7\\)|\uff17", "7");
        ret = replaceRegex(ret, "\u247b|\u2467|\u3227|\\[8\\]|\u516b|\u634c|\\(8\\)|\uff18", "8");
        ret = replaceRegex(ret, "\u247c|\u2468|\u3228|\\[9\\]|\u4e5d|\u7396|\\(9\\)|\uff19", "9");
        ret = replaceRegex(ret,
                "-|\uff1b|\uff0c|\uff0e|\uff1f|\uff0f|\uff5c|\uff3c|\uff07|\uff02|\uff5d|\uff5b|\u2018|\u2019|\u201c|\u201d|\uff1a|\uff1b|\uff20|\uffe5|\uff05|\u2026|\uff06|\u00d7|\uff0a|\\*|\\.",
                "");

        // 只保留字母数字片段和方括号内容，以 "||" 连接
        ret = run("[0-9a-zA-Z]{1,64}|(【|\\[)(.*?)(】|\\])", ret, "||");

        if (TextUtils.isEmpty(ret)) {
            ret = "";
        }

        return ret;
    }

    /**
     * Removes e-mail-like substrings whose edges do not touch a letter, digit, '_', '-' or '.'.
     * Returns null for empty input or when the regex step throws.
     */
    private static String stripEmails(String input) {
        if (TextUtils.isEmpty(input)) {
            return null;
        }
        String result = null;
        try {
            Pattern p = Pattern
                    .compile(
                            "(?<![0-9a-zA-Z_\\-.])[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)*@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9]+)*\\.[a-zA-Z]{2,}(?![0-9a-zA-Z_\\-.])");
            Matcher m = p.matcher(input);
            result = m.replaceAll("");
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Returns null when the input is empty or is only an e-mail address. Tab, newline, CR and
     * space are dropped from all keys. keys[1] keeps all other folded characters. keys[0] keeps
     * only characters passing the CJK, letter or digit checks and writes i/l, o and z as 1, 0 and
     * 2; keys[2] uses the same filter without that swap. Example: "ZOO LI" gives "20011", "zooli",
     * "zooli".
     */
    public static String[] buildKeys(String input) {
        input = stripEmails(input);
        if (TextUtils.isEmpty(input)) {
            return null;
        }
        StringBuffer filterKeyTemp = new StringBuffer();
        StringBuffer srcKeyTemp = new StringBuffer();
        StringBuffer filterKeyDefaultTemp = new StringBuffer();
        char ch;
        int count = input.length();
        for (int i = 0; i < count; i++) {
            ch = input.charAt(i);
            // ASCII uppercase is lowered directly. Other characters go to half-width first and are
            // lowered if that yields an uppercase letter; otherwise they are looked up in charMap.
            if (ch >= 65 && ch <= 90) {
                ch = (char) (ch + 32);
            } else {
                ch = AssetFileHelper.toHalfWidth(ch);
                if (ch >= 65 && ch <= 90) {
                    ch += 32;
                } else {
                    if (charMap == null || charMap.isEmpty()) {
                        initCharMap();
                    }
                    Character get = charMap.get(ch);
                    if (get != null) {
                        ch = get.charValue();
                    }
                }
            }

            if (ch == '\t' || ch == '\n' || ch == '\r' || ch == ' ') {
                continue;
            }
            srcKeyTemp.append(ch);
            // 易混淆的字母 i/l/o/z 在过滤键中按数字 1/1/0/2 处理
            switch (ch) {
                case 'i':
                case 'l':
                    filterKeyTemp.append('1');
                    filterKeyDefaultTemp.append(ch);
                    break;
                case 'o':
                    filterKeyTemp.append('0');
                    filterKeyDefaultTemp.append(ch);
                    break;
                case 'z':
                    filterKeyTemp.append('2');
                    filterKeyDefaultTemp.append(ch);
                    break;
                default:
                    if (AssetFileHelper.isCjkChar(ch) || AssetFileHelper.isAsciiLetter(ch)
                            || AssetFileHelper.isDigit(ch)) {
                        filterKeyTemp.append(ch);
                        filterKeyDefaultTemp.append(ch);
                    }
                    break;
            }
        }
        String[] keys = new String[3];
        keys[0] = filterKeyTemp.toString();
        keys[1] = srcKeyTemp.toString();
        keys[2] = filterKeyDefaultTemp.toString();
        return keys;
    }

    /**
     * Collects every non-empty match of each pattern, in pattern order, skipping empty patterns.
     * Returns null for empty text or no patterns, and an empty list when nothing matches.
     */
    public static ArrayList<String> findAllMatches(String s,
                                                   ArrayList<String> patterns) {
        if (TextUtils.isEmpty(s) || patterns == null || patterns.isEmpty()) {
            return null;
        }
        ArrayList<String> matches = new ArrayList<>();
        Pattern p;
        Matcher m;
        for (String pattern : patterns) {
            if (TextUtils.isEmpty(pattern)) {
                continue;
            }
            p = Pattern.compile(pattern);
            m = p.matcher(s);

            if (m == null) {
                continue;
            }
            String result;
            while (m.find()) {
                result = m.group().toString();
                if (!TextUtils.isEmpty(result)) {
                    matches.add(result);
                }
            }

        }
        return matches;
    }

    /**
     * Joins the non-empty matches of ptn with ch. Returns null for empty input or pattern, and ""
     * when nothing matches.
     */
    private static String run(String ptn, String input, String ch) {
        StringBuilder ret = new StringBuilder();
        if (TextUtils.isEmpty(input) || TextUtils.isEmpty(ptn)) {
            return null;
        }
        Pattern p = Pattern.compile(ptn);
        Matcher m = p.matcher(input);
        if (m == null) {
            return null;
        }
        boolean bFirst = true;
        String result;
        while (m.find()) {
            result = m.group().toString();
            if (!TextUtils.isEmpty(result)) {
                if (bFirst) {
                    ret.append(result);
                    bFirst = false;
                } else {
                    ret.append(ch);
                    ret.append(result);
                }
            }
        }
        return ret.toString();
    }

    public static boolean hasQqNumber(String s) {
        // A marker is followed lazily by up to ten non-digits and then 6 to 20 digits. Because a
        // lone q or Q counts as a marker, "q: 123456" matches while "q12345" does not.
        String ptn = "(qq|QQ|Q Q|q q|q:|q：|群|Ｑ|q|q |Q |Q|叩叩|扣扣)[^0-9]{0,10}?([0-9]{6,20})";
        ArrayList<String> matches = findMatches(s, ptn);
        return !(matches == null || matches.isEmpty());
    }

    /**
     * Counts consecutive digits, resets on any other character and stops once the run reaches
     * threshold: "ab12c345" with threshold 3 is true at the 5. Character.isDigit also accepts
     * non-ASCII digits. s must be non-null.
     */
    public static boolean hasDigitRun(final String s,
                                      final int threshold) {
        int countDigits = 0;
        char ch;
        int count = s.length();
        for (int i = 0; i < count; i++) {
            ch = s.charAt(i);
            if (Character.isDigit(ch)) {
                countDigits++;
                if (countDigits >= threshold) {
                    return true;
                }
            } else {
                countDigits = 0;
            }
        }
        return false;
    }

    /**
     * Same as findAllMatches for a single pattern: null for empty text or pattern, otherwise all
     * non-empty matches.
     */
    public static ArrayList<String> findMatches(String s, String ptn) {
        if (TextUtils.isEmpty(s) || TextUtils.isEmpty(ptn)) {
            return null;
        }
        ArrayList<String> matches = new ArrayList<>();
        Pattern p = Pattern.compile(ptn);
        Matcher m = p.matcher(s);

        if (m == null) {
            return null;
        }
        String result;
        while (m.find()) {
            result = m.group().toString();
            if (!TextUtils.isEmpty(result)) {
                matches.add(result);
            }
        }
        return matches;
    }

    public static boolean anyMatches(ArrayList<String> m,
                                     String ptn) {
        if (m == null || m.isEmpty() || TextUtils.isEmpty(ptn)) {
            return false;
        }
        for (String s : m) {
            if (containsMatch(s, ptn)) {
                return true;
            }
        }
        return false;
    }

    public static boolean anyPatternMatches(String s,
                                            ArrayList<String> ptns) {
        if (TextUtils.isEmpty(s) || ptns == null || ptns.isEmpty()) {
            return false;
        }
        for (String ptn : ptns) {
            if (containsMatch(s, ptn)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each match of each first pattern is tested against otherPatterns, so the second set sees
     * only the matched text. A null or empty otherPatterns makes the result false.
     */
    public static boolean matchesAnyChain(String s,
                                          ArrayList<String> firstPattern, ArrayList<String> otherPatterns) {
        if (TextUtils.isEmpty(s) || firstPattern == null
                || firstPattern.isEmpty()) {
            return false;
        }
        for (String ptn : firstPattern) {
            ArrayList<String> matches = findMatches(s, ptn);
            if (matches == null || matches.isEmpty()) {
                continue;
            }
            for (String m : matches) {
                if (anyPatternMatches(m, otherPatterns)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Gives the same result as anyMatches tried with each regex in turn: the first matching
     * element and regex pair returns true.
     */
    public static boolean anyPairMatches(ArrayList<String> m,
                                         ArrayList<String> regs) {
        if (m == null || m.isEmpty() || regs == null || regs.isEmpty()) {
            return false;
        }
        for (String s : m) {
            for (String reg : regs) {
                if (containsMatch(s, reg)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Null or empty s is returned unchanged. The replacement follows Matcher.replaceAll rules, so
     * '$' and '\' in it are special.
     */
    public static String replacePattern(String s, Pattern p,
                                        String replacement) {
        if (TextUtils.isEmpty(s) || p == null) {
            return s;
        }
        Matcher m = p.matcher(s);
        return m.replaceAll(replacement);
    }

    public static String replaceRegex(String s, String regex,
                                      String replacement) {
        if (TextUtils.isEmpty(s) || TextUtils.isEmpty(regex)) {
            return s;
        }
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(s);
        return m.replaceAll(replacement);
    }

    /**
     * Returns the same list when there is nothing to do, otherwise a new list. Elements that
     * become empty are dropped, so the result can be shorter.
     */
    public static ArrayList<String> replaceAllInList(ArrayList<String> m,
                                                     String regex, String replacement) {
        if (m == null || m.isEmpty() || TextUtils.isEmpty(regex)) {
            return m;
        }
        ArrayList<String> replaced = new ArrayList<>();
        String str;
        for (String s : m) {
            str = replaceRegex(s, regex, replacement);
            if (!TextUtils.isEmpty(str)) {
                replaced.add(str);
            }
        }
        return replaced;
    }

    /**
     * Patterns are applied in sequence to each element, so later patterns see earlier
     * replacements; elements that end up empty are dropped.
     */
    public static ArrayList<String> replaceAllPatternsInList(
            ArrayList<String> m, ArrayList<String> regexPatterns,
            String replacement) {
        if (m == null || m.isEmpty() || regexPatterns == null
                || regexPatterns.isEmpty()) {
            return m;
        }
        ArrayList<String> replaced = new ArrayList<>();
        String str = null;
        for (String s : m) {
            str = s;
            for (String rp : regexPatterns) {
                str = replaceRegex(str, rp, replacement);
            }
            if (!TextUtils.isEmpty(str)) {
                replaced.add(str);
            }
        }
        return replaced;
    }
}
