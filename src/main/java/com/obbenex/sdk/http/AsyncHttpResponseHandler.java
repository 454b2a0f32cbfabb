package com.obbenex.sdk.http;

/**
 * loopj's AsyncHttpResponseHandler under the SDK's package.
 */
public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
}
