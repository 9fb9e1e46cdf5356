package com.dallevo.flashplayerpro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dallevo.flashplayerpro.R;
import com.dallevo.flashplayerpro.model.BoardEntry;

/** The board's rows: writer, content, then date, votes and attachment. */
public class BoardAdapter extends ArrayAdapter<BoardEntry> {
	public BoardAdapter(Context context) {
		super(context, R.layout.board_entry);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(R.layout.board_entry, parent, false);
		bind(view, getItem(position));
		return view;
	}

	/** Fills a board_entry view, a row or the post view. */
	public static void bind(View view, BoardEntry entry) {
		Context context = view.getContext();
		((TextView) view.findViewById(R.id.board_title)).setText(entry.getTitle());
		((TextView) view.findViewById(R.id.board_content)).setText(entry.getContent());
		((TextView) view.findViewById(R.id.board_info)).setText(entry.getDate() + "  "
				+ context.getString(R.string.good) + " " + entry.getGood() + "  "
				+ context.getString(R.string.bad) + " " + entry.getBad()
				+ (entry.getAttachment() == null ? "" : "  " + entry.getAttachment()));
	}
}
