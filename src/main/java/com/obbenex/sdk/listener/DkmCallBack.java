package com.obbenex.sdk.listener;

/**
 * Answers the game with the result of an SDK call.
 */
public interface DkmCallBack<T> {
	/**
	 * Receives the call's result; T is that call's result type.
	 */
	void onCallback(T value);
}
