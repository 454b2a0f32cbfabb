package com.obbenex.sdk.http;

/**
 * loopj's RequestParams under the SDK's package.
 */
public class RequestParams extends com.loopj.android.http.RequestParams {
}
