/*
 * Actions a table can be told to take. Reload is the only one.
 */
package com.telvebex.skzl.enums;

public enum TableAction {
     Reload,
}
