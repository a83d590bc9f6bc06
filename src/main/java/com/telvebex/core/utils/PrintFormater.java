/*
 * Lays out text for fixed-width printing. formatPrintString wraps a string into lines measured in
 * print cells, where chars 0–127 take one cell and others take two, and then pads each line with a
 * fill string. formatPrintLine repeats a pattern into a rule line. combineToString puts several
 * column lists side by side, row by row, and ends every row with "\r\n". PrintLine carries each
 * wrapped piece and its width from the wrapping pass to the padding pass.
 */
package com.telvebex.core.utils;

import java.util.ArrayList;
import java.util.List;

public class PrintFormater {

	/**
	 * 按打印宽度拆分字符串（非ASCII字符占两个宽度），并用填充字符补齐每行
	 * @param str	待拆分的字符串
	 * @param rowWidth	行宽
	 * @param striffix	填充字符
	 * @param direction	为0时在左侧补齐，否则在右侧补齐
	 * @return
	 */
	public static List<String> formatPrintString(String str, int rowWidth, String striffix, int direction)
	{
		ArrayList<String> result = new ArrayList<String>();
		// Blank input yields one line made of rowWidth fills.
		if(StringUtil.isNullOrTrimEmpty(str))
		{
			String space = StringUtil.emptyString();
			for(int index_t = 0; index_t < rowWidth; index_t++)
			{
				space += striffix;
			}
			result.add(space);
		}
		else
		{
			char[] strBuff = str.toCharArray();
			int index = 0;
			int currLength = 0;
			ArrayList<PrintLine> printLines = new ArrayList<PrintLine>();
			String subStr = StringUtil.emptyString();
			while(index < strBuff.length)
			{
				char ch = strBuff[index];
				int strLength;
				if (ch >= 0 && ch <= 127)
				{
					strLength = currLength + 1;
				}
				else
				{
					strLength = currLength + 2;
				}
				// The limit is rowWidth - 1, so at least one fill ends each line. Example:
				// rowWidth 5 wraps "abcdefg" into "abcd" and "efg", which then get one and two
				// fills.
				if(strLength > rowWidth - 1)
				{
					// 当前行已满，另起一行
					PrintLine printLine = new PrintLine();
					printLine.setOrgString(subStr);
					printLine.setCurrLength(currLength);
					printLines.add(printLine);
					subStr = StringUtil.emptyString();
					currLength = 0;
					// The index is not advanced, so the char that did not fit starts the next
					// line.
					continue;
				}
				subStr += ch;
				index++;
				currLength = strLength;
			}
			// A last piece made only of spaces is dropped.
			if(!StringUtil.isNullOrTrimEmpty(subStr))
			{
				PrintLine printLine = new PrintLine();
				printLine.setOrgString(subStr);
				printLine.setCurrLength(currLength);
				printLines.add(printLine);
			}
			for(PrintLine printLine : printLines)
			{
				if(printLine.getCurrLength() < rowWidth)
				{
					String orgStr = printLine.getOrgString();
					// Direction 0 puts the fills in front, which right-aligns the text. Any other
					// value appends them. One fill is added per missing cell.
					if(direction == 0){
						for(int index_t = printLine.getCurrLength(); index_t < rowWidth; index_t++)
						{
							orgStr = striffix + orgStr;
						}
					}else{
						for(int index_t = printLine.getCurrLength(); index_t < rowWidth; index_t++)
						{
							orgStr += striffix;
						}
					}
					result.add(orgStr);
				}
				else
				{
					result.add(printLine.getOrgString());
				}
				printLine.setCurrLength(rowWidth);
			}
		}
		return result;
	}

	/**
	 * 根据传入的char以及打印的宽度格式化自动打印出矩形行
	 * @param rowWidth	打印纸张的宽度
	 * @param pattern	打印的字符
	 * @return
	 */
	public static String formatPrintLine(int rowWidth,	String pattern)
	{
		// A rowWidth of 0 or less gives the empty string.
		String result = StringUtil.emptyString();
		for(int index = 0; index < rowWidth; index++)
		{
			result += pattern;
		}
		return result;
	}

	public static String combineToString(List<String> srcPrints, List<String>... otherPrints)
	{
		List<String> formatPrints = combine(srcPrints, otherPrints);
		String result = StringUtil.emptyString();
		for(String formatString : formatPrints)
		{
			result += formatString + "\r\n";
		}
		return result;
	}

	/**
	 * 将多个列表按行拼接
	 * @param srcPrints
	 * @param otherPrints
	 * @return
	 */
	private static List<String> combine(List<String> srcPrints, List<String>... otherPrints)
	{
		if(otherPrints.length == 0)
			return srcPrints;

		List<String> result = new ArrayList<String>();
		int maxLine = srcPrints.size();
		for(int index_t = 0; index_t < otherPrints.length; index_t++)
		{
			if(otherPrints[index_t].size() > maxLine)
				maxLine = otherPrints[index_t].size();
		}
		// A shorter list adds nothing to later rows. Example: with 2 source rows and 3 rows in
		// another list, the third row holds only the other list's third line.
		for(int index = 0; index < maxLine; index++)
		{
			String line = StringUtil.emptyString();
			if(srcPrints.size() > index)
			{
				line += srcPrints.get(index);
			}
			for(int index_t = 0; index_t < otherPrints.length; index_t++)
			{
				List<String> element = otherPrints[index_t];
				if(element.size() > index)
				{
					line += element.get(index);
				}
			}
			result.add(line);
		}
		return result;
	}
}
