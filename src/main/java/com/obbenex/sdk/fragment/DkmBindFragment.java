/*
 * Builds, entirely in code, a form for binding a phone number or email: a contact field, a
 * verification-code row with its send button, an optional password field and a submit button. The
 * constructor fixes the bind type and rebind mode, and onCreateView reads both to pick the hint,
 * lock the contact field, drop the password row and label the submit button. Both buttons share
 * one click handler, which first validates the contact against the bind type and then checks the
 * code and password fields. The dp-to-px sizes depend on the context being captured first in
 * onCreateView.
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
import com.obbenex.sdk.util.CommonUtils;
import com.obbenex.sdk.util.ToastUtil;
import com.obbenex.sdk.util.VerifyUtil;
import com.ta.utdid2.android.utils.StringUtils;

/**
 * 绑定
 */
public class DkmBindFragment extends DkmBaseFragment implements OnClickListener {
	
	/**
	 * Captured from the inflater in onCreateView; initSize reads it, so it must be assigned before
	 * the sizes are computed.
	 */
	private Context context;
	/**
	 * The bind type is compared with equals against these two values; checkBindInfo rejects any
	 * other value.
	 */
	public static final String TYPE_BIND_PHONE = "phone";
	public static final String TYPE_BIND_EMAIL = "email";
	private String bindType;

	private EditText bindInfoEt;
	private EditText passwordEt;
	private EditText verCodeEt;
	private Button verCodeBtn;
	private Button submitBtn;

	/**
	 * Pixel values for 1, 3, 15, 40 and 45 dp. They stay 0 until initSize runs.
	 */
	private int dip_1 ;
	private int dip_3;
	private int dip_15 ;
	private int dip_40;
	private int dip_45;
	/**
	 * When true, the contact field is prefilled and disabled, the password row is never built and
	 * the submit button reads "next step"; onClick then skips the password check.
	 */
	private boolean isRebind =false ;
	
	/**
	 * Shown in the locked contact field in rebind mode; onClick uses its emptiness to separate a
	 * first binding from a change of an existing one.
	 */
	private String oldBindInfo;
	/**
	 * Stored only through setOldVerCode.
	 */
	private String oldVerCode;
	
	/**
	 * Converts each dp size with CommonUtils.dip2px using the current context.
	 */
	private void initSize() {
		dip_1 = CommonUtils.dip2px(context, 1);
		dip_3 = CommonUtils.dip2px(context, 3);
		dip_15 = CommonUtils.dip2px(context, 15);
		dip_40 = CommonUtils.dip2px(context, 40);
		dip_45 = CommonUtils.dip2px(context, 45);
	}

	public DkmBindFragment(DkmMainActivity dkmMainActivity, String bindType,boolean isRebind) {
		super(dkmMainActivity);
		this.bindType = bindType;
		this.isRebind = isRebind;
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
		
		
		LinearLayout.LayoutParams bindInfoEtLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, dip_45);
		bindInfoEt = new EditText(mActivity);
		bindInfoEt.setSingleLine();
		bindInfoEt.setImeOptions(EditorInfo.IME_ACTION_DONE);
		// In rebind mode the existing contact is shown read-only instead of a hint, so the user
		// cannot change what is being re-verified.
		if(isRebind){
			bindInfoEt.setText(oldBindInfo);
			bindInfoEt.setEnabled(false);
		} else if (TYPE_BIND_PHONE.equals(bindType)) {
			bindInfoEt.setHint("请输入手机号");
		} else {
			bindInfoEt.setHint("请输入邮箱");
		}

		bindInfoEt.setHighlightColor(Color.TRANSPARENT);
		bindInfoEt.setBackgroundColor(Color.WHITE);
		bindInfoEt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		formLayout.addView(bindInfoEt, bindInfoEtLayoutParams);
		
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
		// With weightSum 6 and both widths MATCH_PARENT, LinearLayout shares out the negative
		// remaining space, so the larger weight gets the narrower view: on a 600 px row, the input
		// is about 600 - 600*2/6 = 400 px and the button about 600 - 600*4/6 = 200 px, less its
		// margin.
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
		//重新绑定默认不用重新输入密码
		if (!isRebind) {
			// 分割线
			addFormLine(formLayout);
			
			// passwordEt exists only outside rebind mode; onClick reads it only under the same
			// condition, so the two checks must stay in step.
			LinearLayout.LayoutParams passwordEtLayoutParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, dip_45);
			
			passwordEt = new EditText(mActivity);
			passwordEt.setSingleLine();
			passwordEt.setHighlightColor(Color.TRANSPARENT);
			passwordEt.setBackgroundColor(Color.WHITE);
			passwordEt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

			formLayout.addView(passwordEt, passwordEtLayoutParams);
		}
		// 提交按钮
		LinearLayout.LayoutParams nextBtnLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		nextBtnLayoutParams.topMargin = dip_15;
		nextBtnLayoutParams.bottomMargin = dip_15;
		submitBtn = new Button(mActivity);
		// Both buttons use this fragment as their listener, and onClick tells them apart by
		// reference.
		submitBtn.setOnClickListener(this);

		if(isRebind){
			submitBtn.setText("下一步");
		}else{
			submitBtn.setText("确定提交");
		}
		submitBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		submitBtn.setTextColor(Color.WHITE);
		submitBtn.setBackgroundColor(DKMConfigManager.CX_COLOR);
		formLayout.addView(submitBtn, nextBtnLayoutParams);
		mainLayout.addView(formLayout, formLayoutParams);
		return mainLayout;
	}

	/**
	 * Appends a full-width, 1 dp light-grey strip as a separator; dip_1 must already be set.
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
		// Validation runs before the button is identified, so both the code button and the submit
		// button need a valid contact first; the toast says phone only for the phone type,
		// otherwise email.
		String bindInfo = bindInfoEt.getText().toString();
		if (!checkBindInfo(bindInfo)) {
			String bindTypeText = "邮箱";
			if (TYPE_BIND_PHONE.equals(bindType)) {
				bindTypeText = "手机";
			}
			ToastUtil.showToast(mActivity,
					"请输入正确的" +bindTypeText);
			return;
		}
		if (v == verCodeBtn) {
			
		} else if (v == submitBtn) {
			String verCode = verCodeEt.getText().toString();
			// An empty code stops the submit with a toast before the password is looked at.
			if (StringUtils.isEmpty(verCode)) {
				ToastUtil.showToast(mActivity,
						"请输入验证码");
				return;
			}else if(!isRebind){//重新绑定，默认不用输入密码
				String password = passwordEt.getText().toString();
				if (StringUtils.isEmpty(password)) {
					ToastUtil.showToast(mActivity,
							"请输入登录密码");
					return;
				}
				if(StringUtils.isEmpty(oldBindInfo)){//未绑定的情况
					
				}else{//已绑定的情况
					
				}
			}
		}

	}
	/**
	 * Stores the code on this fragment for later use.
	 */
	public void setOldVerCode(String oldVerCode){
		this.oldVerCode = oldVerCode;
	}
	
	// 检查绑定信息
	private boolean checkBindInfo(String bindInfo) {
		if (StringUtils.isEmpty(bindInfo)) {
			return false;
		}
		if (TYPE_BIND_PHONE.equals(bindType)) {
			return VerifyUtil.isPhone(bindInfo);
		} else if (TYPE_BIND_EMAIL.equals(bindType)) {
			return VerifyUtil.isEmail(bindInfo);
		}
		return false;
	}

}
