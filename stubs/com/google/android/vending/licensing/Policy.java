package com.google.android.vending.licensing;

/**
 * Stands in for the Google Play licensing policy (the licensing library, not on any registry
 * Maven reaches): the answers a licence check gives.
 */
public interface Policy {

	int NOT_LICENSED = 1;
	int RETRY = 2;
}
