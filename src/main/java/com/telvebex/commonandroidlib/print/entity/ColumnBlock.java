/*
 * Holds one column's text for one printed row, together with whether that text is printed in
 * double-width characters; PrintStringBuilder creates one per column per row.
 */
package com.telvebex.commonandroidlib.print.entity;

public class ColumnBlock
{
    // 要打印的内容
    private String content;

    // 是否为倍宽字符
    private boolean isDoubleWidth;

    public ColumnBlock()
    {

    }

    public ColumnBlock(String content, boolean isDoubleWidth)
    {
        this.content = content;
        this.isDoubleWidth = isDoubleWidth;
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
}
