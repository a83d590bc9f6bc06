/*
 * Measures and splits text by printed width, where a character that CharUtil reports as Chinese
 * takes two units and any other character takes one.
 */
package com.telvebex.commonandroidlib.print.util;

import cl.common.extension.StringExt;

import com.telvebex.commonandroidlib.common.CharUtil;

public class PrintHelper
{
    /**
     * 获取打印出来字符串的长度，其中汉字为两位，其他为一位
     *
     * @param s 需要打印的字符串
     * @return 打印出来字符串的长度
     */
    public static int printStringLength(String s)
    {
        // A null string counts as 0 units; "A中" counts 1 + 2 = 3.
        if (s == null)
        {
            return 0;
        }

        char[] chars = s.toCharArray();

        int len = 0;

        for (int i = 0; i < chars.length; ++i)
        {
            if (CharUtil.isChinese(chars[i]))
            {
                len += 2;
            }
            else
            {
                len += 1;
            }
        }

        return len;
    }

    /**
     * 贪婪截取字符串，取打印长度达到shortWidth为止的字符作为第一个字符串，其余的作为第二个字符串
     *
     * @param s          源字符串
     * @param shortWidth 长度
     * @return 被截取的字符串数组，第一项为截取部分，第二项为剩余部分
     */
    public static String[] safeSubString(String s, int shortWidth)
    {
        char[] chars = s.toCharArray();

        String first = StringExt.emptyString();

        String second = StringExt.emptyString();

        int sumLength = 0;

        int i = 0;

        // The i == 0 test always takes the first character, even if it alone is wider than
        // shortWidth. This means each call shortens a non-empty string, so the wrapping loop in
        // the base column ends. Width 3 on "ab中c" takes a and b, stops before 中 since 2 + 2 > 3,
        // and returns "ab" and "中c".
        while (i < chars.length && (i == 0 || sumLength + (CharUtil.isChinese(chars[i]) ? 2 : 1) <= shortWidth))
        {
            if (CharUtil.isChinese(chars[i]))
            {
                first += chars[i];
                sumLength += 2;
            }
            else
            {
                first += chars[i];
                sumLength += 1;
            }
            ++i;
        }

        for (; i < chars.length; ++i)
        {
            second += chars[i];
        }

        return new String[]{first, second};

    }

}
