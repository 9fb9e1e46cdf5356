/*
 * Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh.library), which no
 * registry serves: a ListView in a frame that calls its listener when the list is pulled down past
 * its top (reload) or up past its end (loadMore), once a mode is set; the list then gets no click
 * from that touch. It keeps the one-letter names
 * that the project calls: a(l) sets the listener, a(h) the mode, i() gives the ListView.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ListView;

public class PullToRefreshListView extends FrameLayout {
	private final ListView list;
	private l listener;
	private h mode;
	private float downY;
	private boolean atTop;
	private boolean atEnd;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		list = new ListView(context);
		addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void a(l listener) {
		this.listener = listener;
	}

	public void a(h mode) {
		this.mode = mode;
	}

	public ListView i() {
		return list;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int children = list.getChildCount();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
			atTop = children == 0 || list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= 0;
			atEnd = children == 0 || list.getLastVisiblePosition() == list.getCount() - 1
					&& list.getChildAt(children - 1).getBottom() <= list.getHeight();
		} else if (event.getAction() == MotionEvent.ACTION_UP && listener != null && mode == h.BOTH) {
			float pulled = event.getY() - downY;
			if (atTop && pulled > getHeight() / 4) {
				listener.reload();
				event.setAction(MotionEvent.ACTION_CANCEL);
			} else if (atEnd && -pulled > getHeight() / 4) {
				listener.loadMore();
				event.setAction(MotionEvent.ACTION_CANCEL);
			}
		}
		return super.dispatchTouchEvent(event);
	}
}
