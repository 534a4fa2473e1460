/*
 * Stand-in for the QuickAction popup library (net.londatiga.android), which no package registry
 * serves: a small working replacement written from this app's calls only.
 */
package net.londatiga.android;

import android.graphics.drawable.Drawable;

/**
 * One entry of a QuickAction popup: an action id, a title and an icon.
 */
public class ActionItem {
	private final int actionId;
	private final String title;
	private final Drawable icon;

	public ActionItem(int actionId, String title, Drawable icon) {
		this.actionId = actionId;
		this.title = title;
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	int getActionId() {
		return actionId;
	}

	Drawable getIcon() {
		return icon;
	}
}
