package com.nld.cloudpos.aidl.printer;

import com.nld.cloudpos.data.PrinterConstant;

/**
 * Stands in for the Newland-style cloud-POS SDK's printer line item (not published), with the
 * constructors this app calls. A null scale means normal size.
 */
public class PrintItemObj {
	private String text;
	private PrinterConstant.FontScale fontScale;

	public PrintItemObj(String text) {
		this(text, null, null);
	}

	public PrintItemObj(String text, PrinterConstant.FontScale fontScale, PrinterConstant.FontType fontType) {
		this.text = text;
		this.fontScale = fontScale;
	}

	public String getText() {
		return text;
	}

	public PrinterConstant.FontScale getFontScale() {
		return fontScale;
	}
}
