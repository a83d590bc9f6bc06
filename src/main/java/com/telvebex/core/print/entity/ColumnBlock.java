/*
 * Holds one column's text for one printed line, together with whether that text is printed at
 * double width.
 */
package com.telvebex.core.print.entity;

public class ColumnBlock {
    // 打印内容
    private String content;
    // 是否加倍
    private boolean isDoubleWidth;

    /**
     * Leaves the content null and the flag false until the setters are called.
     */
    public ColumnBlock() {
    }

    public ColumnBlock(String content, boolean isDoubleWidth) {
        this.content = content;
        this.isDoubleWidth = isDoubleWidth;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isDoubleWidth() {
        return isDoubleWidth;
    }

    public void setDoubleWidth(boolean doubleWidth) {
        isDoubleWidth = doubleWidth;
    }
}
