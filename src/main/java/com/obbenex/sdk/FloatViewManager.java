package com.obbenex.sdk;

import android.app.Activity;
import android.content.Context;

import com.obbenex.sdk.view.floatview.FloatView;

/**
 * Keeps the one side-bar button: it is made on the first activity it is shown on.
 */
public class FloatViewManager {
	private static FloatView floatView;

	public static void showFloatView(Context context) {
		// The first context must be an Activity. Later calls reuse that view whatever context they
		// pass.
		if (floatView == null) {
			floatView = new FloatView((Activity) context);
		}
		floatView.show();
	}
}
