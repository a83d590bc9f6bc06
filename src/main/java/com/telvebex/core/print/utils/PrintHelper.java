/*
 * Measures and splits text by printed width, where characters that CharUtil.isChinese accepts take
 * two columns and all others take one. safeSubString cuts a string at a width limit without
 * splitting a two-column character, and returns the head and the rest.
 */
package com.telvebex.core.print.utils;

import com.telvebex.core.utils.CharUtil;
import com.telvebex.core.utils.StringUtil;

public class PrintHelper {

    /** 计算文本打印长度，汉字算2，其他字符算1 */
    public static int printStringLength(String rawText) {
        if (rawText == null) {
            return 0;
        }
        int length = 0;
        char[] c = rawText.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (CharUtil.isChinese(c[i])) {
                length += 2;
            } else {
                length += 1;
            }
        }
        return length;
    }

    /**
     * 安全截取字符串前n个打印长度从而不会把汉字截断
     * @param maxPrintLength 打印最大长度
     * @return 返回值为长度为2的一维数组，[安全截取的字符串，剩余字符串]
     */
    public static String[] safeSubString(String rawText , int maxPrintLength) {
        char[] c = rawText.toCharArray();
        String subText = StringUtil.emptyString();
        String remainText = StringUtil.emptyString();
        int printLen = 0, i;
        for (i = 0; i < c.length; i++) {
            // The i > 0 guard always keeps the first character, even past the limit: with
            // maxPrintLength 0, "ab" gives ["a","b"]. For "ab中" with limit 3, 中 would bring the
            // width to 4, so the result is ["ab","中"].
            if (i > 0 && printLen + (CharUtil.isChinese(c[i]) ? 2 : 1) > maxPrintLength) {
                break;
            }
            if (CharUtil.isChinese(c[i])) {
                subText += c[i];
                printLen += 2;
            } else {
                subText += c[i];
                printLen += 1;
            }
        }
        for (; i < c.length; i++) {
            remainText += c[i];
        }
        return new String[] { subText, remainText };
    }

}
