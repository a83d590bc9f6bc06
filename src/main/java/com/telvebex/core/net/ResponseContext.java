/*
 * Mutable context handed to IHttpResponseHandler callbacks, holding one ApTag string.
 */
package com.telvebex.core.net;

public class ResponseContext {
	public String ApTag;
}
