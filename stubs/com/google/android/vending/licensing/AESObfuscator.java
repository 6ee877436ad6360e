package com.google.android.vending.licensing;

/**
 * Stands in for the Google Play licensing obfuscator (the licensing library, not on any registry
 * Maven reaches). The licence server stand-in never answers yes, so there is nothing to keep.
 */
public class AESObfuscator {

	public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
	}
}
