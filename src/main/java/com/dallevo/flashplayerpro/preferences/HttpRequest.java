/*
 * Builds and sends one HTTP request. execute encodes the collected parameters and, by method and
 * file count, sends them as a query string, a url-encoded body or a multipart body. It sends the
 * store's cookies, saves the reply's cookies back, and reads the body as UTF-8 text. Setters and
 * adders must come before execute, and getResponse and getResponseBody read its result.
 */
package com.dallevo.flashplayerpro.preferences;

import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * One HTTP request through HttpURLConnection: parameters go in the query of a GET and as a form
 * body of a POST, multipart with files; cookies come from and go to the factory's store.
 */
public class HttpRequest {
	private final CookieManager cookies;
	private final List<String[]> parameters = new ArrayList<String[]>();
	/**
	 * Each entry is {part name, file name, content type, open stream}, written in insertion order.
	 */
	private final List<Object[]> files = new ArrayList<Object[]>();
	private String url;
	private String method = "GET";
	private HttpURLConnection response;
	private String responseBody;

	HttpRequest(CookieManager cookies) {
		this.cookies = cookies;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	/** A null value is left out. */
	public void addParameter(String name, String value) {
		if (value != null) {
			parameters.add(new String[] { name, value });
		}
	}

	/** A file part: the POST goes as multipart/form-data. The stream is read and closed by execute. */
	public void addFile(String name, String fileName, String type, InputStream content) {
		files.add(new Object[] { name, fileName, type == null ? "application/octet-stream" : type, content });
	}

	public void execute() throws IOException {
		// The parameters (q, "a b") and (n, "1") give q=a+b&n=1; a multipart POST writes the raw
		// values instead.
		StringBuilder form = new StringBuilder();
		for (String[] p : parameters) {
			form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(p[0], "UTF-8"))
					.append('=').append(URLEncoder.encode(p[1], "UTF-8"));
		}
		// Only the exact string POST selects a body. Any other method, lowercase post included,
		// sends the form as a query appended after '?', so url should carry no query of its own.
		boolean post = "POST".equals(method);
		URI uri = URI.create(url);
		HttpURLConnection connection = (HttpURLConnection) new URL(post || form.length() == 0 ? url
				: url + "?" + form).openConnection();
		connection.setRequestMethod(method);
		for (Map.Entry<String, List<String>> header : cookies.get(uri,
				new HashMap<String, List<String>>()).entrySet()) {
			for (String value : header.getValue()) {
				connection.addRequestProperty(header.getKey(), value);
			}
		}
		if (post && files.isEmpty()) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			connection.getOutputStream().write(form.toString().getBytes("UTF-8"));
		} else if (post) {
			// A fresh random boundary is made for each request; every part opens with --boundary,
			// and the body ends with --boundary--.
			String boundary = "----" + UUID.randomUUID();
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream out = connection.getOutputStream();
			for (String[] p : parameters) {
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p[0]
						+ "\"\r\n\r\n" + p[1] + "\r\n").getBytes("UTF-8"));
			}
			for (Object[] f : files) {
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f[0]
						+ "\"; filename=\"" + f[1] + "\"\r\nContent-Type: " + f[2] + "\r\n\r\n")
						.getBytes("UTF-8"));
				InputStream in = (InputStream) f[3];
				try {
					// The caller's stream is closed even when the copy fails.
					IOUtils.copy(in, out);
				} finally {
					in.close();
				}
				out.write("\r\n".getBytes("UTF-8"));
			}
			out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		}
		// Reading the header fields sends the request and waits for the reply; its Set-Cookie
		// headers then go into the shared store for later requests.
		cookies.put(uri, connection.getHeaderFields());
		// Statuses of 400 and up read the error stream; a missing stream gives an empty body.
		InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream()
				: connection.getErrorStream();
		responseBody = in == null ? "" : IOUtils.toString(in, "UTF-8");
		// This is set only after the body is read, so an execute that throws leaves the previous
		// response in place.
		response = connection;
	}

	/** The answered connection, or null before execute. */
	public HttpURLConnection getResponse() {
		return response;
	}

	public String getResponseBody() {
		return responseBody;
	}
}
