package com.google.android.vending.licensing;

import android.content.Context;

/**
 * Stands in for the Google Play licence checker (the licensing library, not on any registry Maven
 * reaches). This licence server always refuses: every check answers not licensed.
 */
public class LicenseChecker {

	public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
	}

	public void checkAccess(LicenseCheckerCallback callback) {
		callback.dontAllow(Policy.NOT_LICENSED);
	}

	public void onDestroy() {
	}
}
