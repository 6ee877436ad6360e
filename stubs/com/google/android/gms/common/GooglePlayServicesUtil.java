package com.google.android.gms.common;

import android.content.Context;

/**
 * Stands in for Google Play services' availability check (not on any registry Maven reaches). The
 * games service here is the local stand-in in com.google.android.gms.games, always present.
 */
public final class GooglePlayServicesUtil {

	private GooglePlayServicesUtil() {
	}

	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}
}
