/*
 * Shows one message, given to the constructor, as large red text in a RelativeLayout that fills
 * the fragment. It has no input and no callbacks, so it only displays the text.
 */
package com.obbenex.sdk.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.obbenex.sdk.activity.DkmMainActivity;

/**
 *  异常时直接显示消息的fragment
 */
public class DkmErroFragment extends DkmBaseFragment {
	
	/**
	 * Passed to the TextView when the view is created; there is no setter.
	 */
	private String msg;
	private Context mContext;
	
	public DkmErroFragment(DkmMainActivity dkmMainActivity,String msg) {
		super(dkmMainActivity);
		this.msg =msg;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = inflater.getContext();
		
		RelativeLayout mainLayout = new RelativeLayout(mContext);
		// The TextView fills its parent, so CENTER_IN_PARENT places the box, and the text itself
		// keeps TextView's default top-start gravity.
		RelativeLayout.LayoutParams msgTvLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		msgTvLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		TextView msgTv = new TextView(mContext);
		msgTv.setText(msg);
		msgTv.setTextColor(Color.RED);
		// The single-argument setTextSize takes scaled pixels, so this is 24 sp.
		msgTv.setTextSize(24);
		mainLayout.addView(msgTv, msgTvLayoutParams);
		
		return mainLayout;
	}

}
