/*
 * Registers accounts against two different server endpoints. register() sends a GET with an MD5 of
 * the password and a numeric type. On success, when DKMConfigManager holds a callback, it closes
 * the SDK activities, caches the login, stores the user info, shows the floating view and reports
 * a DkmLoginResult; a guest name clash instead retries with a freshly generated name.
 * registerDKM() posts a signed JSON body to a user-creation path and reports only through its own
 * DkmRegisterCallBack or a toast. createGuestUsername() builds the timestamp-plus-random names for
 * guest accounts.
 */
package com.obbenex.sdk.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.obbenex.sdk.DKMConfigManager;
import com.obbenex.sdk.exception.ExceptionType;
import com.obbenex.sdk.FloatViewManager;
import com.obbenex.sdk.activity.DkmBaseActivity;
import com.obbenex.sdk.bean.DkmUserInfo;
import com.obbenex.sdk.http.AsyncHttpClient;
import com.obbenex.sdk.http.AsyncHttpResponseHandler;
import com.obbenex.sdk.http.RequestParams;
import com.obbenex.sdk.listener.DkmCallBack;
import com.obbenex.sdk.result.DkmLoginResult;
import com.obbenex.sdk.util.HttpParamsUtil;
import com.obbenex.sdk.util.LogUtil;
import com.obbenex.sdk.util.ToastUtil;
import com.obbenex.sdk.util.UserDateCacheUtil;
import com.obbenex.sdk.view.ProgressDialog;
import com.google.gson.Gson;
import com.tendcloud.appcpa.TalkingDataAppCpa;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class DkmRegisterModel {

    /**
     * These values are sent as "regtype"; REGISTER_TYPE_GUEST also picks the dialog text and
     * enables the name-clash retry.
     */
    public final static int REGISTER_TYPE_GUEST = 1;  //游客注册
    public final static int REGISTER_TYPE_NORMAL = 2; //普通注册
    public final static int REGISTER_TYPE_EMAIL = 3;  //邮箱注册
    public final static int REGISTER_TYPE_PHONE = 4;  //手机号注册

    /**
     * Password used for every automatic guest retry, whatever the first call was given.
     */
    public final static String GUEST_DEFAULT_PASSWORD="888888";

    /**
     * @param context
     * @param registerType 见 DkmRegisterModel中的REGISTER_TYPE常量
     * @param username     根据类型填入合适参数
     * @param password     根据类型填入合适参数
     * @param code         根据类型填入合适参数
     */
    public static void register(final Context context, final int registerType, final String username,
                                final String password, String code) {
        RequestParams params = HttpParamsUtil.createNewParams(context, "register");
        params.put("account", username);
        // Only the hash is sent, but the plain password is what saveLoginUser caches on success.
        params.put("passwd", UserDateCacheUtil.Md5(password));
        params.put("regtype", registerType + "");

        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.get(DKMConfigManager.getHost(), params, new AsyncHttpResponseHandler() {
            DkmCallBack<DkmLoginResult> callBack;

            private ProgressDialog dialog;

            @Override
            public void onStart() {
                // The callback is read when the request starts, not when register() is called; if
                // none is set, success and error are both silent apart from the dialog.
                callBack = DKMConfigManager.getCallBack();
                dialog = ProgressDialog.createDialog(context);
                if (registerType == DkmRegisterModel.REGISTER_TYPE_GUEST) {
                    dialog.setMessage("游客登录");
                } else {
                    dialog.setMessage("用户注册");
                }
                dialog.show();
            }

            public void onSuccess(int statusCode, String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {// 没有错误
                        // The "data" object is mapped onto DkmUserInfo with Gson; a missing "data"
                        // throws into the catch below.
                        DkmUserInfo info = new Gson().fromJson(jsonObject.getJSONObject("data").toString(), DkmUserInfo.class);
                        // All login side effects are inside this check, so without a callback a
                        // successful registration is neither cached nor made the current user.
                        if (callBack != null) {
                            boolean isGuest = false;
                            String msg = "注册成功";
                            if (registerType == REGISTER_TYPE_GUEST) {
                                isGuest = true;
                                msg = "登录成功";
                            }
                            // 处理登录回调
                            DkmBaseActivity.closeAllActivity(context);// 返回父activity
                            UserDateCacheUtil.saveLoginUser(context, username, password, isGuest);
                            DkmUserModel.setLoginUserInfo(info);
                            FloatViewManager.showFloatView(context);
                            callBack.onCallback(new DkmLoginResult(0, msg, info));
                        }
                    } else { // error
                        // getString throws if "msg" is absent, which sends even a guest clash to
                        // the catch as an error.
                        String msg = jsonObject.getString("msg");
                        // 如果游客用户已存在，则重新生成一个游客用户
                        if (registerType == REGISTER_TYPE_GUEST && "ERROR_USERNAME_EXISTS".equals(msg)) {
                            // Starts a new request with a new name and the default password and
                            // tells the callback nothing from this reply; this repeats for as long
                            // as the server keeps reporting the clash.
                            DkmRegisterModel.register(context, DkmRegisterModel.REGISTER_TYPE_GUEST, DkmRegisterModel.createGuestUsername(), GUEST_DEFAULT_PASSWORD, null);
                        } else {
                            throw new Exception(ExceptionType.getExceptionMsg(code));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Errors reach the game as code -1 with the exception message and null user
                    // info.
                    if (callBack != null) {
                        callBack.onCallback(new DkmLoginResult(-1, e.getMessage(), null));
                    }
                }
            }

            public void onFailure(Throwable t, String strMsg) {
                if (callBack != null) {
                    callBack.onCallback(new DkmLoginResult(-1, t.getMessage(), null));
                }
            }

            @Override
            public void onFinish() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * 生成一个游客用户名
     *
     * @return
     */
    public static String createGuestUsername() {
        // 游客用户名自动设置为 日期+6个随机字符
        String username = new SimpleDateFormat("yyMMddHHmmss").format(new Date());
        // The stamp has twelve digits, two each for year, month, day, hour, minute and second, so
        // the name is always 18 characters, e.g. twelve digits followed by "a7k20q".
        username = username + getRandomCharAndNum(6);
        return username;
    }

    /**
     * 获取指定长度的随机字符
     *
     * @param length
     * @return
     */
    private static String getRandomCharAndNum(int length) {
        String str = "";
        Random random = new Random();
        // Each position is a coin flip between a lowercase letter (97 is 'a', so nextInt giving 2
        // yields 'c') and a digit 0–9; a length of 0 returns "".
        for (int i = 0; i < length; i++) {
            if (random.nextBoolean()) { // 字符串
                str += (char) (97 + random.nextInt(26));// 取得小写字母
            } else { // 数字
                str += String.valueOf(random.nextInt(10));
            }
        }
        return str;
    }



    /**
     * 注册回调
     */
    public interface DkmRegisterCallBack {
        /**
         * @param isMobile 是否是手机注册
         * @param userPwd  账号密码
         */
        void onSuccess(boolean isMobile, String userPwd);
    }


    /**
     * DKM注册
     *
     * @param context
     * @param username
     * @param pwd
     * @param mobileCode
     * @param isMobile
     * @param callback
     */
    public static void registerDKM(final Context context, final String username, String pwd,
                                   final String mobileCode, final boolean isMobile, final DkmRegisterCallBack callback) {
        // The channel is fixed and must match the value fed into the signature below.
        String channelId = "250250";
        // The lowercase hex MD5 is both sent in sdkJson and signed, so the two stay identical.
        final String password = UserDateCacheUtil.Md5(pwd).toLowerCase();
        try {
            JSONObject paramObj = new JSONObject();
            paramObj.put("created", HttpParamsUtil.getCreated());
            paramObj.put("clientId", "YOUR_CLIENT_ID");
            paramObj.put("gameId", DKMConfigManager.getGAME_ID());
            paramObj.put("channelId", channelId);
            paramObj.put("device", "1");
            paramObj.put("serverId", 102);
            JSONObject sdkJson = new JSONObject();
            if (isMobile) {
                sdkJson.put("mobile", username);
                sdkJson.put("mobile_code", mobileCode);
                sdkJson.put("add_type", "mobile");
                sdkJson.put("password", password);
                paramObj.put("sdkJson", sdkJson);
                // Both branches sign the value passed as username, which is the phone number in
                // the mobile branch, together with the hashed password.
                paramObj.put("jqgame_sign", getAccountRegisterSign(channelId, username, password));
            } else {
                sdkJson.put("username", username);
                sdkJson.put("password", password);
                sdkJson.put("add_type", "username");
                paramObj.put("sdkJson", sdkJson);
                paramObj.put("jqgame_sign", getAccountRegisterSign(channelId, username, password));
            }

            AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
            asyncHttpClient.postJson(null, DKMConfigManager.getHost() + "userinfo/createUser/index.html", paramObj,
                    new AsyncHttpResponseHandler() {

                        private ProgressDialog dialog;

                        public void onStart() {
                            super.onStart();
                            dialog = ProgressDialog.createDialog(context);
                            dialog.setMessage("用户注册");
                            dialog.show();
                        }

                        public void onSuccess(int statusCode, String content) {
                            super.onSuccess(statusCode, content);

                            String pwd = "";
                            String errText = "注册失败";
                            try {
                                JSONObject retObj = new JSONObject(content);
                                // The code arrives as text; an absent or non-numeric value throws
                                // NumberFormatException and ends in the default "注册失败" toast.
                                int code = Integer.parseInt(retObj.optString("code"));
                                if (code == 0) {
                                    // optJSONObject returns null when "userInfo" is missing, so
                                    // the next line throws and the catch shows the default toast.
                                    JSONObject userObj = retObj.optJSONObject("userInfo");
                                    String userId = userObj.optString("userId");
                                    // Only mobile registrations return a password from the server;
                                    // username registrations pass "" to the callback.
                                    if (isMobile) {
                                        pwd = userObj.optString("password");
                                    }
                                    //统计注册
                                    TalkingDataAppCpa.onRegister(userId);
                                    if (callback != null) callback.onSuccess(isMobile, pwd);
                                } else {
                                    // A non-empty server "errorDesc" replaces the default error
                                    // text.
                                    if (!TextUtils.isEmpty(retObj.optString("errorDesc"))) {
                                        errText = retObj.optString("errorDesc");
                                    }
                                    ToastUtil.showToast(context, errText);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtil.showToast(context, errText);
                            }
                        }

                        // Network failures are logged and toasted; the callback is not called.
                        public void onFailure(Throwable t, String strMsg) {
                            super.onFailure(t, strMsg);
                            LogUtil.d("onFailure : " + strMsg);
                            ToastUtil.showToast(context, "注册失败");
                        }

                        public void onFinish() {
                            super.onFinish();
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });
        } catch (Exception e) {
            // Reached only if building the JSON body throws; the user sees nothing and no request
            // is sent.
            e.printStackTrace();
        }
    }

    /**
     * 获取加密串
     *
     * @param channelId
     * @param userName
     * @param password
     * @return
     */
    private static String getAccountRegisterSign(String channelId, String userName, String password) {
        // Builds "gameId=G&channelId=C&device=1&username=U&password=P", e.g.
        // gameId=7&channelId=250250&device=1&username=alice&password=<hash>, then appends the
        // fixed key with no separator and returns its lowercase MD5.
        StringBuilder sign = new StringBuilder();
        sign.append("gameId=" + DKMConfigManager.getGAME_ID());
        sign.append("&channelId=" + channelId);
        sign.append("&device=1");
        sign.append("&username=" + userName);
        // An empty password drops its segment, so the string ends with the username before the
        // key.
        if (!TextUtils.isEmpty(password)) {
            sign.append("&password=" + password);
        }
        sign.append("YOUR_SECRET_KEY");
        return UserDateCacheUtil.Md5(sign.toString()).toLowerCase();
    }
}
