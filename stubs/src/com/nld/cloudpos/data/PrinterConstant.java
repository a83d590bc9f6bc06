package com.nld.cloudpos.data;

/**
 * Stands in for the Newland-style cloud-POS SDK's printer constants (not published), with the
 * values this app uses.
 */
public class PrinterConstant {
	/** Double width, double height. */
	public enum FontScale {
		FONTSCALE_DW_DH
	}

	/** Normal font. */
	public enum FontType {
		FONTTYPE_N
	}
}
