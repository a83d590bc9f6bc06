package com.telvebex.core.print.entity;

import com.telvebex.core.print.utils.PrintHelper;
import com.telvebex.core.utils.StringUtil;

import java.util.ArrayList;

/**
 * Right-aligns a column: after the base class splits the text into lines no wider than
 * columnLength, each shorter line gets placeholders on the left until it reaches that width.
 */
public class PrintStringRightColumn extends PrintStringBaseColumn {
    public PrintStringRightColumn(String columnString, float percent, char placeHolder) {
        super(columnString, percent, placeHolder);
    }

    public PrintStringRightColumn(String columnString, float percent, char placeHolder, boolean isDoubleWidth) {
        super(columnString, percent, placeHolder, isDoubleWidth);
    }

    public PrintStringRightColumn(String columnString, char placeHolder, int columnLength) {
        super(columnString, placeHolder, columnLength);
    }

    public PrintStringRightColumn(String columnString, char placeHolder, int columnLength, boolean isDoubleWidth) {
        super(columnString, placeHolder, columnLength, isDoubleWidth);
    }

    /**
     * Returns the base class's line count unchanged, since only the line strings change. Width
     * comes from PrintHelper.printStringLength. For example, with columnLength 8 and a line of
     * print length 5, three placeholders go in front; lines at full width are not padded.
     */
    @Override
    public int buildColumn(int width) {
        // 调用父类方式
        int rtn = super.buildColumn(width);

        ArrayList<String> arrLines = new ArrayList<String>(arrLineStrings.size());
        for (String str : arrLineStrings) {
            // 将字符串右对齐显示
            int strlength = PrintHelper.printStringLength(str);
            if (strlength < columnLength) {
                int padSize = (columnLength - strlength);
                String padding = StringUtil.emptyString();
                for (int i = 0; i < padSize; i++) {
                    padding += placeHolder;
                }
                arrLines.add(padding + str);
            } else {
                arrLines.add(str);
            }
        }
        // 替换
        arrLineStrings = arrLines;
        return rtn;
    }
}
