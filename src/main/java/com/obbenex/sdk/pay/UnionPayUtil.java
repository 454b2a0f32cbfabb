/*
 * Starts a UnionPay payment by passing the order content, PayActivity and the serverModel mode to
 * UPPayAssistEx.
 */
package com.obbenex.sdk.pay;

import android.app.Activity;

import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

public class UnionPayUtil {
	public static final String serverModel = "00";
	public static final String debugServerModel = "01";
	
	public static void pay(Activity activity,String content){
		UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null, content, serverModel);
	}
}
