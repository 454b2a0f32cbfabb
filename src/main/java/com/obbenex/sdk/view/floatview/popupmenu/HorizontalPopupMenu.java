/*
 * A popup menu that builds a horizontal row of four icon-and-label cells in code. showMenu places
 * it just right of the anchor view, overlapping it by 10 dp. Clicking any cell starts
 * DkmMainActivity with the cell's index as the "position" extra, then calls the listener.
 */
package com.obbenex.sdk.view.floatview.popupmenu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obbenex.sdk.activity.DkmMainActivity;
import com.obbenex.sdk.util.CommonUtils;
import com.obbenex.sdk.util.ResourcesUtil;

/**
 * 横向弹出的功能菜单
 */
@SuppressLint("NewApi")
public class HorizontalPopupMenu extends PopupWindow implements PopupMenu {

	private PopupMenuClickItemListener listener;
	private Context mContext;

	public HorizontalPopupMenu(Context context) {
		mContext = context;
		createHorizontalView();
	}

	@Override
	public void showMenu(View view) {
		// view.getX() is the offset in the parent; e.g. x 0, width 180 px and 10 dp as 30 px gives
		// xOffset 150 with no padding.
		int xOffset = (int) view.getX();
		xOffset += view.getWidth() - CommonUtils.dip2px(mContext, 10) + view.getPaddingLeft();
		int yOffset = (int) view.getY();

		showAtLocation(view, Gravity.NO_GRAVITY, xOffset, yOffset);
	}

	@Override
	public void hideMenu() {
		dismiss();
	}

	@Override
	public void setListener(PopupMenuClickItemListener listener) {
		this.listener = listener;
	}

	/**
	 * 创建横向菜单
	 */
	private void createHorizontalView() {
		LinearLayout popmenuLayout = new LinearLayout(mContext);
		// 20 dp right padding inside the background, past the last cell.
		popmenuLayout.setPadding(0, 0, CommonUtils.dip2px(mContext, 20), 0);
		LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		itemLayoutParams.topMargin = CommonUtils.dip2px(mContext, 5);
		itemLayoutParams.bottomMargin = CommonUtils.dip2px(mContext, 5);
		itemLayoutParams.leftMargin = CommonUtils.dip2px(mContext, 5);

		LinearLayout itemLayout = new LinearLayout(mContext);
		itemLayout.setGravity(Gravity.CLIP_VERTICAL);
		itemLayout.setOrientation(LinearLayout.HORIZONTAL);
		// Parallel arrays that must match in length; each index becomes the cell's position extra.
		String[] imageName = { "my", "bbs", "service", "my" };
		String[] textName = { "账户", "论坛", "联系客服", "切换账号" };
		for (int i = 0; i < imageName.length; i++) {
			createItemView(itemLayout, imageName[i], textName[i], i);
		}
		
		popmenuLayout.addView(itemLayout, itemLayoutParams);
		popmenuLayout.setBackgroundResource(ResourcesUtil.getDrawableId(mContext, "popwindow_bg"));
		// Wraps its content, so the width follows the number of cells.
		setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		setContentView(popmenuLayout);			
			
	}

	private void createItemView(LinearLayout itemLayout, String imgName, String text, int position) {

		// A 30 dp icon centred in a 50 dp cell.
		LinearLayout.LayoutParams itemIvParams = new LinearLayout.LayoutParams(CommonUtils.dip2px(mContext, 30), CommonUtils.dip2px(mContext, 30));
		LinearLayout.LayoutParams itemLinParams = new LinearLayout.LayoutParams(CommonUtils.dip2px(mContext, 50), CommonUtils.dip2px(mContext, 50));

		LinearLayout verticallin = new LinearLayout(mContext);
		verticallin.setOrientation(LinearLayout.VERTICAL);
		verticallin.setLayoutParams(itemLinParams);

		ImageView itemIv = new ImageView(mContext);
		itemIv.setImageResource(ResourcesUtil.getDrawableId(mContext, imgName));
		itemIvParams.gravity = Gravity.CENTER_HORIZONTAL;
		verticallin.addView(itemIv, itemIvParams);

		// itemLinParams is also the cell's own layout params, so these margins space the cells as
		// well as offsetting the label.
		itemLinParams.topMargin = CommonUtils.dip2px(mContext, 2);
		itemLinParams.rightMargin = CommonUtils.dip2px(mContext, 5);
		
		TextView itemTv = new TextView(mContext);
		itemTv.setText(text);
		itemTv.setTextSize(10);
		itemTv.setGravity(Gravity.CENTER_HORIZONTAL);
		// The label is given the same 50 dp square as the cell, below the icon.
		verticallin.addView(itemTv, itemLinParams);
		itemLayout.addView(verticallin);

		verticallin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Every item opens the main screen with its position: the first (账户) shows the
				// personal center, the others the web page. The listener hides the side bar until
				// that screen closes.
				Intent intent = new Intent(mContext,DkmMainActivity.class);
				intent.putExtra("position", position);
				mContext.startActivity(intent);
				if (listener != null) {
					listener.onClick();
				}
			}
		});

	}

}
