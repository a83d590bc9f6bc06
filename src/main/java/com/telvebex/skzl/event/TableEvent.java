/*
 * An event that carries one TableAction for a table to act on.
 */
package com.telvebex.skzl.event;

import com.telvebex.skzl.enums.TableAction;

public class TableEvent {

	private TableAction Action;

	public TableAction getAction() {
		return Action;
	}

	public void setAction(TableAction action) {
		Action = action;
	}
}
