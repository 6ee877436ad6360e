package tv.ouya.console.api;

import android.os.Bundle;

/**
 * Stands in for the OUYA response listener (the OUYA ODK, not on any registry Maven reaches).
 */
public abstract class CancelIgnoringOuyaResponseListener<T> {

	public abstract void onSuccess(T result);

	public abstract void onFailure(int errorCode, String errorMessage, Bundle optionalData);
}
