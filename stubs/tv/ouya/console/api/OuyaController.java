package tv.ouya.console.api;

import android.content.Context;

/**
 * Stands in for the OUYA controller service (the OUYA ODK, not on any registry Maven reaches).
 * Its callers start it only on OUYA hardware, which this is not.
 */
public class OuyaController {

	private OuyaController() {
	}

	public static void init(Context context) {
		throw new IllegalStateException("Not running on OUYA hardware");
	}
}
