package com.dallevo.flashplayerpro.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dallevo.flashplayerpro.R;
import com.dallevo.flashplayerpro.activity.BoardListActivity;
import com.dallevo.flashplayerpro.activity.BoardShowActivity;
import com.dallevo.flashplayerpro.activity.UserLoginActivity;
import com.dallevo.flashplayerpro.activity.UserLoginActivityTest;
import com.dallevo.flashplayerpro.loader.BoardListLoader;
import com.dallevo.flashplayerpro.model.BoardEntry;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BoardListFragmentTest {
	@Rule
	public final StubServer.Portal portal = new StubServer.Portal();

	private static BoardListFragment open(Intent intent) {
		BoardListActivity activity = Robolectric.buildActivity(BoardListActivity.class, intent).setup().get();
		return (BoardListFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
	}

	private static List<String> contents(BoardListFragment fragment) {
		List<String> contents = new ArrayList<>();
		for (int i = 0; i < fragment.getListView().getCount(); i++) {
			Object item = fragment.getListView().getItemAtPosition(i);
			if (item instanceof BoardEntry) {
				contents.add(((BoardEntry) item).getContent());
			}
		}
		return contents;
	}

	private static BoardEntry entry(BoardListFragment fragment, int index) {
		return (BoardEntry) fragment.getListView().getItemAtPosition(index + 1);
	}

	/** The posts "post 0".."post n-1" of the server's window first..last (newest first), oldest first. */
	private static List<String> window(int posts, int first, int last) {
		List<String> window = new ArrayList<>();
		for (int p = first; p < Math.min(last, posts); p++) {
			window.add("post " + (posts - 1 - p));
		}
		Collections.reverse(window);
		return window;
	}

	private void attach(BoardListFragment fragment, int source, File file) throws Exception {
		fragment.getAddButton().performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(source);
		ShadowActivity activity = shadowOf(fragment.getActivity());
		Intent request = activity.getNextStartedActivityForResult().intent;
		assertEquals(source == 0 ? "image/*" : "application/x-shockwave-flash", request.getType());
		activity.receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		fragment.getSubmitButton().performClick();
		StubServer.await(() -> file.getName().equals(entry(fragment, contents(fragment).size() - 1).getAttachment()));
		assertArrayEquals(FileUtils.readFileToByteArray(file), portal.server.attachments.get(portal.server.posts.size()));
	}

	@Test
	public void listsAndPostsSharedTextImagesAndSwfFiles() throws Exception {
		UserLoginActivityTest.logIn();
		BoardListLoader.call("/board/write", "content", "first");
		BoardListFragment fragment = open(new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_TEXT, "shared"));
		ListView list = fragment.getListView();
		StubServer.await(() -> contents(fragment).size() == 1);
		assertEquals("shared", fragment.getMessageText().getText().toString());

		fragment.getSubmitButton().performClick();
		assertFalse(fragment.getSubmitButton().isEnabled());
		StubServer.await(() -> contents(fragment).equals(Arrays.asList("first", "shared"))
				&& fragment.getSubmitButton().isEnabled()
				&& list.getLastVisiblePosition() == list.getCount() - 1);
		assertEquals("", fragment.getMessageText().getText().toString());
		assertEquals("ann", entry(fragment, 1).getTitle());

		File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.png");
		FileUtils.writeByteArrayToFile(image, new byte[] { (byte) 0x89, 'P', 'N', 'G', 0, 13, 10 });
		attach(fragment, 0, image);
		File swf = new File(RuntimeEnvironment.getApplication().getCacheDir(), "game.swf");
		FileUtils.writeByteArrayToFile(swf, "FWS\u0009".getBytes("ISO-8859-1"));
		attach(fragment, 1, swf);
		assertEquals(Arrays.asList("first", "shared", "", ""), contents(fragment));
	}

	private static RoboMenuItem contextItem(int command, BoardListFragment fragment, int index) {
		return new RoboMenuItem(command) {
			@Override
			public android.view.ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(null, index + 1, 0);
			}
		};
	}

	@Test
	public void votesDeletesAndOpensAPost() throws Exception {
		UserLoginActivityTest.logIn();
		BoardListLoader.call("/board/write", "content", "a");
		BoardListLoader.call("/board/write", "content", "b");
		BoardListFragment fragment = open(new Intent());
		StubServer.await(() -> contents(fragment).size() == 2);

		fragment.onContextItemSelected(contextItem(3, fragment, 0));
		StubServer.await(() -> contents(fragment).size() == 2 && entry(fragment, 0).getGood() == 1);
		fragment.onContextItemSelected(contextItem(4, fragment, 1));
		StubServer.await(() -> contents(fragment).size() == 2 && entry(fragment, 1).getBad() == 1);
		assertEquals(0, entry(fragment, 0).getBad());
		fragment.onContextItemSelected(contextItem(2, fragment, 0));
		StubServer.await(() -> contents(fragment).equals(Arrays.asList("b")));

		fragment.getListView().performItemClick(null, 1, 0);
		Intent show = shadowOf(fragment.getActivity()).getNextStartedActivity();
		assertEquals(BoardShowActivity.class.getName(), show.getComponent().getClassName());
		assertEquals(entry(fragment, 0).getId(), show.getIntExtra("board_id", -1));
	}

	private static void pull(View view, int distance) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 300, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 300 + distance, 0));
	}

	@Test
	public void pullsAndTheRefreshMenuLoadWindows() throws Exception {
		UserLoginActivityTest.logIn();
		for (int i = 0; i < 25; i++) {
			BoardListLoader.call("/board/write", "content", "post " + i);
		}
		BoardListFragment fragment = open(new Intent());
		ListView list = fragment.getListView();
		StubServer.await(() -> contents(fragment).equals(window(25, 0, 20))
				&& list.getLastVisiblePosition() == list.getCount() - 1);

		pull(fragment.getRefreshListView(), -1000);
		int first = fragment.firstVisiblePosition, last = fragment.lastVisiblePosition;
		StubServer.await(() -> contents(fragment).equals(window(25, first, last)));

		StubServer.await(() -> {
			list.scrollListBy(-list.getHeight());
			return list.getFirstVisiblePosition() == 0;
		});
		pull(fragment.getRefreshListView(), 1000);
		StubServer.await(() -> contents(fragment).equals(window(25, 0, 20)));

		StubServer.await(() -> fragment.firstVisiblePosition > 0);
		int shownFirst = fragment.firstVisiblePosition, shownLast = fragment.lastVisiblePosition;
		shadowOf(fragment.getActivity()).clickMenuItem(R.id.menu_refresh);
		StubServer.await(() -> contents(fragment).equals(window(25, shownFirst, shownLast)));
	}

	@Test
	public void emptyPostNoSessionAndNoServer() throws Exception {
		BoardListFragment fragment = open(new Intent());
		fragment.getSubmitButton().performClick();
		assertEquals(fragment.getString(R.string.fill_blank), ShadowToast.getTextOfLatestToast());

		StubServer.await(() -> shadowOf(fragment.getActivity()).peekNextStartedActivity() != null);
		assertEquals(UserLoginActivity.class.getName(),
				shadowOf(fragment.getActivity()).getNextStartedActivity().getComponent().getClassName());
		assertTrue(ShadowToast.showedToast("Login required"));

		portal.server.stop();
		shadowOf(fragment.getActivity()).clickMenuItem(R.id.menu_refresh);
		StubServer.await(() -> ShadowToast.showedToast(fragment.getString(R.string.load_failed_message)));
		assertTrue(fragment.getSubmitButton().isEnabled());
	}
}
