/*
 * Declares what the game asks of a social platform: achievements, leaderboards and score posting,
 * login through a chosen provider with the user delivered to a Callback, logout, and liking or
 * sharing a level.
 */
package evdevik.game.core.base;

import playn.core.util.Callback;

public interface SocialInterface {
	void UnlockAchievement(final String achievementId);
	void IncrementAchievement(final String achievementId, final int numSteps);
	void ShowAchievements();
	boolean HasLeaderBoard(final GameLevel level);
	boolean ShowLeaderBoard(final String scoreid,final GameLevel level);
	void PostScore(final GameScore score);
	void PostScore(final GameScore score,final String userid);
	
	//Simple Login
	boolean IsLoggedIn();
	
	/**
	 * Selects the provider for AutoLogin and LoginDialog.
	 */
	public static enum SOCIALTYPE {fb,gplus,twitter};
	
	boolean AutoLogin(SOCIALTYPE type,final Callback<GameUser> callback);
	boolean LoginDialog(SOCIALTYPE type,final Callback<GameUser> callback);
	boolean Logout();
	
	// Social
	void LikeGame(GameLevel level);
	void ShareLevel(GameLevel level);
	
	void SetGameController(GameController controller);
}
