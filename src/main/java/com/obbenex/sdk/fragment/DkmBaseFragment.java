/*
 * Base for the pages hosted by DkmMainActivity. It keeps the hosting activity and a page title,
 * and on creation it loads the personal-center rows from a JSON asset with Gson.
 */
package com.obbenex.sdk.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obbenex.sdk.activity.DkmMainActivity;
import com.obbenex.sdk.bean.DkmMenuItem;

import java.io.InputStreamReader;
import java.util.List;

/**
 * A page of DkmMainActivity. menuItems are the personal center's rows, read from assets/dkm_menu.json.
 */
public class DkmBaseFragment extends Fragment {
	protected DkmMainActivity mActivity;
	protected List<DkmMenuItem> menuItems;
	private String title;

	public DkmBaseFragment(DkmMainActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Try-with-resources closes the reader. On any failure, such as a missing asset or bad
		// JSON, the stack trace is printed and menuItems stays null, so subclasses reading it must
		// allow for null.
		try (InputStreamReader reader = new InputStreamReader(mActivity.getAssets().open("dkm_menu.json"), "UTF-8")) {
			menuItems = new Gson().fromJson(reader, new TypeToken<List<DkmMenuItem>>() {}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
