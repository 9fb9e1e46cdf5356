/*
 * Inflates base_list and keeps its root, and every getter looks up its view in that root on each
 * call. So the getters work only after onCreateView. The list view itself is handed in through
 * setListView, and setListAdapter uses it.
 */
package com.dallevo.flashplayerpro.fragment.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.dallevo.flashplayerpro.R;

/**
 * A list fragment with a pull-to-refresh list (hidden behind a progress bar until setListShown),
 * a status text, an add button, a message field and a submit button, and the refresh menu.
 */
public class BaseListFragment extends Fragment {
	/**
	 * Root of the inflated layout; null until onCreateView.
	 */
	private View view;
	/**
	 * Set from outside. It must be set before setListAdapter, which calls it directly.
	 */
	private ListView listView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.base_list, container, false);
		return view;
	}

	public View getRefreshListView() {
		return view.findViewById(R.id.refresh_list);
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	public ListView getListView() {
		return listView;
	}

	public void setListAdapter(ListAdapter adapter) {
		listView.setAdapter(adapter);
	}

	/**
	 * Swaps the progress bar and the refresh list: true shows the list and hides the progress bar,
	 * false does the reverse.
	 */
	public void setListShown(boolean shown) {
		view.findViewById(R.id.progress).setVisibility(shown ? View.GONE : View.VISIBLE);
		getRefreshListView().setVisibility(shown ? View.VISIBLE : View.GONE);
	}

	public EditText getMessageText() {
		return (EditText) view.findViewById(R.id.message);
	}

	public ImageButton getAddButton() {
		return (ImageButton) view.findViewById(R.id.add);
	}

	public Button getSubmitButton() {
		return (Button) view.findViewById(R.id.submit);
	}

	public void setStatusText(String text) {
		((TextView) view.findViewById(R.id.status)).setText(text);
	}

	public FragmentActivity getSherlockActivity() {
		return getActivity();
	}

	/**
	 * Adds the refresh menu items; they appear only if the fragment has asked for an options menu.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.refresh, menu);
	}

	@Override
	public boolean onOptionsItemSelected(final android.view.MenuItem item) {
		// Wraps the platform item so that subclasses override only the library-typed variant. The
		// wrapper forwards only getItemId, so overrides should rely on the id alone.
		return onOptionsItemSelected(new MenuItem() {
			@Override
			public int getItemId() {
				return item.getItemId();
			}
		});
	}

	/**
	 * By default every item is left unhandled.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}
}
