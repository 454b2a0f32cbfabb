/*
 * Login screen that prefills the account and password from UserDateCacheUtil's last-login cache.
 * The login button checks that both fields are non-empty and passes them to DkmUserModel.login.
 * Register opens DkmRegistertActivity for a result, and a successful result fills both fields with
 * the new account. The back key is swallowed, and the question icon opens the customer-service
 * screen.
 */
package com.obbenex.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbenex.sdk.model.DkmUserModel;
import com.obbenex.sdk.util.LogUtil;
import com.obbenex.sdk.util.ResourcesUtil;
import com.obbenex.sdk.util.ToastUtil;
import com.obbenex.sdk.util.UserDateCacheUtil;
import com.obbenex.sdk.util.VerifyUtil;

import java.util.Set;

public class DkmLoginActivity extends DkmBaseActivity implements View.OnClickListener{


	private EditText mAccountEditText,mPasswordEditText;
	private TextView mForgetPwdText;
	private Button mLoginButton,mRegisterButton;
	private ImageView mCustomerServiceIv;
	private Context context;
	/**
	 * Lets onActivityResult match the result to the launch made by the register button.
	 */
	public static final int REGISTER_REQUEST_CODE = 51;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourcesUtil.getLayoutId(this, "dkm_login"));
		context = this;
		initView();
	}

	private void initView() {
		mAccountEditText = (EditText) findViewById(ResourcesUtil.getViewID(context, "et_username"));
		mPasswordEditText = (EditText) findViewById(ResourcesUtil.getViewID(context, "et_pwd"));
		mForgetPwdText = (TextView) findViewById(ResourcesUtil.getViewID(context, "tv_forgetpwd"));
		mLoginButton = (Button) findViewById(ResourcesUtil.getViewID(context, "btn_login"));
		mRegisterButton = (Button) findViewById(ResourcesUtil.getViewID(context, "btn_register"));
		mCustomerServiceIv = (ImageView) findViewById(ResourcesUtil.getViewID(context, "iv_question"));

		mLoginButton.setOnClickListener(this);
		mRegisterButton.setOnClickListener(this);
		mForgetPwdText.setClickable(true);
		mForgetPwdText.setOnClickListener(this);
		mCustomerServiceIv.setOnClickListener(this);

		// The password is looked up for the cached user even when that name is empty. Each field
		// is filled only when its own value is non-empty.
		String lastLoginUserName = UserDateCacheUtil.getLastLoginUser(context);
		String passwordByUsername = UserDateCacheUtil.getPasswordByUsername(context, lastLoginUserName);
		LogUtil.d("lastLoginUserName = " + lastLoginUserName);
		if (!TextUtils.isEmpty(lastLoginUserName)){
			mAccountEditText.setText(lastLoginUserName);
		}
		if (!TextUtils.isEmpty(passwordByUsername)){
			mPasswordEditText.setText(passwordByUsername);
		}

	}

	@Override
	public void onClick(View v) {
		if (v == mLoginButton) {// 登入事件
			// Both values are trimmed, so input of only spaces counts as empty. Unlike
			// verificationUserInfo in the base class, no length limit is checked here.
			String userName = mAccountEditText.getText().toString().trim();
			String password = mPasswordEditText.getText().toString().trim();
			if (TextUtils.isEmpty(userName)) {
				ToastUtil.showToast(context, "请输入用户名");
				return;
			}
			if (TextUtils.isEmpty(password)) {
				ToastUtil.showToast(context, "请输入密码");
				return;
			}
			// The last argument is VerifyUtil.isPhone applied to the trimmed name.
			DkmUserModel.login(context, userName, password, VerifyUtil.isPhone(userName));
		} else if (v == mRegisterButton) {// 注册事件
			Intent intent = new Intent(context, DkmRegistertActivity.class);
			startActivityForResult(intent, REGISTER_REQUEST_CODE);
		} else if (v == mForgetPwdText) {// 忘记密码事件，暂无
			
		} else if (v == mCustomerServiceIv) {
			Intent intent = new Intent(context, DkmCustomerActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 判断此帐号是否为新帐号
	 */
	private boolean isNewAccount() {
		// The result is true when the SD-card cache returns null or an empty set of past users.
		Set<String> allLoginUser = UserDateCacheUtil
				.getAllLoginUserBySDCard(context);
		return allLoginUser == null || allLoginUser.size() <= 0;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false without calling super keeps the back key from closing this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			/*屏蔽返回键*/
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REGISTER_REQUEST_CODE){
			// A cancelled result, or one with no data, leaves the fields as they were.
			if (resultCode == Activity.RESULT_OK && data != null){
				String userName = data.getStringExtra("registerName");
				String password = data.getStringExtra("password");
				mAccountEditText.setText(userName);
				mPasswordEditText.setText(password);
				LogUtil.d("register success : userName = " + userName);
			}
		}
	}
}
