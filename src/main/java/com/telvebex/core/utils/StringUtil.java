/*
 * Static string helpers used by the other utilities. They cover blank tests, with
 * isNullOrTrimEmpty as the common check, and parsing that returns a default on any exception. They
 * also cover bounded substrings, prefix and suffix trimming, and moving a cents-style decimal
 * point two places left in convertFenToYuan. The rest insert a gap char between character groups
 * and compare an encoded byte size with a limit. The constructor is private, so the class is used
 * through its static members.
 */
package com.telvebex.core.utils;

import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.regex.Pattern;

public class StringUtil {
    private static final String EmptyStr = "";

    /**
     * 私有构造函数（不允许外部直接创建对象）
     */
    private StringUtil() {

    }

    public static String emptyString() {
        return EmptyStr;
    }

    /**
     * 是否为null或空（串）
     *
     * @param str 传入的字符串
     * @return 返回的结果
     */
    public static boolean isNullOrTrimEmpty(String str) {
        // Whitespace-only counts as empty, so " \t" gives true.
        return str == null || str.trim().isEmpty();
    }

    public static String notNullString(String str) {
        return notNullString(str, emptyString());
    }

    public static String notNullString(String str, String defaultString) {
        // Same test as isNullOrTrimEmpty. A non-blank string is returned untrimmed.
        if (str == null || str.trim().isEmpty())
            return defaultString;
        return str;

    }

    /**
     * 将字符串转化为对应的Int数值
     *
     * @param str          传入的字符串
     * @param defaultValue 当转换失败时的默认输出值
     * @return 结果值
     */
    public static int parseToInt(String str, int defaultValue) {
        try {
            // Null, " 12", "1.5" and values beyond int range all fail Integer.parseInt and give
            // defaultValue.
            return Integer.parseInt(str);
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    /**
     * 将字符串转化为对应的Float数值
     *
     * @param str          传入的字符串
     * @param defaultValue 当转换失败时的默认输出值
     * @return 结果值
     */
    public static float parseToFloat(String str, float defaultValue) {
        try {
            // Float.parseFloat trims whitespace and accepts forms like "1e3" and "NaN". Null and
            // bad text give defaultValue.
            return Float.parseFloat(str);
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    public static double parseToDouble(String str, double defaultValue) {
        try {
            return Double.parseDouble(str);
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    /**
     * 字符串裁剪掉最后一个字符（如果为空串，则返回空串）
     *
     * @param str 需要操作的字符串
     * @return 裁剪后的字符串
     */
    public static String safeTrimLastChar(String str) {
        // Example: "abc" gives "ab". Blank text such as "  " comes back empty, and null throws
        // NullPointerException before the call.
        return StringUtil.safeSubString(str, 0, str.length() - 1);
    }

    public static String safeSubString(String str, int index) {
        return safeSubString(str, index, -1);
    }

    /**
     * sum is a character count. A negative sum, or one reaching the end, returns the rest.
     * Examples: ("hello", 1, 3) gives "ell" and ("hello", 3, 5) gives "lo".
     */
    public static String safeSubString(String str, int index, int sum) {
        if (isNullOrTrimEmpty(str)) {
            return emptyString();
        }
        if (sum == 0) {
            return emptyString();
        }
        if (index >= str.length()) {
            return emptyString();
        }
        if (sum > 0 && (index + sum) < str.length()) {
            return str.substring(index, index + sum);
        }
        return str.substring(index);
    }

    public static String trimStart(String origin, String str) {
        // Removes one leading copy only: trimStart("abab", "ab") gives "ab".
        if (!origin.startsWith(str)) {
            return origin;
        }
        int index = origin.toLowerCase().indexOf(str.toLowerCase());
        return index != -1 ? origin.substring(index + str.length()) : origin;
    }

    public static String trimEnd(String origin, String str) {
        if (!origin.endsWith(str)) {
            return origin;
        }
        // Removes one trailing copy only: trimEnd("abab", "ab") gives "ab".
        int lastIndex = origin.toLowerCase().lastIndexOf(str.toLowerCase());
        return lastIndex != -1 ? origin.substring(0, lastIndex) : origin;
    }

    public static String convertFenToYuan(long fen) {
        return convertFenToYuan("" + fen);
    }

    public static String convertFenToYuan(String fen) {
        if (isNullOrTrimEmpty(fen))
            return fen;
        // Text that already has a point is returned as is, so "1.5" is not rescaled.
        if (fen.contains(".")) {
            return fen;
        }
        // The sign is stripped, the digits are converted, and the sign is put back.
        if (fen.startsWith("-")) {
            return "-" + convertFenToYuan(fen.substring(1));
        }
        char[] chars = fen.toCharArray();
        // Inserts the point before the last two digits. Example: "12345" gives "123.45", "5" gives
        // "0.05". A negative "-5" gives "-0.05".
        if (chars.length > 2) {
            StringBuilder strBuild = new StringBuilder(chars.length + 1);
            for (int i = 0; i < chars.length; i++) {
                strBuild.append(chars[i]);
                if (i == (chars.length - 3)) {
                    strBuild.append(".");
                }
            }
            return strBuild.toString();
        } else {
            // Example: "12" gives "0.12".
            if (chars.length == 1) {
                return String.format(Locale.CHINA, "0.0%s", fen);
            } else {
                return String.format(Locale.CHINA, "0.%s", fen);
            }
        }
    }

    /**
     * 将字符串拆分间隔，并且使用指定字符填充进行分隔
     *
     * @param pString        待拆分的字符串
     * @param mSize          间隔
     * @param gapString      填充使用的字符
     * @param bStartToEnd    是否自前向后排序
     */
    public static String splitStringWith(String pString, int mSize, char gapString, boolean bStartToEnd) {
        if (pString == null) {
            return pString;
        }
        if (mSize < 1) {
            return pString;
        }
        char[] srcBuff = pString.toCharArray();
        if (mSize >= srcBuff.length) {
            return pString;
        }
        // length is the number of gaps added. Example: "123456789" with mSize 3 builds
        // "123,456,789," and the trailing gap is then removed. Text no longer than mSize was
        // already returned unchanged.
        int length = srcBuff.length / mSize;
        if (length < 1) {
            return pString;
        }
        int maxLength = length + srcBuff.length;
        char[] destBuff = new char[maxLength];
        if (bStartToEnd) {
            int size = mSize;
            int pos = 0;
            // Groups count from the start, so "1234567" with mSize 3 gives "123,456,7".
            for (int index = 0; index < maxLength; index++) {
                if (size > 0) {
                    destBuff[index] = srcBuff[pos];
                    size--;
                    pos++;
                } else {
                    destBuff[index] = gapString;
                    size = mSize;
                }
            }
            // The gap char is quoted inside the regex, so a char such as '.' or '$' matches only
            // itself.
            return new String(destBuff).replaceAll(Pattern.quote(String.valueOf(gapString)) + "$", "");
        } else {
            int pos = srcBuff.length - 1;
            int size = mSize;
            // Groups count from the end. "1234567" with mSize 3 gives "1,234,567". "123456" builds
            // ",123,456", and the leading gap is removed.
            for (int i = maxLength - 1; i >= 0; i--) {
                if (size > 0) {
                    destBuff[i] = srcBuff[pos];
                    size--;
                    pos--;
                } else {
                    destBuff[i] = gapString;
                    size = mSize;
                }
            }
            return new String(destBuff).replaceAll("^" + Pattern.quote(String.valueOf(gapString)), "");
        }
    }

    public static String substringFromStart(String source, String target, String defString) {
        if (source == null) {
            return defString;
        }
        // The target is kept: ("a=b", "=") gives "=b". substringFromEnd drops it and gives "b".
        int index = source.indexOf(target);
        if (index == -1) {
            return defString;
        }
        return source.substring(index);
    }

    public static String substringFromEnd(String source, String target, String defString) {
        if (source == null) {
            return defString;
        }
        int index = source.indexOf(target);
        if (index == -1) {
            return defString;
        }
        return source.substring(index + target.length());
    }

    public static boolean isEmpty(final CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    public static boolean isBlank(final CharSequence cs) {
        int strLen;
        if (cs == null || (strLen = cs.length()) == 0) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            if (!Character.isWhitespace(cs.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断字符串文字的大小是否在限制范围内
     * sizeInMB [MegaBytes]
     */
    public static final String CharsetNameUTF8 = "UTF-8";
    public static final String CharsetNameGB2312 = "GB2312";
    public static boolean isStringWithinSize(String str, double sizeInMB, String encode){
        if(str == null)
            return true;
        try{
            // The limit in bytes is sizeInMB × 1,048,576, truncated to long, so 0.5 allows 524,288
            // bytes. An unknown charset name gives false, and null text gives true.
            if((long) str.getBytes(encode).length > (long) (sizeInMB * 1024.0 * 1024.0)){
                return false;
            }
        }catch(UnsupportedEncodingException e){
            return false;
        }
        return true;
    }
}
