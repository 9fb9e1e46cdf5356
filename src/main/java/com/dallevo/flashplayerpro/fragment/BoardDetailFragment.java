/*
 * Shows one board post. Once the activity exists, load fetches the post named by the board_id
 * argument on a background thread. show then hands the answer back to the UI thread, which binds
 * it into the board_entry layout or toasts a message.
 */
package com.dallevo.flashplayerpro.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallevo.flashplayerpro.R;
import com.dallevo.flashplayerpro.adapter.BoardAdapter;
import com.dallevo.flashplayerpro.loader.BoardListLoader;
import com.dallevo.flashplayerpro.model.BoardEntry;
import com.dallevo.flashplayerpro.preferences.AppUtils;

import org.json.JSONObject;

/** Shows the post of argument board_id, loaded from the server; -1 shows none. */
public class BoardDetailFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.board_entry, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		load();
	}

	public void load() {
		// A missing argument reads as -1, so no request is made and the layout stays empty.
		final int id = getArguments().getInt("board_id", -1);
		// Taken before the thread starts, so the worker has the activity for strings, the locale
		// and runOnUiThread.
		final Activity activity = getActivity();
		if (id < 0) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				String message;
				try {
					JSONObject json = BoardListLoader.call("/board/show", "id", String.valueOf(id));
					message = json.optString("message", null);
					if (json.optBoolean("success")) {
						show(activity, new BoardEntry(json.getJSONObject("board"),
								activity.getResources().getConfiguration().locale), null);
						return;
					}
				} catch (Exception e) {
					// Any failure, network or JSON, replaces the server's message with the generic
					// load failure text.
					message = activity.getString(R.string.load_failed_message);
				}
				// Reached on a server refusal or an exception. If a refusal carries no message,
				// message is null and nothing is shown.
				show(activity, null, message);
			}
		}).start();
	}

	private void show(final Activity activity, final BoardEntry entry, final String message) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The view may be gone when the answer arrives; a loaded post is then dropped, not
				// bound.
				if (entry != null && getView() != null) {
					BoardAdapter.bind(getView(), entry);
				} else if (message != null) {
					AppUtils.showToast(activity, message);
				}
			}
		});
	}
}
