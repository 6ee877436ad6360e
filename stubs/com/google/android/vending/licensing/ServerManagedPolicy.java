package com.google.android.vending.licensing;

import android.content.Context;

/**
 * Stands in for the Google Play licensing policy that follows the server's answer (the
 * licensing library, not on any registry Maven reaches).
 */
public class ServerManagedPolicy implements Policy {

	public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
	}
}
