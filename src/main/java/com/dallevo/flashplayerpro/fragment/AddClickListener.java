/*
 * Shows a list dialog of attachment sources when the add button is clicked, then passes the dialog
 * and the chosen index to the fragment's onChooseSource.
 */
package com.dallevo.flashplayerpro.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.dallevo.flashplayerpro.R;

/** Asks whether to attach an image or a SWF file; the fragment's onChooseSource answers. */
class AddClickListener implements View.OnClickListener {
	private final BoardListFragment fragment;

	AddClickListener(BoardListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		// The dialog uses the fragment's activity, so a click must come while the fragment is
		// attached. The order of the attach_sources array fixes each index.
		new AlertDialog.Builder(fragment.getActivity()).setItems(R.array.attach_sources,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						fragment.onChooseSource(dialog, which);
					}
				}).show();
	}
}
