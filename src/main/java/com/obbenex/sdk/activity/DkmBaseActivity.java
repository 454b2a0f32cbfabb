/*
 * Base for the SDK's dialog-style screens. On create it sizes the window to a fraction of the
 * display by orientation and registers a receiver for ACTION broadcasts, which is unregistered on
 * destroy. Any caller can broadcast ACTION with a "type" extra of "close" to finish every live
 * subclass at once, or "login" to make each one open the login screen. It also holds a shared
 * progress dialog, hidden through HIDDENDIALOG messages, and a length check for an account and
 * password.
 */
package com.obbenex.sdk.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.obbenex.sdk.util.ResourcesUtil;
import com.obbenex.sdk.util.ToastUtil;
import com.obbenex.sdk.view.ProgressDialog;

public class DkmBaseActivity extends Activity {
	protected ProgressDialog dialog;
	public static final int HIDDENDIALOG = 800;
	/**
	 * Set in register() during onCreate. It stays null only before then, which unRegister checks.
	 */
	private ReceiverTool rt;
	public static final String ACTION = "com.obbenex.activity.manager";

	/**
	 * Fractions of the display used only in landscape. setWindowSizeLandscape changes them, but
	 * onCreate calls setWindowSize once, so later changes need another setWindowSize call to take
	 * effect.
	 */
	public float  widthScale = 0.6f,
				  heightScale = 0.95f;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setWindowSize();
		register();
	}
	/**
	 * @param widthScale
	 * @param heightScale
	 */
	public void setWindowSizeLandscape(float widthScale, float heightScale) {
		this.widthScale = widthScale;
		this.heightScale = heightScale;
	}

	public void setWindowSize() {

		Configuration mConfiguration = this.getResources()
				.getConfiguration(); // 获取设置的配置信息

		int ori = mConfiguration.orientation; // 获取屏幕方向

		if (ori == Configuration.ORIENTATION_LANDSCAPE) {

			WindowManager windowManager = getWindowManager();
			Display display = windowManager.getDefaultDisplay();
			WindowManager.LayoutParams params = this.getWindow()
					.getAttributes();
			// Example: on a 1920x1080 landscape display the defaults give 1152 by 1026 pixels
			// (0.6 of the width by 0.95 of the height, rounded down).
			params.height = (int) (display.getHeight() * heightScale);
			params.width = (int) (display.getWidth() * widthScale);
			this.getWindow().setAttributes(params);

		} else {
			// Portrait ignores the fields and uses fixed fractions: a 1080x1920 display gives 972
			// wide by 1152 high. Any other orientation leaves the window size unchanged.
			if (ori == Configuration.ORIENTATION_PORTRAIT) {

				WindowManager windowManager = getWindowManager();
				Display display = windowManager.getDefaultDisplay();
				WindowManager.LayoutParams params = this.getWindow()
						.getAttributes();
				params.height = (int) (display.getHeight() * .6);
				params.width = (int) (display.getWidth() * .9);
				this.getWindow().setAttributes(params);

			}

		}

	}

	/**
	 * Both values must be non-empty and 6 to 50 characters long, inclusive: "abcde" fails and
	 * "abcdef" passes. The account is checked first, so when both are invalid only the account
	 * toast appears.
	 */
	public boolean verificationUserInfo(String accountString, String password) {

		if (TextUtils.isEmpty(accountString)
				|| !(accountString.length() >= 6 && accountString.length() <= 50)) {
			ToastUtil.showToast(this, ResourcesUtil.getStringFromResource(this, "invaild_account_input"));
			return false;

		}

		if (TextUtils.isEmpty(password)
				|| !(password.length() >= 6 && password.length() <= 50)) {
			ToastUtil.showToast(this, ResourcesUtil.getStringFromResource(this, "invail_password"));
			return false;

		}

		return true;

	}
	
	/**
	 * The dialog is created once and reused, and later calls only update its message. Exceptions
	 * from show() are printed and ignored.
	 */
	protected void showDialog(String msg) {
		if (dialog == null) {
			dialog = ProgressDialog.createDialog(this);
			dialog.setCanceledOnTouchOutside(false);
		}
		dialog.setMessage(msg);
		try {
			if (!dialog.isShowing()) {
				dialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void hiddenDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * A message posted here with what equal to HIDDENDIALOG dismisses the dialog. Other message
	 * codes do nothing.
	 */
	public Handler hiddenDialogHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == HIDDENDIALOG) {
				hiddenDialog();
			}

		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegister();
	}
	
	private void register(){
		rt = new ReceiverTool();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION);
		registerReceiver(rt, filter);
	}
	
	private void unRegister(){
		if (rt != null){
			unregisterReceiver(rt);
		}
	}
	
	class ReceiverTool extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Every live subclass has its own receiver, so one "login" broadcast starts one login
			// screen per live activity.
			if (TextUtils.equals(ACTION, intent.getAction())) {
				String type = intent.getStringExtra("type");
				if (TextUtils.equals("close", type)) {
					finish();
				} else if (TextUtils.equals("login", type)) {
					startActivity(new Intent(context,
							DkmLoginActivity.class));
				}
			}
		}
	}
	
	protected void sendCloseAllActivityAction() {
		Intent intent = new Intent();
		intent.setAction(DkmBaseActivity.ACTION);
		intent.putExtra("type", "close");
		sendBroadcast(intent);
	}

	protected void sendOpenLoginViewAction() {
		Intent intent = new Intent();
		intent.setAction(DkmBaseActivity.ACTION);
		intent.putExtra("type", "login");
		sendBroadcast(intent);
	}

	/**
	 * Static form of sendCloseAllActivityAction for callers that hold only a Context.
	 */
	public static void closeAllActivity(Context mContext) {
		Intent intent = new Intent();
		intent.setAction(DkmBaseActivity.ACTION);
		intent.putExtra("type", "close");
		mContext.sendBroadcast(intent);
	}

}
