package com.obbenex.sdk.result;

import com.obbenex.sdk.bean.DkmUserInfo;

/**
 * Login result: on success it carries the logged-in user.
 */
public class DkmLoginResult extends DkmBaseResult {
	private DkmUserInfo user;

	/**
	 * user is kept as passed, null included. Nothing checks it against code.
	 */
	public DkmLoginResult(int code, String msg, DkmUserInfo user) {
		super(code, msg);
		this.user = user;
	}

	public DkmUserInfo getUser() {
		return user;
	}
}
