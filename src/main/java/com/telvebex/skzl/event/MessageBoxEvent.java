package com.telvebex.skzl.event;

import com.telvebex.skzl.enums.BoxAction;

/**
 * What happened to a message or confirm box, with the request code it was opened with.
 */
public class MessageBoxEvent {
	private BoxAction Action;
	/**
	 * Receivers compare it with the code they opened the box with to know which box answered.
	 */
	private int RequestCode;
	private String Message;
	private long Delay;

	public BoxAction getAction() {
		return Action;
	}
	public void setAction(BoxAction action) {
		Action = action;
	}
	public int getRequestCode() {
		return RequestCode;
	}
	public void setRequestCode(int requestCode) {
		RequestCode = requestCode;
	}
	public String getMessage() {
		return Message;
	}
	public void setMessage(String message) {
		Message = message;
	}
	public long getDelay() {
		return Delay;
	}
	public void setDelay(long delay) {
		Delay = delay;
	}
}
