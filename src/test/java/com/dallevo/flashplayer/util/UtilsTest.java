/*
 * Checks that every name in Utils.keys survives a name→code→name trip and every default key code
 * survives a code→name→code trip.
 */
package com.dallevo.flashplayer.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilsTest {
	@Test
	public void keyNamesAndCodesRoundTrip() {
		for (String key : Utils.keys) {
			assertEquals(key, Utils.keysCodesToKey(Utils.keysToKeyCodes(key)));
		}
		for (int code : Utils.defaultKeyCodes) {
			assertEquals(code, Utils.keysToKeyCodes(Utils.keysCodesToKey(code)));
		}
	}
}
