package evdevik.game.core.base;

import playn.core.util.Callback;

/**
 * Asks the server about the license; the answer arrives through the callback.
 */
public interface LicenseServer
{
	/**
	 * Check Server for License.
	 */
	void CheckLicense(Callback<Boolean> licensecallback);
}
