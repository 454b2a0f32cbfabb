/*
 * A draggable floating button laid over an Activity's content. The constructor wraps it in a
 * full-size RelativeLayout that starts GONE, so show() must be called before it appears. Touch
 * events drive it: a drag moves it within the parent and reports its centre to an OnMoveListener,
 * and a tap toggles the popup menu. On release after a drag, or after a tap on a half-hidden
 * button, it animates back to the left edge and restarts a 5-second timer. When the timer fires,
 * HalfRunnable slides the image half its width off the edge it touches and sets isHalf.
 */
package com.obbenex.sdk.view.floatview;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obbenex.sdk.DKMConfigManager;
import com.obbenex.sdk.util.CommonUtils;
import com.obbenex.sdk.util.ResourcesUtil;
import com.obbenex.sdk.view.floatview.popupmenu.HorizontalPopupMenu;
import com.obbenex.sdk.view.floatview.popupmenu.PopupMenu;
import com.obbenex.sdk.view.floatview.popupmenu.PopupMenuClickItemListener;

/**
 * 悬浮按钮
 */
@SuppressLint("NewApi")
public class FloatView extends ImageView implements PopupMenuClickItemListener {

	/**
	 * Milliseconds startHalfRunnable waits before the half-hide slide begins.
	 */
	private int delay = 5000;
	private Handler handler;
	/**
	 * Raw screen coordinates of the latest touch event.
	 */
	private float x, y;
	/**
	 * Touch point inside the view at ACTION_DOWN; subtracting it during a move keeps the same spot
	 * of the button under the finger.
	 */
	private float mTouchStartX;
	private float mTouchStartY;
	private float halfHeight, halfWidth;
	private float maxX, maxY;
	private RelativeLayout floatViewLayout;
	private PopupMenu popupMenu;

	@SuppressWarnings("deprecation")
	public FloatView(Activity activity) {
		super(activity);
		int logoWidth = CommonUtils.dip2px(activity, 60);
		handler = new Handler(activity.getMainLooper());
		String bg_resource_name = "sidebar_nomal";
		if(DKMConfigManager.SIDEBAR_TYPE == 1){
			bg_resource_name = "ball_bg";
		}
	    Drawable sidebarNormalDrawable = ResourcesUtil.getDrawable(bg_resource_name);
		// When no drawable comes back from getDrawable, the same name is looked up as a resource
		// id through the activity instead.
		if(sidebarNormalDrawable != null){
			setImageDrawable(sidebarNormalDrawable);
			setScaleType(ScaleType.FIT_XY);
			setAdjustViewBounds(true);
		}else{
			setImageResource(ResourcesUtil.getDrawableId(activity, bg_resource_name));
		}
	
		// 整体背景
		ViewGroup.LayoutParams floatViewLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		floatViewLayout = new RelativeLayout(activity);
		floatViewLayout.setVisibility(View.GONE);
		RelativeLayout.LayoutParams logoViewLayoutParams = new RelativeLayout.LayoutParams(logoWidth, logoWidth);
		logoViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);// 父容器的垂直居中显示
		logoViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		floatViewLayout.addView(this, logoViewLayoutParams);
		activity.addContentView(floatViewLayout, floatViewLayoutParams);
		// 菜单
		popupMenu = new HorizontalPopupMenu(activity);
		popupMenu.setListener(this);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The drag bounds are the parent's size minus the view size, so setX/setY stay within
		// 0..maxX and 0..maxY and the button never leaves the game's content area.
		maxX = floatViewLayout.getWidth() - w;
		maxY = floatViewLayout.getHeight() - h;
		// Integer division truncates, so an odd width of 121 gives 60; these turn the top-left
		// position into the centre passed to onMove.
		halfWidth = w / 2;
		halfHeight = h / 2;
		// Scheduled here because HalfRunnable's slide distance comes from getWidth(), which is
		// only known once the view has a size.
		startHalfRunnable();
	}

	/**
	 * Set when a half-hide finishes and cleared only by startHalfRunnable. A tap on a half-hidden
	 * button is restored by stopHalfRunnable on DOWN but takes the else branch on UP, so only a
	 * second tap opens the menu.
	 */
	private boolean isHalf = false;
	public boolean onTouchEvent(MotionEvent event) {

		x = event.getRawX();
		y = event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isClick = true;
			mTouchStartX = event.getX();
			mTouchStartY = event.getY();
			// Restores full view and cancels any pending slide while the finger is down.
			stopHalfRunnable();
			return true;
		case MotionEvent.ACTION_MOVE:
			float mMoveStartX = event.getX();
			float mMoveStartY = event.getY();
			// A move that changes neither axis is ignored, so it does not cancel the click or
			// hide the menu.
			if (mMoveStartX == mTouchStartX && mMoveStartY == mTouchStartY) {
				return true;
			}
			if (popupMenu != null && popupMenu.isShowing()) {
				popupMenu.hideMenu();
			}
			isClick = false;
			// The raw screen position less the parent's place on the screen gives parent coordinates.
			int[] parentOnScreen = new int[2];
			floatViewLayout.getLocationOnScreen(parentOnScreen);
			// Example: raw x 400, parent at screen x 0, touch offset 30 gives a left edge of 370,
			// which the next lines clamp into 0..maxX.
			mMoveStartX = x - parentOnScreen[0] - mTouchStartX;
			mMoveStartY = y - parentOnScreen[1] - mTouchStartY;
			mMoveStartX = mMoveStartX < 0 ? 0 : mMoveStartX;
			mMoveStartY = mMoveStartY < 0 ? 0 : mMoveStartY;
			mMoveStartX = mMoveStartX > maxX ? maxX : mMoveStartX;
			mMoveStartY = mMoveStartY > maxY ? maxY : mMoveStartY;
			setX(mMoveStartX);
			setY(mMoveStartY);
			if (onMoveListener == null) {
				break;
			}
			float midpointX = mMoveStartX + halfWidth;
			float midpointY = mMoveStartY + halfHeight;
			onMoveListener.onMove(midpointX, midpointY);
			break;
		case MotionEvent.ACTION_UP:
			// isClick survives to UP only if no ACTION_MOVE changed either coordinate.
			if (isClick && !isHalf) {
				if(popupMenu.isShowing()){
					hidePopupMenu();
				}else{
					showPopupMenu();
				}
			}else{
				if (onMoveListener != null) {
					onMoveListener.onMoveOver();
				}
				// Only x is animated to 0, so after a drag the button returns to the left edge at
				// the height where it was dropped.
				ObjectAnimator oa = ObjectAnimator.ofFloat(this, "x", 0);
				oa.setInterpolator(new OvershootInterpolator());
				oa.setDuration(500).start();
				startHalfRunnable();
			}
		}
		// Reached by MOVE and UP; DOWN returns earlier so that isClick is still true when UP
		// arrives.
		isClick = false;
		return true;
	}
	
	private void showPopupMenu() {
		popupMenu.showMenu(this);
		// The half-hide is stopped so the button stays fully shown while its menu is open.
		stopHalfRunnable();
	}
	
	private void hidePopupMenu(){
		popupMenu.hideMenu();
		startHalfRunnable();
	}

	public void show() {
		floatViewLayout.setVisibility(View.VISIBLE);
	}

	public void hide() {
		popupMenu.hideMenu();
		floatViewLayout.setVisibility(View.GONE);
	}

	private boolean isClick = false;
	private Runnable halfRunnable;

	/**
	 * Slides the view content from `from` to `to` over `delay` ms, re-posting itself every 8 ms.
	 */
	private class HalfRunnable implements Runnable {
		private int from;
		private int to;
		private long delay;
		private long time;
		private int distance;
		private int offset;
		private Interpolator interpolator = new DecelerateInterpolator();

		public HalfRunnable(int from, int to, long delay) {
			this.delay = delay;
			this.from = from;
			this.to = to;
			time = -1;
			// With from 0 and to 60, distance is -60, so offset = 0 - round(-60 * t) grows from 0
			// toward 60.
			distance = from - to;
			offset = -1;
		}

		@Override
		public void run() {
			if (delay <= 0) {
				FloatView.this.scrollTo(0, to);
				return;
			}
			// The first run only records the start time and re-posts.
			if (time == -1) {
				time = System.currentTimeMillis();
			} else {
				// Elapsed time as thousandths of the duration, clamped to 0..1000; 75 ms of 150
				// gives 500, which the decelerate curve maps to 0.75, so offset 45.
				long dt = (System.currentTimeMillis() - time) * 1000 / delay;
				dt = Math.max(Math.min(dt, 1000), 0);
				offset = from - Math.round(distance * interpolator.getInterpolation(dt / 1000f));
				// The scroll direction follows the edge the button touches; a positive scrollX
				// moves content left, off a left-edge button.
				if (FloatView.this.getX() == 0) {
					FloatView.this.scrollTo(offset, 0);
				} else if (FloatView.this.getX() == maxX) {
					FloatView.this.scrollTo(-offset, 0);
				} else if (FloatView.this.getY() == 0) {
					FloatView.this.scrollTo(0, offset);
				} else if (FloatView.this.getY() == maxY) {
					FloatView.this.scrollTo(0, -offset);
				} else {
					FloatView.this.isHalf = true;
					FloatView.this.setAlpha(50);
					return;
				}
			}
			// Once the clamp reaches 1000 the curve gives 1 and offset equals to, which ends the
			// loop.
			if (to != offset) {
				handler.postDelayed(this, 8);
			} else {
				FloatView.this.isHalf = true;
				FloatView.this.setAlpha(50);
			}
		}
	}

	/**
	 * Cancels any pending slide and clears isHalf before scheduling a new one of half the width
	 * over 150 ms.
	 */
	public void startHalfRunnable() {
		if (halfRunnable != null) {
			handler.removeCallbacks(halfRunnable);
		}
		isHalf = false;
		halfRunnable = new HalfRunnable(0, this.getWidth() / 2, 150);
		handler.postDelayed(halfRunnable, delay);
	}

	/**
	 * Returns scroll to 0 without clearing isHalf.
	 */
	public void stopHalfRunnable() {
		setAlpha(255);
		scrollTo(0, 0);
		if (halfRunnable != null) {
			handler.removeCallbacks(halfRunnable);
		}
	}

	/**
	 * onMove gets the button centre in parent coordinates during a drag; onMoveOver fires on
	 * release unless the release toggled the menu.
	 */
	public interface OnMoveListener {
		void onMove(float x, float y);

		void onMoveOver();
	}

	private OnMoveListener onMoveListener;

	public void setOnMoveListener(OnMoveListener listener) {
		onMoveListener = listener;
	}

	@Override
	public void onClick() {
		hide();
	}

}
