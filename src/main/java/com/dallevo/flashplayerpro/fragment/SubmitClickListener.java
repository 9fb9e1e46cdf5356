package com.dallevo.flashplayerpro.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dallevo.flashplayerpro.R;
import com.dallevo.flashplayerpro.preferences.AppUtils;

/**
 * Posts the message and the attachment with command 1, then the first window loads; the button
 * stays disabled until the result. An empty message with no attachment is refused.
 */
class SubmitClickListener implements View.OnClickListener {
	private final BoardListFragment fragment;

	SubmitClickListener(BoardListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		String message = fragment.getMessageText().getText().toString();
		if (TextUtils.isEmpty(message) && fragment.mSelectedUri == null) {
			AppUtils.showToast(fragment.getActivity(), fragment.getString(R.string.fill_blank));
			return;
		}
		fragment.getSubmitButton().setEnabled(false);

		Bundle bundle = new Bundle();
		bundle.putInt("first_position", 0);
		bundle.putInt("last_position", 20);
		bundle.putString("message", message);
		bundle.putParcelable("attachment", fragment.mSelectedUri);
		bundle.putInt("board_list_command", 1);
		fragment.getLoaderManager().restartLoader(0, bundle, fragment);
	}
}
