/*
 * Lays out receipt text for a paper width measured in characters. Each addColumnsToRow call sizes
 * its columns against that width, then adds as many physical lines as the tallest column needs,
 * and shorter columns are filled with their placeholder. Each line is stored twice, as one joined
 * string and as a list of blocks that carry each column's double-width flag, so callers can print
 * plain text or set the width per column.
 */
package com.telvebex.core.print.builder;

import com.telvebex.core.print.entity.ColumnBlock;
import com.telvebex.core.print.entity.PrintStringBaseColumn;
import com.telvebex.core.print.entity.PrintStringLeftColumn;
import com.telvebex.core.utils.StringUtil;

import java.util.ArrayList;

/**
 * 小票打印内容构造类
 */
public class PrintStringBuilder {
    /**
     * 普通的字符串数组
     */
    private ArrayList<String> contentLines;
    /**
     * 包含列数据信息的对象
     */
    private ArrayList<ArrayList<ColumnBlock>> arrLineRows;
    /**
     * 纸张宽度
     */
    private int paperLength;

    public PrintStringBuilder(int paperLength) {
        contentLines = new ArrayList<>();
        arrLineRows = new ArrayList<ArrayList<ColumnBlock>>();
        this.paperLength = paperLength;
    }

    public void addLineRepeatChar(char repeatChar) {
        // A one-character column as wide as the paper, padded with that same character, so the
        // whole line is that character repeated.
        addColumnsToRow(new PrintStringLeftColumn(String.valueOf(repeatChar), repeatChar, paperLength));
    }

    public void addColumnsToRow(PrintStringBaseColumn... columns) {
        // 先检索列宽，看需要几个行才能打印
        int maxLines = 0;
        for (int i = 0; i < columns.length; i++) {
            // buildColumn must run before getLineContent, because it fixes the column width and
            // splits the text; its return value is that column's line count.
            maxLines = Math.max(maxLines, columns[i].buildColumn(paperLength));
        }

        // 向行数组中添加N行数据，N等于需要打印几行
        for (int i = 0; i < maxLines; i++) {
            String lineContents = StringUtil.emptyString();
            ArrayList<ColumnBlock> arrLineColumns = new ArrayList<ColumnBlock>();
            for (int j = 0; j < columns.length; j++) {
                PrintStringBaseColumn column = columns[j];
                // A column with fewer lines than maxLines returns its placeholder string, so the
                // columns after it stay aligned.
                String line = column.getLineContent(i);
                arrLineColumns.add(new ColumnBlock(line, column.isDoubleWidth()));
                lineContents += line;
            }
            arrLineRows.add(arrLineColumns);
            contentLines.add(lineContents);
        }
    }

    /**
     * 获取打印内容
     */
    public String getPrintLines() {
        StringBuilder stringBuilder = new StringBuilder();
        for (String line : contentLines) {
            stringBuilder.append(line);
            stringBuilder.append('\n');
        }
        return stringBuilder.toString();
    }

    /**
     * 获取打印的字符数组
     */
    public ArrayList<String> getPrintLineArray() {
        // Returns the internal list itself, so changes made by the caller show up in later output.
        return contentLines;
    }

    /**
     * 获取打印的行
     */
    public ArrayList<ArrayList<ColumnBlock>> getPrintRowsArray() {
        return arrLineRows;
    }
}
