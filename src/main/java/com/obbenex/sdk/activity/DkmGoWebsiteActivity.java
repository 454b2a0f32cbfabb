/*
 * Full-screen web viewer that loads the "url" extra with JavaScript on and caching off, and closes
 * at once when that extra is empty. A loading dialog is shown before the load and dismissed in
 * MyWebViewClient.onPageFinished. The back image finishes the screen. Because it extends Activity
 * directly, it gets none of DkmBaseActivity's window sizing or close broadcast.
 */
package com.obbenex.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.obbenex.sdk.util.ResourcesUtil;
import com.obbenex.sdk.view.ProgressDialog;

public class DkmGoWebsiteActivity extends Activity{
	
	public static final String CX_HOME = "CxHomeActivity";
	private ImageView mBack,title_icon;
	private WebView mWebView;
	private Context context;
	private ProgressDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(ResourcesUtil.getLayoutId(this, "website"));
		title_icon = (ImageView) findViewById(ResourcesUtil.getViewID(this, "title_icon"));
		mWebView = (WebView) findViewById(ResourcesUtil.getViewID(this, "webview"));
		mBack = (ImageView) findViewById(ResourcesUtil.getViewID(this, "back"));
		mWebView.getSettings().setJavaScriptEnabled(true);  
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.setWebViewClient(new MyWebViewClient()); 
		String url = getIntent().getStringExtra("url");
		// finish() does not end onCreate, so the back button and images below are still set up on
		// this path.
		if (TextUtils.isEmpty(url)){
			finish();
		}
		else{
			showLoadingDialog();
			mWebView.loadUrl(url);
		}
		
		mBack.setVisibility(View.VISIBLE);
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		replaceResource();
	}
	
	/**
     * 设置界面图片资源
     */
    private void replaceResource(){
    	Drawable logoDrawable = ResourcesUtil.getDrawable("cx_logo");
		if (logoDrawable != null){
			title_icon.setBackgroundDrawable(logoDrawable);
		}
		Drawable closeBtnDrawable = ResourcesUtil.getDrawable("btn_back");
		Drawable closeBtnPressDrawable = ResourcesUtil.getDrawable("btn_cancel");
		if (closeBtnDrawable != null && closeBtnPressDrawable != null){
			StateListDrawable stateListDrawable = new StateListDrawable();
			// A StateListDrawable uses the first state set that matches. The pressed entry must
			// therefore come before the empty set, which matches every state.
			stateListDrawable.addState(new int[] {
			        android.R.attr.state_pressed
				}, closeBtnPressDrawable);
			stateListDrawable.addState(new int[]{}, closeBtnDrawable);
			mBack.setImageDrawable(stateListDrawable);
		}
    }
	
	 @Override  
	    protected void onResume() {
	        super.onResume();
	    } 
	 /**
	  * The dialog is cancelable, though not by a touch outside it.
	  */
	 private void createLoadingDialog(){
			dialog = ProgressDialog.createDialog(context);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
	 }
	 private void showLoadingDialog(){
			if (dialog == null){
				createLoadingDialog();
			}
			dialog.show();
		}
	 final class MyWebViewClient extends WebViewClient {
		 @Override  
		   public boolean shouldOverrideUrlLoading(WebView view, String url) {  
		       // The default result is false, which keeps links followed in the page inside this
		       // WebView.
		       return super.shouldOverrideUrlLoading(view, url);  
		   } 
		 @Override
		public void onPageFinished(WebView view, String url) {  
			 super.onPageFinished(view, url);  
			  // This runs after every page load, including links followed inside the view, so the
			  // same reused dialog may be dismissed more than once.
			  dialog.dismiss();
		}
		 @Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {  
		        super.onPageStarted(view, url, favicon);  
		} 
	 }
}
