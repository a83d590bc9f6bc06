/*
 * Keypad-driven amount entry: each key token passed to getValidCashString updates three cached
 * strings, which hold the integer digits, the dot and the decimal digits, and returns the text to
 * display. backspace removes the last character across those caches from the right.
 * getFormatString renders the stored value, padding decimals to the configured scale. The
 * constructor's settings pick the branch: integer-only mode refuses dots and leading zeros,
 * decimal mode caps decimals at scale, and appends to a non-empty integer part are checked against
 * maxInteger. setDefaultValue seeds the caches from an existing value and relies on reset having
 * cleared them.
 */
package com.telvebex.core.utils;

/**
 * 金额输入格式化<br>
 * 支持小数的输入计算,小数位可配置.<br>
 * 特殊的可以只支持整数,整数最大长度可进行配置<br>
 */
public class CashFormateHelper {

    /** 0 */
    private static final String N0 = "0";
    /** 00 */
    private static final String N00 = "00";
    /** 1 */
    private static final String N1 = "1";
    /** 2 */
    private static final String N2 = "2";
    /** 3 */
    private static final String N3 = "3";
    /** 4 */
    private static final String N4 = "4";
    /** 5 */
    private static final String N5 = "5";
    /** 6 */
    private static final String N6 = "6";
    /** 7 */
    private static final String N7 = "7";
    /** 8 */
    private static final String N8 = "8";
    /** 9 */
    private static final String N9 = "9";
    /** . */
    private static final char NCDot = '.';
    /** . */
    private static final String NDot = ".";
    /** 10 */
    private static final String N10 = "10";
    /** 20 */
    private static final String N20 = "20";
    /** 50 */
    private static final String N50 = "50";
    /** 100 */
    private static final String N100 = "100";

    /** 整数部分最大位数 */
    private int maxInteger;
    /** 是否支持小数 */
    private boolean supportDot;
    /** 小数位数 */
    private int scale;
    /** 是否对0.01 0.02 0.05 0.1 用10 20 50 100 代替 */
    private boolean replaceSpecialVal;

    /** 整数部分 */
    private String cacheIntegerPart = StringUtil.emptyString();
    /** 小数部分 */
    private String cacheDecimalPart = StringUtil.emptyString();

    /**
     * 小数点的缓存 只允许 .
     */
    private String cacheDot = StringUtil.emptyString();

    /**
     * 构造
     *
     * @param isSupportDot 是否支持小数
     * @param scale 小数位数
     * @param maxInteger 整数最大位数
     * @param replaceSpecialVal 是否对0.01 0.02 0.05 0.1 用10 20 50 100 代替
     */
    public CashFormateHelper(final boolean isSupportDot,
        final int scale, final int maxInteger, final boolean replaceSpecialVal) {
        supportDot = isSupportDot;
        this.maxInteger = maxInteger;
        this.replaceSpecialVal = replaceSpecialVal;
        // With decimals enabled the scale is forced to at least 1 (scale 0 becomes 1), so
        // getFormatString writes at least one digit after the dot. In integer-only mode the scale
        // is stored but never read.
        if (supportDot && scale < 1) {
            this.scale = 1;
        } else {
            this.scale = scale;
        }
    }

    /** 清空缓存 */
    public void reset() {
        // Clears all three caches so that a new entry, or setDefaultValue, starts from nothing.
        cacheIntegerPart = StringUtil.emptyString();
        cacheDecimalPart = StringUtil.emptyString();
        cacheDot = StringUtil.emptyString();
    }

    /** 处理删除键<br> */
    public String backspace() {
        // Deletes from the right in stored order: decimal digits first, then the dot, then integer
        // digits. Example: 12.3 becomes 12., then 12, then 1; an empty amount stays empty.
        if (supportDot) {// 支持小数
            if (cacheDecimalPart.length() > 0) {
                cacheDecimalPart = cacheDecimalPart.substring(0, cacheDecimalPart.length() - 1);
                return cacheIntegerPart + cacheDot + cacheDecimalPart;
            }
            if (cacheDot.length() > 0) {
                cacheDot = StringUtil.emptyString();
                return cacheIntegerPart + cacheDot + cacheDecimalPart;
            }
            if (cacheIntegerPart.length() == 0) {
                return cacheIntegerPart;
            }
            cacheIntegerPart = cacheIntegerPart.substring(0, cacheIntegerPart.length() - 1);
            return cacheIntegerPart + cacheDot + cacheDecimalPart;
        } else {
            if (cacheIntegerPart.length() == 0) {
                return cacheIntegerPart;
            }
            cacheIntegerPart = cacheIntegerPart.substring(0, cacheIntegerPart.length() - 1);
            return cacheIntegerPart;
        }
    }

    /** 处理输入的有效值,并可以根据策略屏蔽无用的值 */
    public String getValidCashString(final String cashStr) {
        //特殊字符处理
        if (replaceSpecialVal && (cashStr.equals(N10)
            || cashStr.equals(N20)
            || cashStr.equals(N50)
            || cashStr.equals(N100))) {
            // When enabled, 10, 20, 50 and 100 replace the whole amount instead of being appended.
            // They discard any dot and decimals and are not checked against maxInteger.
            cacheDecimalPart = StringUtil.emptyString();
            cacheDot = StringUtil.emptyString();
            cacheIntegerPart = cashStr;
            return cacheIntegerPart;
        }

        if (supportDot) {//支持小数
            if (cacheIntegerPart.length() == 0) {//此时不应该有小数位数 只需要判断当前输入是否为 小数点
                // On an empty amount a dot, 0 or 00 all become 0., which avoids a leading zero in
                // front of integer digits. Other accepted tokens are appended as typed, and
                // rejected ones leave the amount empty.
                if (cashStr.equals(NDot) || cashStr.equals(N0) || cashStr.equals(N00)) {
                    //第一次输入为小数点 或 0 或 00时,都构造为 0.
                    cacheIntegerPart = N0;
                    cacheDot = NDot;
                    return cacheIntegerPart + cacheDot;
                } else {
                    if (isInputValid(cashStr)) {
                        cacheIntegerPart += cashStr;
                    }
                    return cacheIntegerPart;
                }

            }
            // The integer part is exactly 0 with no dot, for example after backspacing 0.; only a
            // dot is accepted here, so typing 5 cannot produce 05.
            if (cacheIntegerPart.length() == 1 && cacheDot.length() == 0) {//第一位为0,此时没有小数点
                if (cacheIntegerPart.equals("0")) {
                    if (!cashStr.equals(NDot)) {
                        return cacheIntegerPart;
                    } else {
                        cacheDot = cashStr;
                        return cacheIntegerPart + cacheDot;
                    }
                }
            }

            if (hasDot()) {//已经输入了小数点
                if (cashStr.equals(NDot)) {
                    return cacheIntegerPart + cacheDot + cacheDecimalPart;
                }
                if (!isInputValid(cashStr)) {
                    return cacheIntegerPart + cacheDot + cacheDecimalPart;
                }
                // Multi-character tokens are appended whole and then cut to scale. Example with
                // scale 2: 1.2 plus 00 gives 1.200, kept as 1.20; 12.34 plus 5 stays 12.34.
                cacheDecimalPart += cashStr;
                if (cacheDecimalPart.length() > scale) {
                    cacheDecimalPart = cacheDecimalPart.substring(0, scale);
                }
                return cacheIntegerPart + cacheDot + cacheDecimalPart;
            } else {
                if (cashStr.equals(NDot)) {
                    cacheDot = cashStr;
                    return cacheIntegerPart + cacheDot;
                }
                if (!isInputValid(cashStr)) {
                    return cacheIntegerPart;
                }
                //这里要注意连续输入 00的情况 需要特数处理
                String value = cacheIntegerPart + cashStr;
                // A 00 key that would overflow falls back to a single 0. Example with maxInteger
                // 4: 123 plus 00 is 12300, which is too long, so 1230 is kept. From 1234 even
                // 12340 is too long, and the input is ignored.
                if (value.length() > maxInteger && cashStr.equals(N00)) {
                    value = cacheIntegerPart + N0;
                }
                if (value.length() > maxInteger) {
                    return cacheIntegerPart;
                } else {
                    cacheIntegerPart = value;
                    return cacheIntegerPart;
                }
            }
        } else {//不支持小数
            //输入小数点无反应(这里是不支持输入小数点时,才会存在的情况,因为支持小数时,是可以先输入小数再补整数的)
            if (cashStr.equals(NDot)) {
                return cacheIntegerPart;
            }
            //首位不能输入0
            if (cacheIntegerPart.length() == 0) {
                // A leading 0 or 00 is dropped so that typing cannot start the integer with a
                // zero.
                if (cashStr.equals(N0) || cashStr.equals(N00)) {
                    return cacheIntegerPart;
                }
            }
            if (!isInputValid(cashStr)) {
                return cacheIntegerPart;
            }
            //这里要注意连续输入 00的情况 需要特数处理
            String value = cacheIntegerPart + cashStr;
            // Same 00 fallback and maxInteger check as in the decimal branch.
            if (value.length() > maxInteger && cashStr.equals(N00)) {
                value = cacheIntegerPart + N0;
            }
            if (value.length() > maxInteger) {
                return cacheIntegerPart;
            } else {
                cacheIntegerPart = value;
                return cacheIntegerPart;
            }
        }
    }

    /** 获得真正要存储的数据 */
    public String getFormatString() {
        if (supportDot) {
            String rVal = StringUtil.emptyString();
            // An empty integer part is rendered as 0, and the dot is written even if none was
            // typed. Example with scale 2: integer 12 and decimal 5 give 12.50; nothing typed
            // gives 0.00.
            if (cacheIntegerPart.length() == 0) {
                rVal = N0 + NDot + cacheDecimalPart;
            } else {
                rVal = cacheIntegerPart + NDot + cacheDecimalPart;
            }
            if (cacheDecimalPart.length() < scale) {
                int count = scale - cacheDecimalPart.length();
                for (int i = 0; i < count; i++) {
                    rVal += N0;
                }
            }
            return rVal;
        } else {
            // Integer-only mode returns the raw digits, which is an empty string when nothing was
            // entered.
            return cacheIntegerPart;
        }
    }

    /** 设置初始值,设置值前需要先进行 reset */
    public void setDefaultValue(final String val) {
        if (val == null) {
            return;
        }
        // Only the caches for parts present in the value are assigned. Without a prior reset, a
        // dot or decimals from earlier input would survive a value that has none.
        String text = val.trim();
        if (supportDot) {//支持小数
            if (text.indexOf(NDot) == -1) {
                cacheIntegerPart = StringUtil.safeSubString(text, 0, maxInteger);
            } else {
                // split 按正则匹配, 小数点需要转义
                String[] arrays = text.split("\\.", -1);
                // The limit of -1 keeps a trailing empty piece, so 12. still yields a second
                // element for the decimal part. With several dots, pieces after the second are
                // ignored.
                cacheIntegerPart = StringUtil.safeSubString(arrays[0], 0, maxInteger);
                cacheDecimalPart = StringUtil.safeSubString(arrays[1], 0, scale);
                cacheDot = NDot;
            }
        } else {
            if (text.indexOf(NDot) == -1) {
                cacheIntegerPart = StringUtil.safeSubString(text, 0, maxInteger);
            } else {
                String[] arrays = text.split("\\.", -1);
                // In integer-only mode decimals in the value are discarded; only the text before
                // the first dot is kept.
                cacheIntegerPart = StringUtil.safeSubString(arrays[0], 0, maxInteger);
            }
        }
    }

    /** 是否已经输入了 . */
    private boolean hasDot() {
        return cacheDot.equals(NDot);
    }

    /** 是否合法 */
    private boolean isInputValid(final String val) {
        // Accepts exactly sixteen tokens: the digits 0 to 9, 00, 10, 20, 50, 100 and the dot.
        // Anything else, including an empty string, is rejected.
        if (val.equals(N1)
            || val.equals(N3)
            || val.equals(N2)
            || val.equals(N4)
            || val.equals(N5)
            || val.equals(N6)
            || val.equals(N7)
            || val.equals(N8)
            || val.equals(N9)
            || val.equals(N0)
            || val.equals(N00)
            || val.equals(N10)
            || val.equals(N20)
            || val.equals(N50)
            || val.equals(N100)
            || val.equals(NDot)) {
            return true;
        } else {
            return false;
        }
    }
}
