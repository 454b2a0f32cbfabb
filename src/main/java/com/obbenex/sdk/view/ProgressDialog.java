/*
 * Builds a dialog in code: a white row holding a spinner and a message text, padded 15 dp. Callers
 * get it only through createDialog and set its text with setMessage.
 */
package com.obbenex.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obbenex.sdk.util.CommonUtils;

/**
 * A spinner with a message, shown while the SDK waits.
 */
public class ProgressDialog extends Dialog {
	private TextView messageTv;

	private ProgressDialog(Context context) {
		super(context);
		// 15 dp in pixels: on a density-2 screen this is 15*2+0.5 = 30.5, truncated to 30.
		int padding = CommonUtils.dip2px(context, 15);
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(padding, padding, padding, padding);
		layout.setBackgroundColor(Color.WHITE);
		layout.addView(new ProgressBar(context));
		messageTv = new TextView(context);
		messageTv.setTextColor(Color.DKGRAY);
		// Left padding only, to space the text from the spinner.
		messageTv.setPadding(padding, 0, 0, 0);
		layout.addView(messageTv);
		setContentView(layout);
	}

	public static ProgressDialog createDialog(Context context) {
		return new ProgressDialog(context);
	}

	public void setMessage(String msg) {
		messageTv.setText(msg);
	}
}
