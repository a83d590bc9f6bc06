package com.telvebex.skzl.domain;

/**
 * Row of the profile list: name, icon and an optional second icon (0 = none).
 */
public class MeListItem {
	private String name;
	private int iconResourceId;
	/**
	 * 0 means no second icon; a valid resource id is never 0.
	 */
	private int iconResourceId2;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getIconResourceId() {
		return iconResourceId;
	}
	public void setIconResourceId(int iconResourceId) {
		this.iconResourceId = iconResourceId;
	}
	public int getIconResourceId2() {
		return iconResourceId2;
	}
	public void setIconResourceId2(int iconResourceId2) {
		this.iconResourceId2 = iconResourceId2;
	}
}
