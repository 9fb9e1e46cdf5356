/*
 * A home list fragment shows fixed entries for a board and two file folders, plus rows for missing
 * plugin packages and a pending app update. Tapping an entry either replaces the details pane or
 * starts an activity, depending on whether a visible details frame was found when the activity was
 * created. A package-change receiver, active between onStart and onStop, rebuilds the entries.
 * Once per calendar day, onResume starts a background thread that compares a remote version
 * against the stored one. The thread records the result in preferences and posts a rebuild to the
 * UI thread.
 */
package com.dallevo.flashplayer.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dallevo.flashplayer.R;
import com.dallevo.flashplayerpro.activity.BoardListActivity;
import com.dallevo.flashplayer.activity.FileListActivity;
import com.dallevo.flashplayer.adapter.MainListAdapter;
import com.dallevo.flashplayer.entry.MainEntry;
import com.dallevo.flashplayer.util.Utils;
import com.dallevo.flashplayerpro.fragment.BoardListFragment;
import com.meenyo.fragment.MeenuuListFragment;
import com.meenyo.log.L;
import com.meenyo.pref.Pref;

import java.io.File;
import java.util.Calendar;

public class MainListFragment extends MeenuuListFragment implements AdapterView.OnItemClickListener {

    /**
     * Item ids are stored in each MainEntry, matched in onItemClick and showChildList, and passed
     * on as the "main_id" extra or argument.
     */
    public static final int ITEM_ID_DALLEVO_NET = 1;

    public static final int ITEM_ID_FILE_DOWNLOAD_LIST = 2;

    public static final int ITEM_ID_FILE_SDCARD_LIST = 3;

    public static final int ITEM_ID_DOWNLOAD_FLASH_PLAYER = 16;

    public static final int ITEM_ID_DOWNLOAD_AIR = 17;

    public static final int ITEM_ID_BUY_PRO_VERSSION = 32;

    public static final int ITEM_ID_UPDATE = 48;

    /**
     * Current selection, kept across recreation through the "current_id" key in
     * onSaveInstanceState and onActivityCreated.
     */
    private int mSelectedPosition = 0;

    private int mCurrentId = ITEM_ID_DALLEVO_NET;

    private MainListAdapter mAdapter;

    /**
     * Folder path of the last file entry tapped, saved under "current_path"; it stays null on a
     * fresh start until a file entry is clicked.
     */
    private String mCurrentPath;

    /**
     * Set once in onActivityCreated and read by showChildList to choose between fragment
     * replacement and starting an activity.
     */
    private boolean mDualPane;

    private boolean mTitlePane;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        L.v("onActivityCreated()");
        super.onActivityCreated(savedInstanceState);

        // The header and footer are added before setListAdapter, because older platform versions
        // reject addHeaderView after an adapter is set. Both are added as not selectable, so they
        // take no clicks.
        View listHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.list_main_header, null);
        View listFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.list_main_footer, null);
        getListView().addHeaderView(listHeaderView, null, false);
        getListView().addFooterView(listFooterView, null, false);

        setListAdapter(mAdapter = new MainListAdapter(getActivity()));
        refreshMainItems();

        setListShownNoAnimation(true);
        setHasOptionsMenu(true);
        getListView().setOnItemClickListener(this);
        registerForContextMenu(getListView());

        // Check to see if we have a frame in which to embed the details
        // fragment directly in the containing UI.
        View detailsFrame = getActivity().findViewById(R.id.details);
        // Dual-pane mode applies only when the hosting layout has a details frame and that frame
        // is visible.
        mDualPane = detailsFrame != null && detailsFrame.getVisibility() == View.VISIBLE;

        if (savedInstanceState != null) {
            // Restore last state for checked position.
            mCurrentId = savedInstanceState.getInt("current_id", ITEM_ID_DALLEVO_NET);
            // A saved id can come back with no path, because the path is only set by clicking a
            // file entry; the preference folder, or the storage root, fills the gap.
            mCurrentPath = savedInstanceState.getString("current_path");
            if (mCurrentPath == null) {
                mCurrentPath = Pref.getString(getActivity(), "default_directory", Environment
                        .getExternalStorageDirectory().getAbsolutePath());
            }
        }

        if (mDualPane) {
            // In dual-pane mode, check whether this fragment is the titles pane.
            android.support.v4.app.Fragment titleFragment = getActivity().getSupportFragmentManager().findFragmentById(
                    R.id.titles);
            mTitlePane = (titleFragment == this);

        }

        // With no saved state, mCurrentId is still the board id, so the details pane opens on the
        // board list, which needs no path.
        if (mDualPane) {
            // In dual-pane mode, the list view highlights the selected item.
            getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);

            // Make sure our UI is in the correct state.
            showChildList(mCurrentId, mCurrentPath);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PACKAGE_ADDED");
        filter.addAction("android.intent.action.PACKAGE_INSTALL");
        filter.addAction("android.intent.action.PACKAGE_REPLACED");
        filter.addAction("android.intent.action.PACKAGE_REMOVED");
        filter.addDataScheme("package");
        // Registered here and unregistered in onStop, so the pairing holds for each start/stop
        // cycle and no broadcast arrives while the fragment is stopped.
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 하루에 한번 실행하기 위한 코드
        checkDailyVersion();
    }

    @Override
    public void onStop() {
        super.onStop();
        getActivity().unregisterReceiver(receiver);
    }

    /**
     * Any added, installed, replaced or removed package triggers a full rebuild, so the install
     * rows disappear once a plugin package appears. isAdded guards against rebuilding after the
     * fragment has been detached.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String packageName = intent.getData().getSchemeSpecificPart();
            String action = intent.getAction();
            L.d("action:" + action + " packageName:" + packageName);
            if (isAdded()) {
                refreshMainItems();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The list is rebuilt from scratch each time, in a fixed order: board, downloads, local files,
     * then optional plugin rows, then optional update rows. The first three therefore always sit
     * at adapter indexes 0, 1 and 2.
     */
    private void refreshMainItems() {
        String currentDirectory = Pref.getString(getActivity(), "default_directory", Environment
                .getExternalStorageDirectory().getAbsolutePath());
        // The downloads entry always shows a fixed subfolder of external storage. The local files
        // entry shows the "default_directory" preference, or the storage root if that preference
        // is unset.
        String currentDirectoryForView = new File(Environment.getExternalStorageDirectory(), "download/swf_player/")
                .getAbsolutePath();

        boolean isNeededUpdate = Pref.getBoolean(getActivity(), "needUpdate", false);

        mAdapter.clear();
        mAdapter.add(new MainEntry(getString(R.string.dallevo_net), getString(R.string.dallevo_neural_network), true,
                ITEM_ID_DALLEVO_NET, 0));
        mAdapter.add(new MainEntry(getString(R.string.downloads), currentDirectoryForView, true,
                ITEM_ID_FILE_DOWNLOAD_LIST, 0));
        mAdapter.add(new MainEntry(getString(R.string.local_files), currentDirectory, true, ITEM_ID_FILE_SDCARD_LIST,
                0));

        boolean isAirInstall = Utils.isAppInstalled(getActivity(), "com.adobe.air");
        boolean isFlashPlayerInstalled = Utils.isAppInstalled(getActivity(), "com.adobe.flashplayer");

        boolean isFlashPlayerPlugin = getResources().getBoolean(R.bool.flashplayer_plugin);
        boolean isAirpayerPlugin = getResources().getBoolean(R.bool.air_plugin);

        // The heading row (id -1) appears if at least one plugin is both enabled by its resource
        // flag and not installed. The two rows below then each appear only for their own missing
        // plugin.
        if (!isAirInstall && isAirpayerPlugin || !isFlashPlayerInstalled && isFlashPlayerPlugin) {
            mAdapter.add(new MainEntry(getString(R.string.plugins_required), null, true, -1, 1));
        }

        if (!isFlashPlayerInstalled && isFlashPlayerPlugin) {
            mAdapter.add(new MainEntry(getString(R.string.install_flashplayer), getString(R.string.not_installed), true,
                    ITEM_ID_DOWNLOAD_FLASH_PLAYER, 0));
        }

        if (!isAirInstall && isAirpayerPlugin) {
            mAdapter.add(new MainEntry(getString(R.string.install_air), getString(R.string.not_installed), true,
                    ITEM_ID_DOWNLOAD_AIR, 0));
        }

        // 업데이트
        if (isNeededUpdate) {
            mAdapter.add(new MainEntry(getString(R.string.update), null, true, -1, 1));
            mAdapter.add(new MainEntry(getString(R.string.swf_player) + " " + getString(R.string.update), Pref
                    .getString(getActivity(), "remoteVersionName", "")
                    + " update available!!", true, ITEM_ID_UPDATE, 0));

        }

        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        L.v("onItemClick() position:" + position + " id:" + id);
        // List positions count the header view as position 0, so the adapter index is one less.
        // For example, position 3 maps to adapter item 2, the local files entry.
        MainEntry mainEntry = mAdapter.getItem(position - 1);
        L.v("onItemClick() mainEntry:[" + mainEntry + "]");
        int itemId = mainEntry.getId();
        // The id is stored before the switch, so tapping a heading row (id -1) also stores and
        // saves -1 even though no case matches it.
        mCurrentId = itemId;
        switch (itemId) {
        case ITEM_ID_DALLEVO_NET:
            showChildList(itemId, mainEntry.getDescription());
            break;
        case ITEM_ID_FILE_DOWNLOAD_LIST:
        case ITEM_ID_FILE_SDCARD_LIST:
            // The entry's description holds the folder path, so it becomes mCurrentPath and is
            // saved with the state.
            mCurrentPath = mainEntry.getDescription();
            showChildList(itemId, mainEntry.getDescription());
            break;
        case ITEM_ID_BUY_PRO_VERSSION:
            Utils.startMarketActivity(getActivity(), "com.dallevo.flashplayerpro");
            break;
        case ITEM_ID_DOWNLOAD_FLASH_PLAYER:
            Utils.startMarketActivity(getActivity(), "com.adobe.flashplayer");
            break;
        case ITEM_ID_DOWNLOAD_AIR:
            Utils.startAirInstallActivity(getActivity(), "com.adobe.air");
            break;
        case ITEM_ID_UPDATE:
            // The package name comes from the last update check. If none was stored, the empty
            // default is passed on.
            String remotePackageName = Pref.getString(getActivity(), "remotePackageName", "");
            Utils.startMarketActivity(getActivity(), remotePackageName);
            break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        L.v("onSaveInstanceState()");
        super.onSaveInstanceState(outState);
        outState.putInt("current_id", mCurrentId);
        outState.putString("current_path", mCurrentPath);
    }

    void showChildList(int id, String path) {
        L.v("showChildList() id:" + id + " path:" + path + " mDualPane:" + mDualPane);
        if (mDualPane) {
            // We can display everything in-place with fragments, so update
            // the list to highlight the selected item and show the data.
            getListView().setItemChecked(id, true);

            // Check what fragment is shown, replace if needed.
            android.support.v4.app.Fragment details = getActivity().getSupportFragmentManager().findFragmentById(
                    R.id.details);
            // The details fragment is replaced only when none exists or its "main_id" argument
            // differs from the id, so tapping the entry already shown does nothing.
            if (details == null || details.getArguments().getInt("main_id", -1) != id) {

                if (id == ITEM_ID_DALLEVO_NET) {
                    // Make new fragment to show this selection.
                    details = BoardListFragment.newInstance(id);

                } else if (id == ITEM_ID_FILE_DOWNLOAD_LIST || id == ITEM_ID_FILE_SDCARD_LIST) {
                    details = FileListFragment.newInstance(id, path);
                } else {
                    // Ids other than the board and file ids leave the details pane unchanged and
                    // start no transaction.
                    L.w("unknown id! id:" + id);
                    return;
                }

                android.support.v4.app.FragmentTransaction ft = getActivity().getSupportFragmentManager()
                        .beginTransaction();
                ft.replace(R.id.details, details);
                ft.setTransition(android.support.v4.app.FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                // commitAllowingStateLoss lets the replace go through even if it runs after the
                // activity has saved its state, where commit would throw.
                ft.commitAllowingStateLoss();
            }

        } else {
            // In single-pane mode, each target gets its own activity with the same "main_id"
            // extra, and file lists also get the "path" extra. Any other id starts nothing.
            switch (id) {
            case ITEM_ID_DALLEVO_NET:
                Intent board = new Intent();
                board.setClass(getActivity(), BoardListActivity.class);
                board.putExtra("main_id", id);
                startActivity(board);
                break;
            case ITEM_ID_FILE_DOWNLOAD_LIST:
            case ITEM_ID_FILE_SDCARD_LIST:
                Intent file = new Intent();
                file.setClass(getActivity(), FileListActivity.class);
                file.putExtra("main_id", id);
                file.putExtra("path", path);
                startActivity(file);
                break;
            }
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        L.v("onCreateContextMenu()");

        if (v == getListView()) {
            // Context menus are registered for the list, but this only logs the pressed position.
            int nPosition = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
            L.v("nPosition:" + nPosition);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        L.v("onContextItemSelected()");
        super.onContextItemSelected(item);
        // The cast assumes the menu came from the list registered in onActivityCreated.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int nPosition = info.position;
        L.v("nPosition:" + nPosition);
        switch (item.getItemId()) {

        }

        return false;
    }

    /**
     * version check: 하루에 한번씩 버전 체크
     */
    private void checkDailyVersion() {
        PackageManager pm = getActivity().getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(getActivity().getPackageName(), 0);
            // The stored "version" is only raised, never lowered. UpdateCheckThread compares the
            // remote version code against it.
            int VERSION = packageInfo.versionCode;
            int old_Ver = Pref.getInt(getActivity(), "version", 0);
            if (old_Ver < VERSION) {

                Pref.setInt(getActivity(), "version", VERSION);
            }
        } catch (Exception e) {
            L.e(e);
        }

        // The whole date as one number (yyyymmdd). The stored default of 0 never matches it, so the
        // first run always checks.
        Calendar today = Calendar.getInstance();
        // Calendar.MONTH counts from zero, so one is added to get the month. Multiplying by 100
        // twice places the month and day in the last four digits.
        int currentDay = (today.get(Calendar.YEAR) * 100 + today.get(Calendar.MONTH) + 1) * 100 + today.get(Calendar.DATE);
        int lastCheckDay = Pref.getInt(getActivity(), "dailyVersionCheck", 0);
        boolean isNeededUpdate = Pref.getBoolean(getActivity(), "needUpdate", false);

        L.v("checkDailyVersion() currentDay:" + currentDay + " lastCheckDay:" + lastCheckDay);
        // The preference is written before the thread starts, so a failed check is not retried
        // until the date changes.
        if (lastCheckDay != currentDay) {
            // 하루에 최초 한번씩 다음날짜로 적용.
            Pref.setInt(getActivity(), "dailyVersionCheck", currentDay);
            L.v("updateCheck start()");
            // A new day starts a new check unless the last one is still running.
            if (checkUpdate == null || !checkUpdate.isAlive()) {
                checkUpdate = new UpdateCheckThread();
                checkUpdate.start();
            }
        } else if (isNeededUpdate
                && !getActivity().getPackageName().equals(Pref.getString(getActivity(), "remotePackageName", ""))) {

            // 최초 설만 사용자가 다시 실행 시켰을때 권장 표시를 해준다.
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (isAdded()) {
                        refreshMainItems();
                    }
                }
            });
        }
    }

    class UpdateCheckThread extends Thread {

        public void run() {

            try {
                // getActivity is called again at every later step, so it can return null if the
                // fragment detaches mid-run. The NullPointerException catch ends the check in that
                // case.
                if (getActivity() != null) {
                    // The remote result is read as three strings, in this order: version code,
                    // version name, package name. If any of them is null, the check ends without
                    // changing the stored preferences.
                    String[] remoteString = Utils.getRemoteFileCheck(getActivity());

                    String remoteVersionCode = remoteString[0];
                    String remoteVersionName = remoteString[1];
                    String remotePackageName = remoteString[2];

                    if (remoteVersionCode == null || remoteVersionName == null || remotePackageName == null) {
                        return;

                    }

                    // A version code that is not an integer throws NumberFormatException. The
                    // catch below logs it and leaves needUpdate unchanged.
                    int remoteVersion = Integer.parseInt(remoteVersionCode);
                    // The default of -1 means any non-negative remote code counts as newer if no
                    // version was ever stored.
                    int currentVerson = Pref.getInt(getActivity(), "version", -1);

                    L.v("version check package:" + remotePackageName + " remoteVersionCode:" + remoteVersionCode
                            + " remoteVersionName:" + remoteVersionName + " currentVerson:" + currentVerson);

                    // A newer remote version sets needUpdate and stores the name and package used
                    // by the update row and its click handler. Otherwise needUpdate is cleared.
                    // Both branches rebuild the list on the UI thread.
                    if (remoteVersion > currentVerson) {
                        Pref.setBoolean(getActivity(), "needUpdate", true);
                        Pref.setString(getActivity(), "remoteVersionName", remoteVersionName);
                        Pref.setString(getActivity(), "remotePackageName", remotePackageName);

                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (isAdded()) {
                                    refreshMainItems();
                                }
                            }
                        });
                    } else {
                        Pref.setBoolean(getActivity(), "needUpdate", false);
                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (isAdded()) {
                                    refreshMainItems();
                                }
                            }
                        });
                    }

                }
            } catch (NullPointerException e) {
                L.e(e);
            } catch (NumberFormatException e) {
                L.e("checkUpdate", e);
            }

        }
    }

    /**
     * Only the thread started in checkDailyVersion writes this field, and it is read there to
     * avoid overlapping checks.
     */
    private Thread checkUpdate;

}
