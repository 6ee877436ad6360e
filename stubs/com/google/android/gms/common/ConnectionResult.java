package com.google.android.gms.common;

/**
 * Stands in for Google Play services' connection result (not on any registry Maven reaches).
 */
public final class ConnectionResult {

	public static final int SUCCESS = 0;

	private ConnectionResult() {
	}
}
