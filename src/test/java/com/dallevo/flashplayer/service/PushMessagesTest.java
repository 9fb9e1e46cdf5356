/*
 * Tests the two push paths, a Firebase messaging service and a C2DM broadcast receiver, against a
 * stub server. A message with an id posts a notification under the id R.string.incoming_message,
 * titled with the sender and showing the text. It vibrates unless the vibrate preference is off.
 * Its tap intent ends in BoardShowActivity for that post, and an open post reloads its votes. A
 * message without an id, or any message while show_notification is off, posts nothing.
 * Registration tokens from both paths are stored under registration_id.
 */
package com.dallevo.flashplayer.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.dallevo.flashplayer.R;
import com.dallevo.flashplayerpro.activity.BoardShowActivity;
import com.dallevo.flashplayerpro.activity.UserLoginActivityTest;
import com.dallevo.flashplayerpro.loader.BoardListLoader;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.meenyo.pref.Pref;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager notifications = (NotificationManager) app
			.getSystemService(Context.NOTIFICATION_SERVICE);
	/**
	 * Backs the login and board calls with a stub server whose stored posts the test reads.
	 */
	@Rule
	public final StubServer.Portal portal = new StubServer.Portal();

	/** Delivers a message to the FCM service as the push host does. */
	private static void fcm(String from, String id, String content) {
		Bundle bundle = new Bundle();
		bundle.putString("from", from);
		// Leaving out msgId models a message without an id.
		if (id != null) bundle.putString("msgId", id);
		bundle.putString("msgContent", content);
		// Creates the service and hands it a RemoteMessage built from the bundle, as a delivery
		// would.
		Robolectric.setupService(FlashFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(bundle));
	}

	/** Sends a C2DM intent through the manifest's receiver. */
	private void c2dm(String action, String... extras) {
		// The category is the app's package name, which the receiver's filter is expected to
		// match.
		Intent intent = new Intent(action).addCategory(app.getPackageName());
		for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
		app.sendBroadcast(intent);
		// Delivers the broadcast before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void assertNotification(String from, String content, String id, boolean vibrate) {
		// Both paths post under this one id, so each new notification replaces the last and the
		// newest one is read.
		Notification n = shadowOf(notifications).getNotification(R.string.incoming_message);
		assertEquals(from, n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(content, n.extras.getString(Notification.EXTRA_TEXT));
		// Vibration uses this fixed pattern; with the preference off, no pattern is set.
		if (vibrate) assertArrayEquals(new long[] { 50, 150, 50, 250 }, n.vibrate);
		else assertNull(n.vibrate);
		Intent[] tap = shadowOf(n.contentIntent).getSavedIntents();
		// The pending intent may start a stack of intents; the last one is the post screen, with
		// the message id as board_id.
		Intent board = tap[tap.length - 1];
		assertEquals(BoardShowActivity.class.getName(), board.getComponent().getClassName());
		assertEquals(Integer.parseInt(id), board.getIntExtra("board_id", -1));
	}

	@Test
	public void messagesPostTheNotificationAndReloadTheOpenPost() throws Exception {
		// Logs in, writes a post and opens it, then waits until its vote line shows no votes.
		UserLoginActivityTest.logIn();
		BoardListLoader.call("/board/write", "content", "hello");
		String id = portal.server.posts.get(0).getString("id");
		BoardShowActivity post = Robolectric.buildActivity(BoardShowActivity.class,
				new Intent().putExtra("board_id", Integer.parseInt(id))).setup().get();
		TextView info = post.findViewById(com.dallevo.flashplayerpro.R.id.board_info);
		StubServer.await(() -> info.getText().toString().endsWith("Good 0  Bad 0"));

		// A vote is recorded on the server first, so the reload that the message triggers shows
		// Good 1.
		BoardListLoader.call("/board/good", "id", id);
		fcm("ann", id, "a reply");
		assertNotification("ann", "a reply", id, true);
		StubServer.await(() -> info.getText().toString().endsWith("Good 1  Bad 0"));

		BoardListLoader.call("/board/bad", "id", id);
		// The C2DM path takes the sender from msgFrom and likewise reloads the open post, which
		// now shows a bad vote.
		c2dm("com.google.android.c2dm.intent.RECEIVE", "msgId", id, "msgContent", "another", "msgFrom", "bob");
		assertNotification("bob", "another", id, true);
		StubServer.await(() -> info.getText().toString().endsWith("Good 1  Bad 1"));
	}

	@Test
	public void settingsAndMissingIdsDecideWhatIsPosted() {
		Pref.setBoolean(app, "vibrate", false);
		fcm("ann", "3", "quiet");
		assertNotification("ann", "quiet", "3", false);
		c2dm("com.google.android.c2dm.intent.RECEIVE", "msgId", "4", "msgContent", "still quiet", "msgFrom", "bob");
		assertNotification("bob", "still quiet", "4", false);

		// Without an id nothing new is posted, so the previous text is still there.
		fcm("ann", null, "no id");
		assertEquals("still quiet", shadowOf(notifications).getNotification(R.string.incoming_message).extras
				.getString(Notification.EXTRA_TEXT));

		notifications.cancelAll();
		// With show_notification off, neither path posts anything.
		Pref.setBoolean(app, "show_notification", false);
		fcm("ann", "5", "hidden");
		c2dm("com.google.android.c2dm.intent.RECEIVE", "msgId", "6", "msgContent", "hidden", "msgFrom", "bob");
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
	}

	@Test
	public void tokensAreStoredForTheLoginScreen() {
		// A refreshed Firebase token is stored under registration_id.
		Robolectric.setupService(FlashFirebaseInstanceIDService.class).onTokenRefresh();
		assertEquals(FirebaseInstanceId.getInstance().getToken(), Pref.getString(app, "registration_id", null));

		c2dm("com.google.android.c2dm.intent.REGISTRATION", "registration_id", "c2dm-1");
		assertEquals("c2dm-1", Pref.getString(app, "registration_id", null));
		// A registration that carries an error leaves the stored id as it was.
		c2dm("com.google.android.c2dm.intent.REGISTRATION", "registration_id", "c2dm-2", "error", "SERVICE_NOT_AVAILABLE");
		assertEquals("c2dm-1", Pref.getString(app, "registration_id", null));
	}
}
