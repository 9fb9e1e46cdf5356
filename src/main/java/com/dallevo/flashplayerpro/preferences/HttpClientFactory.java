package com.dallevo.flashplayerpro.preferences;

import java.net.CookieManager;
import java.net.CookiePolicy;

/**
 * Makes the app's requests. They share one cookie store, so a session lives across requests and
 * screens.
 */
public class HttpClientFactory {
	private static final HttpClientFactory INSTANCE = new HttpClientFactory();

	private final CookieManager cookies = new CookieManager(null, CookiePolicy.ACCEPT_ALL);

	public static HttpClientFactory getInstance() {
		return INSTANCE;
	}

	public HttpRequest newRequest() {
		return new HttpRequest(cookies);
	}
}
