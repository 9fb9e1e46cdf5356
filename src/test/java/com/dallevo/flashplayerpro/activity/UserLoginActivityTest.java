/*
 * Robolectric tests for UserLoginActivity against the stub server supplied by the Portal rule. The
 * static register and logIn helpers are also used by other tests to reach a logged-in state first.
 * Each login attempt is asynchronous, so the tests wait with StubServer.await on toasts, on
 * isFinishing, or on server-side state. Covered cases are no session, wrong and right passwords,
 * reopening with a live session, a session the server no longer knows, and an unreachable server.
 */
package com.dallevo.flashplayerpro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.dallevo.flashplayerpro.R;
import com.dallevo.flashplayerpro.preferences.AppUtils;
import com.dallevo.flashplayerpro.preferences.HttpClientFactory;
import com.dallevo.flashplayerpro.preferences.HttpRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UserLoginActivityTest {
	@Rule
	public final StubServer.Portal portal = new StubServer.Portal();

	/** Makes an account through /register, as the join page does. */
	public static void register(String name, String password) throws Exception {
		// Sends the form straight over HTTP rather than through a screen. The base address is read
		// from the portal.url system property at call time.
		HttpRequest request = HttpClientFactory.getInstance().newRequest();
		request.setUrl(System.getProperty("portal.url") + "/register");
		request.setMethod("POST");
		request.addParameter("name", name);
		request.addParameter("password", password);
		request.execute();
	}

	/** Opens the login screen, logs in as ann and waits until it closes. */
	public static void logIn() throws Exception {
		// Registering first gives the stub server an account to accept. The activity finishing is
		// the sign that the login succeeded.
		register("ann", "secret");
		UserLoginActivity activity = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		((TextView) activity.findViewById(R.id.editTextName)).setText("ann");
		((TextView) activity.findViewById(R.id.editTextPassword)).setText("secret");
		activity.findViewById(R.id.loginButton).performClick();
		StubServer.await(activity::isFinishing);
	}

	private static UserLoginActivity open() throws Exception {
		UserLoginActivity activity = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		// Returns once the startup session check is over: either the screen finished on its own or
		// the latest dialog has been dismissed.
		StubServer.await(() -> activity.isFinishing() || !ShadowDialog.getLatestDialog().isShowing());
		return activity;
	}

	@Test
	public void logsInAndSendsThePushId() throws Exception {
		register("ann", "secret");
		// Stored before opening, so that a successful login can report this push id to the server.
		AppUtils.putString(RuntimeEnvironment.getApplication(), "registration_id", "reg-1");
		UserLoginActivity activity = open();
		assertTrue(!activity.isFinishing());
		// With no session, the screen stays open and shows "Not logged in".
		StubServer.await(() -> ShadowToast.showedToast("Not logged in"));
		assertEquals("Name", ((TextView) activity.findViewById(R.id.editTextName)).getHint().toString());
		assertEquals("Password", ((TextView) activity.findViewById(R.id.editTextPassword)).getHint().toString());

		((TextView) activity.findViewById(R.id.editTextName)).setText("ann");
		((TextView) activity.findViewById(R.id.editTextPassword)).setText("wrong");
		activity.findViewById(R.id.loginButton).performClick();
		// A wrong password only toasts "Bad credentials"; the screen stays open for another try.
		StubServer.await(() -> ShadowToast.showedToast("Bad credentials"));
		assertTrue(!activity.isFinishing());

		((TextView) activity.findViewById(R.id.editTextPassword)).setText("secret");
		activity.findViewById(R.id.loginButton).performClick();
		StubServer.await(activity::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

		// Reopening with the session from the login above finishes at once with RESULT_OK and the
		// name filled in. The push id reaches the server asynchronously, hence the await.
		UserLoginActivity again = open();
		assertTrue(again.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
		assertEquals("ann", ((TextView) again.findViewById(R.id.editTextName)).getText().toString());
		StubServer.await(() -> "reg-1".equals(portal.server.pushIds.get("ann")));

		// The join button opens the server's /register page in a browser, not an in-app form.
		again.findViewById(R.id.joinButton).performClick();
		Intent browser = shadowOf(again).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(portal.server.url() + "/register", browser.getDataString());
	}

	@Test
	public void staleSessionAndUnreachableServer() throws Exception {
		logIn();
		// Stopping the server and running the rule's before() again leaves the app holding a
		// session that the now-running server is expected to reject with "Session expired".
		portal.server.stop();
		portal.before();
		UserLoginActivity activity = open();
		assertTrue(!activity.isFinishing());
		StubServer.await(() -> ShadowToast.showedToast("Session expired"));

		// With no server at all, opening must show both the generic load-failure text and the
		// connection error.
		portal.server.stop();
		activity = open();
		String networkError = activity.getString(R.string.load_failed_message);
		StubServer.await(() -> ShadowToast.showedToast(networkError)
				&& ShadowToast.showedToast("Connection refused"));
		// A login attempt while offline shows dialog id 1 carrying login_failed, and the screen
		// stays open.
		activity.findViewById(R.id.loginButton).performClick();
		UserLoginActivity screen = activity;
		StubServer.await(() -> Integer.valueOf(1).equals(shadowOf(screen).getLastShownDialogId()));
		assertEquals(activity.getString(R.string.login_failed),
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		assertTrue(!activity.isFinishing());
	}
}
