/*
 * Classifies one char by its Unicode block for column-width decisions.
 */
package com.telvebex.core.utils;

public class CharUtil {

    /** 中文字符（汉字、中文标点、全角字符）打印时占两列 */
    public static boolean isChinese(char c) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        // True for the three CJK ideograph blocks, CJK symbols and punctuation, or the fixed
        // fullwidth range; a Latin letter such as 'A' returns false.
        return ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || (c >= '\uFF01' && c <= '\uFF60');
    }
}
