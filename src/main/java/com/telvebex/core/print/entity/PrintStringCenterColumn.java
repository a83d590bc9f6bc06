package com.telvebex.core.print.entity;

import com.telvebex.core.print.utils.PrintHelper;
import com.telvebex.core.utils.StringUtil;

import java.util.ArrayList;

public class PrintStringCenterColumn extends PrintStringBaseColumn {

    public PrintStringCenterColumn(String columnString, float percent, char placeHolder) {
        super(columnString, percent, placeHolder);
    }

    public PrintStringCenterColumn(String columnString, float percent, char placeHolder, boolean isDoubleWidth) {
        super(columnString, percent, placeHolder, isDoubleWidth);
    }

    public PrintStringCenterColumn(String columnString, char placeHolder, int columnLength) {
        super(columnString, placeHolder, columnLength);
    }

    public PrintStringCenterColumn(String columnString, char placeHolder, int columnLength, boolean isDoubleWidth) {
        super(columnString, placeHolder, columnLength, isDoubleWidth);
    }

    @Override
    public int buildColumn(int width) {
        // 调用父类方式
        int rtn = super.buildColumn(width);

        ArrayList<String> arrLines = new ArrayList<String>(arrLineStrings.size());
        // 将字符串居中显示
        for (String str : arrLineStrings) {
            int strlength = PrintHelper.printStringLength(str);
            if (strlength < columnLength) {
                int padSize = (columnLength - strlength);
                // Half the gap goes on each side; for an odd gap the extra character goes on
                // the right. For example, a gap of 5 gives 2 on the left and 3 on the right.
                if (padSize > 0) {// 两侧各补一半
                    padSize = padSize / 2;
                }

                String padding = StringUtil.emptyString();
                for (int i = 0; i < padSize; i++) {
                    padding += placeHolder;
                }
                // Both sides get the same padding, plus one character on the right for an odd
                // gap, so the result is only centered to within one character.
                arrLines.add(padding + str + padding
                        + (padSize * 2 < columnLength - strlength ? String.valueOf(placeHolder) : ""));
            } else {
                arrLines.add(str);
            }
        }
        // 替换
        arrLineStrings = arrLines;
        return rtn;
    }

}
