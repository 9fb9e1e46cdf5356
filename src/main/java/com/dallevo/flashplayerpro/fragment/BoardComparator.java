package com.dallevo.flashplayerpro.fragment;

import com.dallevo.flashplayerpro.model.BoardEntry;

import java.util.Comparator;

/** Oldest post first, so the newest ends at the bottom. */
class BoardComparator implements Comparator<BoardEntry> {
	BoardComparator(BoardListFragment fragment) {
	}

	@Override
	public int compare(BoardEntry a, BoardEntry b) {
		return a.getId() < b.getId() ? -1 : a.getId() == b.getId() ? 0 : 1;
	}
}
