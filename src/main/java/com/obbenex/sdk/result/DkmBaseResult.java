package com.obbenex.sdk.result;

/**
 * Result handed to the game: code 0 is success, msg says what happened.
 */
public class DkmBaseResult {
	private int code;
	private String msg;

	/**
	 * Both fields are set only here; there are no setters.
	 */
	public DkmBaseResult(int code, String msg) {
		this.code = code;
		this.msg = msg;
	}

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
