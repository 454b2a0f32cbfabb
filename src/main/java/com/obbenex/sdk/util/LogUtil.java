/*
 * Writes debug lines to logcat under the single tag "DKM".
 */
package com.obbenex.sdk.util;

import android.util.Log;

public class LogUtil {
	private static final String TAG = "DKM";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}
}
