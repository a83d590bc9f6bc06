package com.telvebex.skzl.event;

import com.telvebex.skzl.enums.LoadingAction;

/**
 * Command for the loading screen: dismiss now, dismiss after a delay, or change the text.
 */
public class LoadingEvent {
	private LoadingAction Action;
	private String Message;
	/**
	 * Used by the delayed dismiss; the other actions do not read it.
	 */
	private long Delay;

	public LoadingAction getAction() {
		return Action;
	}
	public void setAction(LoadingAction action) {
		Action = action;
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
