/*
 * Acts as the PlayN game entry point and central controller. It owns one active game screen and
 * three optional overlays (a dialog, a toast message and an error), drives them on every tick in
 * update and paint, and routes keyboard and joystick input to a visible dialog or to the active
 * game. Screens are swapped through activateGame, which shuts down the previous screen before
 * starting the next with the current user and level. It also keeps the named asset list, a small
 * sound-effect pool, pluggable server, social, revenue and license services, and per-level pass
 * flags and the current user in PlayN storage. init creates the server service and starts the
 * loading screen, so anything that reaches serverplay or activeGame needs it to have run.
 */
package evdevik.masterbait.game;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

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
import evdevik.game.core.base.SocialInterface.SOCIALTYPE;
import evdevik.game.core.gplay.AdminUI;
import evdevik.game.core.gplay.GPlayPlus;
import evdevik.game.core.gplay.LevelsUI;
import evdevik.game.core.gplay.LoginUI;
import evdevik.game.core.gplay.MessageUI;
import evdevik.game.core.gplay.PublishUI;
import evdevik.game.core.gplay.RateLevelUI;
import evdevik.game.core.gplay.RegisterUI;
import evdevik.game.core.gplay.ToastUI;
import evdevik.masterbait.world.WormRaceGame;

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
 * Game.Default calls update at the fixed rate given to the constructor and paint once per frame.
 * The class is also its own ControllerListener and forwards joystick events to the active game.
 */
public class MasterBaitController extends Game.Default implements GameController, ControllerListener
{

	/**
	 * Static, so every instance shares one cache, and each new controller replaces it. Both
	 * CachedAssets and AssetCache hand out this same object.
	 */
	private static CachingAssets _CachedAssets;
	
	public String CurrentMapPlay;
	
	/**
	 * onKeyDown drops these keys, but onKeyUp forwards every key, including these.
	 */
	private Set<Key> backKeys = EnumSet.of(Key.ESCAPE,Key.BACK);
	private boolean _isTouchScreen = true;


	/**
	 * The constructor overwrites this default, and the clock is built from the final value.
	 */
	private int  UPDATE_RATE = 25;
	/**
	 * Starts true so screens can open before any license answer arrives. Only the license
	 * callbacks and setIsValidLicense change it.
	 */
	private boolean _isValidLicense = true;

	/**
	 * Neither flag is assigned anywhere else in this class. With gPlayPlusIntegration false,
	 * performGPlayLogin returns false, so every social login path takes its branch that skips
	 * server login.
	 */
	private boolean gPlayLoginOnStartup = false;
	private boolean gPlayPlusIntegration = false;

	private boolean mMusicOnOff = true;
	private boolean mFXOnOff = true;
	/**
	 * The pool holds at most this many Sound objects started by PlayPooledSound. A slot is reused
	 * only after its sound stops playing.
	 */
	private int MaxSoundPool = 3;
	private List<Sound> SoundPool = new ArrayList<Sound>();
	/**
	 * One stored Sound per critical effect name, used only when the pool is full.
	 */
	private HashMap<String,Sound> SoundHash = new HashMap<String,Sound>();
	private HashMap<String,Float> SoundLastPlay = new HashMap<String,Float>();
	
	
	/**
	 * Activated first by init. It also supplies the criticalSounds and musicAssets name lists read
	 * below.
	 */
	private LoadMasterBait LoadAssets = new LoadMasterBait(this);
    private EvdevikGame activeGame;
    private EvdevikGame activeDialog;
    private EvdevikGame activeMessage;
    private EvdevikGame activeError;
    
    private ServerInterface serverplay;
    private SocialInterface socialplay;
    private RevenueInterface revenueserv;
    private LicenseServer licenseserv;
    
    private EvdevikGame wormRace = new WormRaceGame(this);


    /**
     * ShowNextMap sets this just before it switches to the "Adventure" screen.
     */
    public GameLevelMap LastMapPassed;

	private GameLevelMap MyLevels = new GameLevelMap();
    
    private GameUser mUser;
    
    // Collect asset items in a list
    private List<GameAsset> _assets = new ArrayList<GameAsset>();
    
    /**
     * Logs the screen size and registers the worm race screen for name lookups. Allows two
     * server-login attempts before giving up, and builds the clock and the static asset cache.
     */
    public MasterBaitController(int updateRate)
    {	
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
        UPDATE_RATE  = updateRate;
        // The clock interpolates between fixed updates, so it is built with the same rate that was
        // handed to super.
        _clock = new Clock.Source(UPDATE_RATE);
     	_CachedAssets = new CachingAssets(PlayN.assets());

    }
    
    /**
     * Skipped while no screen or world exists, such as during early startup. Pause below follows
     * the same rule.
     */
    public void onDeviceResume() {
      // forward to the active game's world
    	if (activeGame!= null && activeGame.world != null) activeGame.world.onDeviceResume();
    }

    public void onDevicePause() {
      // forward to the active game's world
    	if (activeGame!= null && activeGame.world != null) activeGame.world.onDevicePause();
    }
    
    public void setIsValidLicense(boolean valid)
    {
    	_isValidLicense = valid;
    }
    
    public boolean isValidLicense()
    {
    	return _isValidLicense;
    }

    /**
     * Always returns true and does nothing else.
     */
    @Override
    public boolean ExitGame()
    {
    	return true;
    }

    
    /**
     * Both short overloads pass null for the missing level and callback down to the three-argument
     * form.
     */
    public void activateGame(EvdevikGame demo) {
        activateGame(demo,null);
    }
    
    public void activateGame(EvdevikGame demo,GameLevel level) {
        activateGame(demo,level,null);
    }
    
    
    /**
     * Set only after a check succeeds. Until then each DoLicenseCheck call contacts the license
     * server again.
     */
    private boolean licchecked;
    /**
     * Does nothing without a license server or once a check has passed. Each attempt shows a toast
     * and reports its outcome as another toast.
     */
    public void DoLicenseCheck()
    {
    	if (licenseserv != null && !licchecked)
    	{
    		ShowMessage("Checking License");
    		licenseserv.CheckLicense(new Callback<Boolean>() {

				@Override
				public void onSuccess(Boolean result) {
					if (result)
					{
						ShowMessage("Valid License");
						licchecked = true;
					} else ShowMessage("Retry Later");
					
					// A false result keeps licchecked false, so the next activateGame both retries
					// the check and refuses the locked screens.
					_isValidLicense = result;
				}

				@Override
				public void onFailure(Throwable cause) {
		    		ShowMessage(cause.getMessage());
		    		_isValidLicense = false;
				}
    			
    		});
    	}
    }
    
    /**
     * The license gate reads the flag before DoLicenseCheck runs, so a check started here can only
     * affect later activations. Then the old screen is shut down and the new one is wired to this
     * controller, given the user and level, and initialised.
     */
    public void activateGame(EvdevikGame demo,GameLevel level, Callback<EvdevikGame> onLoaded) {
    	// check for registration whenever a game is started
    	// games in the list will be locked
    	
    	if (!isValidLicense())
    	{
    		// show alert
    		ShowMessage("Valid License Required!");
    		// Only these two names are refused; any other screen still opens after the warning
    		// toast.
    		if (demo.name().equals("Intro") || demo.name().equals("WormRace")) return;
    	}
    	DoLicenseCheck();
    	
        // demos holds a single instance per screen, so re-activating the current screen shuts it
        // down and initialises the same object again.
        if (activeGame != null) activeGame.shutdown();
        activeGame = demo;
        activeGame.setGameController(this);
        activeGame.initPlay(mUser,level);
        activeGame.onLoaded = onLoaded;
        activeGame.init();
        
    }

    
	/**
	 * Either branch opens the login dialog. Server() is null until init runs.
	 */
	public void StartGPlayPlus()
	{
		if (Server().isLoggedIn()) {
			loginDialog();
		} else loginDialog();
	}
	
	/**
	 * Each dialog method follows one rule: only one dialog exists at a time, and the previous one
	 * is shut down before the replacement is created and initialised.
	 */
	public void levelsDialog()
	{
		if (activeDialog != null) activeDialog.shutdown();

    	activeDialog = new LevelsUI();
        activeDialog.setGameController(this);
        activeDialog.init();
	}
	@Override
	public void loginDialog()
	{
		if (activeDialog != null) activeDialog.shutdown();
		
        activeDialog = new LoginUI();
        activeDialog.setGameController(this);
        activeDialog.init();
	}
	
	/**
	 * Acts only when the current dialog is a login dialog. The reference stays in activeDialog
	 * after shutdown, so update and paint keep calling it.
	 */
	public void CloseLogin()
	{
		if (activeDialog != null && activeDialog instanceof LoginUI)
		{
			activeDialog.shutdown();
		}
	}
	
	@Override
	public void registrationDialog()
	{
		if (activeDialog != null) activeDialog.shutdown();

    	activeDialog = new RegisterUI();
        activeDialog.setGameController(this);
        activeDialog.init();
	}
	
	@Override
	public void adminDialog()
	{
		if (activeDialog != null) activeDialog.shutdown();

    	activeDialog = new AdminUI();
        activeDialog.setGameController(this);
        activeDialog.init();
	}
	
    /**
     * Goes through the two-argument override to the name search.
     */
    public void activateGame(String Name) {
        activateGame(Name,null);
    }
    
    /**
     * Compares names case-insensitively and activates the first match in list order. When nothing
     * matches, the current screen simply keeps running.
     */
    public void activateGame(String Name,  GameLevel level, Callback<EvdevikGame> onLoaded) {
    	for (int d=0;d< demos.size();d++)
    	{
    		String demoname = demos.get(d).name();
    		if (demoname.equalsIgnoreCase(Name))
    		{
    			activateGame(demos.get(d),level,onLoaded);
    			break;
    		}    			
    	}
        
    }
    
    @Override
    public void activateGame(String Name,GameLevel level) {
       activateGame(Name,level,null);
    }

    /**
     * Public, so screens can be registered from outside. The name-based activateGame overloads
     * search this list.
     */
    public List<EvdevikGame> demos = new ArrayList<EvdevikGame>();

    private Long startuplevel;
    public void LoadLevelonStart(Long levelkey)
    {
    	loadlevelonstart = true;
    	startuplevel = levelkey;
    }
    
    /**
     * The screen is activated before SetupUser, so its initPlay receives whatever user is current
     * at that moment, possibly none.
     */
    @Override
    public void InitStartup()
    {
        activateGame("WormRace");
        SetupUser();

    }

    /**
     * The listener is installed before any screen exists, but the loader is activated at the end
     * of init, before the first update tick.
     */
    @Override
    public void init() {
            	
    	serverplay = new GPlayPlus();
    	
        PlayN.keyboard().setListener(new Keyboard.Adapter() {
          @Override public void onKeyDown(Keyboard.Event event) {
            // If a visible dialog has no keyboard listener of its own, the key falls through to
            // the game. onKeyUp below gives a visible dialog the event regardless.
            if (!backKeys.contains(event.key())) { // handle any key but the "back" key(s)
				if (activeDialog != null && activeDialog.IsVisible)
				{
					Keyboard.Listener delegate = activeDialog.keyboardListener();
					if (delegate != null) {
						delegate.onKeyDown(event);
						return;
					}
				}
				Keyboard.Listener delegate = activeGame.keyboardListener();
				if (delegate != null) delegate.onKeyDown(event);
            }
          }
          @Override public void onKeyUp(Keyboard.Event event) {
              if (activeDialog != null && activeDialog.IsVisible)
              {
            	  Keyboard.Listener delegate = activeDialog.keyboardListener();
                  if (delegate != null) delegate.onKeyUp(event);
              }
              else {
            	  Keyboard.Listener delegate = activeGame.keyboardListener();
                  if (delegate != null) delegate.onKeyUp(event);
              }                
          }
        });

        // _isValidLicense is still true here, so the loader always passes the gate. A license
        // check runs now only if setLicenseServer was called before init.
        activateGame(LoadAssets,null);
    }
    
/**
 * Advanced in both update and paint and passed to every screen's paint for interpolation.
 */
protected Clock.Source _clock;
	
	
	/**
	 * Updates run in the order game, dialog, message, error, and status records the stage reached.
	 * An exception skips the remaining stages for that tick and is logged with the stage. For
	 * example, a dialog failure logs "Update Dialog Error: …" and the message and error overlays
	 * miss that tick.
	 */
	@Override
	public void update(int delta) {
		String status = "Game";
		try {
				
	  		_clock.update(delta);
			
			activeGame.update(delta);
			
			status = "Dialog";
			if (activeDialog != null)  activeDialog.update(delta);
			
			status = "Message";
			if (activeMessage != null)  activeMessage.update(delta);
			
			status = "Error";
			if (activeError != null)  activeError.update(delta);
		
	  	} catch (Exception err)
	  	{
	  		System.out.println("Update " + status + " Error: " + err.getMessage());
	  	}
	}
	

	/**
	 * Uses the same order as update. An exception skips the rest of the frame's paints and is
	 * logged without a stage name.
	 */
	@Override
	public void paint(float alpha) {
	  	try {
	  		
	  		_clock.paint(alpha);
	  	
	      	activeGame.paint(_clock);
	    	
	      	if (activeDialog != null)  activeDialog.paint(_clock);
			
			if (activeMessage != null)  activeMessage.paint(_clock);
	    	
	      	if (activeError != null)  activeError.paint(_clock);
	    	
	  	} catch (Exception err)
	  	{
	  		System.out.println("Paint Error: " + err.getMessage());
	  	}

	}
	
	/**
	 * Returns true even when no registered screen has that name.
	 */
	@Override
	public boolean SwitchScreens(String ScreenName)
	{
		activateGame(ScreenName,null);
		return true;
	}
	
	// Get active user
	@Override
	public GameUser getUser()
	{
		return mUser;
	}
	
	@Override
	public void ShowMainMenu()
	{
		activateGame("Adventure");
	}
	
	@Override
	public void ShowNextMap(GameLevelMap map)
	{
		LastMapPassed = map;
		activateGame("Adventure");
	}
	
	@Override
	public boolean getMusicOnOff()
	{
		return mMusicOnOff;
	}
	/**
	 * Stored here and pushed to the current screen. activateGame itself does not pass this flag to
	 * later screens.
	 */
	@Override
	public void setMusicOnOff(boolean onoff)
	{
		mMusicOnOff = onoff;
		if (activeGame != null) activeGame.setMusicOnOff(onoff);
	}
	@Override
	public boolean getFXOnOff()
	{
		return mFXOnOff;
	}
	@Override
	public void setFXOnOff(boolean onoff)
	{
		mFXOnOff = onoff;
		if (activeGame != null)  activeGame.setFXOnOff(onoff);
	}
	
	@Override
	public void SaveLevel(EvdevikGame game,GameLevel level)
	{
		
	}
	
	public GameLevelMap getMyLevels()
	{
			
	return null;
	}
	
	// Asset Management
	@Override
	public Image getCachedImage(String name)
	{
		Image img = null;
		
		Iterator<GameAsset> aitr = _assets.iterator();
		while (aitr.hasNext()) {
			GameAsset asset = aitr.next();
			if (asset.getType() == GameAsset.IMAGE)
			{
				if (asset.getName() != null && asset.getName().equalsIgnoreCase(name)) {
					img = asset.getImage();
					break;
				}
			}
		}
		
		return img;
	}
	
	@Override
	public Sound getCachedSound(String name)
	{
		Sound sound = null;
		
		Iterator<GameAsset> aitr = _assets.iterator();
		while (aitr.hasNext()) {
			GameAsset asset = aitr.next();
			if (asset.getType() == GameAsset.SOUND)
			{
				if (asset.getName() != null && asset.getName().equalsIgnoreCase(name)) {
					sound = asset.getSound();
					break;
				}
			}
		}
		
		
		
		return sound;
	}
	
	/**
	 * With fewer than three entries, plays the sound and appends it. At capacity, plays it in the
	 * first slot whose sound has stopped. For example, if slot 1 is idle, the new sound plays,
	 * takes slot 1 and true is returned. If every slot is busy, the critical-sound path below
	 * runs. An unknown name makes noise null, and the resulting exception is caught and logged,
	 * returning false.
	 */
	public boolean PlayPooledSound(String name)
	{
		boolean played = false;
		if (getFXOnOff())
		{
			try {
				Sound noise = getCachedSound(name);
				
				
				if (SoundPool.size() >= MaxSoundPool)
				{
					for (int idx=0;idx < SoundPool.size();idx++)
					{
						Sound existing = SoundPool.get(idx);
						if (!existing.isPlaying())
						{
							noise.play();
							// Pool writes lock on the list itself.
							synchronized(SoundPool)
							{
								SoundPool.set(idx, noise);
							}
							played = true;
							return played;
						}
					}
					
					
					// No slot is free. Only names listed in criticalSounds still play, using one
					// stored Sound per name in SoundHash, and only when that sound is not already
					// playing, so a critical effect never stacks on itself. This path leaves
					// played false.
					if (LoadAssets.criticalSounds.contains(name))					
					{
						// The first time a critical name finds the pool full, its looked-up Sound
						// is stored; later calls reuse that stored object.
						if (SoundHash.containsKey(name))
						{
							noise = SoundHash.get(name);
						} else
						{
							synchronized (SoundHash)
							{
								SoundHash.put(name, noise);
							}
						}
						
						
						if (!noise.isPlaying())
						{
							noise.play();
						}
						
					}
				} else 
				{
					noise.play();
					
					synchronized(SoundPool)
					{
						SoundPool.add(noise);
						played = true;
					}
					
				}
				
				
				
			} catch (Exception err)
			{
				System.out.println("Play Sound " + err.getMessage());
			}
		}
		
		return played;
	}
	
	/**
	 * On Android the sound is loaded from the asset path on every call, for example "mbait/music/"
	 * followed by the name. Other platforms use the cached SOUND asset. Returns true only when a
	 * Sound was obtained and play was called.
	 */
	@Override
	public boolean PlayCachedSound(String name)
	{
		boolean played = false;
		if (getFXOnOff())
		{
			try {
				if (PlayN.platformType() == Platform.Type.ANDROID)
				{
					String source = AssetRootFolder() + "/music/" + name;
					Sound noise = PlayN.assets().getSound(source);
					if (noise != null) {
						noise.play();
						played = true;
					}
					
				} else 
				{
					Sound noise = getCachedSound(name);
					if (noise != null) {
						noise.play();
						played = true;
					}
				}
			} catch (Exception err)
			{
				System.out.println("Play Sound " + err.getMessage());
			}
		}
		
		return played;
	}
	
	/**
	 * Same scan as getCachedSound, restricted to MUSIC assets.
	 */
	@Override
	public Sound getCachedMusic(String name)
	{
		Sound music = null;
		
		Iterator<GameAsset> aitr = _assets.iterator();
		while (aitr.hasNext()) {
			GameAsset asset = aitr.next();
			if (asset.getType() == GameAsset.MUSIC)
			{
				if (asset.getName() != null && asset.getName().equalsIgnoreCase(name)) {
					music = asset.getSound();
					break;
				}
			}
		}
		
		return music;
	}
	
	/**
	 * Math.random()*10 lies in [0,10), and halving and rounding gives 0 to 5, which is clamped to
	 * 3. For example, 7.3 gives 3.65, which rounds to 4 and clamps to 3, while 2.4 gives 1.2,
	 * which rounds to 1. Values from 5 upward all become index 3, so index 3 is chosen about half
	 * the time. musicAssets needs at least four entries.
	 */
	public Sound getRandomMusic()
	{

		
	    Double num =  Math.random() * 10;  //0..10
	    Float flt = Float.parseFloat(num.toString());
	    int idx = Math.round(flt / 2); //random based on number
	    if (idx < 0) idx = 0;
	    if (idx >= 4) idx = 3;
		String sname = LoadAssets.musicAssets.get(idx);
		return getCachedMusic(sname);
	}
	
	/**
	 * Static access to the same cache returned by AssetCache.
	 */
	public static CachingAssets CachedAssets()
	{
		return _CachedAssets;
	}
	
	@Override
	public CachingAssets AssetCache()
	{
		return _CachedAssets;
	}
	
	/**
	 * Appended without any duplicate check. Lookups return the earliest match, so a later asset
	 * with the same name and type is never returned.
	 */
	@Override
	public void addCachedAsset(GameAsset asset)
	{
		_assets.add(asset);
	}
	
	@Override
	public ServerInterface Server()
	{
		return serverplay;
	}
	
	@Override
	public SocialInterface Social()
	{
		return socialplay;
	}
	
	@Override
	public RevenueInterface Revenue()
	{
		return revenueserv;
	}
	
	/**
	 * The service setters are meant to be called by the platform code. While social is null,
	 * score, leaderboard and achievement requests only show "Social Unavailable".
	 */
	public void setRevenue(RevenueInterface revserv)
	{
		this.revenueserv = revserv;
	}
	
	public void setSocial(SocialInterface social) {
		this.socialplay = social;
	}
	
	public void setLicenseServer(LicenseServer serv)
	{
		licenseserv = serv;
	}
	
	/**
	 * Re-initialises the current screen with the new user at its current level, then persists the
	 * user through SaveUser.
	 */
	@Override
	public void setUser(GameUser user)
	{	
		mUser = user;
		if (activeGame != null) activeGame.initPlay(mUser,activeGame.getLevel());

		SaveUser();
	}
	
	/**
	 * Blanks the stored user, then SetupUser installs a fresh anonymous "Unknown" user.
	 */
	@Override
	public void clearUser()
	{
		mUser = null;
		
		PlayN.storage().setItem("CURRENTUSER", "");
		
		SetupUser();
		
	}
	
	@Override
	public void ClearMessage()
	{
		if (activeMessage != null) activeMessage.shutdown();
		activeMessage = null;
	}
	
	/**
	 * Only one toast exists at a time; a new message shuts down the previous one.
	 */
	@Override
	public void ShowMessage(String text)
	{
		if (activeMessage != null) activeMessage.shutdown();
		activeMessage = new ToastUI(text,true);
        activeMessage.setGameController(this);
        activeMessage.init();
	}
	
	/**
	 * Errors use their own slot, so an error and a toast can be shown at the same time.
	 */
	public void ShowError(String text)
	{
		if (activeError != null) activeError.shutdown();
		activeError = new MessageUI(text);
        activeError.setGameController(this);
        activeError.init();
	}
	
	/**
	 * The open dialog is closed even when login is missing. In that case the login dialog replaces
	 * it and the handler is never called.
	 */
	@Override
	public void PublishLevel(EvdevikGame game,GameLevel level,Callback<GameLevel> handler)
	{
		if (activeDialog != null) activeDialog.shutdown();
		
		
		if (!Server().isLoggedIn())
		{
			ShowMessage("User Login Required");
			this.loginDialog();
		} else
		{
	    	activeDialog = new PublishUI(game,level,handler);
	        activeDialog.setGameController(this);
	        activeDialog.init();
		}
	}
	
	/**
	 * Same login rule as PublishLevel.
	 */
	@Override
	public void RateLevel(EvdevikGame game,GameLevel level,Callback<GameLevel> handler)
	{
		if (activeDialog != null) activeDialog.shutdown();
		
		if (!Server().isLoggedIn())
		{
			ShowMessage("User Login Required");
			this.loginDialog();
		} else
		{
	    	activeDialog = new RateLevelUI(game,level,handler);
	        activeDialog.setGameController(this);
	        activeDialog.init();
		}
	}
	
	/**
	 * If social login is missing, InitSocialUser runs first and the board is shown from its
	 * success callback. The "ALL" board appears only when HasLeaderBoard accepts the level, with
	 * no message otherwise. Only exceptions thrown during this call are turned into "Leaderboard
	 * Unavailable".
	 */
	@Override
	public void ScoreBoard(final EvdevikGame game,final GameLevel level,final GameScore score)
	{
		
	    try {
	    	if (activeDialog != null) activeDialog.shutdown();
      
	    	if (socialplay != null)
	    	{
	    		
	    		if (!socialplay.IsLoggedIn() )
	        	{
	                InitSocialUser(new Callback<GameUser>()
	            	{

						@Override
						public void onSuccess(GameUser result) {
			 				
							if (socialplay.HasLeaderBoard(level))    		
				    		{
				    			socialplay.ShowLeaderBoard("ALL",level);
			    			}
						}

						@Override
						public void onFailure(Throwable cause) {
							
				    		ShowMessage("Social Unavailable");
						}
	            	});
	        	} else
	        	{
		    		if (socialplay.HasLeaderBoard(level))    		
		    		{	    			
		    			socialplay.ShowLeaderBoard("ALL",level);
	    			}
	        	}
	    	} else 
	    	{
	    		ShowMessage("Social Unavailable");
	    	}
	    	
	    } catch (Exception e)
	    {
	    	ShowMessage("Leaderboard Unavailable");
	    }
		
	}
	
	@Override
	public CanvasImage ResizeImage(Image img,float ratio)
	{
		// A negative maximum height disables the height cap.
		return ResizeImage(img,ratio,-1);
	}
	
	/**
	 * maxheight is given in units of a 480-pixel-high screen and converted to real pixels to cap
	 * ratio. For example, on a 960-pixel screen with maxheight 120, heightfordisplay is 0.5,
	 * newheight is 240 and newratio is 0.25, so a ratio of 0.5 drops to 0.25.
	 */
	@Override
	public CanvasImage ResizeImage(Image img,float ratio,float maxheight)
	{

		if (maxheight > 0)
		{
			float heightfordisplay = 480f / PlayN.graphics().height();
			float newheight = maxheight / heightfordisplay;

			float newratio = newheight / PlayN.graphics().height();
			if (newratio < ratio) ratio = newratio;
		}
		
		// The target box is the screen size times ratio. A 1280×960 screen at ratio 0.25 gives a
		// 320×240 box.
		float imgheight = (PlayN.graphics().height() * ratio);
		float imgwidth = (PlayN.graphics().width() * ratio);
		
        final CanvasImage bgcav;

        // Images wider than tall fit the box width, keeping their aspect ratio: a 200×100 image
        // becomes 320×160. Square and tall images fit the box height instead.
        if (img.width() > img.height())
        {
            
            float newwidth = imgwidth;
            float newheight = img.height()/img.width() * newwidth;
            bgcav = PlayN.graphics().createImage(newwidth, newheight);
            bgcav.canvas().drawImage(img, 0, 0,newwidth,newheight);
            
        } else
        {            
            float newheight = imgheight;
            float newwidth = img.width()/img.height() * newheight;
            bgcav = PlayN.graphics().createImage(newwidth, newheight);
            bgcav.canvas().drawImage(img, 0, 0,newwidth,newheight);
        }
        
        return bgcav;
	}
	
	private int numOfLevelGets;
	private int MaxLevelGets;

	/**
	 * Shared by every server-login retry path and reset only after the final failure. A count left
	 * over by an earlier failure therefore carries into the next attempt.
	 */
	private int numOfLoginChecks;
	private int MaxLoginChecks;
	
	@Override
	public Image getImageByName(String name) {
		// Loads directly through the caching assets and does not consult the named asset list. For
		// example, "worm" loads "mbait/images/worm.png".
		return _CachedAssets.getImage("mbait/images/" + name + ".png");
	}
	
	/**
	 * Posts the game's own score to the "extreme" board when the world's game mode is 2, and to
	 * the empty board name otherwise. The handler's success is reported as soon as PostScore
	 * returns.
	 */
	@Override
	public void PostScore(final EvdevikGame game,GameScore gamescore,Callback<GameScore> handler)
	{
		if (activeDialog != null) activeDialog.shutdown();
		
		if (socialplay != null)
    	{
			String board = "";
    		if (game.world.gameMode() == 2)
    		{
    			board = "extreme";
    		} 
    		    
    		socialplay.PostScore(game.getScore(),board);
    		if (handler != null) handler.onSuccess(game.getScore());

    	} else 
    	{
    		ShowMessage("Social Unavailable");
    	}

	}
	
	/**
	 * Not logged into the server: a named user goes through SocialLogin with retry, while a null
	 * or "Unknown" user goes through the social login dialog. Already logged in: posts at once.
	 * Every posting route then calls the handler and opens the leaderboard, so the handler must
	 * not be null.
	 */
	public void PostScoreOlder(final EvdevikGame game,final GameScore gamescore,final Callback<GameScore> handler)
	{
		if (activeDialog != null) activeDialog.shutdown();
		
		if (socialplay != null)
    	{

	    	if (!serverplay.isLoggedIn())
	    	{
	    		
	    		if (mUser != null && !"Unknown".equals(mUser.getName()))
	    		{
	    			ShowMessage("Social User");
	    			serverplay.SocialLogin(mUser, new Callback<GameUser>()
	    			{

						@Override
						public void onSuccess(GameUser result) {
							mUser = result;
							String board = "";
				    		if (game.world.gameMode() == 2)
				    		{
				    			board = "extreme";
				    		} 

			    			socialplay.PostScore(game.getScore(),board);
			    			handler.onSuccess(game.getScore());
			    			ScoreBoard(game,game.getLevel(),gamescore);
			    			
						}

						@Override
						public void onFailure(Throwable cause) {
							// Each retry re-enters the whole method and re-checks login. With
							// MaxLoginChecks at 2, the first failure makes the count 1 and
							// retries; the second makes it 2, reports the failure and resets the
							// count to 0.
							numOfLoginChecks++;
							if (numOfLoginChecks < MaxLoginChecks)
							{
								PostScoreOlder(game,gamescore,handler);
							}
							else {
								ShowMessage("Login Failed " + cause.getMessage());
								handler.onFailure(cause);
								numOfLoginChecks = 0;
							}							
							
						}
	    				
	    			});
	    		} else 
	    		{
	    			this.CheckSocialUser(SOCIALTYPE.gplus, new Callback<GameUser>()
	    			{

						@Override
						public void onSuccess(GameUser result) {
			    			 
				    			ShowMessage("Posting Score");
					    		
					    		String board = "";
					    		if (game.world.gameMode() == 2)
					    		{
					    			board = "extreme";
					    		} 

				    			socialplay.PostScore(game.getScore(),board);
				    			handler.onSuccess(game.getScore());
				    			ScoreBoard(game,game.getLevel(),gamescore);
	    		   			
						}

						@Override
						public void onFailure(Throwable cause) {
							ShowMessage("Post Score Error " + cause.getMessage());
    			    		handler.onFailure(cause);
    					}
	    			});
	    		}
	    	} else
	    	{
    			ShowMessage("Posting Score");
	    		
	    		String board = "";
	    		if (game.world.gameMode() == 2)
	    		{
	    			board = "extreme";
	    		} 

    			socialplay.PostScore(game.getScore(),board);
    			handler.onSuccess(game.getScore());
    			ScoreBoard(game,game.getLevel(),gamescore);
    			
	    	}
    	} else 
    	{
    		ShowMessage("Social Unavailable");
    	}   	  
		
		
	}
	
	@Override
	public boolean IsGameFinish(GameLevel level)
	{
		return false;	
	}
	
	/**
	 * The flag key joins the prefix and the level key; level key 42 stores "TRUE" under
	 * "LEVELPASS42". Nothing is written without persistent storage.
	 */
	@Override
	public void LevelPassed(GameLevel level)
	{
		if (PlayN.storage().isPersisted()) PlayN.storage().setItem("LEVELPASS"+level.getKey(), "TRUE");
	}


	
	@Override
	public void ShowCredits()
	{
		activateGame("Credits");
	}
	
	/**
	 * Without persistent storage every level counts as passed. With it, only a stored "TRUE" does.
	 */
	@Override
	public boolean IsLevelPassed(GameLevel level)
	{
		boolean isPassed = true;		
		
		if (PlayN.storage().isPersisted())
		{
			String passed = PlayN.storage().getItem("LEVELPASS"+level.getKey());
			isPassed = false;
			if (passed != null && passed.equals("TRUE")) isPassed = true;

			if (!isPassed && serverplay.isLoggedIn())
			{
				
			}
		}
		
		return isPassed;
		
	}
	
	@Override
	public String GetBackground(String scene)
	{
		return "";
	}

	// Controller Handler
	public ControllerListener ControllerHandler()
	{
		return this;
	}
	
	/**
	 * Both joystick handlers return the active game's answer, or false when it has no controller
	 * listener.
	 */
	@Override
	public boolean OnButtonPressed(GameJoystick controller)
	{	
		
		ControllerListener delegate = activeGame.controllerListener();
        if (delegate != null) return delegate.OnButtonPressed(controller);

        return false;
	}
	
	@Override
	public boolean OnMotion(GameJoystick controller)
	{
		ControllerListener delegate = activeGame.controllerListener();
        if (delegate != null) return delegate.OnMotion(controller);

        return false;
	}

	@Override
	public boolean IsTouchScreen()
	{
		return _isTouchScreen;
	}
	
	public void SetIsTouchScreen(boolean touchdevice)
	{
		_isTouchScreen = touchdevice;
	}
	
	/**
	 * Used to build the Android sound path; getImageByName writes the same prefix directly.
	 */
	@Override
	public String AssetRootFolder()
	{
		return "mbait";
	}
	
	/**
	 * Always replaces the current user with a fresh one named "Unknown". LoginUserForData and
	 * PostScoreOlder test for that name to recognise an anonymous player.
	 */
	public void SetupUser()
    {
    	try {
	    	mUser = new GameUser();
	    	mUser.setName("Unknown");
	    	if (socialplay != null)
	    	{
    			SOCIALTYPE socialType = SOCIALTYPE.gplus;
    			if (PlayN.storage().isPersisted())
	    		{
	    			String socialtype = PlayN.storage().getItem("LASTSOCIALTYPE");
	    			if (socialtype != null 
	    					&& socialtype.contains("gplus") )
	    			{
	    				socialType = SOCIALTYPE.gplus; 
	    			}
	    		}
	    	} 
    	} catch (Exception err)
		{
			ShowMessage("User Setup error " + err.getMessage());
		}			
    }

	/**
	 * Writes the user's JSON under CURRENTUSER only when storage persists, a user exists and the
	 * JSON is non-null.
	 */
	public void SaveUser()
	{
		if (PlayN.storage().isPersisted() && mUser != null)
		{
			
			String juserstring = mUser.getJsonString();
			if (juserstring != null)
			{
				PlayN.storage().setItem("CURRENTUSER", juserstring);
			}
			
		}
	}
	
	private boolean loadlevelonstart;

	/**
	 * Logs in only a non-null user whose name is not "unknown" in any case. Success goes through
	 * setUser, which persists the user. There is no retry here.
	 */
	public void  LoginUserForData()
	{
		try {
			if (mUser != null &&
				(mUser == null || !mUser.getName().equalsIgnoreCase("unknown")))
			{
	     		
	     		serverplay.Login(mUser, new Callback<GameUser>()
	     		{

	 				@Override
	 				public void onSuccess(GameUser result) {
	 					setUser(result);
	 					ShowMessage("Welcome Back " + result.getName());
	 					
	 				}

	 				@Override
	 				public void onFailure(Throwable cause) {
	 					ShowMessage("Login Failed " + cause.getMessage());
	 					
	 				}
	     			
	     		});		     		
	     	} 
    	} catch (Exception err)
		{
			ShowMessage("User Refesh error " + err.getMessage());
		}
	}

	
	/**
	 * Remembers the chosen type under LASTSOCIALTYPE, which SetupUser reads, then runs the dialog
	 * flow without a follow-up callback.
	 */
	@Override
	public void LoginSocialUser(SOCIALTYPE stype)
	{
		
		if (PlayN.storage().isPersisted())
		{
			PlayN.storage().setItem("LASTSOCIALTYPE", stype.toString());    							
		}

		CheckSocialUser(stype,null);
	}
	
	/**
	 * Without a social service nothing happens and the callback is never called. After a social
	 * login, setUser re-initialises the screen and saves the user. A server login follows only
	 * when performGPlayLogin allows it; otherwise the social user goes straight to the callback.
	 */
	public void CheckSocialUser(SOCIALTYPE stype,final Callback<GameUser> onserverlogin)
	{
		if (socialplay != null)
    	{
    		socialplay.LoginDialog(stype,new Callback<GameUser>()
    		{
    			public void onSuccess(GameUser suser)
    			{
    				ShowMessage("Welcome Back " + suser.getDisplayName());
    				setUser(suser);
    			
    				if (performGPlayLogin())
    				{
		    		
			    		serverplay.SocialLogin(suser, new Callback<GameUser>()
			    		{
			    			public void onSuccess(GameUser result)
			    			{
			    				ShowMessage("GPlay Enabled");
			    				CloseLogin();
			    		
			    				if (onserverlogin != null) onserverlogin.onSuccess(result);
			    				

			    			}
			    			
			    			
			    			
			    			public void onFailure(Throwable cause)
			    			{
				    			numOfLoginChecks++;
				    			if (numOfLoginChecks < MaxLoginChecks)
				    			{
				    				// A retry restarts the whole flow, so the social login dialog
				    				// is shown again.
				    				CheckSocialUser(stype,onserverlogin);
				    			}
				    			else {
				    				ShowMessage("Login Failed " + cause.getMessage());
				    				if (onserverlogin != null) onserverlogin.onFailure(cause);
				    				numOfLoginChecks = 0;
				    			}
			    				
			    			}
			    			
			    		});
    				} else // no server login needed 
    				{
    					if (onserverlogin != null) onserverlogin.onSuccess(suser);
    				}
    			}
    			
    			
    			public void onFailure(Throwable cause)
    			{
    				if (onserverlogin != null) onserverlogin.onFailure(cause);
    			}
    			
    		});
    	}


	}
	
	/**
	 * Same flow as CheckSocialUser but through the service's automatic login, with no dialog.
	 */
	public void AutoSocialUser(final SOCIALTYPE stype,final Callback<GameUser> onserverlogin)
	{
		if (socialplay != null)
    	{
    		socialplay.AutoLogin(stype,new Callback<GameUser>()
    		{
    			public void onSuccess(GameUser suser)
    			{
    				
    				ShowMessage("Welcome Back " + suser.getDisplayName());
    				setUser(suser);
    				
				    		if (performGPlayLogin())
				    		{
				    			serverplay.SocialLogin(suser, new Callback<GameUser>()
					    		{
					    			public void onSuccess(GameUser result)
					    			{
					    				// The server result is assigned to mUser directly, without
					    				// setUser, so it is neither saved nor pushed to the
					    				// current screen.
					    				mUser = result;
					    				ShowMessage("GPlay Enabled");
					    				CloseLogin();
					    		
					    				if (onserverlogin != null) onserverlogin.onSuccess(result);
					    				

					    			}
					    			
					    			
					    			
					    			public void onFailure(Throwable cause)
					    			{
						    			numOfLoginChecks++;
						    			if (numOfLoginChecks < MaxLoginChecks)
						    			{
						    				AutoSocialUser(stype,onserverlogin);
						    			}
						    			else {
						    				ShowMessage("Login Failed " + cause.getMessage());
						    				if (onserverlogin != null) onserverlogin.onFailure(cause);
						    				numOfLoginChecks = 0;
						    			}
					    				
					    			}
					    			
					    		});
				    		} else // no server login needed 
				    		{
				    			if (onserverlogin != null) onserverlogin.onSuccess(suser);
				    		}
    			
    				
    			}
    			
    			
    			
    			public void onFailure(Throwable cause)
    			{
    				if (onserverlogin != null) onserverlogin.onFailure(cause);
    			}
    			
    		});
    	} 

	}
	
	/**
	 * Server login also needs gPlayLoginOnStartup. Each retry re-enters the method, repeating
	 * setUser and the welcome toast.
	 */
	@Override
	public void HandleUserLogin(final GameUser user){
		setUser(user);
		ShowMessage("Welcome Back " + user.getDisplayName());
		if (performGPlayLogin() && gPlayLoginOnStartup)
		{
			serverplay.SocialLogin(user, new Callback<GameUser>()
    		{
    			public void onSuccess(GameUser result)
    			{
    				setUser(result);
    				ShowMessage("GPlay Enabled");
    			}
    			
    			public void onFailure(Throwable cause)
    			{
	    			numOfLoginChecks++;
	    			if (numOfLoginChecks < MaxLoginChecks)
	    			{
	    				HandleUserLogin(user);
	    			}
	    			else {
	    				ShowMessage("Login Failed " + cause.getMessage());
	    				numOfLoginChecks = 0;
	    			}
    			}
    			
    		});
		}
	}
	
	private boolean performGPlayLogin() {
		// Evaluated left to right, so with integration off neither serverplay nor mUser is
		// touched. Otherwise mUser must be non-null.
		return gPlayPlusIntegration && !serverplay.isLoggedIn() && mUser.getEmail() != null && !mUser.getEmail().isEmpty();  
	}
	
	/**
	 * When the social service reports a login, nothing happens and the handler is never called.
	 * ScoreBoard and ShowAchievements call this only when not logged in. Without a social service,
	 * the handler is called with a failure, so it must be non-null.
	 */
	@Override
	public void InitSocialUser(final Callback<GameUser> handler)
	{
    	if (socialplay != null)
    	{
    		if ( !socialplay.IsLoggedIn())
        	{
    			
    			// (re) validate user id with server
    			
    			if (performGPlayLogin())
    	    	{
	    			ShowMessage("Check User");
	    			
	    			serverplay.SocialLogin(mUser, new Callback<GameUser>()
		    		{
		    			public void onSuccess(GameUser result)
		    			{
		    			
		    				mUser = result;
		    				if (handler != null)
		    					handler.onSuccess(result);
		    				
		    				ShowMessage("GPlay Enabled");
		    			}
		    			
		    			public void onFailure(Throwable cause)
		    			{
		    				numOfLoginChecks++;
			    			if (numOfLoginChecks < MaxLoginChecks)
			    			{
			    				InitSocialUser(handler);
			    			}
			    			else {
			    				handler.onFailure(cause);
			    				ShowMessage("Login Failed " + cause.getMessage());
			    				numOfLoginChecks = 0;
			    			}
		    			}
		    			
		    		});
	    			
    	    	} else
    			{
    					ShowMessage("Social Connect");
			    		CheckSocialUser(SOCIALTYPE.gplus, handler);
    			}
    		}
	    } else 
	    	handler.onFailure(new Exception("No Social Service"));
	        
	}
	
	/**
	 * Follows the same login-then-show flow as ScoreBoard, with its own fallback message.
	 */
	@Override
	public void ShowAchievements(final EvdevikGame game)
	{
		
	    try {
	    	if (activeDialog != null) activeDialog.shutdown();
      
	    	if (socialplay != null)
	    	{
	    		
	    		if (!socialplay.IsLoggedIn() )
	        	{
	                InitSocialUser(new Callback<GameUser>()
	            	{

						@Override
						public void onSuccess(GameUser result) {
			    			
				    			socialplay.ShowAchievements();
				    		
						}

						@Override
						public void onFailure(Throwable cause) {
				    		ShowMessage("Social Unavailable");
						}
	            	});
	        	} else
	        	{
	    			socialplay.ShowAchievements();
	        	}
	    	} else 
	    	{
	    		ShowMessage("Social Unavailable");
	    	}
	    	
	    } catch (Exception e)
	    {
	    	ShowMessage("Achievements Unavailable");
	    }
	
	}
}
