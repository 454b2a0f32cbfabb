/*
 * Asks the account server to send a verification code to a phone. On success it turns the given
 * button into a 60-second countdown; on failure it shows a toast instead.
 */
package com.obbenex.sdk.model;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.Button;

import com.obbenex.sdk.DKMConfigManager;
import com.obbenex.sdk.exception.ExceptionType;
import com.obbenex.sdk.http.AsyncHttpClient;
import com.obbenex.sdk.http.AsyncHttpResponseHandler;
import com.obbenex.sdk.http.RequestParams;
import com.obbenex.sdk.util.HttpParamsUtil;
import com.obbenex.sdk.util.ToastUtil;

import org.json.JSONObject;

public class DkmCommonModel {

	/**
	 * 获取验证码: the account server sends a code to the phone; the button then counts down 60 s.
	 */
	public static void getVerCode(final Activity context, final Button button, String phone) {
		RequestParams params = HttpParamsUtil.createNewParams(context, "sendcode");
		params.put("phone", phone);
		// A GET to the configured host carrying act=sendcode, the phone, and the shared parameters
		// from HttpParamsUtil.
		new AsyncHttpClient().get(DKMConfigManager.getHost(), params, new AsyncHttpResponseHandler() {
			public void onSuccess(int statusCode, String content) {
				try {
					int code = new JSONObject(content).getInt("code");
					// Any nonzero code is turned into a message by ExceptionType, and the button
					// is left as it was.
					if (code != 0) {
						ToastUtil.showToast(context, ExceptionType.getExceptionMsg(code));
						return;
					}
					// The label is saved before the countdown overwrites it, so onFinish can put
					// it back.
					final CharSequence text = button.getText();
					button.setEnabled(false);
					new CountDownTimer(60000, 1000) {
						@Override
						public void onTick(long millisUntilFinished) {
							// Integer division drops the fraction, so 59400 ms left shows "59s".
							button.setText(millisUntilFinished / 1000 + "s");
						}

						@Override
						public void onFinish() {
							button.setText(text);
							button.setEnabled(true);
						}
					}.start();
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showToast(context, "获取验证码失败");
				}
			}

			public void onFailure(Throwable t, String strMsg) {
				ToastUtil.showToast(context, "获取验证码失败");
			}
		});
	}
}
