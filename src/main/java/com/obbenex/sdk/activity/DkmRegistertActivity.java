/*
 * Shows a registration screen with two modes, phone registration (the default) and account
 * registration, switched by a text view whose label names the other mode. initView binds views
 * looked up by name through ResourcesUtil, wires one shared click listener and sets up phone mode;
 * onClick then dispatches on which view was clicked. The register button checks the fields of the
 * current mode in order, stopping at the first failure with a toast, then calls
 * DkmRegisterModel.registerDKM. On success the activity returns RESULT_OK with the entered name
 * and password as extras and finishes. The isMobileRegister flag and the visible rows must be kept
 * in step by every mode change.
 */
package com.obbenex.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbenex.sdk.DKMConfigManager;
import com.obbenex.sdk.model.DkmCommonModel;
import com.obbenex.sdk.model.DkmRegisterModel;
import com.obbenex.sdk.util.CommonUtils;
import com.obbenex.sdk.util.ResourcesUtil;
import com.obbenex.sdk.util.ToastUtil;
import com.obbenex.sdk.util.VerifyUtil;

/**
 * 用户注册界面
 */
public class DkmRegistertActivity extends DkmBaseActivity implements View.OnClickListener {
    private Context mContext;
    /**
     * Holds the agreement sentence, which becomes a single tappable link when a URL is configured.
     */
    private TextView mAgreementText;
    //手机号
    private EditText mPhoneEdit;
    //验证码
    private EditText mVerificationCodeEdit;
    //密码
    private EditText mPwdEdit;
    //获取验证码
    private Button mSendCodeBtn;
    //注册
    private Button mRegisterBtn;
    //标题
    private TextView mTitleTv;
    //注册方式
    private TextView mRegisterTypeTv;
    //已有账号，去登录
    private TextView mExistAccountTv;
    //密码
    private LinearLayout mPasswordLin;
    //验证码
    private LinearLayout mVericodeLin;
    //同意协议
    private CheckBox mAgreementCb;
    //手机注册密码
    private EditText mMobilePwdEt;
    private LinearLayout mMobilePwdLin;
    private ImageView mCustomerServiceIv;
    /**
     * True in phone mode. It chooses which validation branch onClick runs and is passed to
     * registerDKM. Only initView and the mode toggle set it.
     */
    private boolean isMobileRegister;
    /**
     * Kept as a field so the span built in initView stays attached to the agreement text.
     */
    private SpannableString mSp = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be assigned before initView, because every view lookup there resolves its id
        // through mContext.
        mContext = this;
        // The layout is resolved by name at runtime rather than through a generated R constant.
        setContentView(ResourcesUtil.getLayoutId(DkmRegistertActivity.this, "dkm_register"));
        initView();
    }

    private void initView() {
        String text = "我已阅读并同意《用户注册服务协议》";
        String url = DKMConfigManager.getRegisterAgreementUrl();
        mSp = new SpannableString(text);
        // The span covers the whole sentence, from 0 to text.length(). With an empty URL no span
        // is added and the sentence stays plain text.
        if (!TextUtils.isEmpty(url)) {
            mSp.setSpan(new URLSpan(url), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mAgreementText = (TextView) findViewById(ResourcesUtil.getViewID(mContext, "tv_agreement"));
        // LinkMovementMethod is what makes the URLSpan respond to taps; without it the link would
        // render but not open.
        mAgreementText.setMovementMethod(LinkMovementMethod.getInstance());
        mAgreementText.setText(mSp);
        mPhoneEdit = (EditText) findViewById(ResourcesUtil.getViewID(mContext, "et_account"));
        mVerificationCodeEdit = (EditText) findViewById(ResourcesUtil.getViewID(mContext, "et_vericode"));
        mPwdEdit = (EditText) findViewById(ResourcesUtil.getViewID(mContext, "et_pwd"));
        mSendCodeBtn = (Button) findViewById(ResourcesUtil.getViewID(mContext, "btn_verificationcode"));
        mRegisterBtn = (Button) findViewById(ResourcesUtil.getViewID(mContext, "btn_register"));
        mTitleTv = (TextView) findViewById(ResourcesUtil.getViewID(mContext, "tv_name"));
        mRegisterTypeTv = (TextView) findViewById(ResourcesUtil.getViewID(mContext, "tv_register_type"));
        mExistAccountTv = (TextView) findViewById(ResourcesUtil.getViewID(mContext, "tv_existaccount"));
        mPasswordLin = (LinearLayout) findViewById(ResourcesUtil.getViewID(mContext, "lin_password"));
        mVericodeLin = (LinearLayout) findViewById(ResourcesUtil.getViewID(mContext, "lin_veficode"));
        mAgreementCb = (CheckBox) findViewById(ResourcesUtil.getViewID(mContext, "cb_agreement"));
        mMobilePwdEt = (EditText) findViewById(ResourcesUtil.getViewID(mContext, "et_mobile_pwd"));
        mMobilePwdLin = (LinearLayout) findViewById(ResourcesUtil.getViewID(mContext, "lin_phone_password"));
        mCustomerServiceIv = (ImageView) findViewById(ResourcesUtil.getViewID(mContext, "iv_question"));
        // The box starts checked, so registration is blocked only if the user unchecks it.
        mAgreementCb.setChecked(true);
        mSendCodeBtn.setOnClickListener(this);
        mRegisterBtn.setOnClickListener(this);
        mRegisterTypeTv.setOnClickListener(this);
        mExistAccountTv.setOnClickListener(this);
        mCustomerServiceIv.setOnClickListener(this);
        // Starts in phone mode: the code row and phone-password row are visible and the
        // account-password row is hidden. This must match the phone branch of the toggle in
        // onClick and the true value given to isMobileRegister below.
        mTitleTv.setText("手机注册");
        mVericodeLin.setVisibility(View.VISIBLE);
        mPasswordLin.setVisibility(View.GONE);
        mMobilePwdLin.setVisibility(View.VISIBLE);
        mRegisterTypeTv.setText("账号注册");
        isMobileRegister = true;
    }

    @Override
    public void onClick(View v) {
        // All four fields are read and trimmed on every click, whichever view was clicked. The
        // final locals are captured by the anonymous callbacks below.
        final String phone = mPhoneEdit.getText().toString().trim();
        final String code = mVerificationCodeEdit.getText().toString().trim();
        final String normalPwd = mPwdEdit.getText().toString().trim();
        final String mobilePwd = mMobilePwdEt.getText().toString().trim();
        if (v == mSendCodeBtn) {
            if (TextUtils.isEmpty(phone)) {/* 手机号为空 */
                ToastUtil.showToast(mContext, "手机号码不能为空");
                return;
            }
            if (!VerifyUtil.isPhone(phone)) {/* 手机号格式不正确 */
                ToastUtil.showToast(mContext, "手机号码格式不正确");
                return;
            }
            // Runs only after the phone number passed both the empty check and the format check;
            // the button is passed along with it.
            DkmCommonModel.getVerCode(this, mSendCodeBtn, phone);
        } else if (v == mRegisterBtn) {
            // Checks run in a fixed order and the first failing one shows its toast and returns,
            // so a tap shows at most one message.
            if (isMobileRegister) {
                if (TextUtils.isEmpty(phone)) {/* 手机号为空 */
                    ToastUtil.showToast(mContext, "手机号码不能为空");
                    return;
                }
                if (TextUtils.isEmpty(code)) {/* 验证码为空 */
                    ToastUtil.showToast(mContext, "验证码不能为空");
                    return;
                }
                if (TextUtils.isEmpty(mobilePwd)) {/* 密码为空 */
                    ToastUtil.showToast(mContext, "密码不能为空");
                    return;
                }
                if (!mAgreementCb.isChecked()) {/* 协议未勾选 */
                    ToastUtil.showToast(mContext, "请阅读协议");
                    return;
                }
                // Phone mode sends the phone-mode password and the verification code.
                DkmRegisterModel.registerDKM(mContext, phone, mobilePwd, code, isMobileRegister, new DkmRegisterModel.DkmRegisterCallBack() {

                    @Override
                    public void onSuccess(boolean ismobileRegister, String passwd) {
                        ToastUtil.showToast(mContext, "注册成功");
                        Intent data = new Intent();
                        data.putExtra("registerName", phone);
                        data.putExtra("password", mobilePwd);
                        setResult(RESULT_OK, data);
                        finish();
                    }
                });
            } else {
                if (TextUtils.isEmpty(phone)) {/* 账号为空 */
                    ToastUtil.showToast(mContext, "账号不能为空");
                    return;
                }
                if (TextUtils.isEmpty(normalPwd)) {/* 密码为空 */
                    ToastUtil.showToast(mContext, "密码不能为空");
                    return;
                }
                // Length is checked first, so a five-character name such as abc12 fails on
                // phone.length() < 6 and VerifyUtil.isLetterDigit is never called. A name of 6 to
                // 12 characters must also pass that check.
                if (phone.length() < 6 || phone.length() > 12 || !VerifyUtil.isLetterDigit(phone)) {
                    ToastUtil.showToast(mContext, "用户名必须为6~12为的数字和字母组合");
                    return;
                }
                if (!mAgreementCb.isChecked()) {/* 协议未勾选 */
                    ToastUtil.showToast(mContext, "请阅读协议");
                    return;
                }
                // Account mode has no verification code, so an empty string is sent in its place,
                // along with the account-mode password.
                DkmRegisterModel.registerDKM(mContext, phone, normalPwd, "", isMobileRegister, new DkmRegisterModel.DkmRegisterCallBack() {

                    @Override
                    public void onSuccess(boolean ismobileRegister, String password) {
                        ToastUtil.showToast(mContext, "注册成功");
                        Intent data = new Intent();
                        data.putExtra("registerName", phone);
                        data.putExtra("password", normalPwd);
                        setResult(RESULT_OK, data);
                        finish();
                    }
                });
            }
        } else if (v == mRegisterTypeTv) {
            // The next mode is decided from the label text, not from isMobileRegister; the label
            // always names the mode that a tap switches to.
            String type = mRegisterTypeTv.getText().toString();
            if (type.equalsIgnoreCase("账号注册")) {
                mTitleTv.setText("账号注册");
                mRegisterTypeTv.setText("手机注册");
                mVericodeLin.setVisibility(View.GONE);
                mPasswordLin.setVisibility(View.VISIBLE);
                // Margins of 40, 25, 40 and 0 dp (left, top, right, bottom) are converted to
                // pixels and applied to the password row when account mode shows it.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mPasswordLin.getLayoutParams();
                params.setMargins(CommonUtils.dip2px(mContext, 40), CommonUtils.dip2px(mContext, 25), CommonUtils.dip2px(mContext, 40), 0);
                mPasswordLin.setLayoutParams(params);
                mMobilePwdLin.setVisibility(View.GONE);
                // The shared input is cleared on each switch because it holds a phone number in
                // one mode and an account name in the other.
                mPhoneEdit.setText("");
                isMobileRegister = false;
            } else {
                // Restores the same state that initView sets up.
                mTitleTv.setText("手机注册");
                mRegisterTypeTv.setText("账号注册");
                mVericodeLin.setVisibility(View.VISIBLE);
                mPasswordLin.setVisibility(View.GONE);
                mMobilePwdLin.setVisibility(View.VISIBLE);
                mPhoneEdit.setText("");
                isMobileRegister = true;
            }
        } else if (v == mExistAccountTv) {
            // Finishes without calling setResult, so the caller receives the default
            // RESULT_CANCELED.
            finish();
        } else if (v == mCustomerServiceIv) {
            // Opens the customer service screen on top of this one; registration state is kept.
            Intent customIntent = new Intent(mContext, DkmCustomerActivity.class);
            startActivity(customIntent);
        }
    }

    /**
     * Only defers to the superclass.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }
}
