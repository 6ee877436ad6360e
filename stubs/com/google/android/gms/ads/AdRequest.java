package com.google.android.gms.ads;

/**
 * Stands in for the Google Mobile Ads request (Google Play services, not on any registry Maven
 * reaches).
 */
public final class AdRequest {

	private AdRequest() {
	}

	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
