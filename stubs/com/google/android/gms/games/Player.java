package com.google.android.gms.games;

/**
 * Stands in for a Google Play Games player (Google Play services, not on any registry Maven
 * reaches).
 */
public class Player {

	private final String playerId;
	private final String displayName;

	public Player(String playerId, String displayName) {
		this.playerId = playerId;
		this.displayName = displayName;
	}

	public String getPlayerId() {
		return playerId;
	}

	public String getDisplayName() {
		return displayName;
	}
}
