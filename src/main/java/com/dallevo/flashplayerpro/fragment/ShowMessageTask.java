package com.dallevo.flashplayerpro.fragment;

/** Shows a progress message in the status text. */
class ShowMessageTask implements Runnable {
	private final BoardListFragment fragment;
	private final String message;

	ShowMessageTask(BoardListFragment fragment, String message) {
		this.fragment = fragment;
		this.message = message;
	}

	@Override
	public void run() {
		fragment.setStatusText(message);
	}
}
