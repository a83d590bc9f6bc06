/*
 * The entries of the navigation menu that can be chosen.
 */
package com.telvebex.skzl.enums;

public enum NavMenuAction {
	Pay,
	Setting,
	Update,
	Abount,
	FlowList,
	PrintTest,
	SoundTest
}
