/*
 * Stand-in for ActionBarSherlock's ActionBar: the library's resources can't link beside
 * appcompat-v7, so this hands each call on to the platform's action bar.
 */
package com.actionbarsherlock.app;

import android.view.View;

public class ActionBar {
	private final android.app.ActionBar bar;

	public ActionBar(android.app.ActionBar bar) {
		this.bar = bar;
	}

	public void setDisplayHomeAsUpEnabled(boolean enabled) {
		bar.setDisplayHomeAsUpEnabled(enabled);
	}

	public void setDisplayUseLogoEnabled(boolean enabled) {
		bar.setDisplayUseLogoEnabled(enabled);
	}

	public void setDisplayShowHomeEnabled(boolean enabled) {
		bar.setDisplayShowHomeEnabled(enabled);
	}

	public void setDisplayShowTitleEnabled(boolean enabled) {
		bar.setDisplayShowTitleEnabled(enabled);
	}

	public void setDisplayShowCustomEnabled(boolean enabled) {
		bar.setDisplayShowCustomEnabled(enabled);
	}

	public void setCustomView(int resId) {
		bar.setCustomView(resId);
	}

	public void setIcon(int resId) {
		bar.setIcon(resId);
	}

	public View getCustomView() {
		return bar.getCustomView();
	}
}
