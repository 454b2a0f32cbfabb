/*
 * Payment type enum plus two Alipay SDK flag constants for payment code.
 */
package com.obbenex.sdk.pay;

public class DkmPayManager {
	
	public static enum PayType{
		Alipay,UnionPay,Alipay_Web,Tele_Card,Tame_Card,Tenpay, UNKOWN
	}
	
	public static final int ALIPAY_SDK_PAY_FLAG=1;
	public static final int ALIPAY_SDK_CHECK_FLAG=2;
}
