package tv.ouya.console.api;

import android.content.Context;
import android.os.Bundle;

/**
 * Stands in for the OUYA facade (the OUYA ODK, not on any registry Maven reaches). This machine is
 * no OUYA: the facade says so, and a gamer info request fails.
 */
public class OuyaFacade {

	private static final OuyaFacade INSTANCE = new OuyaFacade();

	private OuyaFacade() {
	}

	public static OuyaFacade getInstance() {
		return INSTANCE;
	}

	public boolean isRunningOnOUYAHardware() {
		return false;
	}

	public void init(Context context, String developerId) {
		throw new IllegalStateException("Not running on OUYA hardware");
	}

	public void shutdown() {
	}

	public void requestGamerInfo(CancelIgnoringOuyaResponseListener<GamerInfo> listener) {
		listener.onFailure(0, "Not running on OUYA hardware", new Bundle());
	}
}
