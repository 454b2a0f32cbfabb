package com.obbenex.sdk.http;

import android.content.Context;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * loopj's AsyncHttpClient under the SDK's package, with a JSON post for the account server.
 */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {

	public void postJson(Context context, String url, JSONObject body, AsyncHttpResponseHandler handler)
			throws UnsupportedEncodingException {
		// The body is sent as UTF-8 JSON text. StringEntity's constructor is what declares the
		// encoding exception.
		post(context, url, new StringEntity(body.toString(), "UTF-8"), "application/json", handler);
	}
}
