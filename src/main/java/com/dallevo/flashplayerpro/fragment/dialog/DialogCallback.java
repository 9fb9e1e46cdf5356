package com.dallevo.flashplayerpro.fragment.dialog;

import android.content.DialogInterface;

/** Answers the attachment source dialog: 0 an image, 1 a SWF file. */
public interface DialogCallback {
	void onChooseSource(DialogInterface dialog, int which);
}
