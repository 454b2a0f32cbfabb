/*
 * A full-screen popup menu inflated from the "showpop_screen" layout, with optional skin drawables
 * laid over the layout's own images. Clicks on the container or the cancel image dismiss it. The
 * other three images all call the one listener callback without saying which was hit. isShowing,
 * required by PopupMenu, comes from PopupWindow.
 */
package com.obbenex.sdk.view.floatview.popupmenu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.obbenex.sdk.util.ResourcesUtil;

/**
 * 钻石样式的弹出菜单
 */
@SuppressLint("NewApi")
public class DiamondPopupMenu extends PopupWindow implements PopupMenu, View.OnClickListener {

	private ImageView iv_modify_pwd;
	private ImageView iv_user_center;
	private ImageView iv_cancle;
	private ImageView iv_costumer_server;
	private ImageView iv_hide_bar;
	
	/**
	 * May stay null; onClick checks before calling it.
	 */
	private PopupMenuClickItemListener listener;
	private RelativeLayout container;
	private Context mContext;


	public DiamondPopupMenu(Context context) {

		mContext = context;
		
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// Inflated with a null root, so the popup's size is set explicitly further down rather
		// than taken from the layout root.
		View view = inflater.inflate(ResourcesUtil.getLayoutId(mContext, "showpop_screen"), null);
		
		RelativeLayout rela_pop = (RelativeLayout) view.findViewById(ResourcesUtil.getViewID(mContext, "rela_pop"));
		// Each skin drawable is optional; when lookup yields null the image from the inflated
		// layout is kept.
		Drawable sidePopBgDrawable = ResourcesUtil.getDrawable("sidepop_bg");
		if(sidePopBgDrawable!=null){
			rela_pop.setBackgroundDrawable(sidePopBgDrawable);
		}
		container = (RelativeLayout) view.findViewById(ResourcesUtil.getViewID(mContext, "container"));
		iv_modify_pwd = (ImageView) view.findViewById(ResourcesUtil.getViewID(mContext, "iv_modify_pwd"));
		Drawable modifyPwdPressDrawable = ResourcesUtil.getDrawable("modify_pwd_click");
		Drawable modifyPwdDrawable = ResourcesUtil.getDrawable("modify_pwd");
		// A pressed/normal pair is built only when both drawables exist. The pressed state is
		// added first because a StateListDrawable uses the first matching entry, and the empty
		// state set matches every state.
		if(modifyPwdPressDrawable!=null&&modifyPwdDrawable!=null){
			StateListDrawable stateListDrawable = new StateListDrawable();
			stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, modifyPwdPressDrawable);
			stateListDrawable.addState(new int[] {}, modifyPwdDrawable);
			iv_modify_pwd.setImageDrawable(stateListDrawable);
		}
		
		iv_user_center = (ImageView) view.findViewById(ResourcesUtil.getViewID(mContext, "iv_user_center"));
		Drawable userCenterPressDrawable = ResourcesUtil.getDrawable("user_center_click");
		Drawable userCenterDrawable = ResourcesUtil.getDrawable("user_center");
		if(userCenterPressDrawable!=null&&userCenterDrawable!=null){
			StateListDrawable stateListDrawable = new StateListDrawable();
			//判断按下状态
			stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, userCenterPressDrawable);
			//判断默认状态
			stateListDrawable.addState(new int[] {}, userCenterDrawable);
			iv_user_center.setImageDrawable(stateListDrawable);
		}
		
		// The cancel image has a single drawable and no pressed variant.
		iv_cancle = (ImageView) view.findViewById(ResourcesUtil.getViewID(mContext, "iv_cancle"));
		Drawable btnCancelDrawable = ResourcesUtil.getDrawable("btn_cancel");
	    if(btnCancelDrawable!=null){
	    	iv_cancle.setImageDrawable(btnCancelDrawable);
	    }
		
		iv_costumer_server = (ImageView) view.findViewById(ResourcesUtil.getViewID(mContext, "iv_costumer_server"));
		Drawable customerPressDrawable = ResourcesUtil.getDrawable("customer_service_click");
		Drawable customerDrawable = ResourcesUtil.getDrawable("customer_service");
		if(customerPressDrawable!=null&&customerDrawable!=null){
			StateListDrawable stateListDrawable = new StateListDrawable();
			//判断按下状态
			stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, customerPressDrawable);
			//判断默认状态
			stateListDrawable.addState(new int[] {}, customerDrawable);
			iv_costumer_server.setImageDrawable(stateListDrawable);
		}
		
		iv_hide_bar = (ImageView) view.findViewById(ResourcesUtil.getViewID(mContext, "iv_hide_bar"));
		Drawable hidePressDrawable = ResourcesUtil.getDrawable("hide_sidebar_click");
		Drawable hideDrawable = ResourcesUtil.getDrawable("hide_sidebar");
		if(hidePressDrawable!=null&&hideDrawable!=null){
			StateListDrawable stateListDrawable = new StateListDrawable();
			//判断按下状态
			stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, hidePressDrawable);
			//判断默认状态
			stateListDrawable.addState(new int[] {}, hideDrawable);
			iv_hide_bar.setImageDrawable(stateListDrawable);
		}
		
		// Every clickable view shares this object's onClick, which tells them apart by identity.
		container.setOnClickListener(this);
		iv_modify_pwd.setOnClickListener(this);
		iv_user_center.setOnClickListener(this);
		iv_cancle.setOnClickListener(this);
		iv_costumer_server.setOnClickListener(this);
		iv_hide_bar.setOnClickListener(this);
		
		//设置menu view的大小

		int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
		int screenHeight = mContext.getResources().getDisplayMetrics().heightPixels;
		// Width and height are the display's pixel size, so the content fills the screen and the
		// container can catch clicks around the buttons.
		setContentView(view);
		setWidth(screenWidth);
		setHeight(screenHeight);
		
	}

	@Override
	public void showMenu(View view) {
		// Centred in the window that holds the anchor view, with no offset.
		showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	@Override
	public void hideMenu() {
		this.dismiss();
	}

	@Override
	public void setListener(PopupMenuClickItemListener listener) {
		this.listener = listener;
		
	}


	@Override
	public void onClick(View v) {
		// The container and cancel image only close the menu; the listener is not called for them.
		if (v == container || v == iv_cancle) {
			hideMenu();
			return;
		}
		if (listener != null) {
			listener.onClick();
		}
	}


}
