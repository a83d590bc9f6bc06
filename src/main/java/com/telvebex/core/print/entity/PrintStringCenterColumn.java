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
                // For a gap of 1, padding goes on both sides, so the line ends up one wider than
                // the column. For odd gaps above 1, the line comes out one short. For example, a
                // gap of 5 gives 2 on each side, for a total of 4.
                if (padSize > 1) {// 差值大于1时两侧各补一半
                    padSize = padSize / 2;
                }

                String padding = StringUtil.emptyString();
                for (int i = 0; i < padSize; i++) {
                    padding += placeHolder;
                }
                // Both sides get the same padding, so the result is only centered to within one
                // character.
                arrLines.add(padding + str + padding);
            } else {
                arrLines.add(str);
            }
        }
        // 替换
        arrLineStrings = arrLines;
        return rtn;
    }

}
