package com.obbenex.sdk.util;

import android.content.Context;

import com.obbenex.sdk.DKMConfigManager;
import com.obbenex.sdk.http.RequestParams;
import com.obbenex.sdk.model.DkmUserModel;

public class HttpParamsUtil {
	/**
	 * Parameters every request to the account server carries: the action, the game id and, when a
	 * user is logged in, the user's token.
	 */
	public static RequestParams createNewParams(Context context, String act) {
		RequestParams params = new RequestParams();
		params.put("act", act);
		params.put("gameid", DKMConfigManager.getGAME_ID());
		String token = DkmUserModel.getUserToken();
		// Logged-out requests leave the token key out instead of sending an empty value.
		if (token != null) {
			params.put("token", token);
		}
		return params;
	}

	/**
	 * The current time in seconds.
	 */
	public static String getCreated() {
		// Truncates: 12345999 ms gives "12345".
		return String.valueOf(System.currentTimeMillis() / 1000);
	}
}
