/*
 * Runs the game loop as the PlayN game and acts as the GameController that every screen, dialog
 * and toast calls back into. One EvdevikGame runs at a time in each of four slots: the game
 * screen, a dialog, a toast message and an error box. update and paint drive those slots in that
 * fixed order, and the keyboard and joystick handlers send input to the visible dialog or else to
 * the game. It also looks up sound, music and image assets, keeps the current user and level-pass
 * flags in PlayN storage, and chains social-platform and server logins through callbacks. Those
 * login chains share one retry counter.
 */
package evdevik.foodflight.game;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import evdevik.foodflight.world.FoodFlightGame;
import evdevik.game.core.base.ControllerListener;
import evdevik.game.core.base.GameAsset;
import evdevik.game.core.base.GameController;
import evdevik.game.core.base.GameJoystick;
import evdevik.game.core.base.GameLevel;
import evdevik.game.core.base.GameLevelMap;
import evdevik.game.core.base.GameScore;
import evdevik.game.core.base.GameUser;
import evdevik.game.core.base.EvdevikGame;
import evdevik.game.core.base.LicenseServer;
import evdevik.game.core.base.RevenueInterface;
import evdevik.game.core.base.ServerInterface;
import evdevik.game.core.base.SocialInterface;
import evdevik.game.core.gplay.AdminUI;
import evdevik.game.core.gplay.GPlayPlus;
import evdevik.game.core.gplay.LevelsUI;
import evdevik.game.core.gplay.LoginUI;
import evdevik.game.core.gplay.MessageUI;
import evdevik.game.core.gplay.PublishUI;
import evdevik.game.core.gplay.RateLevelUI;
import evdevik.game.core.gplay.RegisterUI;
import evdevik.game.core.gplay.ToastUI;

import playn.core.CachingAssets;
import playn.core.CanvasImage;
import playn.core.Game;
import playn.core.Image;
import playn.core.Key;
import playn.core.Keyboard;
import playn.core.Platform;
import playn.core.PlayN;
import playn.core.Sound;
import playn.core.util.Callback;
import playn.core.util.Clock;

/**
 * Hands itself to every screen and dialog it starts, so that screens reach audio, assets, user
 * state and other screens only through this controller.
 */
public class FoodFlightController extends Game.Default implements GameController, ControllerListener
{
	/**
	 * Static so that CachedAssets() works without an instance. Each new controller replaces it.
	 */
	private static CachingAssets _CachedAssets;
	/**
	 * updateRate sets both the fixed step of Game.Default and the Clock.Source, so paint
	 * interpolation matches the update period. wormRace is registered in demos here so that
	 * activateGame by name can find it.
	 */
	public FoodFlightController (int updateRate) {
		super(updateRate);
		System.out.println("screenHeight " + PlayN.graphics().screenHeight());
		System.out.println("screenWidth " + PlayN.graphics().screenWidth());
		demos.add(wormRace);
		licchecked = false;
		loadlevelonstart = false;
		numOfLevelGets = 0;
		MaxLevelGets = 3;
		numOfLoginChecks = 0;
		MaxLoginChecks = 2;
		UPDATE_RATE = updateRate;
		_clock = new Clock.Source(UPDATE_RATE);
		_CachedAssets = new CachingAssets(PlayN.assets());
	}

    /**
     * Passes device lifecycle events on to the running game's world, if there is one. Calling this
     * before any game has started does nothing.
     */
    public void onDeviceResume() {
    	if (activeGame != null && activeGame.world != null)
    		activeGame.world.onDeviceResume();
    }

    public void onDevicePause() {
    	if (activeGame != null && activeGame.world != null)
    		activeGame.world.onDevicePause();
    }
    
	public void setIsValidLicense(boolean valid)
	{
		_isValidLicense = valid;
	}
	public boolean isValidLicense()
	{
		return _isValidLicense;
	}
	
	@Override
	public boolean ExitGame()
	{
		return true;
	}

	public void activateGame(EvdevikGame demo) {
		activateGame(demo, null);
	}
	public void activateGame(EvdevikGame demo, GameLevel level) {
		activateGame(demo, level, null);
	}
	/**
	 * Runs only when a license server has been set and no check has yet passed. licchecked becomes
	 * true only on a true result, so a false result or a failure lets the next activateGame check
	 * again. Both paths also overwrite _isValidLicense.
	 */
	public void DoLicenseCheck() {
		if (licenseserv != null && !licchecked)
		{
			ShowMessage("Checking License");
        	licenseserv.CheckLicense(new Callback<Boolean>() {
    			public void onSuccess(Boolean result)
    			{
    				if (result == true) {
    					ShowMessage("Valid License");
    					licchecked = true;
    				}
    				else ShowMessage("Retry Later");
    				_isValidLicense = result;
    			}       				
    			public void onFailure(Throwable cause){
    				ShowMessage(cause.getMessage());
    				_isValidLicense = false;
    			} });
		}
	}

	/**
	 * With an invalid license, only "Intro" and "WormRace" still start, and any other name returns
	 * after the toast. The previous game is shut down before the new one is wired up. onLoaded is
	 * set before init() so that it is in place while the new game initialises.
	 */
	public void activateGame(EvdevikGame demo, GameLevel level, Callback<EvdevikGame> onLoaded) {
		if (!isValidLicense())
		{
			ShowMessage("Valid License Required!");
			if (demo.name().equals("Intro") || demo.name().equals("WormRace") )
			{
				//do nothing
			}else {
				return;
			}
		}
		DoLicenseCheck();
		if (activeGame != null) {
			activeGame.shutdown();
		}
        activeGame = demo;
        activeGame.setGameController(this);
		activeGame.initPlay(mUser, level);
        activeGame.onLoaded = onLoaded;
		activeGame.init();
	}

	/**
	 * Both branches open the login dialog.
	 */
	public void StartGPlayPlus() {
		if (Server().isLoggedIn())
		{
			loginDialog();
		}else
		{
			loginDialog();
		}
	}

	/**
	 * The dialog slot holds one dialog at a time. Opening any dialog shuts down the current one
	 * first, so two dialogs never take key events at once.
	 */
	public void levelsDialog() {
		if (activeDialog != null) {
			activeDialog.shutdown();
		}
		activeDialog = new LevelsUI();
		activeDialog.setGameController(this);
		activeDialog.init();
	}
	public void loginDialog() {
		if (activeDialog != null) {
			activeDialog.shutdown();
		}
		activeDialog = new LoginUI();
		activeDialog.setGameController(this);
		activeDialog.init();
					
	}
	/**
	 * Shuts the dialog down only if it is the login dialog, so a later dialog that replaced it is
	 * left alone.
	 */
	public void CloseLogin()
	{
		if (activeDialog != null && activeDialog instanceof LoginUI)
		{
			activeDialog.shutdown();
		}
	}
	
	public void registrationDialog() {
		if (activeDialog != null) {
			activeDialog.shutdown();
		}
		activeDialog = new RegisterUI();
		activeDialog.setGameController(this);
		activeDialog.init();		
	}
	public void adminDialog() {
		if (activeDialog != null) {
			activeDialog.shutdown();
		}
		activeDialog = new AdminUI();
		activeDialog.setGameController(this);
		activeDialog.init();		
	}
	

	public void activateGame(String Name) {
		activateGame(Name, null);
	}

	/**
	 * Searches the registered games with a case-insensitive name match and starts the first hit.
	 * If no registered game has that name, nothing happens and no message is shown.
	 */
	public void activateGame(String Name, GameLevel level, Callback<EvdevikGame> onLoaded) {
		for (int i = 0; i < demos.size(); i++) {
			String demoname = demos.get(i).name();
			if (demoname.equalsIgnoreCase(Name)) {
				activateGame(demos.get(i), level, onLoaded);
				break;
			}
		}
	}

	public void activateGame(String Name, GameLevel level) {
		activateGame(Name, level, null);
	}

	/**
	 * Only records the level key and sets the flag. Nothing in this class loads the level.
	 */
	public void LoadLevelonStart(Long levelkey) {
		loadlevelonstart = true;
		startuplevel = levelkey;
	}
	/**
	 * Starts the registered game first and then creates the placeholder user.
	 */
	public void InitStartup() {
		activateGame("WormRace");
		SetupUser();
	}

	@Override
	public void init() {

			// The server client is created here, before any game is activated, because the login
			// and score paths call serverplay without a null check.
			serverplay = new GPlayPlus();
			
		// Key-down events for ESCAPE and BACK go nowhere. Other key-downs go to the visible
		// dialog's listener when it has one, and otherwise to the game's listener.
		PlayN.keyboard().setListener(new Keyboard.Adapter() {
			@Override
			public void onKeyDown(Keyboard.Event event) {
				// escape and back are not forwarded
				if (!backKeys.contains(event.key())) {
					if (activeDialog != null && activeDialog.IsVisible == true)
					{
						Keyboard.Listener delegate = activeDialog.keyboardListener();
						if (delegate != null) {
							delegate.onKeyDown(event);
							return;
						}						
					}
					
					Keyboard.Listener delegate = activeGame.keyboardListener();
					if (delegate != null) {
						delegate.onKeyDown(event);
					}
				}
			}

			// Key-ups are not filtered by backKeys. While a dialog is visible, the game receives
			// no key-ups, even when the dialog has no listener.
			@Override
			public void onKeyUp(Keyboard.Event event) {
				if (activeDialog != null && activeDialog.IsVisible == true)
				{
					Keyboard.Listener delegate = activeDialog.keyboardListener();
					if (delegate != null) {
						delegate.onKeyUp(event);
					}						
				} else {
					Keyboard.Listener delegate = activeGame.keyboardListener();
					if (delegate != null) {
						delegate.onKeyUp(event);
					}
				}
			}
		});




		// The asset loader becomes the first active game, so activeGame is never null after
		// init().
		activateGame(LoadAssets, null);
	} // end init()

	// implements Game
    @Override public void update(int delta) {
		String status = "Game";
		try {
			_clock.update(delta);
			activeGame.update(delta);
			status = "Dialog";
			if (activeDialog != null) activeDialog.update(delta);
			status = "Message";
			if (activeMessage != null) activeMessage.update(delta);
			status = "Error";
			if (activeError != null) activeError.update(delta);
		}catch(Exception err){
			System.out.println("Update " + status + " Error: " + err.getMessage());
		}
    }

    // implements Game
    @Override public void paint(float alpha) {
		try {
			_clock.paint(alpha);
			activeGame.paint(_clock);
			if (activeDialog != null) activeDialog.paint(_clock);
			if (activeMessage != null) {
				activeMessage.paint(_clock);
			}
			if (activeError != null) activeError.paint(_clock);
		}catch(Exception err){
			System.out.println("Paint Error: " + err.getMessage());
		}
    }
	public boolean SwitchScreens(String ScreenName) {
		activateGame(ScreenName, null);
		return true;
	}

	@Override
	public GameUser getUser() {
		return mUser;
	}

	@Override
	public void ShowMainMenu() {
		activateGame("Adventure");		
	}

	@Override
	public void ShowNextMap(GameLevelMap map) {
		// Keeps the finished map in LastMapPassed for the next screen to read, then switches to
		// the "Adventure" screen.
		LastMapPassed = map;
		activateGame("Adventure");
	}
	
	@Override
	public boolean getMusicOnOff() {
		return mMusicOnOff;
	}

	/**
	 * Stores the flag and also passes it to the running game, so a change takes effect without
	 * restarting the screen. The same holds for setFXOnOff.
	 */
	@Override
	public void setMusicOnOff(boolean onoff) {
		mMusicOnOff = onoff;
		if (activeGame != null)
		{
			activeGame.setMusicOnOff(onoff);
		}
	}

	@Override
	public boolean getFXOnOff() {
		return mFXOnOff;
	}

	@Override
	public void setFXOnOff(boolean onoff) {
		mFXOnOff = onoff;
		if (activeGame != null)
		{
			activeGame.setFXOnOff(onoff);
		}
	}

	@Override
	public void SaveLevel(EvdevikGame game, GameLevel level) {
	}
	
	public GameLevelMap getMyLevels()
	{
		return null;
	}

	/**
	 * Scans the registered assets linearly. It returns the first IMAGE entry whose name matches,
	 * ignoring case, or null if none does. Entries with a null name are skipped. getCachedSound
	 * and getCachedMusic work the same way for SOUND and MUSIC entries.
	 */
	@Override
	public Image getCachedImage(String name) {
		for (GameAsset asset :_assets)
		{
			if ( (asset.getType() == GameAsset.IMAGE) &&  (asset.getName() != null)
					&& asset.getName().equalsIgnoreCase(name))
			{
				return asset.getImage();
			}
		}
		return null;
	}
	

	@Override
	public Sound getCachedSound(String name) {
		for (GameAsset asset : _assets)
		{
			if ( (asset.getType() == GameAsset.SOUND)  && (asset.getName() != null)
					&& asset.getName().equalsIgnoreCase(name))
			{
				return asset.getSound();
			}
		}
		return null;
	}
	
    /**
     * Keeps up to MaxSoundPool (3) sounds in SoundPool. While the pool is not full, the sound
     * plays, is appended, and the method returns true. When the pool is full, the first entry that
     * has stopped playing is replaced by the new sound, which plays, and the method returns true.
     */
    public boolean PlayPooledSound(String name) {
    	boolean played = false;
		if (getFXOnOff()) {
	    	try {
    			Sound noise = getCachedSound(name);
	        	if (SoundPool.size() >= MaxSoundPool)
	        	{
	        		for(int idx=0; idx<SoundPool.size();idx++)
	        		{
	        			Sound existing = SoundPool.get(idx);
	        			if (existing.isPlaying() == false)
	        			{
    	        			noise.play();
    	        			synchronized(SoundPool)
    	        			{
    	        				SoundPool.set(idx, noise);
    	        			}
    	        			return true;
	        			}
	        		}
	        		// If every pooled sound is still playing, only names in the loader's
	        		// criticalSounds list are played. Their first lookup is stored in SoundHash
	        		// and reused, and they play only when not already playing. This path returns
	        		// false even when the sound plays.
	        		if (LoadAssets.criticalSounds.contains(name) )
	        		{
	        			if(SoundHash.containsKey(name))
	        			{
	        				noise = SoundHash.get(name);
	        			}else {
	        				synchronized(SoundHash)
	        				{
	        					SoundHash.put(name, noise);	
	        				}
	        			}
	        			if (noise.isPlaying() == false)
	        			{
	        				noise.play();
	        			}
	        		}
	        	}else {
					noise.play();
					synchronized(SoundPool)
					{
	        			SoundPool.add(noise);
	        			played = true;
					}
	        	}
	    	} catch(Exception err) {
	    		System.out.println("Play Sound " + err.getMessage());
	    	}
		}
    	return played;
    }

    public boolean PlayCachedSound(String name) {
    	boolean played = false;
		if (getFXOnOff()) {
	    	try {
	    		// On Android, the sound is fetched from the asset folder each time. On other
	    		// platforms, it comes from the registered assets.
	    		if (PlayN.platformType() == Platform.Type.ANDROID)
	    		{
		        	String source = AssetRootFolder() + "/music/" + name;
		       	 	Sound noise = PlayN.assets().getSound(source);
	    			if(noise != null)
	    			{
	    				noise.play();
	    				played = true;
	    			}
	    		} else
	    		{
	    			Sound noise = getCachedSound(name);
	    			if(noise != null)
	    			{
	    				noise.play();
	    				played = true;
	    			}
	    		}
	    		
	    	} catch(Exception err) {
	    		System.out.println("Play Sound " + err.getMessage());
	    	}
		}
    	return played;
    }
    public Sound getCachedMusic(String name) {
		for (GameAsset asset : _assets)
		{
			if ( (asset.getType() == GameAsset.MUSIC) && (asset.getName() != null)
					&& asset.getName().equalsIgnoreCase(name))
			{
				return asset.getSound();
			}
		}
		return null;
    }
    
    /**
     * Math.random()*10 lies in [0,10). Halving it and rounding gives 0 to 5, which is clamped to
     * 0..3. For example, 7.3 gives 3.65, which rounds to 4 and is clamped to 3, while 2.9 gives
     * 1.45, which rounds to 1. The loader's musicAssets list therefore needs at least four
     * entries.
     */
    public Sound getRandomMusic() {

        Double num = Math.random() * 10;
        Float flt = Float.parseFloat(num.toString());
        int idx = Math.round(flt / 2);
        if (idx < 0) idx = 0;
        if (idx >=4) idx = 3;
        String sname = LoadAssets.musicAssets.get(idx);
        return getCachedMusic(sname);
    }

    /**
     * The static and instance accessors return the same shared CachingAssets.
     */
    public static CachingAssets CachedAssets() 
    {
    	return _CachedAssets;
    }
	public CachingAssets AssetCache() 
    {
    	return _CachedAssets;
    }

	/**
	 * Assets added here are what the getCached* lookups search. If nothing is registered, those
	 * lookups return null.
	 */
	public void addCachedAsset(GameAsset asset)
	{
		_assets.add(asset);
	}
	
	@Override
	public ServerInterface Server() {
		return serverplay;
	}
	@Override
	public SocialInterface Social() {
		return socialplay;
	}
	@Override
	public RevenueInterface Revenue() {
		return revenueserv;
	}
	
	public void setRevenue(RevenueInterface revserv)
	{
		revenueserv = revserv;
	}

	public void setSocial(SocialInterface socialplay)
	{
		this.socialplay = socialplay;
	}

	public void setLicenseServer(LicenseServer serv)
	{
		licenseserv = serv;
	}

	/**
	 * The running game is reinitialised with the new user while keeping its current level. The
	 * user is then saved to storage.
	 */
	@Override 
	public void setUser(GameUser user) {
		mUser = user;
		if (activeGame != null)
		{
			activeGame.initPlay(mUser, activeGame.getLevel());
		}
		SaveUser();
	}

	/**
	 * Clears the stored user and replaces the in-memory one with a fresh "Unknown" placeholder.
	 */
	public void clearUser() {
		mUser = null;
		PlayN.storage().setItem("CURRENTUSER", "");
		SetupUser();
	}


	@Override
	public void ClearMessage() {
		if (activeMessage != null)
			activeMessage.shutdown();
		activeMessage = null;
	}

	/**
	 * One toast at a time. A new message shuts down the old one instead of queueing it.
	 */
	@Override
	public void ShowMessage(String text) {

		if (activeMessage != null)
			activeMessage.shutdown();
		activeMessage = new ToastUI(text);
		activeMessage.setGameController(this);
		activeMessage.init();
	}

	/**
	 * Errors use their own slot, so an error box and a toast can be on screen together.
	 */
	public void ShowError(String text)
	{
		if (activeError != null)
			activeError.shutdown();
		activeError = new MessageUI(text);
		activeError.setGameController(this);
		activeError.init();				
	}

	/**
	 * Any open dialog is closed first. Without a server login, the user gets a toast and the login
	 * dialog, and handler is not called on that path.
	 */
	@Override
	public void PublishLevel(final EvdevikGame game, final GameLevel level,
			Callback<GameLevel> handler) {
		if (activeDialog != null) activeDialog.shutdown();
		
		if (!Server().isLoggedIn())
		{
			ShowMessage("User Login Required");
			loginDialog();			
		} else
		{
		activeDialog = new PublishUI(game, level, handler);
		activeDialog.setGameController(this);
		activeDialog.init();
		}
		
	}

	@Override
	public void RateLevel(final EvdevikGame game, final GameLevel level,
			Callback<GameLevel> handler) {
		if (activeDialog != null) activeDialog.shutdown();

		if (!Server().isLoggedIn())
		{
			ShowMessage("User Login Required");		
			loginDialog();			
		}else {
		activeDialog = new RateLevelUI(game, level, handler);
		activeDialog.setGameController(this);
		activeDialog.init();
		}

	}

	/**
	 * If the server login is missing, a social login is attempted first. The leaderboard is shown
	 * on success and on failure, provided the social service has a board for the level.
	 */
	@Override
	public void ScoreBoard(final EvdevikGame game, final GameLevel level, GameScore score) {
		if (activeDialog != null) activeDialog.shutdown();
		if( socialplay != null)
		{
			if (!serverplay.isLoggedIn())
			{
				InitSocialUser(new Callback<GameUser>(){
	    			public void onSuccess(GameUser result)
	    			{
	    				if (socialplay.HasLeaderBoard(level))
	    				{
	    					socialplay.ShowLeaderBoard("ALL", level);
	    				}
	    			}       				
	    			public void onFailure(Throwable cause){
	    				if (socialplay.HasLeaderBoard(level))
	    				{
	    					socialplay.ShowLeaderBoard("ALL", level);
	    				}
	    			} });
			}else {
				if (socialplay.HasLeaderBoard(level))
				{
					socialplay.ShowLeaderBoard("ALL", level);
				}
			}
		} else {
			ShowMessage("Social Unavailable");
		}
	}
	/**
	 * A maxheight of -1 turns off the height cap.
	 */
	@Override
	public CanvasImage ResizeImage(Image img, float ratio)
	{
		return ResizeImage(img, ratio, -1);
	}
	@Override
	public CanvasImage ResizeImage(Image img, float ratio, float maxheight)
	{
		// maxheight is measured against a 480-pixel-tall reference, so the cap reduces to
		// maxheight/480 of the screen height. For example, on a 960-pixel screen with maxheight
		// 240, heightfordisplay is 0.5, newheight is 480 and newratio is 0.5, so a requested ratio
		// of 0.8 drops to 0.5.
		if (maxheight > 0) {
			float heightfordisplay = (float)(480) / PlayN.graphics().height();
			float newheight = maxheight / heightfordisplay;
			float newratio = newheight / PlayN.graphics().height();
			if (newratio < ratio)
				ratio = newratio;
		}
		float imgheight = PlayN.graphics().height() * ratio;
		float imgwidth = PlayN.graphics().width() * ratio;
		CanvasImage bgcav;
		float newwidth, newheight;
		// Landscape images are sized to a fraction of the screen width, and portrait or square
		// ones to a fraction of the screen height, keeping the aspect ratio. For example, a
		// 200x100 image with an 800-wide screen and ratio 0.5 becomes 400x200.
		if (img.width() > img.height())
		{ 
			newwidth = imgwidth;
			newheight = img.height() / img.width() * newwidth;
			bgcav = PlayN.graphics().createImage(newwidth, newheight);
			bgcav.canvas().drawImage(img, 0,0,newwidth,newheight);
		} else {
			newheight = imgheight;
			newwidth =  img.width() / img.height() * newheight;
			bgcav = PlayN.graphics().createImage(newwidth, newheight);
			bgcav.canvas().drawImage(img, 0,0,newwidth,newheight);
		}
		return bgcav;

	}
	/**
	 * Builds the path as the asset root folder, then "/images/", then the name plus ".png". For
	 * example, "ship" becomes "mbait/images/ship.png". The path is loaded through the shared
	 * CachingAssets.
	 */
	@Override
	public playn.core.Image getImageByName(String name) {
		name = AssetRootFolder() + "/images/" + name + ".png";
		return _CachedAssets.getImage(name);		
	}

	/**
	 * Game mode 2 posts to the "extreme" board, and every other mode posts to the default empty
	 * board name. handler is told of success right after the post call, without waiting for any
	 * result from the social service.
	 */
	@Override
	public void PostScore(final EvdevikGame game, final GameScore gamescore,
			final Callback<GameScore> handler) {
		if (activeDialog != null) activeDialog.shutdown();
		if( socialplay != null)
		{
			String board = "";
			if (game.world.gameMode() == 2)
			{
				board = "extreme";
			}
			socialplay.PostScore(game.getScore(), board);
			if (handler != null)
			{
				handler.onSuccess(game.getScore());
			}
		}else {
			ShowMessage("Social Unavailable");
		}
		
	}
	
	/**
	 * A placeholder user (named "Unknown") goes through the social login dialog. Any other user
	 * logs in to the server directly. Either way, a successful login posts the score and opens the
	 * scoreboard. handler must not be null on the login paths.
	 */
	public void PostScoreOlder(final EvdevikGame game, final GameScore gamescore,
			final Callback<GameScore> handler) {
		if (activeDialog != null) activeDialog.shutdown();
		if( socialplay != null)
		{
			if (!serverplay.isLoggedIn())
			{
				if (mUser != null && !"Unknown".equals(mUser.getName()))
				{
					ShowMessage("Social User");
					
					serverplay.SocialLogin(mUser, new Callback<GameUser>(){
		    			public void onSuccess(GameUser result)
		    			{
		    				mUser = result;
		    				String board = "";
		    				if (game.world.gameMode() == 2)
		    				{
		    					board = "extreme";
		    				}
		    				socialplay.PostScore(game.getScore(), board);
		    				handler.onSuccess(game.getScore());
		    				ScoreBoard(game, game.getLevel(), gamescore);							
		    			}       				
		    			public void onFailure(Throwable cause){
		    				// numOfLoginChecks is shared with the other login flows. With
		    				// MaxLoginChecks at 2, the first failure retries and the second gives
		    				// up, reports the failure and resets the counter to 0.
		    				numOfLoginChecks++;
			    		    if (numOfLoginChecks < MaxLoginChecks)
			    		    {
			    				PostScoreOlder(game, gamescore, handler);
			    		    }else {
								ShowMessage("Login Failed " + cause.getMessage());
								handler.onFailure(cause);
			    				numOfLoginChecks = 0;
			    		    }
		    			} });
										
				}else {
					
					CheckSocialUser(SocialInterface.SOCIALTYPE.gplus,new Callback<GameUser>(){
		    			public void onSuccess(GameUser result)
		    			{
		    				ShowMessage("Posting Score");
		    				String board= "";
		    				if (game.world.gameMode() == 2)
		    				{
		    					board = "extreme";
		    				}
		    				socialplay.PostScore(game.getScore(), board);
		    				handler.onSuccess(game.getScore());
		    				ScoreBoard(game, game.getLevel(), gamescore);							
		    			}       				
		    			public void onFailure(Throwable cause){
		    				ShowMessage("Post Score Error " + cause.getMessage());
		    				handler.onFailure(cause);
		    			} });
					
				}
			}else {
				ShowMessage("Posting Score");
				String board = "";
				if (game.world.gameMode() == 2)
				{
					board = "extreme";
				}
				socialplay.PostScore(game.getScore(), board);
				handler.onSuccess(game.getScore());
				ScoreBoard(game, game.getLevel(), gamescore);							
			}
		}else {
			ShowMessage("Social Unavailable");
		}
		
	}

	@Override
	public boolean IsGameFinish(GameLevel level) {
		return false;
	}

	/**
	 * Stores "TRUE" under "LEVELPASS" plus the level key, so level key 7 uses "LEVELPASS7".
	 * Nothing is recorded when storage is not persisted.
	 */
	@Override
	public void LevelPassed(GameLevel level)
	{
		if( PlayN.storage().isPersisted())
		{
			PlayN.storage().setItem("LEVELPASS" + level.getKey(), "TRUE");
		}
	}
	@Override 
	public void ShowCredits(){
		activateGame("Credits");
	}
	
	/**
	 * Reads the flag written by LevelPassed. Without persisted storage, every level counts as
	 * passed.
	 */
	@Override
	public boolean IsLevelPassed(GameLevel level)
	{
		if( PlayN.storage().isPersisted())
		{
			String passed = PlayN.storage().getItem("LEVELPASS" + level.getKey());
			boolean isPassed = false;
			if (passed != null && (passed.equals("TRUE")))
			{
				isPassed = true;
			}
			if (isPassed == false)
			{
				if (serverplay.isLoggedIn())
				{
				}
			}
			return isPassed;
		}
		return true;
	}

	@Override
	public String GetBackground(String scene) {
		return "";
	}
	
	public ControllerListener ControllerHandler()
	{
		return this;
	}

    //Implements ControllerListener
 	@Override
 	public boolean OnButtonPressed(GameJoystick controller) {
 		ControllerListener delegate = activeGame.controllerListener();
 		if (delegate != null) {
 			return delegate.OnButtonPressed(controller);
 		}
 		return false;
 	}
 	@Override
 	public boolean OnMotion(GameJoystick controller) {
 		ControllerListener delegate = activeGame.controllerListener();
 		if (delegate != null) {
 			return delegate.OnMotion(controller);
 		}
		return false; 		
 	}

	public boolean IsTouchScreen()
	{
		return _isTouchScreen;
	}

	public void SetIsTouchScreen(boolean touchdevice)
	{
		_isTouchScreen = touchdevice;
	}

	public String AssetRootFolder()
	{
		return "mbait";
	}

	/**
	 * The placeholder user is named "Unknown", and the login paths read that name as "no real user
	 * yet". An exception here is shown as a toast instead of being thrown.
	 */
	public void SetupUser() {
		try {
			mUser = new GameUser();
			mUser.setName("Unknown");
			if (socialplay != null) 
			{
				SocialInterface.SOCIALTYPE gplus = SocialInterface.SOCIALTYPE.gplus;
	    		if( PlayN.storage().isPersisted())
				{
					String socialtype = PlayN.storage().getItem("LASTSOCIALTYPE");
					if (socialtype != null && socialtype.contains("gplus"))
					{
						gplus = SocialInterface.SOCIALTYPE.gplus;
					}
				}
			}
		} catch (Exception err) {
			ShowMessage("User Setup error " + err.getMessage());
		}
	}

	/**
	 * Writes the user's JSON under "CURRENTUSER" only when storage is persisted and both the user
	 * and the JSON are non-null. clearUser blanks that same key.
	 */
	public void SaveUser()
	{
		if( PlayN.storage().isPersisted() && mUser != null)
		{
        	String juserstring = mUser.getJsonString();
        	if (juserstring != null)
        	{
        		PlayN.storage().setItem("CURRENTUSER", juserstring);
        	}	        			
		}
	}
	
	/**
	 * The server login runs only for a real, non-placeholder user, compared ignoring case. On
	 * success, setUser stores the returned user and reinitialises the running game.
	 */
	public void LoginUserForData()
	{
		try {
			if ( mUser != null && (mUser == null || !mUser.getName().equalsIgnoreCase("unknown")))
			{
			serverplay.Login(mUser, new Callback<GameUser>(){
				public void onSuccess(GameUser result)
				{
					setUser(result);
					ShowMessage("Welcome Back " + result.getName());							
				}       				
				public void onFailure(Throwable cause){
					ShowMessage("Login Failed " + cause.getMessage());
				} });
			}
		} catch (Exception err) {
			ShowMessage("User Refesh error " + err.getMessage());
		}
	}

	/**
	 * Remembers the chosen social type under "LASTSOCIALTYPE", which SetupUser reads back, and
	 * then starts the interactive login with no callback.
	 */
	public void LoginSocialUser(SocialInterface.SOCIALTYPE stype)
	{
		if (PlayN.storage().isPersisted())
		{
			PlayN.storage().setItem("LASTSOCIALTYPE", stype.toString());
		}		
		CheckSocialUser(stype, null);
	}

	/**
	 * Runs in two stages: the social platform's login dialog, then the server's social login with
	 * the returned user. When the server is already logged in, the second stage is skipped, and
	 * onserverlogin is not called on success.
	 */
	public void CheckSocialUser(SocialInterface.SOCIALTYPE stype, final Callback<GameUser> onserverlogin)
	{
		if( socialplay != null)
		{
			final SocialInterface.SOCIALTYPE checktype = stype;
			socialplay.LoginDialog(stype, new Callback<GameUser>(){
    			public void onSuccess(final GameUser result)
    			{
    				ShowMessage("Welcome Back " + result.getDisplayName());
    				if (!serverplay.isLoggedIn())
					{
    					serverplay.SocialLogin(result, new Callback<GameUser>(){
			    			public void onSuccess(GameUser luser)
			    			{
	    						mUser = luser;
	    						ShowMessage("GPlay Enabled");		
			    				CloseLogin();
			    				if (onserverlogin != null)
			    				{
			    					onserverlogin.onSuccess(luser);
			    				}
			    			}       				
			    			// A server-stage failure reruns the whole chain, including the social
			    			// dialog, until the shared counter reaches MaxLoginChecks.
			    			public void onFailure(Throwable cause){				    				
			    				numOfLoginChecks++;
					    		    if (numOfLoginChecks < MaxLoginChecks)
					    		    {
					    		    	CheckSocialUser(checktype, onserverlogin);
					    		    }else {
										ShowMessage("Login Failed " + cause.getMessage());
										if (onserverlogin != null)
										{
											onserverlogin.onFailure(cause);
										}
				    				numOfLoginChecks = 0;
					    		    }
			    			} });
					}
    			}
    			public void onFailure(Throwable cause){
    				
		    		if (onserverlogin != null)
		    		{
		    			onserverlogin.onFailure(cause);
		    		}
    			}
    			});
		}
	}

	/**
	 * The same two-stage chain as CheckSocialUser, but it uses the platform's silent AutoLogin and
	 * always runs the server login after it.
	 */
	public void AutoSocialUser(SocialInterface.SOCIALTYPE stype, final Callback<GameUser> onserverlogin)
	{
		if( socialplay != null)
		{
			final SocialInterface.SOCIALTYPE checktype = stype;
			socialplay.AutoLogin(stype, new Callback<GameUser>(){
    			public void onSuccess(final GameUser result)
    			{
    				ShowMessage("Welcome Back " + result.getDisplayName());
					serverplay.SocialLogin(result, new Callback<GameUser>(){
		    			public void onSuccess(GameUser luser)
		    			{
    						mUser = luser;
    						ShowMessage("GPlay Enabled");		
		    				CloseLogin();
		    				if (onserverlogin != null)
		    				{
		    					onserverlogin.onSuccess(luser);
		    				}
		    			}       				
		    			public void onFailure(Throwable cause){				    				
		    				numOfLoginChecks++;
				    		    if (numOfLoginChecks < MaxLoginChecks)
				    		    {
				    		    	AutoSocialUser(checktype, onserverlogin);
				    		    }else {
									ShowMessage("Login Failed " + cause.getMessage());
									if (onserverlogin != null)
									{
										onserverlogin.onFailure(cause);
									}
			    				numOfLoginChecks = 0;				    		    	
				    		    }
		    			} });
    			}
    			public void onFailure(Throwable cause){
    				
		    		if (onserverlogin != null)
		    		{
		    			onserverlogin.onFailure(cause);
		    		}
    			}
    			});
		}
	}

	/**
	 * The user is stored and greeted first. The server login follows only when gPlayLoginOnStartup
	 * is true, and that flag starts out false.
	 */
	@Override
	public void HandleUserLogin(final GameUser user) {
				
		setUser(user);
		ShowMessage("Welcome Back " + user.getDisplayName());
		if (!serverplay.isLoggedIn())
		{
			if ( gPlayLoginOnStartup == true)
			{
			serverplay.SocialLogin(user, new Callback<GameUser>(){
    			public void onSuccess(GameUser result)
    			{
    				mUser = result;
    				ShowMessage("GPlay Enabled");							
    			}
    			public void onFailure(Throwable cause){
    				numOfLoginChecks++;
		    		    if (numOfLoginChecks < MaxLoginChecks)
		    		    {
						// A retry calls this method again, which repeats setUser and the welcome
						// toast before each new server attempt.
						HandleUserLogin(user);
		    		    }else {
        					ShowMessage("Login Failed " + cause.getMessage());
        					numOfLoginChecks = 0;
		    		    }
    			}});
			}
		}
	}

	/**
	 * Does nothing, and never calls handler, when the server is already logged in. A real user
	 * goes straight to the server. The "Unknown" placeholder goes through the Google+ login dialog
	 * first. handler must not be null when there is no social service, and also on the final
	 * failed retry.
	 */
	@Override
	public void InitSocialUser(final Callback<GameUser> handler) {
		if( socialplay != null)
		{
			if (!serverplay.isLoggedIn())
			{
				if (mUser != null && !"Unknown".equals(mUser.getName()))
				{
					ShowMessage("Social User");
					serverplay.SocialLogin(mUser, new Callback<GameUser>(){
		    			public void onSuccess(GameUser result)
		    			{
		    				mUser = result;
		    				if (handler != null)
		    				{
		    					handler.onSuccess(result);
		    				}
		    				ShowMessage("GPlay Enabled");		
		    			}       				
		    			public void onFailure(Throwable cause){				    				
		    			    numOfLoginChecks++;
				    		    if (numOfLoginChecks < MaxLoginChecks)
				    		    {
				    		    	InitSocialUser(handler);
				    		    }else {
				    		    	handler.onFailure(cause);
										ShowMessage("Login Failed " + cause.getMessage());
				    		    		numOfLoginChecks = 0;
				    		    }
		    			} });
										
				}else {
					
					ShowMessage("Get Social User");
					CheckSocialUser(SocialInterface.SOCIALTYPE.gplus,handler);
				}
			}
		}
		else {
			handler.onFailure(new Exception("No Social Service"));
		}
	}

	/**
	 * Like ScoreBoard, it tries a social login when the server is not logged in. Achievements are
	 * shown whether that login succeeds or fails.
	 */
	@Override
	public void ShowAchievements(final EvdevikGame game) {
		if (activeDialog != null) activeDialog.shutdown();
		if( socialplay != null)
		{
			if (!serverplay.isLoggedIn())
			{
				InitSocialUser(new Callback<GameUser>(){
	    			public void onSuccess(GameUser result)
	    			{
	    				socialplay.ShowAchievements();
	    			}       				
	    			public void onFailure(Throwable cause){
	    				socialplay.ShowAchievements();
	    			} });
			}else {
				socialplay.ShowAchievements();
			}
		} else {
			ShowMessage("Social Unavailable");
		}
	}

	 /**
	  * Key-downs for these keys are dropped by the keyboard listener set in init().
	  */
	 private Set<Key> backKeys = EnumSet.of(Key.ESCAPE, Key.BACK);

 	/**
 	 * The four screen slots updated and painted each frame. Only activeGame is used without a null
 	 * check.
 	 */
 	private EvdevikGame activeGame, activeDialog, activeMessage, activeError;
 	private boolean _isTouchScreen = true;
	private int UPDATE_RATE = 25;
	private GameUser mUser;
	/**
	 * Starts out true, so every game can start until a license check reports otherwise.
	 */
	private boolean _isValidLicense = true;
	private boolean gPlayLoginOnStartup = false;
	private LicenseServer licenseserv;
	private ServerInterface serverplay;
	private SocialInterface socialplay;
	private RevenueInterface revenueserv;

	private boolean mMusicOnOff = true;
	private boolean mFXOnOff = true;
	/**
	 * The number of pooled sounds that can play at the same time before PlayPooledSound starts
	 * replacing finished ones.
	 */
	private int MaxSoundPool = 3;
	
	private List<Sound> SoundPool = new ArrayList<Sound>();
	/**
	 * Holds one reused instance per critical sound name, used only when the pool is full.
	 */
	private HashMap<String, Sound> SoundHash = new HashMap<String, Sound>();
	private HashMap<String, Float> SoundLastPlay = new HashMap<String, Float>();
	/**
	 * The asset loader is the first screen that init() activates. Its criticalSounds and
	 * musicAssets lists drive the sound choices above.
	 */
	private LoadFoodFlight LoadAssets = new LoadFoodFlight(this);
	private EvdevikGame wormRace = new FoodFlightGame(this);
	private GameLevelMap MyLevels = new GameLevelMap();
	private List<GameAsset> _assets = new ArrayList<GameAsset>();
	/**
	 * Only games in this list can be started by name. The constructor adds wormRace.
	 */
	public List<EvdevikGame> demos = new ArrayList<EvdevikGame>();	
	public GameLevelMap LastMapPassed;
	public String CurrentMapPlay;
	protected Clock.Source _clock;
	private boolean licchecked, loadlevelonstart;
	private int numOfLevelGets, MaxLevelGets;
	/**
	 * Shared by every login retry path. It counts failed attempts and is reset to 0 only when a
	 * path gives up.
	 */
	private int numOfLoginChecks;
	private int MaxLoginChecks = 2;
	private Long startuplevel;
}
