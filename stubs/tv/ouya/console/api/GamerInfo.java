package tv.ouya.console.api;

/**
 * Stands in for the OUYA gamer info (the OUYA ODK, not on any registry Maven reaches).
 */
public class GamerInfo {

	private final String username;

	public GamerInfo(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}
}
