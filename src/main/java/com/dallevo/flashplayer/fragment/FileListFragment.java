package com.dallevo.flashplayer.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;

import com.dallevo.flashplayer.R;
import com.dallevo.flashplayer.player.AirPlayerActivity;
import com.dallevo.flashplayer.player.FlashPlayerActivity;
import com.meenyo.fragment.MeenuuListFragment;
import com.meenyo.log.L;
import com.meenyo.pref.Pref;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The folders and SWF files of the argument "path", folders first, each by name, after a row that
 * goes up. A folder opens in place; a SWF opens a player.
 */
public class FileListFragment extends MeenuuListFragment {

	private final List<File> mFiles = new ArrayList<File>();

	public static FileListFragment newInstance(int mainId, String path) {
		FileListFragment f = new FileListFragment();
		Bundle args = new Bundle();
		args.putInt("main_id", mainId);
		args.putString("path", path);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		showFolder(new File(getArguments().getString("path")));
	}

	void showFolder(File folder) {
		L.v("showFolder() " + folder);
		List<File> folders = new ArrayList<File>();
		List<File> swfFiles = new ArrayList<File>();
		File[] files = folder.listFiles();
		if (files != null) {
			Arrays.sort(files);
			for (File file : files) {
				if (file.isDirectory()) {
					folders.add(file);
				} else if (file.getName().toLowerCase().endsWith(".swf")) {
					swfFiles.add(file);
				}
			}
		}
		mFiles.clear();
		List<String> names = new ArrayList<String>();
		if (folder.getParentFile() != null) {
			mFiles.add(folder.getParentFile());
			names.add("..");
		}
		mFiles.addAll(folders);
		mFiles.addAll(swfFiles);
		for (int i = names.size(); i < mFiles.size(); i++) {
			names.add(mFiles.get(i).isDirectory() ? mFiles.get(i).getName() + "/" : mFiles.get(i).getName());
		}
		setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		final File file = mFiles.get(position);
		if (file.isDirectory()) {
			showFolder(file);
		} else if (Pref.getBoolean(getActivity(), "do_not_open_option_dialog", false)) {
			play(FlashPlayerActivity.class, file);
		} else {
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.check_dialog, null);
			final CheckBox check = (CheckBox) view.findViewById(R.id.check_option);
			check.setText(R.string.do_not_open_option_dialog);
			new AlertDialog.Builder(getActivity()).setTitle(file.getName()).setView(view)
					.setItems(new String[] { getString(R.string.play_flash_player), getString(R.string.play_air_player) },
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog, int which) {
									if (check.isChecked()) Pref.setBoolean(getActivity(), "do_not_open_option_dialog", true);
									play(which == 0 ? FlashPlayerActivity.class : AirPlayerActivity.class, file);
								}
							}).show();
		}
	}

	/**
	 * Starts the player on the SWF with the display settings that the settings screen stores.
	 */
	private void play(Class<?> player, File file) {
		Intent intent = new Intent(getActivity(), player).setData(Uri.fromFile(file));
		intent.putExtra("open_mode", Pref.getString(getActivity(), "open_mode_preference", null));
		intent.putExtra("orientation", Pref.getString(getActivity(), "orientation_preference", null));
		intent.putExtra("wmode", Pref.getString(getActivity(), "wmode_preference", null));
		intent.putExtra("background_color", Pref.getString(getActivity(), "backgroundcolor_preference", null));
		intent.putExtra("border_color", Pref.getString(getActivity(), "bordercolor_preference", null));
		startActivity(intent);
	}
}
