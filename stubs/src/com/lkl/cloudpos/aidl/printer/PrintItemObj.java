/*
 * Holds one line of printer text with its font size; each shorter constructor passes a default
 * down the chain, such as size 8 and line height 29.
 */
package com.lkl.cloudpos.aidl.printer;

/**
 * Stands in for the Lakala cloud-POS SDK's printer line item (not published), with the
 * constructors this app calls. Only text and size are kept;
 * the other layout arguments are accepted and ignored.
 */
public class PrintItemObj {
	public enum ALIGN {
		LEFT, CENTER, RIGHT
	}

	private String text;
	private int fontSize;

	public PrintItemObj(String text) {
		this(text, 8);
	}

	public PrintItemObj(String text, int fontSize) {
		this(text, fontSize, false);
	}

	public PrintItemObj(String text, int fontSize, boolean isBold) {
		this(text, fontSize, isBold, ALIGN.LEFT);
	}

	public PrintItemObj(String text, int fontSize, boolean isBold, ALIGN align) {
		this(text, fontSize, isBold, align, false);
	}

	public PrintItemObj(String text, int fontSize, boolean isBold, ALIGN align, boolean isUnderline) {
		this(text, fontSize, isBold, align, isUnderline, true);
	}

	public PrintItemObj(String text, int fontSize, boolean isBold, ALIGN align, boolean isUnderline, boolean isWordWrap) {
		this(text, fontSize, isBold, align, isUnderline, isWordWrap, 29);
	}

	public PrintItemObj(String text, int fontSize, boolean isBold, ALIGN align, boolean isUnderline, boolean isWordWrap, int lineHeight) {
		this(text, fontSize, isBold, align, isUnderline, isWordWrap, lineHeight, 0);
	}

	public PrintItemObj(String text, int fontSize, boolean isBold, ALIGN align, boolean isUnderline, boolean isWordWrap, int lineHeight, int letterSpacing) {
		this(text, fontSize, isBold, align, isUnderline, isWordWrap, lineHeight, letterSpacing, 0);
	}

	public PrintItemObj(String text, int fontSize, boolean isBold, ALIGN align, boolean isUnderline, boolean isWordWrap, int lineHeight, int letterSpacing, int marginLeft) {
		this.text = text;
		this.fontSize = fontSize;
	}

	public String getText() {
		return text;
	}

	public int getFontSize() {
		return fontSize;
	}
}
