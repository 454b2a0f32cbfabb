/*
 * Stand-in for the TalkingData analytics service, which is not rebuilt here: it only logs the
 * events the SDK reports.
 */
package com.tendcloud.appcpa;

import android.util.Log;

public class TalkingDataAppCpa {
	private static final String TAG = "TalkingDataAppCpa";

	public static void onRegister(String userId) {
		Log.d(TAG, "onRegister " + userId);
	}

	public static void onLogin(String userId) {
		Log.d(TAG, "onLogin " + userId);
	}
}
