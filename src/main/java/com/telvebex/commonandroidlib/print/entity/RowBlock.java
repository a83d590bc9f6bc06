/*
 * Describes one whole printed line: its joined text, whether it is printed double width, and
 * whether it is marked as an empty row. PrintStringBuilder fills both flags from the last column
 * of the row.
 */
package com.telvebex.commonandroidlib.print.entity;

public class RowBlock
{
    private String content;

    private boolean isDoubleWidth;

    private boolean isEmptyRow;

    public RowBlock()
    {
    }

    public RowBlock(String content, boolean isDoubleWidth, boolean isEmptyRow)
    {
        this.content = content;
        this.isDoubleWidth = isDoubleWidth;
        this.isEmptyRow = isEmptyRow;
    }

    public String getContent()
    {
        return content;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public boolean isDoubleWidth()
    {
        return isDoubleWidth;
    }

    public void setDoubleWidth(boolean doubleWidth)
    {
        isDoubleWidth = doubleWidth;
    }

    public boolean isEmptyRow()
    {
        return isEmptyRow;
    }

    public void setEmptyRow(boolean emptyRow)
    {
        isEmptyRow = emptyRow;
    }
}
