/*
 * Wraps text like its base column, then right-aligns each line by putting placeholder characters
 * before it until it fills the column width. The line count from the base class is returned
 * unchanged, since padding adds no lines.
 */
package com.telvebex.commonandroidlib.print.entity;

import cl.common.extension.StringExt;

import com.telvebex.commonandroidlib.print.util.PrintHelper;

import java.util.ArrayList;

public class PrintStringRightColumn extends PrintStringBaseColumn
{
    public PrintStringRightColumn(String columnString, float percent, char placeHolder)
    {
        super(columnString, percent, placeHolder);
    }

    public PrintStringRightColumn(String columnString, float percent, char placeHolder, boolean isDoubleWidth)
    {
        super(columnString, percent, placeHolder, isDoubleWidth);
    }

    public PrintStringRightColumn(String columnString, char placeHolder, int columnLength)
    {
        super(columnString, placeHolder, columnLength);
    }

    public PrintStringRightColumn(String columnString, char placeHolder, int columnLength, boolean isDoubleWidth)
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
                // A 4-unit line such as "9.50" in a 10-unit column gets 6 placeholders in front.
                int needLength = columnLength - printStringLength;

                String s = StringExt.emptyString();


                for (int i = 0; i < needLength; ++i)
                {
                    s += placeHolder;
                }

                String snew = s + line;

                arrayList.add(snew);
            }
            else
            {
                // A line already at or past the column width, for example one two-unit character
                // in a one-unit column, is kept without padding.
                arrayList.add(line);
            }
        }

        // From here on, getLineContent returns these padded lines instead of the raw wrapped ones.
        arrLineStrings = arrayList;

        return needLines;
    }

}
