/*
 * Stand-in for the maker's web server, which can't be had: a small working replacement on the JDK's
 * com.sun.net.httpserver, listening on 127.0.0.1 at the port it is given (0: a free one). The
 * portal keeps its state in memory: accounts, sessions (the JSESSIONID cookie) and push ids.
 * A part is added with one call, handle(path, handler): the handler gets the request's parameters
 * and the session's account, and answers a JSONObject or a page.
 */
package stubserver;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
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
		http.start();
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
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
				parse(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), r.params);
				answer = handler.answer(r);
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

	/** For tests: runs the main looper until done holds, while the app's calls to this server end. */
	public static void await(BooleanSupplier done) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(10)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
