/*
 * Null-tolerant string helpers cover blank checks with fallback values, number parsing that
 * returns a default instead of throwing, bounded substrings, prefix and suffix removal,
 * cents-to-yuan text conversion and separator insertion at fixed intervals. notNullString and
 * safeSubString build on the blank check, while safeTrimLastChar and the two-argument
 * safeSubString delegate to the three-argument safeSubString. The class holds no mutable state,
 * and the private constructor keeps it from being instantiated from outside.
 */
package cl.common.extension;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * function 字符串相关操作，同时为提高字符串操作效率，操作字符串相关操作尽量在这里实现
 * 
 */
public class StringExt {
    private StringExt() {}

    private static final String EmptyStr = "";

    public static String emptyString() {
        return EmptyStr;
    }

    /**
     * 判断字符串空值，该方法除了判断是否为空值以外， 也会去掉左右空格然后判断长度，如果长度==0，则认为是 null 值
     */
    public static boolean isNullOrTrimEmpty(String str) {
        // Whitespace-only text counts as empty, because trim strips leading and trailing
        // characters up to U+0020 before the length test.
        return null == str || str.trim().isEmpty();
    }

    /**
     * 如果给定字符串为空或者仅包含空白字符串，则返回空值 这样可以有效避免 返回给接口的数据中存在很多空数据包含空格的数据
     */
    public static String notNullString(String str) {
        return notNullString(str, emptyString());
    }

    /**
     * 判断给定的字符串是否为空值，如果是则返回替换值 如果不是则返回给定的字符串，仅仅返回给定的字符串
     * 
     * @param replaced 替换值
     */
    public static String notNullString(String str, String replaced) {
        // A non-blank input comes back unchanged and is not trimmed, so " a " stays " a ".
        return null == str || str.trim().isEmpty() ? replaced : str;
    }

    /**
     * 将给定的字符串转换为int值 如果字符串为空或者字符串不是数字， 则返回给定的默认值
     */
    public static int parseToInt(String str, int defaultValue) {
        try {
            // Catching Exception also covers a null argument, so null input returns defaultValue
            // just as non-numeric text does.
            return Integer.parseInt(str);
        } catch (Exception e) {
        }
        return defaultValue;
    }

    /**
     * 将给定的字符串转换为float值 如果字符串为空或者字符串不是数字， 则返回给定的默认值
     */
    public static float parseToFloat(String str, float defaultValue) {
        try {
            return Float.parseFloat(str);
        } catch (Exception e) {
        }
        return defaultValue;
    }

    /**
     * 将给定的字符串转换为double值 如果字符串为空或者字符串不是数字， 则返回给定的默认值
     */
    public static double parseToDouble(String str, double defaultValue) {
        try {
            return Double.parseDouble(str);
        } catch (Exception e) {
        }
        return defaultValue;
    }

    /**
     * 截断字符串，去除最后一个字符 该方法能保证返回的是一个非空的字符串
     */
    public static String safeTrimLastChar(String str) {
        // str has to be non-null, because its length is read before safeSubString's null check
        // runs. Traces: "ab" gives length 1 and returns "a", "a" gives length 0 and returns "",
        // and "" returns "" at the blank check.
        return safeSubString(str, 0, str.length() - 1);
    }

    /**
     * parseIndexInt 截取的开始序号（0为第一个，所以用parseIndexInt = 0
     */
    public static String safeSubString(String str, int parseIndexInt) {
        // A length of -1 takes the three-argument path that copies from parseIndexInt to the end
        // of the string.
        return safeSubString(str, parseIndexInt, -1);
    }

    /**
     * @param parseIndexInt 截取的开始下标
     * @param len 截取的长度，如果值大于0则从parseIndexInt 进行截取，如果小于0，则截取到最后一位
     * @return 该方法能保证返回的是一个非空的字符串
     */
    public static String safeSubString(String str, int parseIndexInt, int len) {
        // Whitespace-only input returns empty even when the index falls inside it.
        if (StringExt.isNullOrTrimEmpty(str)) {
            return EmptyStr;
        }
        if (len == 0) {
            return EmptyStr;
        }
        if (parseIndexInt >= str.length()) {
            return EmptyStr;
        }
        // A length that reaches or passes the end falls through to the tail copy. With "abcdef" at
        // index 2, length 3 gives "cde", while length 4 or 10 both give "cdef".
        if (len > 0 && parseIndexInt + len < str.length()) {
            return str.substring(parseIndexInt, parseIndexInt + len);
        } else {
            return str.substring(parseIndexInt);
        }
    }

    public static String trimStart(String string, String part) {
        // The match is case-sensitive, and an empty part leaves the string unchanged, since
        // indexOf("") is 0. Example: trimStart("abc", "ab") returns "c".
        if (!string.startsWith(part)) {
            return string;
        }
        String lowerCareString = string.toLowerCase();
        String lowerDropString = part.toLowerCase();
        int indexStart = lowerCareString.indexOf(lowerDropString);
        if (indexStart != -1) {
            return string.substring(indexStart + part.length());
        } else {
            return string;
        }
    }

    public static String trimEnd(String string, String part) {
        if (!string.endsWith(part)) {
            return string;
        }
        String lowerCareString = string.toLowerCase();
        String lowerDropString = part.toLowerCase();
        // lastIndexOf removes only the final occurrence, so trimEnd("a.txt.txt", ".txt") returns
        // "a.txt".
        int indexLast = lowerCareString.lastIndexOf(lowerDropString);
        if (indexLast != -1) {
            return string.substring(0, indexLast);
        } else {
            return string;
        }
    }

    /**
     * convert fen string to yuan <br>
     * 将价格分转换为元 <br>
     * 如果元非整数，会自动补齐前导以预防转换后出现.0（如果给定的价格已经包含.则表示已经计算了元，直接返回该字符串）
     * 
     * @param val 待转换的价格(分)
     * @return 转到的元
     */
    public static String convertFenToYuan(long val) {
        // Appending the empty string turns the number into its decimal text, which the String
        // overload then converts.
        return convertFenToYuan(val + EmptyStr);
    }

    /**
     * convert fen string to yuan <br>
     * 将价格分转换为元 <br>
     * 如果元非整数，会自动补齐前导以预防转换后出现.0（如果给定的价格已经包含.则表示已经计算了元，直接返回该字符串）
     * 
     * @param val 待转换的价格(分)
     * @return 转到的元
     */
    public static String convertFenToYuan(String val) {
        if (isNullOrTrimEmpty(val)) {
            // Null or blank input is returned as given, so null stays null.
            return val;
        }

        if (val.contains(".")) {
            return val; // 已经包含小数点了，认为不需要或者不支持转换了
        }

        char[] splitChars = val.toCharArray();
        /**
         * 129 转到为 1.29
         */
        if (splitChars.length > 2) {
            StringBuilder sb = new StringBuilder(splitChars.length + 1);
            for (int i = 0; i < splitChars.length; i++) {
                sb.append(splitChars[i]);
                // The point goes after the character at index length-3, which is just before the
                // last two digits: "12345" becomes "123.45", and "100" becomes "1.00" with its
                // zeros kept.
                if (i == splitChars.length - 3) {
                    sb.append(".");
                }
            }
            return sb.toString();
        }

        /**
         * 3 转为 0.03， 18转到为 0.18
         */
        if (splitChars.length == 1) {
            // One digit gets two leading zeros after the point ("3" becomes "0.03"), and two
            // digits get one ("18" becomes "0.18").
            return String.format(Locale.CHINA, "0.0%s", val);
        } else {
            return String.format(Locale.CHINA, "0.%s", val);
        }

    }

    /**
     * 在指定字符串中每间隔一定的位数插入制定内容 <br>
     * 该方法只会在结果的最前面或者尾部插入拆分内容而不会在整个值的最前面或者尾部插入指定内容。
     * 
     * @param val 原字符串
     * @param splitSize 每间隔位数
     * @param splitChar 插入字符
     * @param isHead 是否从头部开始
     */
    public static String splitStringWith(String val, int splitSize, char splitChar, boolean isHead) {
        if (val == null) {
            return val;
        }
        if (splitSize < 1) {
            return val;
        }
        char[] valChars = val.toCharArray();
        if (splitSize >= valChars.length) {
            return val;
        }
        int splitCharCount = valChars.length / splitSize;
        if (splitCharCount < 1) {
            return val;
        }
        // One separator slot is reserved for each full group. For "abcdef" with size 2 that gives
        // 3 slots and a 9-char array.
        char[] resultChars = new char[valChars.length + splitCharCount];
        if (isHead) {
            // 从字符串头部开始拆分
            int splitIndex = splitSize;
            int originArrayIndex = 0;
            for (int e = 0; e < resultChars.length; e++) {
                if (splitIndex > 0) {
                    resultChars[e] = valChars[originArrayIndex];
                    splitIndex--;
                    originArrayIndex++;
                } else {
                    resultChars[e] = splitChar;
                    splitIndex = splitSize;
                }
            }
            // Head mode leaves a separator at the end whenever the length divides evenly: "abcdef"
            // fills to "ab,cd,ef," and the anchored, quoted pattern removes that final separator.
            // With "abcde" it fills to "ab,cd,e", so there is nothing to strip.
            return new String(resultChars).replaceAll(Pattern.quote(String.valueOf(splitChar)) + "$", "");
        } else {
            // 从字符串末尾开始拆分
            int splitIndex = splitSize;
            int originArrayIndex = valChars.length - 1;
            for (int e = resultChars.length - 1; e >= 0; e--) {
                if (splitIndex > 0) {
                    resultChars[e] = valChars[originArrayIndex];
                    splitIndex--;
                    originArrayIndex--;
                } else {
                    resultChars[e] = splitChar;
                    splitIndex = splitSize;
                }
            }
            // Tail mode fills from the right. "123456" with size 3 fills to ",123,456", and the
            // leading separator is stripped; "12345" fills to "12,345" unchanged.
            return new String(resultChars).replaceAll("^" + Pattern.quote(String.valueOf(splitChar)), "");
        }
    }

    /**
     * 获取特定字符串的子字符串，从目标字符串首次出现的位置开始 如果参数中给定的特定字符串未出现，则返回默认字符串
     * 
     * @param str 待处理字符串
     * @param subStr 子字符串，如果未包含在待处理中，则直接返回defaultStr
     * @param defaultStr 如果子字符串在待处理中未包含，则返回默认值
     * @return 从子字符串开始的子字符串
     */
    public static String substringFromStart(String str, String subStr, String defaultStr) {
        // The result keeps subStr itself: ("key=value", "=") gives "=value".
        int startIndex = str.indexOf(subStr);
        if (startIndex == -1) {
            return defaultStr;
        } else {
            return str.substring(startIndex);
        }
    }

    /**
     * 获取特定字符串的子字符串，从目标字符串首次出现的位置之后开始 如果参数中给定的特定字符串未出现，则返回默认字符串
     * 
     * @param str 待处理字符串
     * @param subStr 子字符串，如果未包含在待处理中，则直接返回defaultStr
     * @param defaultStr 如果子字符串在待处理中未包含，则返回默认值
     * @return 子字符串之后的子字符串
     */
    public static String substringFromEnd(String str, String subStr, String defaultStr) {
        int startIndex = str.indexOf(subStr);
        if (startIndex == -1) {
            return defaultStr;
        } else {
            // Skipping subStr's length excludes it, so ("key=value", "=") gives "value", and an
            // empty subStr returns the whole string.
            return str.substring(startIndex + subStr.length());
        }
    }
}
