/*
 * Plain mutable holder of two public strings, No and Name.
 */
package com.telvebex.core.domain.waiter;

public class WaitingConfirmDesk {
	public String No;
	public String Name;
}
