/*
 * Actions a loading indicator can take: close it now, close it later, or change its text.
 */
package com.telvebex.skzl.enums;

public enum LoadingAction {
	Dismiss,
	DismissDelay,
	UpdateMsg
}
