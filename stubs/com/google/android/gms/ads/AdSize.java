package com.google.android.gms.ads;

/**
 * Stands in for the Google Mobile Ads size (Google Play services, not on any registry Maven
 * reaches): the smart banner, as wide as the screen.
 */
public final class AdSize {

	public static final AdSize SMART_BANNER = new AdSize();

	private AdSize() {
	}
}
