package com.obbenex.sdk.view;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.Switch;

/**
 * An on/off switch that tells its listener each time the user flips it.
 */
public class SwitchBtn extends Switch {

	public interface SwitchBtnListener {
		void onToggle(boolean on);
	}

	public SwitchBtn(Context context, boolean on) {
		super(context);
		// Set before any listener exists, so the starting state is never reported.
		setChecked(on);
	}

	public void addListener(final SwitchBtnListener listener) {
		// Replaces any earlier listener. setChecked changes made after this are reported too, not
		// only the user's flips.
		setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				listener.onToggle(isChecked);
			}
		});
	}
}
