/*
 * Logs in against the stub server, writes a post with BoardListLoader and opens BoardShowActivity
 * on that post's numeric id. The screen loads asynchronously, so StubServer.await polls until the
 * info line shows the expected vote counts. After each vote, a local broadcast with the same
 * board_id is sent, once under each of the two action names, and the counts must update both
 * times.
 */
package com.dallevo.flashplayerpro.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.dallevo.flashplayerpro.R;
import com.dallevo.flashplayerpro.loader.BoardListLoader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BoardShowActivityTest {
	@Rule
	public final StubServer.Portal portal = new StubServer.Portal();

	@Test
	public void showsThePostAndReloadsOnEitherBroadcast() throws Exception {
		UserLoginActivityTest.logIn();
		BoardListLoader.call("/board/write", "content", "hello");
		// The server stores the id as a string; it is parsed because the activity takes "board_id"
		// as an int extra.
		String id = portal.server.posts.get(0).getString("id");
		BoardShowActivity activity = Robolectric.buildActivity(BoardShowActivity.class,
				new Intent().putExtra("board_id", Integer.parseInt(id))).setup().get();
		TextView info = activity.findViewById(R.id.board_info);
		// The info text ends with the vote totals, so waiting on "Good 0  Bad 0" marks the first
		// load as done. The title then holds the author's name.
		StubServer.await(() -> info.getText().toString().endsWith("Good 0  Bad 0"));
		assertEquals("ann", ((TextView) activity.findViewById(R.id.board_title)).getText().toString());
		assertEquals("hello", ((TextView) activity.findViewById(R.id.board_content)).getText().toString());

		// The vote goes straight to the server; the screen only shows it after the broadcast below
		// makes it reload.
		BoardListLoader.call("/board/good", "id", id);
		LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(
				"com.dallevo.flashplayer.ACTION_UPDATE_BOARD_SHOW").putExtra("board_id", Integer.parseInt(id)));
		StubServer.await(() -> info.getText().toString().endsWith("Good 1  Bad 0"));
		BoardListLoader.call("/board/bad", "id", id);
		LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(
				"com.dallevo.flashplayerpro.ACTION_UPDATE_BOARD_SHOW").putExtra("board_id", Integer.parseInt(id)));
		StubServer.await(() -> info.getText().toString().endsWith("Good 1  Bad 1"));
	}
}
