/*
 * Stand-in for the utdid library's StringUtils, which no package registry serves: a small working
 * replacement of the one call the SDK makes.
 */
package com.ta.utdid2.android.utils;

public class StringUtils {
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
