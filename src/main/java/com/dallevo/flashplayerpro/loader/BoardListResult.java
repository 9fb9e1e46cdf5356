package com.dallevo.flashplayerpro.loader;

import com.dallevo.flashplayerpro.model.BoardEntry;

import java.util.ArrayList;
import java.util.List;

/** What one BoardListLoader run gives: the posts of the window, or the server's error. */
public class BoardListResult {
	public boolean success;
	public List<BoardEntry> entries = new ArrayList<BoardEntry>();
	public int errorCode;
	public String message;
}
