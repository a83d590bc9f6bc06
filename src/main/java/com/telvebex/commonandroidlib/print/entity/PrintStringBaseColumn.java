/*
 * Wraps one column's text into lines of a set print width, counting a Chinese character as two
 * units through PrintHelper. The width is either fixed at construction or, when given as a
 * fraction of the paper, worked out on the first buildColumn call. Double-width columns hold half
 * as many units. Subclasses call buildColumn and then pad each line, and callers read rows back
 * through getLineContent.
 */
package com.telvebex.commonandroidlib.print.entity;

import cl.common.extension.StringExt;

import com.telvebex.commonandroidlib.print.util.PrintHelper;

import java.util.ArrayList;

public abstract class PrintStringBaseColumn
{
	// 储存每一行
	protected ArrayList<String> arrLineStrings;

	// 一共需要多少行
	protected int needLines;

	// 预计的列宽
	protected int columnLength;

	// 外界传入的打印内容
	protected String columnString;

	// 占位字符
	private String placeHolderString = StringExt.emptyString();

	protected char placeHolder;

	// 该列所占的比例
	protected float percent;

	// 当前列的数据，是否是倍宽字体的设置
	private boolean isDoubleWidth = false;

	// 是否是空行
	private boolean isEmptyLine = false;

	public PrintStringBaseColumn(String columnString, float percent, char placeHolder)
	{
		// -1 marks a width that is still to be derived from percent in buildColumn.
		this.columnLength = -1;
		this.columnString = columnString;
		this.percent = percent;
		this.placeHolder = placeHolder;
	}

	public PrintStringBaseColumn(String columnString, float percent, char placeHolder, boolean isDoubleWidth)
	{
		this.columnLength = -1;
		this.columnString = columnString;
		this.percent = percent;
		this.placeHolder = placeHolder;

		this.isDoubleWidth = isDoubleWidth;
	}

	// 提供指定的固定列宽
	public PrintStringBaseColumn(String columnString, char placeHolder, int columnLength)
	{
		this.columnString = columnString;
		this.columnLength = columnLength;
		this.placeHolder = placeHolder;
	}

	// 提供指定的固定列宽
	public PrintStringBaseColumn(String columnString, char placeHolder, int columnLength, boolean isDoubleWidth)
	{
		this.columnString = columnString;
		this.columnLength = columnLength;
		this.placeHolder = placeHolder;
		this.isDoubleWidth = isDoubleWidth;

		if (isDoubleWidth)
		{
			// Halved once here; buildColumn then skips its own halving because columnLength is no
			// longer -1. A fixed 20 becomes 10.
			this.columnLength = columnLength / 2;
		}
	}

	public boolean isDoubleWidth()
	{
		return isDoubleWidth;
	}

	public void setEmptyLine(boolean emptyLine)
	{
		isEmptyLine = emptyLine;
	}

	public boolean isEmptyLine()
	{
		return isEmptyLine;
	}

	/**
	 * 生成每一行需要打印的内容
	 *
	 * @return 需要打印的行数
	 */
	public int buildColumn(int paperWidth)
	{

		if (columnLength == -1)
		{
			// For example, 32-unit paper and percent 0.4 give (int) 12.8 = 12, or 6 when double
			// width.
			columnLength = (int) (paperWidth * percent);

			// 倍宽字体每个字符占两个位置
			if (isDoubleWidth)
			{
				columnLength = columnLength / 2;
			}
		}

		int printStringLength = PrintHelper.printStringLength(columnString);

		// Ceiling division as a first estimate: 13 units at width 6 give 2 lines, plus 1 for the
		// remainder, making 3.
		needLines = printStringLength / columnLength;
		if (printStringLength % columnLength != 0)
		{
			needLines += 1;
		}

		arrLineStrings = new ArrayList<String>(needLines);
		String subString = new String(columnString);
		for (int i = 0; i < needLines || !subString.isEmpty(); ++i)
		{
			// A two-unit Chinese character that would straddle the limit starts the next line,
			// so the text can need more lines than its length alone gives.
			String[] result = PrintHelper.safeSubString(subString, columnLength);
			arrLineStrings.add(result[0]);
			subString = result[1];
		}
		needLines = arrLineStrings.size();

		// The filler is exactly columnLength placeholders long, which is what getLineContent
		// returns for rows this column lacks.
		for (int i = 0; i < columnLength; i++)
		{
			placeHolderString += placeHolder;
		}

		return needLines;

	}

	/**
	 * 获取某一行的内容，如果不存在则返回一串占位符
	 *
	 * @param row 第几行
	 * @return 字符串
	 */
	public String getLineContent(int row)
	{
		return arrLineStrings.size() > row ? arrLineStrings.get(row) : placeHolderString;
	}

}
