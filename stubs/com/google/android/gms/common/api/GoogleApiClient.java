package com.google.android.gms.common.api;

import com.google.android.gms.games.Player;

/**
 * Stands in for Google Play services' client connection (not on any registry Maven reaches): it
 * is connected while a player is signed in through it.
 */
public class GoogleApiClient {

	private Player player;

	public void connect(Player player) {
		this.player = player;
	}

	public void disconnect() {
		player = null;
	}

	public boolean isConnected() {
		return player != null;
	}

	/** The signed-in player; the client must be connected. */
	public Player getPlayer() {
		if (player == null)
			throw new IllegalStateException("GoogleApiClient is not connected");
		return player;
	}
}
