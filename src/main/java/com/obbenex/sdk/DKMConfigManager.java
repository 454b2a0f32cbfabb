package com.obbenex.sdk;

import com.obbenex.sdk.listener.DkmCallBack;
import com.obbenex.sdk.result.DkmLoginResult;

/**
 * Settings the game hands in before it opens an SDK screen.
 */
public class DKMConfigManager {
	/** The SDK's accent colour: text, and button backgrounds under white text. */
	public static int CX_COLOR = 0xFF2D6CDF;
	/** 0 shows the normal side-bar image, 1 the ball. */
	public static int SIDEBAR_TYPE = 0;

	/**
	 * Null until setHost; getVerCode sends its request to this address exactly as given.
	 */
	private static String host;
	/**
	 * Empty until setGAME_ID, and createNewParams sends it as gameid even then.
	 */
	private static String GAME_ID = "";
	private static String registerAgreementUrl = "";
	/**
	 * Null until setCallBack. Switching account from the personal center replaces it with
	 * changeAccountCallback.
	 */
	private static DkmCallBack<DkmLoginResult> callBack;
	private static DkmCallBack<DkmLoginResult> changeAccountCallback;

	/**
	 * The account server's base address, ending with "/".
	 */
	public static String getHost() {
		return host;
	}

	public static void setHost(String host) {
		DKMConfigManager.host = host;
	}

	public static String getGAME_ID() {
		return GAME_ID;
	}

	public static void setGAME_ID(String gameId) {
		GAME_ID = gameId;
	}

	/**
	 * The register agreement's address; empty means no link.
	 */
	public static String getRegisterAgreementUrl() {
		return registerAgreementUrl;
	}

	public static void setRegisterAgreementUrl(String url) {
		registerAgreementUrl = url;
	}

	/**
	 * Told the result of each login and register.
	 */
	public static DkmCallBack<DkmLoginResult> getCallBack() {
		return callBack;
	}

	public static void setCallBack(DkmCallBack<DkmLoginResult> callBack) {
		DKMConfigManager.callBack = callBack;
	}

	/**
	 * Becomes the login callback when the user switches account.
	 */
	public static DkmCallBack<DkmLoginResult> getChangeAccountCallback() {
		return changeAccountCallback;
	}

	public static void setChangeAccountCallback(DkmCallBack<DkmLoginResult> callBack) {
		changeAccountCallback = callBack;
	}
}
