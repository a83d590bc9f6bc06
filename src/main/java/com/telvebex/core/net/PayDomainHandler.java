/*
 * Abstract callback that receives a result string on success or a bare failure signal.
 */
package com.telvebex.core.net;

public abstract class PayDomainHandler {

	public PayDomainHandler(){}
	
	public abstract void onSuccess(String result);
	
	public abstract void onFailure();
}
