/*
 * Customer-service screen that shows the dkm_customer layout with the question icon hidden, and
 * inherits window sizing and the close broadcast from DkmBaseActivity.
 */
package com.obbenex.sdk.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.obbenex.sdk.util.ResourcesUtil;

public class DkmCustomerActivity extends DkmBaseActivity{

	private Context mContext;
	private ImageView mCustomIv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(ResourcesUtil.getLayoutId(mContext, "dkm_customer"));
		initView();
	}
	
	private void initView(){
		mCustomIv = (ImageView) findViewById(ResourcesUtil.getViewID(mContext, "iv_question"));
		mCustomIv.setVisibility(View.GONE);
	}

}
