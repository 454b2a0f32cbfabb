/*
 * Keeps the logged-in user in one static field and performs account login against the HTTP
 * backend. login builds a JSON request with fixed game, channel and server fields, a nested
 * sdkJson holding the account name and lowercase MD5 password, and an MD5 signature.
 * parseSuccessLogin then handles the reply: on code 0 it builds a DkmUserInfo, saves the
 * credentials, stores the user and notifies the callback taken from DKMConfigManager. veriToken
 * follows the same pattern against the token endpoint, using a user object and callback supplied
 * by the caller. isLogin and getUserToken read whatever setLoginUserInfo stored last.
 */
package com.obbenex.sdk.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.obbenex.sdk.DKMConfigManager;
import com.obbenex.sdk.FloatViewManager;
import com.obbenex.sdk.activity.DkmBaseActivity;
import com.obbenex.sdk.bean.DkmUserInfo;
import com.obbenex.sdk.http.AsyncHttpClient;
import com.obbenex.sdk.http.AsyncHttpResponseHandler;
import com.obbenex.sdk.listener.DkmCallBack;
import com.obbenex.sdk.result.DkmLoginResult;
import com.obbenex.sdk.util.HttpParamsUtil;
import com.obbenex.sdk.util.LogUtil;
import com.obbenex.sdk.util.ToastUtil;
import com.obbenex.sdk.util.UserDateCacheUtil;
import com.obbenex.sdk.view.ProgressDialog;
import com.tendcloud.appcpa.TalkingDataAppCpa;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import org.json.JSONObject;

public class DkmUserModel {

	/**
	 * Shared by all static methods; null means nobody is logged in, which is what isLogin and
	 * getUserToken test.
	 */
	private static DkmUserInfo user;

	/**
	 * 设置已经登录的用户的信息
	 * 
	 * @param loginUser
	 */
	public static void setLoginUserInfo(DkmUserInfo loginUser) {
		user = loginUser;
	}

	/**
	 * 获取已经登录的用户的信息
	 * 
	 * @return
	 */
	public static DkmUserInfo getUser() {
		return user;
	}

	/**
	 * 是否登录
	 * 
	 * @return
	 */
	public static boolean isLogin() {
		return getUser() != null;
	}

	/**
	 * 返回当前登录用户的token
	 * 
	 * @return
	 */
	public static String getUserToken() {
		// Returns null rather than throwing when no user is stored.
		if (user == null) {
			return null;
		}
		return user.getToken();
	}

	/**
	 * 是否是游客登录
	 * 
	 * @return
	 */
	public static boolean isGuestLogin(Context context) {
		// Guest status is read from the persisted cache, not from the in-memory user field.
		return UserDateCacheUtil.isGuestLogin(context);
	}

	/**
	 * 游客登录的用户名
	 * 
	 * @return
	 */
	public static String createGuestUsername() {
		// 生成规则：年的后两位、月、日、时、分、秒，再加随机的6个字符或数字
		String username = new SimpleDateFormat("yyMMddHHmmss")
				.format(new Date());
		// The timestamp is 12 digits and 6 random characters are appended, so names are always 18
		// characters long.
		username += getRandomCharAndNum(6);
		return username;
	}

	private static String getRandomCharAndNum(int length) {

		String str = "";
		Random random = new Random();
		for (int i = 0; i < length; i++) {
			// Each position flips a coin between a letter and a digit; 97 is 'a', so 97 plus 0..25
			// spans 'a' to 'z'.
			if (random.nextBoolean()) { // 字母
				str += (char) (97 + random.nextInt(26));// 取得小写字母
			} else { // 数字
				str += String.valueOf(random.nextInt(10));
			}
		}
		return str;
	}
	
	/**
	 * Suppressed because toLowerCase is called without an explicit locale.
	 */
	@SuppressLint("DefaultLocale")
	public static void login(final Context context,final String userName,final String password,final boolean isMobile){
		// One timestamp fills both the top-level "created" field and sdkJson "login_time", so the
		// two always match.
		String created = HttpParamsUtil.getCreated();
		String channelId="250250";
		
		String md5Password=UserDateCacheUtil.Md5(password);
		
		// Lowercased so the hex digest sent in sdkJson is the same string that is signed in
		// getLoginSign.
		md5Password=md5Password.toLowerCase();
		try {
			JSONObject paramObj=new JSONObject();
			paramObj.put("gameId", DKMConfigManager.getGAME_ID());
			paramObj.put("clientId", "YOUR_CLIENT_ID");
			paramObj.put("created", created);
			paramObj.put("device", "1");
			paramObj.put("serverId", 102);
			paramObj.put("channelId", channelId);
			
			JSONObject sdkJson=new JSONObject();
			// isMobile only changes the key sent in sdkJson; the signature always labels the value
			// "username".
			if(isMobile)
				sdkJson.put("mobile", userName);
			else
				sdkJson.put("username", userName);
			sdkJson.put("password", md5Password);
			sdkJson.put("login_time", created);
			
			paramObj.put("sdkJson", sdkJson);
			paramObj.put("jqgame_sign",getLoginSign(userName,md5Password,channelId));
			
			AsyncHttpClient client=new AsyncHttpClient();
			client.postJson(context, DKMConfigManager.getHost()+"userinfo/login/index.html", paramObj, new AsyncHttpResponseHandler(){
				private ProgressDialog dialog;
				private DkmCallBack<DkmLoginResult> callBack;
				
				@Override
				public void onStart() {
					// The callback is fetched when the request starts, so the listener registered
					// at that moment receives the result.
					callBack=DKMConfigManager.getCallBack();
					dialog=ProgressDialog.createDialog(context);
					dialog.setMessage("用户登录");
					
					dialog.show();
				}
				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					LogUtil.d("onSuccess : "+content);
					// The raw password, not the hash, is handed on, and parseSuccessLogin stores
					// that raw value.
					parseSuccessLogin(context, content,callBack,userName,password,isMobile);
					
				}
				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					LogUtil.d("onFailure : "+content);
					if(callBack!=null)
						callBack.onCallback(new DkmLoginResult(-1, error.getMessage(), null));
					ToastUtil.showToast(context, "登录失败");
				}
				@Override
				public void onFinish() {
					super.onFinish();
					// Guarded because onStart may not have created or shown the dialog.
					if(dialog!=null&&dialog.isShowing())
						dialog.dismiss();
				}
			});
		} catch (Exception e) {
			// Errors while building the request only produce a toast here; the callback is not
			// notified on this path.
			e.printStackTrace();
			ToastUtil.showToast(context, "登录失败");
		}
		
		
	}
	
	private static String getLoginSign(String userName,String password,String channelId){
		StringBuilder sign=new StringBuilder();
		// For user "abc" this signs
		// "gameId=<id>&channelId=250250&device=1&username=abc&password=<md5>" with the key
		// appended directly after it, then hashes and lowercases the result.
		sign.append("gameId="+DKMConfigManager.getGAME_ID())
			.append("&channelId="+channelId)
			.append("&device=1")
			.append("&username="+userName)
			.append("&password="+ password)
			.append("YOUR_SECRET_KEY");
		
		return UserDateCacheUtil.Md5(sign.toString()).toLowerCase();
	}
	
	private static void parseSuccessLogin(Context context,String content,DkmCallBack<DkmLoginResult> callBack,String username,String password,boolean isMobile){
		
		String errText="登录失败";
		try{
			JSONObject retObj=new JSONObject(content);
			// A missing or non-numeric "code" makes parseInt throw, which sends control to the
			// catch block as a failed login.
			int code=Integer.parseInt(retObj.optString("code"));
			
			if(code==0){
				// If "userInfo" is absent, userObj is null and the next line throws, which is also
				// reported as a failure.
				JSONObject userObj=retObj.optJSONObject("userInfo");
				DkmUserInfo userInfo=new DkmUserInfo();
				userInfo.setUserId(userObj.optString("userId"));
				// The user name comes from the request arguments, not from the server reply.
				userInfo.setUserName(username);
				userInfo.setSpecialUser(userObj.optString("specialUser"));
				userInfo.setUserStatus(userObj.optInt("userStatus"));
				userInfo.setNickName(userObj.optString("nickName"));
				userInfo.setChannelId(userObj.optString("channelId"));
				userInfo.setGameId(userObj.optString("gameId"));
				userInfo.setToken(userObj.optString("token"));
				userInfo.setMobile(isMobile);
				
				TalkingDataAppCpa.onLogin(userObj.optString("userId"));
				
				// Storage is done before the callback runs, so a listener that calls isLogin or
				// getUserToken already sees the new user.
				DkmBaseActivity.closeAllActivity(context);
				UserDateCacheUtil.saveLoginUser(context, username, password, false);
				setLoginUserInfo(userInfo);
				UserDateCacheUtil.setCanAutoLogin(context, true);
				if(callBack!=null)
					callBack.onCallback(new DkmLoginResult(0, "登录成功", userInfo));
				
			}else{
				if(callBack!=null)
					callBack.onCallback(new DkmLoginResult(-1, retObj.optString("errorMsg"), null));
				
				// The callback gets errorMsg even if it is empty, while the toast falls back to
				// the default text.
				if(!TextUtils.isEmpty(retObj.optString("errorMsg")))
					errText=retObj.optString("errorMsg");
				
				ToastUtil.showToast(context, errText);
			}
		}catch(Exception e){
			e.printStackTrace();
			if(callBack!=null)
				callBack.onCallback(new DkmLoginResult(-1, e.getMessage(), null));
			ToastUtil.showToast(context, errText);
		}
		
	}
	
	/**
	 * Sends the username and token to the token endpoint; on code 0 it commits the caller's
	 * userInfo and shows the float view.
	 */
	private static void veriToken(final Context context,String token,final String username,final String password,final DkmUserInfo userInfo,final DkmCallBack<DkmLoginResult> callBack,final boolean isMobile){
		String created = HttpParamsUtil.getCreated();
		String channelId="250250";
		String serverId="102";
		
		try {
			JSONObject paramObj=new JSONObject();
			paramObj.put("gameId", DKMConfigManager.getGAME_ID());
			paramObj.put("clientId", "YOUR_CLIENT_ID");
			paramObj.put("created", created);
			paramObj.put("device", "1");
			paramObj.put("serverId", serverId);
			paramObj.put("channelId", channelId);
			
			JSONObject sdkJson=new JSONObject();
			sdkJson.put("username", username);
			sdkJson.put("token",token );
			paramObj.put("sdkJson", sdkJson);
			// This signature covers only the game, channel, server and device fields, not the
			// username or token.
			paramObj.put("jqgame_sign",getVeriTokenSign(channelId,serverId));
			
			AsyncHttpClient client=new AsyncHttpClient();
			client.postJson(context, DKMConfigManager.getHost()+"userinfo/token/index.html", paramObj, new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					LogUtil.d("onSuccess : "+content);
					
					String errText="登录失败";
					try{
						
						JSONObject retObj=new JSONObject(content);
						int code=Integer.parseInt(retObj.optString("code"));
						if(code==0){
							// Every commit step sits inside this check, so with a null callback a
							// successful reply stores nothing.
							if(callBack!=null){
								DkmBaseActivity.closeAllActivity(context);
								UserDateCacheUtil.saveLoginUser(context, username, password, false);
								setLoginUserInfo(userInfo);
								UserDateCacheUtil.setCanAutoLogin(context, true);
								FloatViewManager.showFloatView(context);
								callBack.onCallback(new DkmLoginResult(0, "登录成功", userInfo));
							}
							
						}else{
							if(callBack!=null)
								callBack.onCallback(new DkmLoginResult(-1, retObj.optString("errorMsg"), null));
							
							if(!TextUtils.isEmpty(retObj.optString("errorMsg")))
								errText=retObj.optString("errorMsg");
							
							ToastUtil.showToast(context, errText);
						}
					}catch(Exception e){
						e.printStackTrace();
						if(callBack!=null)
							callBack.onCallback(new DkmLoginResult(-1, e.getMessage(), null));
						ToastUtil.showToast(context, errText);
					}
					
				}
				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					if(callBack!=null)
						callBack.onCallback(new DkmLoginResult(-1, error.getMessage(), null));
					ToastUtil.showToast(context, "登录失败");
				}
			});
		} catch (Exception e) {
			e.printStackTrace();

			if(callBack!=null)
				callBack.onCallback(new DkmLoginResult(-1, e.getMessage(), null));
			ToastUtil.showToast(context, "登录失败");
		}
	}
	
	/**
	 * Produces MD5 of "gameId=<id>&channelId=...&serverId=...&device=1" with the key appended
	 * directly, lowercased.
	 */
	private static String getVeriTokenSign(String channelId,String serverId){
		StringBuilder sign=new StringBuilder();
		sign.append("gameId="+DKMConfigManager.getGAME_ID())
			.append("&channelId="+channelId)
			.append("&serverId="+serverId)
			.append("&device=1")
			.append("YOUR_SECRET_KEY");
		
		return UserDateCacheUtil.Md5(sign.toString()).toLowerCase();
	}
}
