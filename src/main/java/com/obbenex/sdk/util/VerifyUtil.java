package com.obbenex.sdk.util;

/**
 * Input checks shared by the screens.
 */
public class VerifyUtil {
	/**
	 * Only 11-digit numbers whose first three digits are in the listed ranges match; the class
	 * [^4,\D] also excludes a comma, which a \d would never match anyway.
	 */
	public static boolean isPhone(String text) {
		// matches needs the whole text to match: "13800138000" passes, "15412345678" and
		// "18112345678" fail. Null text throws.
		return text.matches("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
	}

	/**
	 * The local part is letter or digit runs optionally joined by '-', '|' or '.', and must end
	 * with a letter or digit; the domain needs at least one dot and a final label of two or more
	 * letters.
	 */
	public static boolean isEmail(String text) {
		return text.matches("^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");
	}

	/**
	 * Letters and digits only, with at least one of each.
	 */
	public static boolean isLetterDigit(String text) {
		// "abc123" passes, "abcdef" and "123456" fail.
		return text.matches("^(?=.*[a-zA-Z])(?=.*[0-9])[a-zA-Z0-9]+$");
	}
}
