/*
 * Plain data holder for one menu entry: a title, an icon resource id, a header flag and a counter,
 * all public and mutable.
 */
package com.alvizo.klicktodoX;

public class NsMenuItemModel {
	public String title;
	public int iconRes;
	public boolean isHeader;
	public int counter;

	/**
	 * Chains through the longer constructors, so the entry ends up a non-header with counter 0.
	 */
	public NsMenuItemModel(String title, int iconRes) {
		this(title, iconRes, false);
	}

	public NsMenuItemModel(String title, int iconRes, boolean isHeader) {
		this(title, iconRes, isHeader, 0);
	}
	public NsMenuItemModel(String title, int iconRes, boolean isHeader, int counter) {
		this.title = title;
		this.iconRes = iconRes;
		this.isHeader = isHeader;
		this.counter = counter;
	}
}
