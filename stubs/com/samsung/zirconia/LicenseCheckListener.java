package com.samsung.zirconia;

/**
 * Stands in for the Samsung Apps licence check listener (Zirconia, not on any registry Maven
 * reaches).
 */
public interface LicenseCheckListener {

	void licenseCheckedAsValid();

	void licenseCheckedAsInvalid();
}
