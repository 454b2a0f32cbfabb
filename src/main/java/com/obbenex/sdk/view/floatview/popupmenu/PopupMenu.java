/*
 * Contract for a side-bar menu: show anchored to a view, hide, query visibility, set item
 * listener.
 */
package com.obbenex.sdk.view.floatview.popupmenu;

import android.view.View;

public interface PopupMenu {
	void showMenu(View view);

	void hideMenu();

	boolean isShowing();

	void setListener(PopupMenuClickItemListener listener);
}
