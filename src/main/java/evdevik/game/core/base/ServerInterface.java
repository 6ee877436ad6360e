/*
 * Declares the operations a remote game server offers: login, registration and logout, balance and
 * credit, level publishing, fetching, rating and play tracking, score posting, score boards and
 * item purchase. Most operations report their result through a PlayN Callback; isLoggedIn,
 * LoggedInUser and IsLevelPassed answer directly, while Credit and BuyItem both return a boolean
 * and also take a callback.
 */
package evdevik.game.core.base;

import playn.core.util.Callback;

public interface ServerInterface
{
	public boolean isLoggedIn();

	public void CheckBalance(Callback<GameUser> userbalance);

	public void RegisterGame(Game thegame, Callback<Game> registergame);

	public void Login(String email, String password, Callback<GameUser> gameuser);

	public void Login(GameUser user, Callback<GameUser> gameuser);

	public GameUser LoggedInUser();
	
	public void LogOutUser(Callback<GameUser> gameuser);

	public void Register(String username, String password, String email, Callback<GameUser> gameuser);

	public void SocialLogin(GameUser user, Callback<GameUser> gameuser);
	
	public boolean Credit(double amount, Callback<GameUser> user);

	/**
	 * PlayLevel returns nothing and takes no callback, so callers get no result from it.
	 */
	public void PlayLevel(String gamename, GameLevel level);

	public void PostScore(EvdevikGame game, GameScore score, Callback<GameScore> gamescore);

	public void RateLevel(EvdevikGame game, GameLevel level, Callback<GameLevel> ratedlevel);

	public void GetLevel(Long objectId, Callback<GameLevel> level);

	public void GetLevels(String userId, Callback<GameLevelMap> levels);

	public void GetMyLevels(Callback<GameLevelMap> levels);

	public boolean IsLevelPassed(GameLevel level);

	public void PublishLevel(EvdevikGame game, GameLevel levelmap, Callback<GameLevel> levelsave);

	public void ScoreBoard(GameLevel level, Callback<GameScoreBoard> results);

	public boolean BuyItem(GameItem obj, Callback<GameItem> itemresults);
}
