package evdevik.game.core.base;

import playn.core.util.Callback;

/**
 * Ad hooks. ShowInterstitialAd returns a boolean and also reports through its callback.
 */
public interface RevenueInterface
{
	/**
	 * Shows the Interstitial Ad.
	 */
	public boolean ShowInterstitialAd(Callback<RevenueInterface> callback);

	/**
	 * Called to show the Banner Ad.
	 */
	public void ShowBannerAd();
	
	/**
	 * Called to hide the Banner Ad.
	 */
	public void HideBannerAd();
	
	/**
	 * Called to refresh the Banner Ad.
	 */
	public void RefreshBannerAd();
}
