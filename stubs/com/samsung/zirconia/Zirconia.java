package com.samsung.zirconia;

import android.app.Activity;

/**
 * Stands in for the Samsung Apps licence checker (Zirconia, not on any registry Maven reaches).
 * This licence server always refuses: every check answers invalid.
 */
public class Zirconia {

	private LicenseCheckListener listener;

	public Zirconia(Activity activity) {
	}

	public void setLicenseCheckListener(LicenseCheckListener listener) {
		this.listener = listener;
	}

	public void checkLicense(boolean checkOnline, boolean showUI) {
		if (listener != null)
			listener.licenseCheckedAsInvalid();
	}
}
