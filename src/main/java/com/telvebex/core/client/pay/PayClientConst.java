/*
 * Holds one business-number constant, "1001", as a shared public string.
 */
package com.telvebex.core.client.pay;

public class PayClientConst {
	public final static  String BizNoSkzl  = "1001";//收款助理
}
