/*
 * Takes no arguments, so an implementer cannot tell which menu item was clicked.
 */
package com.obbenex.sdk.view.floatview.popupmenu;

/**
 * 弹出菜单项的点击监听
 */
public interface PopupMenuClickItemListener {
	public void onClick();
}
