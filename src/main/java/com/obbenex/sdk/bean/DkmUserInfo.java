/*
 * Holds one account's fields as the account server describes them. Each field is written through
 * its own setter, and only the token can be read back from the object.
 */
package com.obbenex.sdk.bean;

/**
 * The logged-in user as the account server describes it.
 */
public class DkmUserInfo {
	private String userId;
	private String userName;
	private String specialUser;
	private int userStatus;
	private String nickName;
	private String channelId;
	private String gameId;
	private String token;
	private boolean mobile;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setSpecialUser(String specialUser) {
		this.specialUser = specialUser;
	}

	public void setUserStatus(int userStatus) {
		this.userStatus = userStatus;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setMobile(boolean mobile) {
		this.mobile = mobile;
	}

	/**
	 * Null until setToken runs, since the field has no initial value.
	 */
	public String getToken() {
		return token;
	}
}
