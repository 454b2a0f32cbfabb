/*
 * Robolectric tests of UserDateCacheUtil and ExceptionType. Saved accounts are kept both in the
 * "DKMUserInfo" preferences and on external storage, so passwords can still be read after the
 * preferences are cleared. A third-party login records its type, which is read back as a string.
 * Error codes map to fixed messages, and any other code gives the unknown-error message.
 */
package com.obbenex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import com.obbenex.sdk.exception.ExceptionType;
import com.obbenex.sdk.util.UserDateCacheUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserCacheTest {

	@Test
	public void savesAccountsAndReadsThemBackFromPreferencesAndSdCard() {
		// External storage is marked as mounted so that the copy on external storage is written at
		// all.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Context context = RuntimeEnvironment.getApplication();
		UserDateCacheUtil.saveLoginUser(context, "player01", "secret01", false);
		UserDateCacheUtil.saveLoginUser(context, "player02", "secret02", false);
		// The last saved account becomes the last login user.
		assertEquals("player02", UserDateCacheUtil.getLastLoginUser(context));
		assertEquals("secret01", UserDateCacheUtil.getPasswordByUsername(context, "player01"));
		assertEquals("secret02", UserDateCacheUtil.getPasswordByUsername(context, "player02"));

		// With the preferences cleared, both passwords can still be read, which shows they come
		// from the external storage copy.
		context.getSharedPreferences("DKMUserInfo", Context.MODE_PRIVATE).edit().clear().commit();
		assertEquals("secret01", UserDateCacheUtil.getPasswordByUsername(context, "player01"));
		assertEquals("secret02", UserDateCacheUtil.getPassWordBySDCardUserName(context, "player02"));
		assertTrue(UserDateCacheUtil.getAllLoginUser(context).contains("player01"));

		UserDateCacheUtil.saveThirdLoginUser(context, 2, "token01", "nick01");
		// The login type passed as the number 2 comes back as the string "2".
		assertEquals("2", UserDateCacheUtil.getLoginType(context));
	}

	@Test
	public void exceptionTypeMapsCodesAndFallsBackToUnknown() {
		assertEquals("用户名已存在", ExceptionType.getExceptionMsg(-10001));
		assertEquals("验证码校验失败", ExceptionType.getExceptionMsg(-10003));
		// Code 0 has no entry of its own and falls back to the unknown-error message.
		assertEquals("未知错误", ExceptionType.getExceptionMsg(0));
	}
}
