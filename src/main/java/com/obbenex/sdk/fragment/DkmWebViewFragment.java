/*
 * Page that builds a WebView in code, turns on JavaScript and loads the address given at
 * construction.
 */
package com.obbenex.sdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obbenex.sdk.activity.DkmMainActivity;

/**
 * A page showing a web address; links open inside it.
 */
public class DkmWebViewFragment extends DkmBaseFragment {
	private String url;

	public DkmWebViewFragment(DkmMainActivity activity, String url) {
		super(activity);
		this.url = url;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		WebView webView = new WebView(inflater.getContext());
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps followed links inside this WebView instead of handing them
		// to another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
		return webView;
	}
}
