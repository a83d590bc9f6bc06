/*
 * Wraps text like its base column, then centres each line inside the column width by adding
 * placeholder characters on both sides. Padding never changes the number of lines, so the count
 * from the base class is returned unchanged.
 */
package com.telvebex.commonandroidlib.print.entity;

import cl.common.extension.StringExt;

import com.telvebex.commonandroidlib.print.util.PrintHelper;

import java.util.ArrayList;

public class PrintStringCenterColumn extends PrintStringBaseColumn
{
    public PrintStringCenterColumn(String columnString, float percent, char placeHolder)
    {
        super(columnString, percent, placeHolder);
    }

    public PrintStringCenterColumn(String columnString, float percent, char placeHolder, boolean isDoubleWidth)
    {
        super(columnString, percent, placeHolder, isDoubleWidth);
    }

    public PrintStringCenterColumn(String columnString, char placeHolder, int columnLength)
    {
        super(columnString, placeHolder, columnLength);
    }

    public PrintStringCenterColumn(String columnString, char placeHolder, int columnLength, boolean isDoubleWidth)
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

            // Lines already as wide as the column are kept as they are. So are wider ones, which
            // occur when a single two-unit character is forced into a one-unit column.
            if (printStringLength < columnLength)
            {
                int needLength = columnLength - printStringLength;
                int gapLength = needLength;
                // Half the gap goes to the left and the rest to the right, so an odd gap puts the
                // extra unit on the right: a gap of 5 gives 2 and 3. A gap of exactly 1 goes
                // wholly to the left.
                if (needLength > 1)
                {
                    needLength = needLength / 2;
                }

                String s = StringExt.emptyString();

                // Width 10 and the line "abc" give a gap of 7: this loop adds 3 placeholders and
                // the next adds the remaining 4, making the line exactly 10 units.
                for (int i = 0; i < needLength; ++i)
                {
                    s += placeHolder;
                }

                String r = StringExt.emptyString();

                for (int i = needLength; i < gapLength; ++i)
                {
                    r += placeHolder;
                }

                String snew = s + line + r;

                arrayList.add(snew);
            }
            else
            {
                arrayList.add(line);
            }
        }

        // Replacing the list means getLineContent returns the padded lines; rows past the end
        // still get the full placeholder run from the base class.
        arrLineStrings = arrayList;

        return needLines;
    }

}
