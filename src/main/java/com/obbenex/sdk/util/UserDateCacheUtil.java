/*
 * Keeps the SDK's login state in one private SharedPreferences file and mirrors account data to a
 * Base64-encoded JSON file on external storage. Account names and passwords are kept as a JSON
 * object under "AllLoginUser". Most readers try preferences first and fall back to the external
 * copy when the preference is missing, so saved accounts can be recovered after app data is
 * cleared. Within this class, saveLoginUser is the only caller of saveCacheDataToSDCard, and it
 * rewrites the whole file with the last name, the account map and a separator-joined list of game
 * ids. The other methods are single-key getters and setters for flags such as auto-login, guest
 * login, first boot and the float view's position.
 */
package com.obbenex.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.obbenex.sdk.DKMConfigManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UserDateCacheUtil {
	/**
	 * Name of the preferences file used by every method here, so all keys below share one
	 * namespace.
	 */
	private static final String DKM_USERINFO = "DKMUserInfo";
    
    /**
     * Hashes the string's bytes in the platform default charset and returns 32 lowercase hex
     * characters. Null or empty input returns "" without hashing.
     */
    public static String Md5(String str) {
		MessageDigest digest;
		try {
			if(TextUtils.isEmpty(str)){
				return "";
			}
			digest = MessageDigest.getInstance("MD5");
			digest.update(str.getBytes());
	        byte messageDigest[] = digest.digest();
	        // Create Hex String
	        StringBuffer hexString = new StringBuffer();
	        for (int i = 0; i < messageDigest.length; i++) {
				// Masking turns the signed byte into 0..255, so byte -1 gives "ff" instead of a
				// negative value's hex.
				int temp = 0xFF & messageDigest[i];
				String shex = Integer.toHexString(temp);
	            // Values 0 to 15 give only one hex digit, so a leading zero keeps every byte at
	            // two characters, for example 0x0a becomes "0a".
	            if (temp <= 0xF) {
	                shex = "0" + shex;
				}
	            hexString.append(shex);
			}
	        str = hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return "";
		}
        return str;
	}
    
	/**
	 * Both strings are trimmed before use, so neither may be null. Preferences are updated first:
	 * last name, isMobile, the merged account map, and isThird cleared. The external file is
	 * rewritten afterwards.
	 */
	public static void saveLoginUser(Context context, String userName, String password, boolean isMobile) {
		userName = userName.trim();
		password = password.trim();
		SharedPreferences sp = context.getSharedPreferences(DKM_USERINFO, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("LastLoginName", userName);
		editor.putBoolean("isMobile", isMobile);
		GsonBuilder builder = new GsonBuilder();
		builder.excludeFieldsWithoutExposeAnnotation();
		Gson gson = builder.create();	
		String mapJson = sp.getString("AllLoginUser", null);
		
		// When the preference key is absent, the map is rebuilt from the external file so accounts
		// saved before are not dropped.
		if(mapJson == null){
			mapJson = getCacheDataByKey(context, "AllLoginUser");
		}
		
		Map<String, String> map;
		if (mapJson != null && !"".equals(mapJson)) {
			map = gson.fromJson(mapJson,new TypeToken<Map<String, String>>(){}.getType());
		} else {
			map = new HashMap<String, String>();
		}
		// Removing before putting means that, in an insertion-ordered map, a returning account
		// moves to the end instead of keeping its old place.
		if (map.containsKey(userName)) {
			map.remove(userName);
		}
		map.put(userName, password);
		editor.putString("AllLoginUser", gson.toJson(map));
		editor.putBoolean("isThird", false);
		// commit writes synchronously before the external file is touched, so preferences stay
		// updated even if the file write later fails.
		editor.commit();
	
		// The game id list only grows. If it is empty it starts with the current id; otherwise the
		// id is appended only if absent. For example, "101" with current id "202" becomes
		// "101∑202", and a second call with "202" leaves it unchanged.
		String allGameIds = getCacheDataByKey(context, "gameids");
		if(allGameIds == null || "".equals(allGameIds)){
			allGameIds = DKMConfigManager.getGAME_ID();
		}else if(!Arrays.asList(allGameIds.split("∑")).contains(DKMConfigManager.getGAME_ID())){
			allGameIds += "∑" + DKMConfigManager.getGAME_ID();
		}

	    // The account map is stored as a JSON string inside this outer JSON map, so readers must
	    // parse twice: once for the outer map and once for "AllLoginUser".
	    Map <String, String> sdCardData = new HashMap<String, String>();
	    sdCardData.put("LastLoginName", userName);
	    sdCardData.put("AllLoginUser", gson.toJson(map));
	    sdCardData.put("gameids", allGameIds);
		
	    String gsonStr =  gson.toJson(sdCardData);
	    // NO_WRAP keeps the Base64 text on a single line, which getCacheDataFromSDCard depends on
	    // because it reads only the first line.
	    String base64Str = Base64.encodeToString(gsonStr.getBytes(), Base64.NO_WRAP);
		saveCacheDataToSDCard(context, base64Str);
	}
	
	/**
	 * Stores only the third-party type, token and nickname and sets isThird. It leaves the account
	 * map and the external file untouched.
	 */
	public static void saveThirdLoginUser(Context context, int loginType, String loginToken, String nickName){
		SharedPreferences sp = context.getSharedPreferences(DKM_USERINFO, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putInt("loginType", loginType);
		editor.putString("loginToken", loginToken);
		editor.putString("nickName", nickName);
		editor.putBoolean("isThird", true);
		editor.commit();
	}
	
	public static boolean isThirdLogin(Context context){
		SharedPreferences sp = context.getSharedPreferences(DKM_USERINFO,Context.MODE_PRIVATE);
		return sp.getBoolean("isThird", false);
	}
	
	/**
	 * Returns -1 when no third-party login has been saved.
	 */
	public static int getThirdLoginType(Context context){
		SharedPreferences sp = context.getSharedPreferences(DKM_USERINFO,Context.MODE_PRIVATE);
		return sp.getInt("loginType", -1);
	}
	
	public static void setIsGuestLogin(Context context, boolean isGuestLogin){
		SharedPreferences sp = context.getSharedPreferences(DKM_USERINFO, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean("guestLoin", isGuestLogin);
		editor.commit();
	}
	
	public static boolean isGuestLogin(Context context){
		SharedPreferences sp = context.getSharedPreferences(DKM_USERINFO,Context.MODE_PRIVATE);
		return sp.getBoolean("guestLoin", false);
	}
	
	public static String getLastLoginUser(Context context) {
		SharedPreferences sp = context.getSharedPreferences(DKM_USERINFO, Context.MODE_PRIVATE);
		return sp.getString("LastLoginName", "");
	}
	
	/**
	 * Defaults to true when no account login has been saved yet.
	 */
	public static boolean getLastLoginUserType(Context context) {
		SharedPreferences sp = context.getSharedPreferences(DKM_USERINFO, Context.MODE_PRIVATE);
		return sp.getBoolean("isMobile", true);
	}
	
	
	public static String getGuestLoginUser(Context context) {
		SharedPreferences sp = context.getSharedPreferences(DKM_USERINFO, Context.MODE_PRIVATE);
		return sp.getString("GuestLoginName",null);
	}
	
	/**
	 * Returns "" when the key was never written, so callers can tell "never set" from a stored -1.
	 * Otherwise it returns the stored int as a decimal string.
	 */
	public static String getLoginType(Context context) {
		SharedPreferences sp = context.getSharedPreferences(DKM_USERINFO, Context.MODE_PRIVATE);
		return sp.contains("loginType") ? String.valueOf(sp.getInt("loginType", -1)) : "";
	}
	
	public static String getToken(Context context) {
		SharedPreferences sp = context.getSharedPreferences(DKM_USERINFO, Context.MODE_PRIVATE);
		return sp.getString("loginToken", "");
	}
	
	public static String getNickName(Context context) {
		SharedPreferences sp = context.getSharedPreferences(DKM_USERINFO, Context.MODE_PRIVATE);
		return sp.getString("nickName", "");
	}
	
	/**
	 * A missing or whitespace-only preference falls back to the external file, which can return
	 * null. The set returned is the parsed map's key view.
	 */
	public static Set<String> getAllLoginUser(Context context) {
		SharedPreferences sp = context.getSharedPreferences(DKM_USERINFO,Context.MODE_PRIVATE);
		String mapJson = sp.getString("AllLoginUser", null);
		if (mapJson != null && mapJson.trim().length() > 0) {
			GsonBuilder builder = new GsonBuilder();
			builder.excludeFieldsWithoutExposeAnnotation();
			Gson gson = builder.create();
			Map<String, String> map = gson.fromJson(mapJson,new TypeToken<Map<String, String>>() {}.getType());
			return map.keySet();
		}else{
			return getAllLoginUserBySDCard(context);
		}
	}
	
	/**
	 * Returns null when the file is absent, unreadable, or lacks "AllLoginUser".
	 */
	public static Set<String> getAllLoginUserBySDCard(Context context) {
		Map<String, String> sdCardData = UserDateCacheUtil.getCacheDataFromSDCard(context);
		if(sdCardData != null && sdCardData.containsKey("AllLoginUser")){
			String userStr = sdCardData.get("AllLoginUser");
			GsonBuilder builder = new GsonBuilder();
			builder.excludeFieldsWithoutExposeAnnotation();
			Gson gson = builder.create();
			Map<String, String> map = gson.fromJson(userStr,new TypeToken<Map<String, String>>() {}.getType());
			return map.keySet();
		}
		
		return null;
	}
	
	/**
	 * Reads only the external file and ignores preferences. Returns "" both for an unknown user
	 * and when no file data exists.
	 */
	public static String getPassWordBySDCardUserName(Context context, String username) {
		Map<String, String> sdCardData = UserDateCacheUtil.getCacheDataFromSDCard(context);
		if(sdCardData != null && sdCardData.containsKey("AllLoginUser")){
			String userStr = sdCardData.get("AllLoginUser");
			
			GsonBuilder builder = new GsonBuilder();
			builder.excludeFieldsWithoutExposeAnnotation();
			Gson gson = builder.create();
			Map<String, String> map = gson.fromJson(userStr,new TypeToken<Map<String, String>>() {}.getType());			
			if (map.containsKey(username)) {
				return map.get(username);
			}else{
				return "";
			}
		}
		
		return "";
	}
	
	/**
	 * Unlike getAllLoginUser, this falls back to the external file only when the preference is
	 * absent (null). A stored blank string returns "" without consulting the file.
	 */
	public static String getPasswordByUsername(Context context, String userName) {
		if (userName == null || "".equals(userName)){
			return "";
		}
			
		SharedPreferences sp = context.getSharedPreferences(DKM_USERINFO, Context.MODE_PRIVATE);
		String mapJson = sp.getString("AllLoginUser", null);
		if(mapJson == null){
			mapJson = getCacheDataByKey(context, "AllLoginUser");
		}
		
		if (mapJson != null && mapJson.trim().length() > 0) {
			GsonBuilder builder = new GsonBuilder();
			builder.excludeFieldsWithoutExposeAnnotation();
			Gson gson = builder.create();
			Map<String, String> map = gson.fromJson(mapJson,new TypeToken<Map<String, String>>() {}.getType());
			if (map.containsKey(userName)) {
				return map.get(userName);
			}
			return "";
		}
		return "";
	}

	public static boolean getCanAutoLogin(Context context) {
		SharedPreferences sp = context.getSharedPreferences(DKM_USERINFO,Context.MODE_PRIVATE);
		return sp.getBoolean("autoLogin", false);
	}

	public static void setCanAutoLogin(Context context, boolean isLogin) {
		SharedPreferences sp = context.getSharedPreferences(DKM_USERINFO,Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean("autoLogin", isLogin);
		editor.commit();
	}

	public static boolean getUserCenterCanWork(Context context) {
		SharedPreferences sp = context.getSharedPreferences(DKM_USERINFO,Context.MODE_PRIVATE);
		return sp.getBoolean("userCenterWork", false);
	}

	public static void setUserCenterCanWork(Context context, boolean canWork) {
		SharedPreferences sp = context.getSharedPreferences(DKM_USERINFO,Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean("userCenterWork", canWork);
		editor.commit();
	}
	
	public static boolean getCanGuestLogin(Context context) {
		SharedPreferences sp = context.getSharedPreferences(DKM_USERINFO,Context.MODE_PRIVATE);
		return sp.getBoolean("canguestlogin", false);
	}

	public static void setCanGuestLogin(Context context, boolean can) {
		SharedPreferences sp = context.getSharedPreferences(DKM_USERINFO,Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean("canguestlogin", can);
		editor.commit();
	}
	
	public static boolean getCanThirdLogin(Context context, boolean can) {
		SharedPreferences sp = context.getSharedPreferences(DKM_USERINFO,Context.MODE_PRIVATE);
		return sp.getBoolean("", can);
	}

	/**
	 * The map must contain "qq", "weibo" and "wx", because each value is unboxed straight into
	 * putInt.
	 */
	public static void setCanThirdLogin(Context context, Map<String, Integer> threeLoginType) {
		SharedPreferences sp = context.getSharedPreferences(DKM_USERINFO,Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putInt("qq", threeLoginType.get("qq"));
		editor.putInt("weibo", threeLoginType.get("weibo"));
		editor.putInt("wx", threeLoginType.get("wx"));
		editor.commit();
	}
	
	/**
	 * Defaults to true, whereas getCanAutoLogin defaults to false.
	 */
	public static boolean getIsAutoLoginChoose(Context context) {
		SharedPreferences sp = context.getSharedPreferences(DKM_USERINFO,Context.MODE_PRIVATE);
		return sp.getBoolean("autoLoginType", true);
	}

	public static void setIsAutoLoginChoose(Context context, boolean isLogin) {
		SharedPreferences sp = context.getSharedPreferences(DKM_USERINFO,Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean("autoLoginType", isLogin);
		editor.commit();
	}

	public static void setMacId(Context context, String macId) {
		SharedPreferences sp = context.getSharedPreferences(DKM_USERINFO,Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("macId", macId);
		editor.commit();
	}

	public static String getMacId(Context context) {
		SharedPreferences sp = context.getSharedPreferences(DKM_USERINFO,Context.MODE_PRIVATE);
		return sp.getString("macId", "");
	}

	public static void setFirstBoot(Context context, boolean isFirstBoot) {
		SharedPreferences sp = context.getSharedPreferences(DKM_USERINFO,Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean("firstboot", isFirstBoot);
		editor.commit();
	}

	/**
	 * Reports true until setFirstBoot(false) has been committed.
	 */
	public static boolean isFirstBoot(Context context) {
		SharedPreferences sp = context.getSharedPreferences(DKM_USERINFO,Context.MODE_PRIVATE);
		return sp.getBoolean("firstboot", true);
	}
	
	/**
	 * Each call overwrites the stored date with today's date, so only the first call on a given
	 * local day returns true and later calls that day return false. The very first call ever also
	 * returns true, because the stored value is null.
	 */
	public static boolean isTodayFirstBoot(Context context) {
		SharedPreferences sp = context.getSharedPreferences(DKM_USERINFO,Context.MODE_PRIVATE);
		String earlyDate = sp.getString("bootDate", null);
        // Formatting uses the device's default time zone, so a new day starts at local midnight.
        SimpleDateFormat dff = new SimpleDateFormat("yyyy-MM-dd");  
        String todayDate = dff.format(new Date());
        Editor editor = sp.edit();
        editor.putString("bootDate", todayDate);
        editor.commit();
        return !todayDate.equals(earlyDate);
	}
	
	/**
	 * Does nothing when external storage is not mounted. Otherwise it creates the "dkmgame"
	 * directory if needed and writes data.txt. FileWriter truncates the file, so it only ever
	 * holds the latest data. IOExceptions and other exceptions are printed and swallowed, so
	 * callers cannot detect a failed write.
	 */
	public static void saveCacheDataToSDCard(Context context, String data) {
		if (!isSDCardMounted()) {
			return;
		}
		File file = Environment.getExternalStorageDirectory();
		file = new File(file.getPath() + "/dkmgame");
		if (!file.exists()) {
			file.mkdirs();
		}
		String cacheFilePath = file.getPath() + "/data.txt";
		File cacheFile = new File(cacheFilePath);
		BufferedWriter out = null;
		try {
			if (!cacheFile.exists()) {
				cacheFile.createNewFile();
			}
			out = new BufferedWriter((new FileWriter(cacheFile)));
			out.write(data);
			out.flush();
		} catch (IOException exception) {
			exception.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Returns null when the file cannot be read or the key is missing. Callers here treat null and
	 * "" the same way.
	 */
	public static String getCacheDataByKey(Context context, String key) {
		Map<String, String> cacheMap = getCacheDataFromSDCard(context);
		if(cacheMap != null && cacheMap.containsKey(key)){
			return cacheMap.get(key);
		}
		return null;
	}
	
	/**
	 * Reverses saveCacheDataToSDCard: it reads the first line, Base64-decodes it and parses the
	 * JSON into a string map. It returns null when storage is unmounted, the directory or file is
	 * missing, or any step throws, for example on an empty file, bad Base64 or bad JSON.
	 */
	public static Map<String, String> getCacheDataFromSDCard(Context context) {
		BufferedReader in = null;
		String cacheString = null;
		if (!isSDCardMounted()) {
			return null;
		}
		File file = Environment.getExternalStorageDirectory();
		file = new File(file.getPath() + "/dkmgame");
		if (!file.exists()) {
			return null;
		}
		String cacheFilePath = file.getPath() + "/data.txt";
		File cacheFile = new File(cacheFilePath);
		if (!cacheFile.exists()) {
			return null;
		}
		try {
			in = new BufferedReader(new InputStreamReader(new FileInputStream(cacheFile)));
			cacheString = in.readLine();
			
			// DEFAULT decoding also accepts the single-line NO_WRAP output written by
			// saveLoginUser.
			byte[] decode = Base64.decode(cacheString, Base64.DEFAULT);
			GsonBuilder builder = new GsonBuilder();
			builder.excludeFieldsWithoutExposeAnnotation();
			Gson gson = builder.create();			
			return gson.fromJson(new String(decode), new TypeToken<Map<String, String>>(){}.getType());
		} catch (FileNotFoundException exception) {
			exception.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException io) {
					io.printStackTrace();
				}
			}
		}
		return null;
	}
	
	/**
	 * Only MEDIA_MOUNTED counts, so storage mounted read-only is treated as unavailable and both
	 * writes and reads are skipped.
	 */
	public static boolean isSDCardMounted() {
		String status = Environment.getExternalStorageState();
		return status.equals(Environment.MEDIA_MOUNTED);
	}
	
	public static void setFloatViewStatus(Context context, boolean isShow) {
		SharedPreferences sp = context.getSharedPreferences(DKM_USERINFO, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean("isShow", isShow);
		editor.commit();
	}
	
	public static boolean getFloatViewStatus(Context context){
		SharedPreferences sp = context.getSharedPreferences(DKM_USERINFO, Context.MODE_PRIVATE);
		return sp.getBoolean("isShow", false);
	}
	
	public static void saveFloatViewYPosition(Context context, float y){
		SharedPreferences sp = context.getSharedPreferences(DKM_USERINFO, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putFloat("FloatViewYPosition", y);
		editor.commit();
	}
	
	/**
	 * Returns -1 when no position has been saved, which lets the caller tell that no position is
	 * stored.
	 */
	public static float getFloatViewYPosition(Context context){
		SharedPreferences sp = context.getSharedPreferences(DKM_USERINFO, Context.MODE_PRIVATE);
		return sp.getFloat("FloatViewYPosition", -1);
	}
}
