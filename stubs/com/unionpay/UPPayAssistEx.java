/*
 * Stand-in for the UnionPay payment service, which is not rebuilt here: it opens the given pay
 * screen for the order, and that screen answers unpaid.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {
	public static final String KEY_ORDER = "tn";
	public static final String KEY_MODE = "mode";

	public static int startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider,
			String tn, String mode) {
		Intent intent = new Intent(activity, payActivity);
		intent.putExtra(KEY_ORDER, tn);
		intent.putExtra(KEY_MODE, mode);
		activity.startActivityForResult(intent, 10);
		return 0;
	}
}
