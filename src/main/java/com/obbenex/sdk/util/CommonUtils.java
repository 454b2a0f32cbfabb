package com.obbenex.sdk.util;

import android.content.Context;

public class CommonUtils {
	/**
	 * Converts dp to pixels on this device, rounded to the nearest pixel.
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Rounds half up: 15 dp at density 1.5 is 22.5, giving 23.
		return (int) (dpValue * scale + 0.5f);
	}
}
