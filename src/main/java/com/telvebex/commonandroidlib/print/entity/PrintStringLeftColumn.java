/*
 * Wraps text like its base column, then left-aligns each line by appending placeholder characters
 * until it fills the column width. The line count from the base class is returned unchanged, since
 * padding adds no lines.
 */
package com.telvebex.commonandroidlib.print.entity;

import cl.common.extension.StringExt;

import com.telvebex.commonandroidlib.print.util.PrintHelper;

import java.util.ArrayList;

public class PrintStringLeftColumn extends PrintStringBaseColumn
{
    public PrintStringLeftColumn(String columnString, float percent, char placeHolder)
    {
        super(columnString, percent, placeHolder);
    }

    public PrintStringLeftColumn(String columnString, float percent, char placeHolder, boolean isDoubleWidth)
    {
        super(columnString, percent, placeHolder, isDoubleWidth);
    }

    public PrintStringLeftColumn(String columnString, char placeHolder, int columnLength)
    {
        super(columnString, placeHolder, columnLength);
    }

    public PrintStringLeftColumn(String columnString, char placeHolder, int columnLength, boolean isDoubleWidth)
    {
        super(columnString, placeHolder, columnLength, isDoubleWidth);
    }

    @Override
    public int buildColumn(final int paperWidth)
    {
        int needLines = super.buildColumn(paperWidth);

        ArrayList<String> arrayList = new ArrayList<String>(arrLineStrings.size());

        for (String line : arrLineStrings)
        {
            int printStringLength = PrintHelper.printStringLength(line);

            if (printStringLength < columnLength)
            {
                // A line of 7 units in a 10-unit column gets 3 placeholders after it.
                int needLength = columnLength - printStringLength;

                String s = StringExt.emptyString();

                for (int i = 0; i < needLength; ++i)
                {
                    s += placeHolder;
                }

                String snew = line + s;

                arrayList.add(snew);
            }
            else
            {
                // A line at or above the width, such as one two-unit character in a one-unit
                // column, is kept without padding.
                arrayList.add(line);
            }
        }

        // From here on, getLineContent serves these padded lines instead of the raw wrapped ones.
        arrLineStrings = arrayList;

        return needLines;
    }
}
