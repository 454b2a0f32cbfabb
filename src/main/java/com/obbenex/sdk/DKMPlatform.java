package com.obbenex.sdk;

import android.app.Activity;
import android.content.Context;

import com.obbenex.sdk.listener.DkmCallBack;
import com.obbenex.sdk.model.DkmUserModel;
import com.obbenex.sdk.result.DkmBaseResult;

/**
 * The SDK's entry for the game.
 */
public class DKMPlatform {
	private static DKMPlatform instance;

	/**
	 * Made on the first call and then shared by every caller.
	 */
	public static DKMPlatform getInstance() {
		if (instance == null) {
			instance = new DKMPlatform();
		}
		return instance;
	}

	/**
	 * Shows the floating side-bar button on that activity.
	 */
	public void showSideBar(Activity activity) {
		FloatViewManager.showFloatView(activity);
	}

	/**
	 * Forgets the logged-in user.
	 */
	public void logout(Context context, DkmCallBack<DkmBaseResult> callBack) {
		// The user is cleared before callBack runs, so a null callBack throws only after logout
		// has happened. context is not used.
		DkmUserModel.setLoginUserInfo(null);
		callBack.onCallback(new DkmBaseResult(0, "注销成功"));
	}
}
