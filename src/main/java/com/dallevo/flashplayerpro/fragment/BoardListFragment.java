/*
 * Shows a pull-to-refresh list of boards together with a message composer made of a text field, an
 * add button and a submit button. Every load goes through loader 0, whose Bundle carries
 * "first_position", "last_position" and "board_list_command", plus "board_id" for per-board
 * actions. onLoadFinished refills and sorts the adapter and scrolls to the end; after command 1 it
 * also clears the composer. The chosen attachment lives in mSelectedUri, which is set from a share
 * intent or a picker result. In dual-pane mode the title pane shows details in R.id.details;
 * otherwise a tap opens BoardShowActivity.
 */
package com.dallevo.flashplayerpro.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dallevo.flashplayerpro.R;
import com.dallevo.flashplayerpro.adapter.BoardAdapter;
import com.dallevo.flashplayerpro.activity.BoardShowActivity;
import com.dallevo.flashplayerpro.activity.UserLoginActivity;
import com.dallevo.flashplayerpro.model.BoardEntry;
import com.dallevo.flashplayerpro.loader.BoardListLoader;
import com.dallevo.flashplayerpro.loader.BoardListResult;
import com.dallevo.flashplayerpro.loader.PagingListener;
import com.dallevo.flashplayerpro.fragment.base.BaseListFragment;
import com.dallevo.flashplayerpro.fragment.dialog.DialogCallback;
import com.dallevo.flashplayerpro.fragment.dialog.MessageCallback;
import com.dallevo.flashplayerpro.preferences.AppUtils;
import com.meenyo.activity.MeenuuFragmentActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

public class BoardListFragment extends BaseListFragment implements
		LoaderManager.LoaderCallbacks, AdapterView.OnItemClickListener,
		com.handmark.pulltorefresh.library.l,
		PagingListener, MessageCallback, DialogCallback{
	/**
	 * Assigned near the end of onActivityCreated, so it is null before that point.
	 */
	private BoardAdapter adapter;

	PullToRefreshListView mPullRefreshListView;

	/**
	 * The attachment for the next post. It is set by a share intent or a picker result and cleared
	 * after a successful command-1 load.
	 */
	Uri mSelectedUri;

	/**
	 * The requested row window starts at 0..20; loadMore advances it, and refresh, "good" and
	 * "bad" resend it unchanged.
	 */
	int firstVisiblePosition = 0;
	int lastVisiblePosition = 20;

	boolean isDualPane;

	/**
	 * True only in dual-pane mode when this instance is the fragment held in R.id.titles.
	 */
	private boolean isTitlePane;

	/**
	 * Last tapped board id, kept across recreation under "current_id".
	 */
	private int currentBoardId;

	/**
	 * The header and footer stay hidden until a load succeeds, and reload hides them again.
	 */
	private View headerView;
	private View footerView;

	// Records the currently visible range of the list.
	static void updateVisiblePositions(BoardListFragment fragment, AbsListView view) {
		fragment.firstVisiblePosition = view.getFirstVisiblePosition();
		fragment.lastVisiblePosition = view.getLastVisiblePosition();
	}

	public static BoardListFragment newInstance(int mainId) {
		BoardListFragment f = new BoardListFragment();

		Bundle args = new Bundle();
		// Stored under "main_id".
		args.putInt("main_id", mainId);
		f.setArguments(args);

		return f;
	}

	public BoardListFragment() {
	}

	@SuppressLint("NewApi")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// On the first call adapter is still null because it is assigned below, so this only shows
		// the list for an instance that already has entries.
		if (adapter != null && !adapter.isEmpty()) {
			setListShown(true);
		}
		setHasOptionsMenu(true);
		// The image loader is set up with default settings before the displayImage calls below use
		// it.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getActivity()));

		mPullRefreshListView = (PullToRefreshListView) getRefreshListView();

		mPullRefreshListView.a(this);
		mPullRefreshListView.a(com.handmark.pulltorefresh.library.h.BOTH);

		// The inner list of the pull-to-refresh view becomes this fragment's list, so every
		// getListView() call below configures it.
		setListView(mPullRefreshListView.i());

		getListView().setCacheColorHint(Color.TRANSPARENT);
		getListView().setBackgroundResource(R.color.list_background);
		getListView().setDivider(
				getResources().getDrawable(R.color.list_divider));
		getListView().setDividerHeight(0);

		headerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.list_main_header, null);
		footerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.list_main_footer, null);

		headerView.setVisibility(View.GONE);
		footerView.setVisibility(View.GONE);

		// isSelectable is false, so taps on the header and footer give no item clicks. They are
		// added before setListAdapter, which older Android versions require.
		getListView().addHeaderView(headerView, null, false);
		getListView().addFooterView(footerView, null, false);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			getListView().setOverScrollMode(View.OVER_SCROLL_NEVER);
		}

		getListView().setOnScrollListener(scrollListener);

		getListView().setOnItemClickListener(this);

		registerForContextMenu(getListView());

		View detailsFrame = getActivity().findViewById(R.id.details);
		// Dual-pane mode means the activity's layout has a visible R.id.details frame.
		isDualPane = detailsFrame != null
				&& detailsFrame.getVisibility() == View.VISIBLE;

		if (savedInstanceState != null) {
			// Restore the last selected board id.
			currentBoardId = savedInstanceState.getInt("current_id");
		}

		if (isDualPane) {

			isTitlePane = getSherlockActivity().getSupportFragmentManager()
					.findFragmentById(R.id.titles) == this;
		}

		if (getActivity().getIntent() != null
				&& getActivity().getIntent().getData() != null) {
			mSelectedUri = getActivity().getIntent().getData();
		}

		if (isDualPane) {
			getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			if (isTitlePane) {

				// Id -1 matches no row, so nothing is checked, and the details pane gets a
				// fragment for board -1 unless it already shows one.
				showBoard(-1);
			}
		}

		Intent intent = getActivity().getIntent();
		String action = intent.getAction();
		String type = intent.getType();

		// share
		if (Intent.ACTION_SEND.equals(action) && type != null) {
			
		
			if ("text/plain".equals(type)) {
				String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
				if (sharedText != null) {
					getMessageText().setText(sharedText);
				}
			} else if (type.startsWith("image/")) {
	            // The shared URI's path decides the type, and only an image type is persisted and
	            // drawn into the add button.
	            mSelectedUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);

	            if (mSelectedUri != null) {
		            File file = new File(mSelectedUri.getPath());
		    
		    		String mimeType = AppUtils.getMimeType(file);
		    		
		    		// The image loads into the add button only when its detected type is an image.
		    		if (mimeType != null && mimeType.startsWith("image/")) {
		    			AppUtils.persistUri(getActivity(), mSelectedUri);
			
		    			ImageLoader.getInstance().displayImage(
		    					mSelectedUri.toString(), getAddButton());
	            	}
	            }
			} else if (type.equals("application/x-shockwave-flash")) {
                mSelectedUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
				if (mSelectedUri != null) {
		            File file = new File(mSelectedUri.getPath());
		    		String mimeType = AppUtils.getMimeType(file);
		    		
		    		// A flash file shows the app icon on the add button in place of a preview.
		    		if (mimeType != null && mimeType.equals("application/x-shockwave-flash")) {
		    			getAddButton().setImageDrawable(getResources().getDrawable(R.drawable.app_icon));
		    		}
				}
			}
		}

		getAddButton().setOnClickListener(new AddClickListener(this));
		
		getSubmitButton().setOnClickListener(new SubmitClickListener(this));

		adapter = new BoardAdapter(getActivity());

		adapter.setNotifyOnChange(true);
		setListAdapter(adapter);

		Bundle bundle = new Bundle();
		bundle.putInt("board_list_command", 0);
		// initLoader reuses loader 0 if it already exists. Later loads use restartLoader so that a
		// new Bundle takes effect.
		getLoaderManager().initLoader(0, bundle, this);

	}

	@Override
	@SuppressLint("NewApi")
	public Loader onCreateLoader(int id, Bundle args) {
		// Each new loader also resets the action bar title and subtitle; this cast requires the
		// host activity to be a MeenuuFragmentActivity.
		ActionBar actionBar = ((MeenuuFragmentActivity) getActivity())
				.getSupportActionBar();
		if (actionBar.getCustomView() != null) {
			((TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title))
					.setText(R.string.dallevo_net);
			((TextView) actionBar.getCustomView().findViewById(R.id.actionbar_subtitle))
					.setText(R.string.dallevo_neural_network);
		}

		// This fragment is passed to the loader as a callback, and the loader's command is read
		// back in onLoadFinished.
		return new BoardListLoader(getActivity(), args, getResources().getConfiguration().locale, this);
	}

	@Override
	public void onLoaderReset(Loader loader) {
		adapter.clear();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("current_id", currentBoardId);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaches the adapter from the list view that is being destroyed.
		setListAdapter(null);
	}

	@Override
	public final void reload() {
		

		// Requests the first window 0..20, but the firstVisiblePosition and lastVisiblePosition
		// fields keep their values.
		Bundle bundle = new Bundle();
		bundle.putInt("first_position", 0);
		bundle.putInt("last_position", 20);
		bundle.putInt("board_list_command", 0);

		headerView.setVisibility(View.GONE);
		footerView.setVisibility(View.GONE);

		getLoaderManager().restartLoader(0, bundle, this);
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		
		
		BoardListResult result = (BoardListResult) data;
		setListShown(true);

		setStatusText("");
		
		// reset the button
		getSubmitButton().setEnabled(true);
		
		if (result.success) {
			// Change notifications stay off during the bulk add, so the list redraws once, after
			// the sort.
			adapter.setNotifyOnChange(false);
			adapter.clear();
			for (BoardEntry e : result.entries) {
				adapter.add(e);
			}

			adapter.sort(new BoardComparator(this));
			adapter.notifyDataSetChanged();

			headerView.setVisibility(View.VISIBLE);
			footerView.setVisibility(View.VISIBLE);

			// Posted so that the scroll runs after the list has laid out the new rows.
			mPullRefreshListView.post(new ScrollToBottomTask(this));

			int commandType = ((BoardListLoader) loader).getCommand();
			// Command 1 is the only command after which the attachment, the text and the
			// add-button icon are reset.
			if (commandType == 1) {
				// reset the attachment and the text
				mSelectedUri = null;
				getMessageText().setText("");
				getAddButton().setImageDrawable(getResources().getDrawable(R.drawable.ic_action_add));
			}

			
		} else {
			// Error code 17 sends the user to UserLoginActivity.
			if (result.errorCode == 17) {
				startActivity(new Intent(getActivity(),
						UserLoginActivity.class));
			}
		}

		// A server message is shown as a toast whether or not the load succeeded.
		if (!TextUtils.isEmpty(result.message))
			AppUtils.showToast(getActivity(), result.message);
	}

	@Override
	public final void loadMore() {
		// The window slides forward and overlaps by one row. For example, 0..20 has width 20,
		// which gives 19..40; the next call has width 21, which gives 39..61.
		int windowWidth = lastVisiblePosition - firstVisiblePosition;
		firstVisiblePosition += windowWidth - 1;
		lastVisiblePosition += windowWidth;

		Bundle bundle = new Bundle();
		bundle.putInt("first_position", firstVisiblePosition);
		bundle.putInt("last_position", lastVisiblePosition);
		bundle.putInt("board_list_command", 0);

		getLoaderManager().restartLoader(0, bundle, this);
	}

	@Override
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public final void onChooseSource(DialogInterface dialog, int which) {
		// Choice 0 picks an image with request code 3, and choice 1 picks a flash file with
		// request code 1; any other choice only dismisses the dialog.
		switch (which) {
		case 0:
			Intent intent = new Intent();
			intent.putExtra("hideParent", true);
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);

			startActivityForResult(intent, 3);

			break;

		case 1:

			Intent intent2 = new Intent(Intent.ACTION_GET_CONTENT);
	
			intent2.putExtra("hideParent", true);
			intent2.setType("application/x-shockwave-flash");
			startActivityForResult(intent2, 1);
			break;

		default:
			break;

		}

		dialog.dismiss();
	}

	@Override
	@SuppressLint("NewApi")
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed results leave mSelectedUri unchanged.
		if (resultCode == Activity.RESULT_OK) {
			mSelectedUri = data.getData();
			switch (requestCode) {
			case 1:
				getAddButton().setImageDrawable(getResources().getDrawable(R.drawable.app_icon));
				break;
			case 4:
				// Only the read and write grant bits carried by the result are kept, because those
				// are the permissions that can be persisted.
				final int takeFlags = data.getFlags()
						& (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				
				getActivity().getContentResolver().takePersistableUriPermission(
						mSelectedUri, takeFlags);
				break;
			default:
				break;
			}

			// Request codes 3 and 4 both keep the URI and draw a preview. Request code 4 runs both
			// switches, so its permission is taken before the URI is persisted.
			switch (requestCode) {
			case 3:
			case 4:
				AppUtils.persistUri(getActivity(), mSelectedUri);

				ImageLoader.getInstance().displayImage(
						Uri.decode(mSelectedUri.toString()),
						getAddButton());
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		// Positions count the header row, and getItemAtPosition on the list view accounts for it.
		BoardEntry boardEntry = (BoardEntry) getListView()
				.getItemAtPosition(position);
		
		currentBoardId = boardEntry.getId();
		showBoard(boardEntry.getId());
	}

	private void showBoard(int id) {
		if (isDualPane) {

			if (!isTitlePane) {

				Intent intent = new Intent();
				intent.setClass(getActivity(), BoardShowActivity.class);
				intent.putExtra("board_id", id);
				startActivity(intent);
			} else {

				// The row that holds this board is checked; id -1 holds none.
				for (int i = 0; i < getListView().getCount(); i++) {
					Object item = getListView().getItemAtPosition(i);
					if (item instanceof BoardEntry && ((BoardEntry) item).getId() == id) getListView().setItemChecked(i, true);
				}

				Fragment f = getSherlockActivity()
						.getSupportFragmentManager()
						.findFragmentById(R.id.details);

				// The details fragment is replaced only when none exists or it shows a different
				// board, so repeated taps on the same board cause no transaction.
				if (f == null
						|| f.getArguments().getInt("board_id", -1) != id) {
					BoardDetailFragment detail = new BoardDetailFragment();
					Bundle args = new Bundle();
					args.putInt("board_id", id);
					detail.setArguments(args);

					FragmentTransaction ft = getSherlockActivity()
							.getSupportFragmentManager().beginTransaction();
					ft.replace(R.id.details, detail);
					ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
					ft.commit();
				}

			}
		} else {
			// Otherwise launch a new activity to show the selected board.
			Intent intent = new Intent();
			intent.setClass(getActivity(), BoardShowActivity.class);
			intent.putExtra("board_id", id);
			startActivity(intent);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {

		if (v == getListView()) {

			int nPosition = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;

			BoardEntry board = (BoardEntry) getListView().getItemAtPosition(
					nPosition);

			menu.setHeaderTitle(board.getTitle());
			// Each order value equals its item id, so the menu lists open, delete, good, bad;
			// these ids are the cases handled in onContextItemSelected.
			menu.add(Menu.NONE, 1,
					1,
					getString(R.string.open));
			menu.add(Menu.NONE, 3,
					3,
					getString(R.string.good));
			menu.add(Menu.NONE, 4,
					4,
					getString(R.string.bad));
			menu.add(Menu.NONE, 2,
					2,
					getString(R.string.delete));
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result = false;
		switch (item.getItemId()) {

		case R.id.menu_refresh:
			setListShown(false);

			Bundle bundle = new Bundle();
			bundle.putInt("first_position", firstVisiblePosition);
			bundle.putInt("last_position", lastVisiblePosition);
			bundle.putInt("board_list_command",
					0);

			getLoaderManager().restartLoader(0, bundle, this);
			result = true;

			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;

		}
		return result;
	}

	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		super.onContextItemSelected(item);

		int nPosition = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;

		BoardEntry board = (BoardEntry) getListView()
				.getItemAtPosition(nPosition);

		switch (item.getItemId()) {
		case 1:
			showBoard(board.getId());

			break;
		case 2:
			// Delete sends command 2 and requests the first window 0..20 rather than the current
			// one.
			setListShown(false);

			Bundle bundle = new Bundle();
			bundle.putInt("first_position", 0);
			bundle.putInt("last_position", 20);
			bundle.putInt("board_id", board.getId());
			bundle.putInt("board_list_command",
					2);

			getLoaderManager().restartLoader(0, bundle, this);

			break;
		case 3:
			// The good and bad ratings, commands 3 and 4, keep the current window so the visible
			// range reloads.
			setListShown(false);

			Bundle bundle2 = new Bundle();
			bundle2.putInt("first_position", firstVisiblePosition);
			bundle2.putInt("last_position", lastVisiblePosition);
			bundle2.putInt("board_id", board.getId());
			bundle2.putInt("board_list_command",
					3);

			getLoaderManager().restartLoader(0, bundle2, this);

			break;
		case 4:
			setListShown(false);

			Bundle bundle3 = new Bundle();
			bundle3.putInt("first_position", firstVisiblePosition);
			bundle3.putInt("last_position", lastVisiblePosition);
			bundle3.putInt("board_id", board.getId());
			bundle3.putInt("board_list_command",
					4);

			getLoaderManager().restartLoader(0, bundle3, this);

			break;
		default:
			break;
		}
		// Returns false in every case, whatever item was handled.
		return false;
	}
	
	@Override
	public final void showMessage(String message) {
		
		// Posting through runOnUiThread lets a caller on any thread show the message.
		getActivity().runOnUiThread(new ShowMessageTask(this, message));
	}

	/**
	 * Created when the fragment is constructed and attached to the list in onActivityCreated.
	 */
	AbsListView.OnScrollListener scrollListener = new ScrollListener(this);

}
