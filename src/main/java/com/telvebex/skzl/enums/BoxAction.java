/*
 * Actions a message box can signal, from dismissal to button clicks.
 */
package com.telvebex.skzl.enums;

public enum BoxAction {
	Dismiss,
	DismissDelay,
	ClickConfirm,
	ClickLeftBtn,
	ClickRightBtn,
	Finished,
}
