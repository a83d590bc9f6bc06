/*
 * Left-aligns a column: after the base class splits the text into lines no wider than
 * columnLength, each shorter line is padded on the right with the placeholder up to that width.
 */
package com.telvebex.core.print.entity;

import com.telvebex.core.print.utils.PrintHelper;
import com.telvebex.core.utils.StringUtil;

import java.util.ArrayList;

public class PrintStringLeftColumn extends PrintStringBaseColumn {

    public PrintStringLeftColumn(String columnString, float percent, char placeHolder) {
        super(columnString, percent, placeHolder);
    }

    public PrintStringLeftColumn(String columnString, float percent, char placeHolder, boolean isDoubleWidth) {
        super(columnString, percent, placeHolder, isDoubleWidth);
    }

    public PrintStringLeftColumn(String columnString, char placeHolder, int columnLength) {
        super(columnString, placeHolder, columnLength);
    }

    public PrintStringLeftColumn(String columnString, char placeHolder, int columnLength, boolean isDoubleWidth) {
        super(columnString, placeHolder, columnLength, isDoubleWidth);
    }

    /**
     * Returns the base class's line count unchanged, since padding alters only the line strings.
     * Width is measured with PrintHelper.printStringLength, not String.length(). For example, with
     * columnLength 6 and a line of print length 4, two placeholders are appended; a line already
     * at full width is kept as it is.
     */
    @Override
    public int buildColumn(int width) {
        // 调用父类方式
        int rtn = super.buildColumn(width);

        ArrayList<String> arrLines = new ArrayList<String>(arrLineStrings.size());
        for (String str : arrLineStrings) {
            // 将字符串左对齐显示
            int strlength = PrintHelper.printStringLength(str);
            if (strlength < columnLength) {
                int padSize = (columnLength - strlength);
                String padding = StringUtil.emptyString();
                for (int i = 0; i < padSize; i++) {
                    padding += placeHolder;
                }
                arrLines.add(str + padding);
            } else {
                arrLines.add(str);
            }
        }
        // 替换
        arrLineStrings = arrLines;
        return rtn;
    }
}
