/*
 * HTTP callback pair in which both methods also receive a ResponseContext.
 */
package com.telvebex.core.net;

public interface IHttpResponseHandler {
	boolean onSuccess(String content, ResponseContext rc);

	void onFailure(String msg, Exception err, ResponseContext rc);
}
