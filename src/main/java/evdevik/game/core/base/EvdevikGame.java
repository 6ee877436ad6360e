package evdevik.game.core.base;

import playn.core.CachingAssets;
import playn.core.Keyboard;
import playn.core.PlayN;
import playn.core.Sound;
import playn.core.util.Callback;
import playn.core.util.Clock;

import tripleplay.ui.Group;
import tripleplay.ui.Interface;
import tripleplay.ui.Root;
import tripleplay.ui.Stylesheet;

//This is the super class for games, specific games will override methods shown here
public abstract class EvdevikGame
{
	public Root iroot; 
	public Interface iface;
	public Group root;
	public Stylesheet rootSheet; 
	public boolean IsVisible = false;
	public GameWorld world = null;
	public boolean worldLoaded = false;
	public GameController GameControl;
	protected Sound BackMusic;
	protected GameController _gameController;
	public Callback<EvdevikGame> onLoaded;
	protected GameLevel Level;
	protected GameUser User;
	protected GameScore Score;
	
	// Updates the user interface, if any.
	public void update(int delta) {
		if (iface != null) iface.update(delta);
	}
	// Start game information should be set here.
	public abstract void init();
	
	// Keyboard listener for a particular game, none by default
	public Keyboard.Listener keyboardListener() {
		return null;
	}
	// Listener for hardware style controller requests, none by default
	public ControllerListener controllerListener() {
		return null;
	}
	// The name of the game
	public abstract String name();
	
	// Called to shut a game down; things of importance should be cleaned up here.
	public abstract void shutdown();
	
	
	// Paints the user interface, if any.
	public void paint(Clock clock) {
		if (iface != null) iface.paint(clock);
	}
	
	/**
	 * Both fields hold the same controller, so subclasses can read either one.
	 */
	public  void setGameController(GameController controller)
	{
		_gameController = controller;
		GameControl = controller;
	}
	/**
	 * setGameController must be called first, otherwise GameControl is null.
	 */
	public CachingAssets AssetCache()
	{
		return GameControl.AssetCache();
	}
	// Prepares the level, user and a fresh score for a play
	public void initPlay(GameUser gameuser, GameLevel gamelevel)  
	{
		Level = gamelevel;
		User = gameuser;
		Score = new GameScore();
		Score.setUser(gameuser);
		Score.setLevel(gamelevel);
	}
	public GameLevel getLevel(){
		return Level;
	}
	public void setLevel(GameLevel gamelevel){
		Level = gamelevel;
	}
	public GameUser getUser(){
		return User;
	}
	/**
	 * initPlay must have run first, since Score is null until then. User and level are copied into
	 * the score again on every call.
	 */
	public GameScore getScore(){
		Score.setUser(User);
		Score.setLevel(Level);
		return Score;
	}
	/**
	 * Does nothing while no music has been loaded.
	 */
	public void setMusicOnOff(boolean onoff)
	{
		if (BackMusic != null)
		{
			if (onoff)
				BackMusic.play();
			else
				BackMusic.stop();
		}
	}
	public void setFXOnOff(boolean onoff)
	{
		
	}
	public void StopMusic()
	{
		if (BackMusic != null)
			BackMusic.stop();
	}
	/**
	 * Music already cached by the controller is played directly. Otherwise a non-empty name is
	 * prefixed with the asset root's "/music/" folder, unless it already contains it; a null or
	 * empty name plays the default track instead.
	 */
	public void PlayMusic(String music, String def, final float volume, final boolean doloop )
	{
		BackMusic = GameControl.getCachedMusic(music);
		if (BackMusic != null)
		{
			BackMusic.setVolume(volume);
			BackMusic.setLooping(doloop);
			BackMusic.play();
		}
		else
		{
			String rootMusic = "/music/";

			if (GameControl != null)
				rootMusic = GameControl.AssetRootFolder() +"/music/";

			if (music != null && music.length() > 0 && !music.contains(rootMusic)) music = rootMusic + music;

			try
			{
				if (music != null && music.length() > 0)
				{	
					BackMusic = PlayN.assets().getMusic(music);
				}
				else 
				{
					if (def == null)
						return;

					BackMusic = PlayN.assets().getMusic(rootMusic + def);
				}

				// Volume and looping are applied only once the asset finishes loading. Playback is
				// requested right after the callback is registered.
				BackMusic.addCallback(new Callback<Sound>() {

					@Override
					public void onFailure(Throwable err) {
						PlayN.log().error("Sound Failed to load", err);
					}

					@Override
					public void onSuccess(Sound resource) {
						PlayN.log().debug("Sound Loaded");

						BackMusic.setVolume(volume);
						BackMusic.setLooping(doloop);
					}
				});
				BackMusic.play();
			}
			catch(Exception e)
			{
				System.out.println("Error Loading Music");
			}
	
		}
	}
	
}
