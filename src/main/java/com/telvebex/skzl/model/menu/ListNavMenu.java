/*
 * Holds all four fields for every kind of row in one class; nothing here links which fields are
 * filled to the kind of row, so the code that builds the list and the code that reads it must
 * agree on that.
 */
package com.telvebex.skzl.model.menu;

import com.telvebex.skzl.enums.NavMenuAction;

/**
 * Drawer row: the header carries version and account name, the others a name and an action.
 */
public class ListNavMenu {
    private String version;
    private String accountName;
    private String name;
    /**
     * The action is an enum value chosen by whoever builds the row; null until set.
     */
    private NavMenuAction action;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public NavMenuAction getAction() {
        return action;
    }

    public void setAction(NavMenuAction action) {
        this.action = action;
    }
}
