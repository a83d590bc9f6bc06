/*
 * Application-wide marks. HasNewUpdate is the only one.
 */
package com.telvebex.skzl.event;

public enum GlobalMark {
	
	HasNewUpdate
	
}
