/*
 * Stand-in for the maker's web server, which can't be had: a small working replacement on the JDK's
 * com.sun.net.httpserver, listening on 127.0.0.1 at the port it is given (0: a free one). The
 * portal keeps its state in memory: accounts, sessions (the JSESSIONID cookie), push ids, and the
 * board's posts with their votes and attachments, for members only (error code 17 otherwise).
 * A part is added with one call, handle(path, handler): the handler gets the request's parameters
 * and the session's account, and answers a JSONObject or a page.
 */
package stubserver;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.rules.ExternalResource;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
	public interface Handler {
		Object answer(Request request) throws Exception;
	}

	public static class Request {
		public final HttpExchange exchange;
		public final Map<String, String> params = new HashMap<>();
		/** The files of a multipart form, by name; params holds their file names. */
		public final Map<String, byte[]> files = new HashMap<>();
		/** The account of the request's session, or null. */
		public final String account;
		final String sessionId;

		Request(HttpExchange exchange, String sessionId, String account) {
			this.exchange = exchange;
			this.sessionId = sessionId;
			this.account = account;
		}

		public boolean isGet() {
			return "GET".equals(exchange.getRequestMethod());
		}
	}

	private static final Pattern SESSION = Pattern.compile("JSESSIONID=([^;\\s]+)");

	final HttpServer http;
	final Map<String, String> sessions = new ConcurrentHashMap<>();
	public final Map<String, String> accounts = new ConcurrentHashMap<>();
	public final Map<String, String> pushIds = new ConcurrentHashMap<>();
	/** The board, oldest post first, and the attachments by post id. */
	public final List<JSONObject> posts = new CopyOnWriteArrayList<>();
	public final Map<Integer, byte[]> attachments = new ConcurrentHashMap<>();
	private int lastId;

	public StubServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.setExecutor(Executors.newCachedThreadPool());
		handle("/register", r -> {
			if (r.isGet()) {
				return "<html><body><form method=\"post\" action=\"/register\">"
						+ "<input name=\"name\"><input name=\"password\" type=\"password\">"
						+ "<input type=\"submit\"></form></body></html>";
			}
			String name = r.params.get("name"), password = r.params.get("password");
			if (name == null || name.isEmpty() || password == null || password.isEmpty()) {
				return error("Name and password are required");
			}
			return accounts.putIfAbsent(name, password) == null ? success() : error("Name taken");
		});
		handle("/j_spring_security_check", r -> {
			String password = accounts.get(String.valueOf(r.params.get("j_username")));
			if (password == null || !password.equals(r.params.get("j_password"))) {
				return error("Bad credentials");
			}
			String id = UUID.randomUUID().toString();
			sessions.put(id, r.params.get("j_username"));
			r.exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + id + "; Path=/");
			return success();
		});
		handle("/login/mLoginCheck", r -> r.account != null ? new JSONObject().put("result", true)
				: r.sessionId == null ? new JSONObject().put("result", false)
						: new JSONObject().put("result", false).put("message", "Session expired"));
		handle("/user/updateGCM", r -> {
			if (r.account == null) {
				return error("Not logged in");
			}
			pushIds.put(r.account, r.params.get("c2dmId"));
			return success();
		});
		board();
		http.start();
	}

	private void board() {
		handle("/board/list", member(r -> {
			List<JSONObject> newestFirst = new ArrayList<>(posts);
			Collections.reverse(newestFirst);
			int last = Math.min(Integer.parseInt(r.params.get("last")), newestFirst.size());
			int first = Math.min(Integer.parseInt(r.params.get("first")), last);
			return success().put("list", new JSONArray(newestFirst.subList(first, last)));
		}));
		handle("/board/write", member(r -> {
			String content = r.params.getOrDefault("content", "");
			byte[] file = r.files.get("file");
			if (content.isEmpty() && file == null) {
				return failure(0, "Empty post");
			}
			JSONObject post = new JSONObject().put("id", ++lastId).put("title", r.account)
					.put("content", content).put("date", System.currentTimeMillis()).put("good", 0).put("bad", 0);
			if (file != null) {
				post.put("attachment", r.params.get("file"));
				attachments.put(lastId, file);
			}
			posts.add(post);
			return success();
		}));
		handle("/board/delete", member(r -> {
			JSONObject post = find(r);
			if (post == null || !r.account.equals(post.getString("title"))) {
				return failure(0, "Only your own posts can be deleted");
			}
			posts.remove(post);
			return success();
		}));
		handle("/board/good", member(r -> vote(r, "good")));
		handle("/board/bad", member(r -> vote(r, "bad")));
		handle("/board/show", member(r -> {
			JSONObject post = find(r);
			return post == null ? failure(0, "No such post") : success().put("board", post);
		}));
	}

	private JSONObject find(Request r) {
		for (JSONObject post : posts) {
			if (r.params.get("id").equals(post.optString("id"))) {
				return post;
			}
		}
		return null;
	}

	private JSONObject vote(Request r, String vote) throws Exception {
		JSONObject post = find(r);
		if (post == null) {
			return failure(0, "No such post");
		}
		post.put(vote, post.getInt(vote) + 1);
		return success();
	}

	private static Handler member(Handler handler) {
		return r -> r.account == null ? failure(17, "Login required") : handler.answer(r);
	}

	static JSONObject failure(int errorCode, String message) throws Exception {
		return new JSONObject().put("success", false).put("errorCode", errorCode).put("message", message);
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** A test rule: a server on a free port for each test, with portal.url pointing at it. */
	public static class Portal extends ExternalResource {
		public StubServer server;

		@Override
		public void before() throws IOException {
			server = new StubServer(0);
			System.setProperty("portal.url", server.url());
		}

		@Override
		protected void after() {
			server.stop();
			System.clearProperty("portal.url");
		}
	}

	private volatile String update;

	/** Serves the update information at /update: the version code, name and package of the app. */
	public void serveUpdate(int versionCode, String versionName, String packageName) {
		boolean first = update == null;
		update = "versionCode=" + versionCode + "\nversionName=" + versionName + "\npackageName=" + packageName + "\n";
		if (first) {
			handle("/update", r -> update);
		}
	}

	static JSONObject success() throws Exception {
		return new JSONObject().put("success", true);
	}

	static JSONObject error(String message) throws Exception {
		return new JSONObject().put("error", message);
	}

	public HttpContext handle(String path, Handler handler) {
		return http.createContext(path, x -> {
			String cookie = x.getRequestHeaders().getFirst("Cookie");
			Matcher m = SESSION.matcher(cookie == null ? "" : cookie);
			String sessionId = m.find() ? m.group(1) : null;
			Request r = new Request(x, sessionId, sessionId == null ? null : sessions.get(sessionId));
			int code = 200;
			Object answer;
			try {
				parse(x.getRequestURI().getRawQuery(), r.params);
				byte[] body = x.getRequestBody().readAllBytes();
				String type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
				if (type.startsWith("multipart/form-data")) {
					multipart(body, type.substring(type.indexOf("boundary=") + 9), r);
				} else {
					parse(new String(body, StandardCharsets.UTF_8), r.params);
				}
				synchronized (this) {
					answer = handler.answer(r);
				}
			} catch (Exception e) {
				code = 500;
				answer = String.valueOf(e);
			}
			byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
			x.getResponseHeaders().add("Content-Type", (answer instanceof JSONObject ? "application/json"
					: "text/html") + "; charset=utf-8");
			x.sendResponseHeaders(code, body.length);
			try (OutputStream out = x.getResponseBody()) {
				out.write(body);
			}
		});
	}

	private static void parse(String form, Map<String, String> params) throws Exception {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
					eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	private static void multipart(byte[] body, String boundary, Request r) {
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + Pattern.quote(boundary))) {
			int headerEnd = part.indexOf("\r\n\r\n");
			if (headerEnd < 0) {
				continue;
			}
			String headers = part.substring(0, headerEnd);
			byte[] data = part.substring(headerEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
			Matcher name = Pattern.compile(" name=\"([^\"]*)\"").matcher(headers);
			Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
			if (name.find() && file.find()) {
				r.params.put(name.group(1), file.group(1));
				r.files.put(name.group(1), data);
			} else if (name.find(0)) {
				r.params.put(name.group(1), new String(data, StandardCharsets.UTF_8));
			}
		}
	}

	/** For tests: runs the main looper (its clock too) until done holds, while the app's calls end. */
	public static void await(BooleanSupplier done) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(10)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
	}
}
