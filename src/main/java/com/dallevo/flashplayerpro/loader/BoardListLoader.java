/*
 * Runs one board command in the background, then fetches a window of posts if the command
 * succeeded or was a plain load. The result is cached in the loader and delivered again when
 * loading restarts. The command number indexes both PATHS and STEPS, so the two arrays must stay
 * in the same order. The static call helper posts form parameters to the server URL and parses the
 * body as JSON; BoardDetailFragment also uses it.
 */
package com.dallevo.flashplayerpro.loader;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.dallevo.flashplayerpro.R;
import com.dallevo.flashplayerpro.fragment.dialog.MessageCallback;
import com.dallevo.flashplayerpro.model.BoardEntry;
import com.dallevo.flashplayerpro.preferences.AppUtils;
import com.dallevo.flashplayerpro.preferences.HttpClientFactory;
import com.dallevo.flashplayerpro.preferences.HttpRequest;
import com.dallevo.flashplayerpro.preferences.ServerConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.Locale;

/**
 * Runs one board command on the server, then loads the window first_position..last_position.
 * Commands: 0 only loads, 1 posts "message" with the "attachment" uri, 2 deletes, 3 votes good and
 * 4 votes bad on "board_id". Each step is reported through showMessage.
 */
public class BoardListLoader extends AsyncTaskLoader<BoardListResult> {
	/**
	 * Indexed by command number 0 to 4. Index 0 is the list load that follows each command.
	 */
	private static final String[] PATHS = { "/board/list", "/board/write", "/board/delete",
			"/board/good", "/board/bad" };
	/**
	 * Progress texts, one per entry of PATHS at the same index.
	 */
	private static final int[] STEPS = { R.string.loading, R.string.send, R.string.delete,
			R.string.good, R.string.bad };

	private final Bundle args;
	private final Locale locale;
	private final MessageCallback callback;
	/**
	 * The last delivered result, kept so that a restart redelivers it without a new request.
	 */
	private BoardListResult result;

	public BoardListLoader(Context context, Bundle args, Locale locale, MessageCallback callback) {
		super(context);
		this.args = args;
		this.locale = locale;
		this.callback = callback;
	}

	public int getCommand() {
		return args.getInt("board_list_command");
	}

	@Override
	protected void onStartLoading() {
		// A cached result is delivered at once; otherwise, for example on the first start, a
		// background load is forced.
		if (result != null) {
			deliverResult(result);
		} else {
			forceLoad();
		}
	}

	@Override
	public void deliverResult(BoardListResult data) {
		result = data;
		super.deliverResult(data);
	}

	/** A POST of path on the portal, answered as JSON. */
	public static JSONObject call(String path, String... parameters) throws Exception {
		return call(newRequest(path, parameters));
	}

	private static HttpRequest newRequest(String path, String... parameters) {
		HttpRequest request = HttpClientFactory.getInstance().newRequest();
		request.setUrl(ServerConfig.getServerUrl() + path);
		request.setMethod("POST");
		// Parameters come as name, value pairs, so an odd count runs past the end of the array.
		// For example, "id", "7" adds id=7.
		for (int i = 0; i < parameters.length; i += 2) {
			request.addParameter(parameters[i], parameters[i + 1]);
		}
		return request;
	}

	private static JSONObject call(HttpRequest request) throws Exception {
		request.execute();
		return new JSONObject(request.getResponseBody());
	}

	@Override
	public BoardListResult loadInBackground() {
		BoardListResult loaded = new BoardListResult();
		try {
			int command = getCommand();
			JSONObject json = null;
			if (command == 1) {
				callback.showMessage(getContext().getString(STEPS[command]));
				HttpRequest request = newRequest(PATHS[command], "content", args.getString("message"));
				Uri attachment = args.getParcelable("attachment");
				if (attachment != null) {
					// The file part takes the display name, and its MIME type is guessed from that
					// name.
					String name = AppUtils.getDisplayName(getContext(), attachment);
					request.addFile("file", name, AppUtils.getMimeType(new File(name)),
							getContext().getContentResolver().openInputStream(attachment));
				}
				json = call(request);
			} else if (command > 1) {
				callback.showMessage(getContext().getString(STEPS[command]));
				json = call(PATHS[command], "id", String.valueOf(args.getInt("board_id")));
			}
			// The list loads after a plain load (json still null) or a successful command. A
			// refused command keeps its own answer, so the result carries that answer's success
			// flag, errorCode and message.
			if (json == null || json.optBoolean("success")) {
				callback.showMessage(getContext().getString(STEPS[0]));
				json = call(PATHS[0], "first", String.valueOf(args.getInt("first_position", 0)),
						"last", String.valueOf(args.getInt("last_position", 20)));
			}
			loaded.success = json.optBoolean("success");
			loaded.errorCode = json.optInt("errorCode");
			loaded.message = json.optString("message", null);
			// A missing list leaves entries empty, as happens for a refused command.
			JSONArray list = json.optJSONArray("list");
			for (int i = 0; list != null && i < list.length(); i++) {
				loaded.entries.add(new BoardEntry(list.getJSONObject(i), locale));
			}
		} catch (Exception e) {
			loaded.message = getContext().getString(R.string.load_failed_message);
		}
		return loaded;
	}
}
