package com.dallevo.flashplayerpro.server;

import com.dallevo.flashplayer.webserver.RequestListenerThread;

import java.io.IOException;

/**
 * The local HTTP server that serves the SWF's folder and the player page, handed on to the own
 * version's RequestListenerThread.
 */
public class LocalHttpServer {
	private final RequestListenerThread thread;

	public LocalHttpServer(int port, String documentRoot, String htmlPath) throws IOException {
		thread = new RequestListenerThread(port, documentRoot, htmlPath);
	}

	public void start() {
		thread.start();
	}

	public void stop() {
		thread.stopServer();
	}
}
