package com.google.android.gms.ads;

/**
 * Stands in for the Google Mobile Ads listener (Google Play services, not on any registry Maven
 * reaches): the ad's events, each ignored unless overridden.
 */
public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdOpened() {
	}

	public void onAdClosed() {
	}
}
