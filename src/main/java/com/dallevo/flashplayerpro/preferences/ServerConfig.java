package com.dallevo.flashplayerpro.preferences;

/**
 * The portal's base URL: the Java system property "portal.url" when it is set, else the real
 * address.
 */
public class ServerConfig {
	public static String getServerUrl() {
		return System.getProperty("portal.url", "http://portal.example");
	}
}
