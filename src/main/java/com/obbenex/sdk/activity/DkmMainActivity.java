/*
 * Builds the whole screen in code: a top bar with back, title and close buttons above a frame that
 * hosts one fragment at a time. selectPage fills the frame on create. startFragment replaces the
 * fragment and pushes it onto the back stack, and goBack pops that stack or closes the screen when
 * the stack is empty. finish is overridden to ask DKMPlatform to show its side bar first, so the
 * close button and back from the first page both go through it.
 */
package com.obbenex.sdk.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbenex.sdk.DKMPlatform;
import com.obbenex.sdk.fragment.DkmBaseFragment;
import com.obbenex.sdk.fragment.DkmPersonalCenterFragment;
import com.obbenex.sdk.fragment.DkmWebViewFragment;
import com.obbenex.sdk.util.CommonUtils;

public class DkmMainActivity extends FragmentActivity{
	
	private FrameLayout centerLayout;
	private FragmentManager fm;
	private TextView titleTv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fm = getSupportFragmentManager();
		RelativeLayout mainLayout = new RelativeLayout(this);
		mainLayout.setBackgroundColor(Color.WHITE);
		// FILL_PARENT is the older name for MATCH_PARENT.
		ViewGroup.LayoutParams mainLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		
		LinearLayout actionBarLayout = new LinearLayout(this);
		// The bar needs an id so the content frame's BELOW rule can refer to it. The frame gets a
		// different fixed id that fragment transactions use as their container.
		actionBarLayout.setId(Integer.MAX_VALUE);
		actionBarLayout.setBackgroundColor(Color.parseColor("#2a2e3a"));
		actionBarLayout.setGravity(Gravity.CENTER_VERTICAL);
		actionBarLayout.setPadding(CommonUtils.dip2px(this, 5), 0, CommonUtils.dip2px(this, 5), 0);
		RelativeLayout.LayoutParams actionBarLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, CommonUtils.dip2px(this, 50));
		actionBarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		
		Button backBtn = new Button(this);
		backBtn.setBackgroundColor(Color.parseColor("#2d3653"));
		backBtn.setTextColor(Color.WHITE);
		backBtn.setText("返回");
		ViewGroup.LayoutParams backBtnLayoutParams = new ViewGroup.LayoutParams(CommonUtils.dip2px(this, 100), CommonUtils.dip2px(this, 40));
		actionBarLayout.addView(backBtn, backBtnLayoutParams);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		
		titleTv = new TextView(this);
		titleTv.setGravity(Gravity.CENTER);
		titleTv.setText("DKM");
		titleTv.setTextColor(Color.WHITE);
		titleTv.setTextSize(18);
		LinearLayout.LayoutParams titleTvLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, CommonUtils.dip2px(this, 40));
		// A weight of 1 gives the title all the width left between the two 100dp buttons, and its
		// text is centred there.
		titleTvLayoutParams.weight = 1;
		actionBarLayout.addView(titleTv, titleTvLayoutParams);
		
		Button closeBtn = new Button(this);
		closeBtn.setBackgroundColor(Color.parseColor("#2d3653"));
		closeBtn.setTextColor(Color.WHITE);
		closeBtn.setText("关闭");
		closeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ViewGroup.LayoutParams closeBtnLayoutParams = new ViewGroup.LayoutParams(CommonUtils.dip2px(this, 100), CommonUtils.dip2px(this, 40));
		actionBarLayout.addView(closeBtn, closeBtnLayoutParams);
		
		mainLayout.addView(actionBarLayout, actionBarLayoutParams);
		
		RelativeLayout.LayoutParams centerLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		centerLayoutParams.addRule(RelativeLayout.BELOW, actionBarLayout.getId());
		
		centerLayout = new FrameLayout(this);
		centerLayout.setId(Integer.MAX_VALUE - 2);
		mainLayout.addView(centerLayout, centerLayoutParams);
		setContentView(mainLayout, mainLayoutParams);
		selectPage();
	}

	/*********************Fragment的方法*********************/
	/** 页面跳转(直接替换) */
	private void selectPage() {
		// Replaces whatever is in the container, so the container never holds two stacked pages.
		// The side-bar menu's first item (position 0, 账户) opens the personal center.
		DkmBaseFragment toFragment = getIntent().getIntExtra("position", -1) == 0
				? new DkmPersonalCenterFragment(this) : new DkmWebViewFragment(this, "http://www.baidu.com");
		// The fragment and the bar get the same title here, so goBack can restore it from the
		// fragment. In the choice above, an absent "position" extra reads as -1, so only an
		// explicit 0 opens the personal center.
		toFragment.setTitle("DKM");
		titleTv.setText("DKM");
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.replace(centerLayout.getId(), toFragment);
		// This first page is not added to the back stack, so it is the base from which goBack
		// finishes.
		transaction.commit();
	}
	
	/**
	 * Shows toFragment in place of fromFragment, on the back stack, with its title; returns early
	 * when either fragment is null.
	 */
	public void startFragment(DkmBaseFragment fromFragment, DkmBaseFragment toFragment){
		if (fromFragment == null || toFragment == null)
			return;
		titleTv.setText(toFragment.getTitle());
		// The back stack entry lets goBack return to the previous fragment. commit() is
		// asynchronous, so the swap happens after this method returns, while the title changes at
		// once.
		fm.beginTransaction().replace(centerLayout.getId(), toFragment).addToBackStack(null).commit();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is passed to goBack, which closes the screen only from the first page.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			goBack();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void goBack(){
		//返回事件: back to the previous page; from the first page the screen closes
		if (fm.getBackStackEntryCount() == 0) {
			finish();
			return;
		}
		// The immediate pop makes the restored fragment current before findFragmentById reads its
		// title. A plain popBackStack would still find the fragment being removed.
		fm.popBackStackImmediate();
		titleTv.setText(((DkmBaseFragment) fm.findFragmentById(centerLayout.getId())).getTitle());
	}
	
	@Override
	public void finish() {
		// The side bar is requested before super.finish, with this activity passed as the
		// argument.
		DKMPlatform.getInstance().showSideBar(this);
		super.finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
