/*
 * Stand-in for ActionBarSherlock's MenuItem (see stubs' ActionBar): the one member the project
 * reads, answered from the platform's menu item by the activity that hands it on.
 */
package com.actionbarsherlock.view;

public interface MenuItem {
	int getItemId();
}
