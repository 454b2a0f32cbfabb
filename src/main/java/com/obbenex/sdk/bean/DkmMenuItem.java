package com.obbenex.sdk.bean;

/**
 * One row of the personal center, read from the menu data file in assets.
 */
public class DkmMenuItem {
	/**
	 * There are no setters: Gson fills these fields by name from dkm_menu.json.
	 */
	private String name;
	private String src;
	private int flag;

	public String getName() {
		return name;
	}

	public String getSrc() {
		return src;
	}

	public int getFlag() {
		return flag;
	}
}
