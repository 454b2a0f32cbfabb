/*
 * Builds a password form that serves two modes chosen at construction: change-password asks for
 * the old password and a new one, and forgot-password asks for a phone or email, a new password
 * and a verification code. onCreateView builds only the rows that the mode needs. In onClick, the
 * code button classifies the entered contact as phone or email and stores the result in bindType.
 * Submit checks the fields in order, and in forgot mode it needs that earlier classification; in
 * change mode it needs a logged-in user from DkmUserModel.getUser.
 */
package com.obbenex.sdk.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.obbenex.sdk.DKMConfigManager;
import com.obbenex.sdk.activity.DkmMainActivity;
import com.obbenex.sdk.bean.DkmUserInfo;
import com.obbenex.sdk.model.DkmUserModel;
import com.obbenex.sdk.util.CommonUtils;
import com.obbenex.sdk.util.ToastUtil;
import com.obbenex.sdk.util.VerifyUtil;
import com.ta.utdid2.android.utils.StringUtils;

/**
 * 修改密码
 */
public class DkmChangePwdFragment extends DkmBaseFragment implements
		OnClickListener {

	/**
	 * Taken from the inflater in onCreateView before initSize reads it.
	 */
	private Context context;
	/**
	 * Null until the code button classifies the first field; it keeps the last successful
	 * classification, and submit in forgot mode treats an empty value as an invalid code.
	 */
	private String bindType;

	/**
	 * Holds the old password in change mode and the phone or email in forgot mode.
	 */
	private EditText oldPwdOrBindNoEt;
	/**
	 * verCodeEt and verCodeBtn are built only in forgot mode and stay null in change mode; onClick
	 * reads verCodeEt only when isChangePwd is false.
	 */
	private EditText verCodeEt;
	private EditText newPwdEt;
	private Button verCodeBtn;
	private Button submitBtn;

	private int dip_1;
	private int dip_3;
	private int dip_15;
	private int dip_40;
	private int dip_45;
	/**
	 * Defaults to false, so the single-argument constructor gives forgot-password mode.
	 */
	private boolean isChangePwd = false;// true:单纯修改密码，false:忘记密码

	/**
	 * Converts each dp size to pixels with the current context; until this runs the sizes are 0.
	 */
	private void initSize() {
		dip_1 = CommonUtils.dip2px(context, 1);
		dip_3 = CommonUtils.dip2px(context, 3);
		dip_15 = CommonUtils.dip2px(context, 15);
		dip_40 = CommonUtils.dip2px(context, 40);
		dip_45 = CommonUtils.dip2px(context, 45);
	}

	/**
	 * Leaves isChangePwd false, which gives the forgot-password form.
	 */
	public DkmChangePwdFragment(DkmMainActivity dkmMainActivity) {
		super(dkmMainActivity);
	}

	public DkmChangePwdFragment(DkmMainActivity dkmMainActivity,
			boolean isChangePwd) {
		super(dkmMainActivity);
		this.isChangePwd = isChangePwd;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = inflater.getContext();

		initSize();

		// 主界面需要显示的项
		LinearLayout mainLayout = new LinearLayout(context);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setBackgroundColor(Color.LTGRAY);

		LinearLayout.LayoutParams formLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		formLayoutParams.setMargins(dip_15, dip_15, dip_15, dip_15);
		// 表单布局
		LinearLayout formLayout = new LinearLayout(mActivity);
		formLayout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams oldPwdEtLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, dip_45);
		oldPwdOrBindNoEt = new EditText(mActivity);
		oldPwdOrBindNoEt.setSingleLine();
		// 旧密码
		if (isChangePwd) {
			oldPwdOrBindNoEt.setHint("请输入旧密码");
			oldPwdOrBindNoEt
					.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		} else {// 忘记密码
			oldPwdOrBindNoEt.setHint("请输入绑定信息(手机/邮箱)");
		}

		oldPwdOrBindNoEt.setHighlightColor(Color.TRANSPARENT);
		oldPwdOrBindNoEt.setBackgroundColor(Color.WHITE);
		oldPwdOrBindNoEt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		formLayout.addView(oldPwdOrBindNoEt, oldPwdEtLayoutParams);

		// 分割线
		addFormLine(formLayout);

		LinearLayout.LayoutParams newPwdEtLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, dip_45);

		newPwdEt = new EditText(mActivity);
		newPwdEt.setSingleLine();
		newPwdEt.setHint("请输入新密码");
		newPwdEt.setImeOptions(EditorInfo.IME_ACTION_DONE);
		newPwdEt.setHighlightColor(Color.TRANSPARENT);
		newPwdEt.setBackgroundColor(Color.WHITE);
		newPwdEt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		newPwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

		formLayout.addView(newPwdEt, newPwdEtLayoutParams);

		// 忘记密码时需要验证码
		if (!isChangePwd) {
			// 分割线
			addFormLine(formLayout);

			// 验证码
			LinearLayout.LayoutParams verCodeLayoutParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			LinearLayout verCodeLayout = new LinearLayout(mActivity);
			verCodeLayout.setGravity(Gravity.CENTER_VERTICAL);
			verCodeLayout.setWeightSum(6);
			// 验证码输入框
			LinearLayout.LayoutParams verCodeEtLayoutParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, dip_45);
			// Weights 2 and 4 over MATCH_PARENT widths make the input about two thirds of the row
			// and the button about one third, for example 400 px and 200 px on a 600 px row.
			verCodeEtLayoutParams.weight = 2;
			verCodeEt = new EditText(mActivity);
			verCodeEt.setSingleLine();
			verCodeEt.setHint("请输入验证码");
			verCodeEt.setHighlightColor(Color.TRANSPARENT);
			verCodeEt.setBackgroundColor(Color.WHITE);
			verCodeEt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			verCodeLayout.addView(verCodeEt, verCodeEtLayoutParams);
			// 获取验证码按钮
			LinearLayout.LayoutParams verCodeBtnLayoutParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, dip_40);
			verCodeBtnLayoutParams.weight = 4;
			verCodeBtnLayoutParams.setMargins(0, dip_3, dip_3, dip_3);

			verCodeBtn = new Button(mActivity);
			verCodeBtn.setText("获取验证码");
			verCodeBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			verCodeBtn.setOnClickListener(this);
			verCodeLayout.addView(verCodeBtn, verCodeBtnLayoutParams);

			verCodeLayout.setBackgroundColor(Color.WHITE);
			formLayout.addView(verCodeLayout, verCodeLayoutParams);
		}

		// 提交按钮
		LinearLayout.LayoutParams submitBtnLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		submitBtnLayoutParams.topMargin = dip_15;
		submitBtnLayoutParams.bottomMargin = dip_15;
		submitBtn = new Button(mActivity);
		// Shared with verCodeBtn; onClick compares the view reference to tell them apart.
		submitBtn.setOnClickListener(this);

		submitBtn.setText("确定提交");

		submitBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		submitBtn.setTextColor(Color.WHITE);
		submitBtn.setBackgroundColor(DKMConfigManager.CX_COLOR);
		formLayout.addView(submitBtn, submitBtnLayoutParams);
		mainLayout.addView(formLayout, formLayoutParams);
		return mainLayout;
	}

	/**
	 * Adds a full-width light-grey line dip_1 pixels tall between rows.
	 */
	private void addFormLine(LinearLayout formLayout) {
		LinearLayout formLine = new LinearLayout(mActivity);
		formLine.setBackgroundColor(Color.LTGRAY);
		LinearLayout.LayoutParams formLineLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, dip_1);

		formLayout.addView(formLine, formLineLayoutParams);
	}

	@Override
	public void onClick(View v) {
		if (v == verCodeBtn) {
			// The phone check runs before the email check; empty or unrecognised input only shows
			// a toast and leaves bindType unchanged.
			String bindNo = oldPwdOrBindNoEt.getText().toString();
			if (StringUtils.isEmpty(bindNo)) {
				ToastUtil.showToast(mActivity, "绑定信息不能为空");
			} else if (VerifyUtil.isPhone(bindNo)) {
				bindType = DkmBindFragment.TYPE_BIND_PHONE;
			} else if (VerifyUtil.isEmail(bindNo)) {
				bindType = DkmBindFragment.TYPE_BIND_EMAIL;
			} else {
				ToastUtil.showToast(mActivity, "绑定信息无效");
			}
		} else if (v == submitBtn) {
			// Checks run in order (first field, new password, then the mode-specific check), and
			// each failure shows a toast and returns.
			String oldPwdOrBindNo = oldPwdOrBindNoEt.getText().toString();
			if (StringUtils.isEmpty(oldPwdOrBindNo)) {
				if (isChangePwd) {
					ToastUtil.showToast(mActivity, "旧密码不能为空");
				} else {
					ToastUtil.showToast(mActivity, "绑定信息不能为空");
				}
				return;
			}

			String newPwd = newPwdEt.getText().toString();
			if (StringUtils.isEmpty(newPwd)) {
				ToastUtil.showToast(mActivity, "新密码不能为空");
				return;
			}

			if (!isChangePwd) {
				// 忘记密码->先检查验证码
				String verCode = verCodeEt.getText().toString();
				if (StringUtils.isEmpty(verCode)) {
					ToastUtil.showToast(mActivity, "验证码不能为空");
					return;
				} else {
					// The entered code is not compared here; an empty bindType only means the code
					// button never classified the contact.
					if (StringUtils.isEmpty(bindType)) {
						ToastUtil.showToast(mActivity, "错误的验证码");
					}
				}
			} else {
				// Change mode needs a logged-in user; a null user only produces a toast.
				DkmUserInfo userInfo = DkmUserModel.getUser();
				if (userInfo == null) {
					ToastUtil.showToast(mActivity, "用户未登录");
				}
			}
		}

	}

}
