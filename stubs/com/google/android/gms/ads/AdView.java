package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

/**
 * Stands in for the Google Mobile Ads banner view (Google Play services, not on any registry
 * Maven reaches). No ad network is reachable from here, so every load ends in a network error,
 * reported to the listener on the main looper as the network's answer would be.
 */
public class AdView extends ViewGroup {

	/** The error code of a request that could not reach the ad network. */
	private static final int ERROR_CODE_NETWORK_ERROR = 2;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdSize adSize;
	private String adUnitId;
	private AdListener adListener;
	private boolean destroyed;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest request) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && adListener != null)
					adListener.onAdFailedToLoad(ERROR_CODE_NETWORK_ERROR);
			}
		});
	}

	/** Nothing is refreshing, as no ad has loaded. */
	public void resume() {
	}

	/** Nothing is refreshing, as no ad has loaded. */
	public void pause() {
	}

	public void destroy() {
		destroyed = true;
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// No ad: the banner takes no room.
		setMeasuredDimension(0, 0);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
	}
}
