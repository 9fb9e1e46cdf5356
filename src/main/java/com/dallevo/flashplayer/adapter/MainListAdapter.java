package com.dallevo.flashplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dallevo.flashplayer.R;
import com.dallevo.flashplayer.entry.MainEntry;

/**
 * The home list's rows: a section header (type 1) shows its title, an item (type 0) its title and
 * description.
 */
public class MainListAdapter extends ArrayAdapter<MainEntry> {

	public MainListAdapter(Context context) {
		super(context, 0);
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).getType();
	}

	@Override
	public boolean isEnabled(int position) {
		return getItem(position).isEnabled();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MainEntry entry = getItem(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					entry.getType() == 1 ? R.layout.list_main_section : android.R.layout.simple_list_item_2, parent,
					false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(entry.getTitle());
		if (entry.getType() == 0) {
			((TextView) convertView.findViewById(android.R.id.text2)).setText(entry.getDescription());
		}
		return convertView;
	}
}
