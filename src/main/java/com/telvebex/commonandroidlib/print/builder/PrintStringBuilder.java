/*
 * Turns rows of column objects into fixed-width text lines for a printer of PAPER_LENGTH
 * characters per line. Each addColumn call asks every column to wrap and pad its text. It then
 * walks row by row, joining one piece from each column into a line. Each line is recorded in three
 * parallel lists that grow together: the plain string, the per-column pieces with their
 * double-width flags, and a RowBlock with row-level flags. The getters hand out these lists as
 * they are, so callers also see lines added later.
 */
package com.telvebex.commonandroidlib.print.builder;

import cl.common.extension.StringExt;

import com.telvebex.commonandroidlib.print.entity.ColumnBlock;
import com.telvebex.commonandroidlib.print.entity.PrintStringBaseColumn;
import com.telvebex.commonandroidlib.print.entity.PrintStringLeftColumn;
import com.telvebex.commonandroidlib.print.entity.RowBlock;

import java.util.ArrayList;

public class PrintStringBuilder
{
    // 构造的打印行
    private ArrayList<String> arrContent = new ArrayList<String>();

    // 构造的打印格式化的结果
    private ArrayList<ArrayList<ColumnBlock>> arrColumnBlock = new ArrayList<ArrayList<ColumnBlock>>();

    // 构造的打印行信息
    private ArrayList<RowBlock> arrRowBlock = new ArrayList<RowBlock>();

    // 纸张一行的字符数
    private int PAPER_LENGTH;

    public PrintStringBuilder(int paperLength)
    {
        this.PAPER_LENGTH = paperLength;
    }

    /**
     * 添加重复的字符组成的字符串
     *
     * @param repeatChar 需要重复的字符
     */
    public void addLineRepeatChar(char repeatChar)
    {
        // The one-character text sits in a fixed-width column of PAPER_LENGTH that is padded with
        // the same character, so '-' on 32-unit paper gives 32 dashes.
        addColumn(new PrintStringLeftColumn(String.valueOf(repeatChar), repeatChar, PAPER_LENGTH));
    }

    /**
     * 添加重复的字符组成的字符串
     *
     * @param repeatChar 需要重复的字符
     * @param isEmptyRow 是否是空行
     */
    public void addLineRepeatChar(char repeatChar, boolean isEmptyRow)
    {
        PrintStringLeftColumn column = new PrintStringLeftColumn(String.valueOf(repeatChar), repeatChar, PAPER_LENGTH);
        column.setEmptyLine(isEmptyRow);
        addColumn(column);
    }

    /**
     * 需要打印的列信息构造
     * 
     * @param PrintStringBaseColumns 打印的列信息
     */
    public void addColumn(PrintStringBaseColumn... PrintStringBaseColumns)
    {
        // 计算列信息中的数据够需要多少行进行打印
        int maxLine = 0;
        for (int i = 0; i < PrintStringBaseColumns.length; i++)
        {
            // buildColumn must run before getLineContent, because it fills each column's lines and
            // filler. The row count is the tallest column, and a column with empty text gives 0
            // lines.
            maxLine = Math.max(maxLine, PrintStringBaseColumns[i].buildColumn(PAPER_LENGTH));
        }

        for (int i = 0; i < maxLine; i++)
        {
            String printLine = StringExt.emptyString();

            // 某一行的 格式化信息
            final ArrayList<ColumnBlock> columnBlocks = new ArrayList<ColumnBlock>();

            // 某一行整个字符串是否设置字体为倍宽字符
            boolean isDoubleWidth = false;

            boolean isEmptyRow = false;

            for (int j = 0; j < PrintStringBaseColumns.length; j++)
            {
                final PrintStringBaseColumn column = PrintStringBaseColumns[j];

                // A column with fewer lines than maxLine returns a full-width run of its
                // placeholder here, which keeps later columns in place.
                final String content = column.getLineContent(i);

                final ColumnBlock block = new ColumnBlock(content, column.isDoubleWidth());

                columnBlocks.add(block);

                printLine += content;

                isDoubleWidth = column.isDoubleWidth();

                // Both flags are overwritten by each column, so the row's RowBlock takes them from
                // the last column passed in.
                isEmptyRow = column.isEmptyLine();
            }

            arrColumnBlock.add(columnBlocks);

            arrContent.add(printLine);

            arrRowBlock.add(new RowBlock(printLine, isDoubleWidth, isEmptyRow));
        }
    }

    /**
     * 获取打印的字符串
     *
     * @return 打印的字符串
     */
    public String getPrintLines()
    {
        final StringBuilder builder = new StringBuilder();

        for (String row : arrContent)
        {
            builder.append(row).append('\n');
        }

        return builder.toString();
    }

    /**
     * 获取打印的字符串数组
     *
     * @return 打印的字符串数组
     */
    public ArrayList<String> getPrintLineArray()
    {
        return arrContent;
    }

    /**
     * 获取格式化之后的打印数据
     *
     * @return 格式化之后的打印数据
     */
    public ArrayList<ArrayList<ColumnBlock>> getColumnBlockArray()
    {
        return arrColumnBlock;
    }

    /**
     * 获取行打印信息
     */
    public ArrayList<RowBlock> getArrRowBlock()
    {
        return arrRowBlock;
    }
}
