package com.obbenex.sdk.util;

/**
 * Input checks shared by the screens; the phone and email patterns are those of
 * DkmChangePwdFragment.
 */
public class VerifyUtil {
	public static boolean isPhone(String text) {
		return text.matches("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
	}

	public static boolean isEmail(String text) {
		return text.matches("^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");
	}

	/**
	 * Letters and digits only, with at least one of each.
	 */
	public static boolean isLetterDigit(String text) {
		return text.matches("^(?=.*[a-zA-Z])(?=.*[0-9])[a-zA-Z0-9]+$");
	}
}
