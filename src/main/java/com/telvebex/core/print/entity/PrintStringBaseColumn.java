package com.telvebex.core.print.entity;

import com.telvebex.core.print.utils.PrintHelper;
import com.telvebex.core.utils.StringUtil;

import java.util.ArrayList;

/**
 * 打印时的列基类
 */
public abstract class PrintStringBaseColumn {
    /**
     * 列的内容
     */
    protected String columnString;
    /**
     * 内容如果小于该列宽，该列占位字符
     */
    private String placeHolderString = StringUtil.emptyString();
    //占位符
    protected char placeHolder;
    /**
     * 占行的百分比the percent of total if(columnLength=-1)
     */
    protected float percent;
    /**
     * 修整后。换行时，所需要的打印string列表
     */
    protected ArrayList<String> arrLineStrings;
    /**
     * 该列宽度the length of column
     */
    protected int columnLength = -1;
    /**
     * 该列需要的行数of line to be printed, init value.
     */
    protected int needLines;
    /**
     * 字体是否加倍
     */
    private boolean isDoubleWidth = false;

    /**
     * construct with set column length
     *
     * @param columnString
     * @param columnLength
     */
    public PrintStringBaseColumn(String columnString, char placeHolder, int columnLength) {
        this.columnString = columnString;
        this.columnLength = columnLength;
        this.placeHolder = placeHolder;
    }

    /**
     * construct with set column length
     *
     * @param columnString
     * @param columnLength
     */
    public PrintStringBaseColumn(String columnString, char placeHolder, int columnLength, boolean isDoubleWidth) {
        this.columnString = columnString;
        this.columnLength = columnLength;
        this.placeHolder = placeHolder;
        this.isDoubleWidth = isDoubleWidth;
        if (isDoubleWidth) {
            this.columnLength = columnLength / 2;
        }
    }

    /**
     * construct with percent of total
     *
     * @param columnString
     * @param percent      the percent of paper width you will take hold of
     */
    public PrintStringBaseColumn(String columnString, float percent, char placeHolder) {
        this.columnString = columnString;
        this.percent = percent;
        this.placeHolder = placeHolder;
    }

    /**
     * construct with percent of total
     *
     * @param columnString
     * @param percent      the percent of paper width you will take hold of
     */
    public PrintStringBaseColumn(String columnString, float percent, char placeHolder, boolean isDoubleWidth) {
        this.columnString = columnString;
        this.percent = percent;
        this.placeHolder = placeHolder;
        this.isDoubleWidth = isDoubleWidth;
    }

    /**
     * 判断是否加倍
     */
    public boolean isDoubleWidth() {
        return isDoubleWidth;
    }

    /**
     * 根据total的长度。计算当前列的尺寸
     *
     * @param totalLength
     * @return 需要的行数
     */
    public int buildColumn(int totalLength) {
        // -1 means no fixed width was given. Once computed, the width stays for later calls. A
        // percent of 0 would make the width zero and the division below would fail.
        if (columnLength == -1) {// 如果没有设置该列的宽度，则动态设置
            columnLength = (int) (totalLength * percent);
            if (isDoubleWidth) {// 字体加倍时列宽减半
                columnLength = columnLength / 2;
            }
        }
        // 获取列的长度
        int length = PrintHelper.printStringLength(columnString);
        // 按照这个列长度要打印的行数
        needLines = length / columnLength;
        if (length % columnLength != 0) {// 模不为0要多打印一行
            needLines++;
        }
        // 将每行要打印的内容放到该列中
        arrLineStrings = new ArrayList<String>(needLines);
        String leftString = new String(columnString);
        // A Chinese character that does not fit at a line's end starts the next line, so the text
        // can need more lines than its length alone gives.
        for (int i = 0; i < needLines || !leftString.isEmpty(); i++) {
            // 每次从要被截取的字符串中取长度为columnLength的字符串
            String[] strArray = PrintHelper.safeSubString(leftString, columnLength);
            arrLineStrings.add(strArray[0]); // 截取columlenth长度的字符串
            leftString = strArray[1]; // 剩下的字符串，需要截取的字符串
        }
        needLines = arrLineStrings.size();

        // 设置占位字符串
        for (int i = 0; i < columnLength; i++) {
            placeHolderString += placeHolder;
        }
        return needLines;
    }

    /**
     * 获取当前列中某行的显示内容
     * get the content of special line of current column
     *
     * @param line 该列所在的行
     * @return 要打印的内容
     */
    public String getLineContent(int line) {
        // Lines past this column's own content fall back to the placeholder filler.
        if (arrLineStrings.size() > line) {
            return arrLineStrings.get(line);
        } else {
            return placeHolderString;
        }
    }
}
