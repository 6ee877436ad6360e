/*
 * Application-wide services used by game screens: cached images, sounds and music, screen
 * switching and menus, separate sound-effect and music switches, the current user and login or
 * registration dialogs, and accessors for the server, revenue and social back ends. It also covers
 * level workflows (publish, rate, save, pass checks, scoreboards and score posting), each given
 * the current EvdevikGame, and asset caching under a root folder. Publishing, rating and score
 * posting return nothing and instead take a Callback typed to the level or score.
 */
package evdevik.game.core.base;

import playn.core.CachingAssets;
import playn.core.CanvasImage;
import playn.core.Image;
import playn.core.Sound;
import playn.core.util.Callback;

public interface GameController {
		
	
	public Image getCachedImage(String name);
	public Sound getCachedMusic(String name);
	public Sound getCachedSound(String name);
	public boolean ExitGame();
	public void ShowMainMenu();
	public Image getImageByName(String name);
	public String GetBackground(String baseScene);
	public boolean SwitchScreens(String currentscene);
	public boolean getFXOnOff();
	public void setFXOnOff(boolean on_off);
	public boolean getMusicOnOff();
	public void setMusicOnOff(boolean on_off);
	public void InitStartup();
	public void ShowNextMap(GameLevelMap levelmap);
	public boolean PlayCachedSound(String name);
	public void setUser(GameUser newuser);
	public GameUser getUser();
	public void clearUser();
	public void loginDialog();
	public void registrationDialog();
	public void adminDialog();
	public ServerInterface Server();
	public RevenueInterface Revenue();
	public SocialInterface Social();
	public String AssetRootFolder();
	public CachingAssets AssetCache();
	public void addCachedAsset(GameAsset asset);
	public void PublishLevel(EvdevikGame currentgame,GameLevel level,Callback<GameLevel> OnPublish);
	public void RateLevel(EvdevikGame currentgame,GameLevel level,Callback<GameLevel> OnRate);
	public void ScoreBoard(EvdevikGame currentgame,GameLevel level,GameScore score);
	/**
	 * Two resize forms: one to an explicit width and height, one by a single ratio.
	 */
	public CanvasImage ResizeImage(Image image,float newwidth,float newheight);
	public CanvasImage ResizeImage(Image image,float ratio);
	public void PostScore(EvdevikGame currentgame,GameScore score,Callback<GameScore> onpost);
	public boolean IsTouchScreen();
	public void InitSocialUser(Callback<GameUser> OnInitializeUser);
	public void LoginSocialUser(SocialInterface.SOCIALTYPE socialtype);
	public void HandleUserLogin(GameUser user);
	public void SaveLevel(EvdevikGame currentgame,GameLevel level);
	public void ClearMessage();
	public boolean IsLevelPassed(GameLevel currentlevel);
	public void LevelPassed(GameLevel currentlevel);
	public boolean IsGameFinish(GameLevel currentlevel);
	public void ShowCredits();
	public void ShowAchievements(EvdevikGame game);
	public void ShowMessage(String Message);
	public void activateGame(String levelid, GameLevel level);

}
