package com.dallevo.flashplayerpro.fragment.dialog;

/** Shows a progress message; may be called from any thread. */
public interface MessageCallback {
	void showMessage(String message);
}
