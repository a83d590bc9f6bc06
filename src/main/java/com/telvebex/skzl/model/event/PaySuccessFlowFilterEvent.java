package com.telvebex.skzl.model.event;

/**
 * Date filter of the flow list (yyyy-MM-dd); the list reloads on event code 10001.
 */
public class PaySuccessFlowFilterEvent {
	/**
	 * Kept as yyyy-MM-dd strings and not parsed here.
	 */
	private String Begin;
	private String End;
	/**
	 * Fixed at 10001 with no setter; receivers filter on it.
	 */
	private int EventCode = 10001;

	public String getBegin() {
		return Begin;
	}
	public void setBegin(String begin) {
		Begin = begin;
	}
	public String getEnd() {
		return End;
	}
	public void setEnd(String end) {
		End = end;
	}
	public int getEventCode() {
		return EventCode;
	}
}
