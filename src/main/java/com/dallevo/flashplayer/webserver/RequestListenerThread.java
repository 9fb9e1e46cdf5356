package com.dallevo.flashplayer.webserver;

import com.meenyo.log.L;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLConnection;
import java.net.URLDecoder;

import org.apache.commons.io.FileUtils;

/**
 * The player's local HTTP server on 127.0.0.1: GET /swf.html answers the page file, GET /<name>
 * the file of that name in docRoot, anything else 404. stopServer frees the port.
 */
public class RequestListenerThread extends Thread {
	private final ServerSocket serverSocket;
	private final File docRoot;
	private final File htmlFile;

	public RequestListenerThread(int port, String docRoot, String htmlPath) throws IOException {
		this.docRoot = new File(docRoot);
		this.htmlFile = new File(htmlPath);
		serverSocket = new ServerSocket();
		serverSocket.setReuseAddress(true);
		serverSocket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
	}

	@Override
	public void run() {
		while (!serverSocket.isClosed()) {
			try (Socket socket = serverSocket.accept()) {
				handle(socket);
			} catch (Exception e) {
				if (!serverSocket.isClosed()) L.e(e);
			}
		}
	}

	private void handle(Socket socket) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
		String[] request = String.valueOf(in.readLine()).split(" ");
		for (String line = in.readLine(); line != null && line.length() > 0; line = in.readLine()) {
			// headers are not needed
		}
		File file = null;
		if (request.length > 1 && "GET".equals(request[0])) {
			// a URI path: only its %xx escapes are decoded, a '+' stays
			String name = URLDecoder.decode(request[1].split("\\?")[0].replace("+", "%2B"), "UTF-8").substring(1);
			if ("swf.html".equals(name)) {
				file = htmlFile;
			} else if (name.indexOf('/') < 0) {
				file = new File(docRoot, name);
			}
		}
		OutputStream out = socket.getOutputStream();
		if (file == null || !file.isFile()) {
			out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes());
		} else {
			byte[] body = FileUtils.readFileToByteArray(file);
			out.write(("HTTP/1.1 200 OK\r\nContent-Type: " + contentType(file.getName()) + "\r\nContent-Length: "
					+ body.length + "\r\nConnection: close\r\n\r\n").getBytes());
			out.write(body);
		}
		out.flush();
	}

	private static String contentType(String name) {
		if (name.toLowerCase().endsWith(".swf")) return "application/x-shockwave-flash";
		String type = URLConnection.guessContentTypeFromName(name);
		return type != null ? type : "application/octet-stream";
	}

	public void stopServer() {
		try {
			serverSocket.close();
			// the port is free once this thread has left accept
			join(1000);
		} catch (IOException | InterruptedException e) {
			L.e(e);
		}
	}
}
