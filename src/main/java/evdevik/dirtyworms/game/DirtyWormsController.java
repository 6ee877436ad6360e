/*
 * Central controller for the game. It keeps one active screen plus three overlay slots: a dialog,
 * a toast message and an error box. It switches screens by object or by name, and on each frame
 * passes update and paint to the screen first and then to each overlay. Before a screen is
 * activated it applies a license gate, and it also shows or hides a banner ad. It builds the
 * current user from social login or from stored JSON, keeps user-saved levels and passed-level
 * flags in PlayN storage, and serves images, sounds and music from registered assets. init() must
 * run before update, paint or key events, because it creates the server and sets the first active
 * screen.
 */
package evdevik.dirtyworms.game;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import evdevik.dirtyworms.designer.WormDesign;
import evdevik.dirtyworms.worms.world.WormGame;
import evdevik.game.core.Menu;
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
import evdevik.game.core.gplay.LeadersUI;
import evdevik.game.core.gplay.LevelsUI;
import evdevik.game.core.gplay.LoginUI;
import evdevik.game.core.gplay.MessageUI;
import evdevik.game.core.gplay.PublishUI;
import evdevik.game.core.gplay.RateLevelUI;
import evdevik.game.core.gplay.RegisterUI;
import evdevik.game.core.gplay.ToastUI;
import evdevik.game.core.ui.DeviceInfoScreen;
import evdevik.masterbait.world.WormRaceGame;

import playn.core.CachingAssets;
import playn.core.CanvasImage;
import playn.core.Game;
import playn.core.Image;
import playn.core.Json;
import playn.core.Key;
import playn.core.Keyboard;
import playn.core.Platform;
import playn.core.PlayN;
import playn.core.Sound;
import playn.core.util.Callback;
import playn.core.util.Clock;

public class DirtyWormsController extends Game.Default implements GameController, ControllerListener {

	/**
	 * Static so that CachedAssets() can return it without a controller reference; each new
	 * controller replaces it in its constructor.
	 */
	private static CachingAssets _CachedAssets;
	public String CurrentMapPlay;
	public GameLevelMap LastMapPassed;

	/**
	 * Four independent slots; update and paint visit them in the order game, dialog, message,
	 * error, so later slots draw on top.
	 */
	private EvdevikGame activeDialog;
	private EvdevikGame activeError;
	private EvdevikGame activeGame;
	private EvdevikGame activeMessage;

	private LicenseServer licenseserv;
	private GameUser mUser;
	private RevenueInterface revenueserv;
	private ServerInterface serverplay;
	private SocialInterface socialplay;
	private Long startuplevel;

	/**
	 * Key-down events for these keys are dropped before reaching any listener; key-up events are
	 * not filtered.
	 */
	private Set<Key> backKeys = EnumSet.of(Key.ESCAPE, Key.BACK);
	private boolean _isTouchScreen = true;
	private int UPDATE_RATE = 25;
	private boolean _isValidLicense = true;

	private boolean mMusicOnOff = true;
	private boolean mFXOnOff = true;
	/**
	 * SoundPool never grows past MaxSoundPool because it only appends while it is below that size.
	 */
	private int MaxSoundPool = 3;
	private List<Sound> SoundPool = new ArrayList<Sound>();
	private HashMap<String, Sound> SoundHash = new HashMap<String, Sound>();
	private HashMap<String, Float> SoundLastPlay = new HashMap<String, Float>();

	/**
	 * Field initializers run before the constructor body, so these screens are built before
	 * _CachedAssets is assigned.
	 */
	private EvdevikGame advenMenu = new AdventureMenu(this);
	private EvdevikGame menuDemo = new Menu(this);
	private EvdevikGame intro = new IntroStory(this);
	private EvdevikGame credits = new EndingCredits(this);
	private LoadDirtyWorms LoadAssets = new LoadDirtyWorms(this);
	private EvdevikGame deviceInfo = new DeviceInfoScreen(this);
	private EvdevikGame wormRace = new WormRaceGame(this);

	private GameLevelMap MyLevels = new GameLevelMap();

	private List<GameAsset> _assets = new ArrayList<GameAsset>();
	/**
	 * Searched by case-insensitive name in activateGame(String, ...); the first match wins.
	 */
	public List<EvdevikGame> demos = new ArrayList<EvdevikGame>();
	private boolean licchecked;
	private boolean loadlevelonstart;
	/**
	 * Counts failed level downloads in InitStartup; it is never reset, so the retry budget is
	 * spent once per controller.
	 */
	private int numOfLevelGets;
	private int MaxLevelGets;
	/**
	 * Shared by CheckSocialUser, AutoSocialUser and HandleUserLogin; only HandleUserLogin resets
	 * it, and only after it gives up.
	 */
	private int numOfLoginChecks;
	private int MaxLoginChecks;

	protected Clock.Source _clock;

	/**
	 * Creates the game controller.
	 * 
	 * @param updateRate
	 *            The length of a simulated frame, in milliseconds.
	 */
	public DirtyWormsController(int updateRate) {
		// Passes the frame length to Game.Default, which drives update(int).
		super(updateRate);

		System.out.println("screenHeight "
				+ PlayN.graphics().screenHeight());
		System.out.println("screenWidth "
				+ PlayN.graphics().screenWidth());

		// Wraps the platform assets so that getImageByName and other callers load through one
		// cache.
		_CachedAssets = new CachingAssets(PlayN.assets());
		WormGame game = new WormGame(this);
		demos.add(game);
		WormDesign designer = new WormDesign(this);
		demos.add(designer);
		demos.add(menuDemo);
		demos.add(advenMenu);
		demos.add(deviceInfo);
		demos.add(intro);
		demos.add(credits);
		demos.add(wormRace);
		licchecked = false;

		loadlevelonstart = false;
		numOfLevelGets = 0;
		MaxLevelGets = 3;
		numOfLoginChecks = 0;
		MaxLoginChecks = 5;
		UPDATE_RATE = updateRate;
		// Drives the interpolated time that paint() gives to every screen and overlay.
		_clock = new Clock.Source(UPDATE_RATE);
	}

	/**
	 * Only a screen that has a world is told; otherwise resume is ignored.
	 */
	public void onDeviceResume() {
		// let the currently active demo know
		if (activeGame != null && activeGame.world != null) {
			activeGame.world.onDeviceResume();
		}
	}

	public void onDevicePause() {
		// let the currently active demo know
		if (activeGame != null && activeGame.world != null) {
			activeGame.world.onDevicePause();
		}
	}

	public void setIsValidLicense(boolean valid) {
		_isValidLicense = valid;
	}

	public boolean isValidLicense() {
		return _isValidLicense;
	}

	/**
	 * True only while the Adventure screen is active, so a back action there means leaving the
	 * game.
	 */
	public boolean ExitGame() {
		if (activeGame != null)
			if (activeGame.name().equals("Adventure"))
				return true;
		return false;
	}

	public void activateGame(EvdevikGame demo) {
		activateGame(demo, null);
	}

	public void activateGame(EvdevikGame demo, GameLevel level) {
		activateGame(demo, level, null);
	}

	/**
	 * Runs at most one successful check. A negative answer leaves licchecked false, so the next
	 * activation asks again. Each call made before a success sends another request.
	 */
	public void DoLicenseCheck() {
		if (licenseserv != null)
			if (!licchecked) {
				ShowMessage("Checking License");
				licenseserv.CheckLicense(new Callback<Boolean>() {

					@Override
					public void onSuccess(Boolean result) {
						// Valid or not, the result is copied into _isValidLicense, and
						// activateGame reads it on the next switch.
						if (result) {
							// Ready to Play
							ShowMessage("Valid License");
							licchecked = true;
						} else {
							// If no valid license - show license message
							ShowMessage("Retry Later");
						}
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

	public void activateGame(EvdevikGame demo, GameLevel level,
			Callback<EvdevikGame> onLoaded) {
		// An invalid license blocks only Intro, WormGame and WormDesigner; any other screen still
		// opens after the warning toast.
		if (isValidLicense() == false) {
			ShowMessage("Valid License Required!");
			if (demo.name().equals("Intro"))
				return;
			if (demo.name().equals("WormGame"))
				return;
			if (demo.name().equals("WormDesigner"))
				return;
		}

		DoLicenseCheck(); // Check again

		// The previous screen is shut down before the new one is set up, so two screens never run
		// at once.
		if (activeGame != null)
			activeGame.shutdown();

		// The banner is shown only for WormGame and hidden for every other screen; with no revenue
		// service nothing happens.
		if (demo.name().equals("WormGame")) {
			if (Revenue() != null)
				Revenue().ShowBannerAd();
		} else {
			if (Revenue() != null)
				Revenue().HideBannerAd();
		}

		// onLoaded is assigned before init(), so it is already set when the new screen starts up.
		activeGame = demo;
		activeGame.setGameController(this);
		activeGame.initPlay(mUser, level);
		activeGame.onLoaded = onLoaded;
		activeGame.init();
	}

	public void StartGPlayPlus() {
		// Both branches open the login dialog, so the login state does not change what is shown.
		if (Server().isLoggedIn()) {
			loginDialog();
		} else
			loginDialog();
	}

	/**
	 * Each dialog method shuts down whatever dialog is open first, so at most one dialog is live.
	 */
	public void levelsDialog() {
		if (activeDialog != null)
			activeDialog.shutdown();
		activeDialog = new LevelsUI();
		activeDialog.setGameController(this);
		activeDialog.init();
	}

	public void loginDialog() {
		if (activeDialog != null)
			activeDialog.shutdown();
		activeDialog = new LoginUI();
		activeDialog.setGameController(this);
		activeDialog.init();
	}

	/**
	 * Only a LoginUI is shut down; activeDialog still holds the closed instance afterwards.
	 */
	public void CloseLogin() {
		if (activeDialog != null)
			if (activeDialog instanceof LoginUI) {
				activeDialog.shutdown();
			}
	}

	public void registrationDialog() {
		if (activeDialog != null)
			activeDialog.shutdown();
		activeDialog = new RegisterUI();
		activeDialog.setGameController(this);
		activeDialog.init();
	}

	public void adminDialog() {
		if (activeDialog != null)
			activeDialog.shutdown();
		activeDialog = new AdminUI();
		activeDialog.setGameController(this);
		activeDialog.init();
	}

	public void activateGame(String Name) {
		activateGame(Name, null);
	}

	/**
	 * Linear search by name; an unknown name does nothing and onLoaded is never called.
	 */
	public void activateGame(String Name, GameLevel level,
			Callback<EvdevikGame> onLoaded) {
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
	 * Must be called before InitStartup, which reads these two fields.
	 */
	public void LoadLevelonStart(Long levelkey) {
		loadlevelonstart = true;
		startuplevel = levelkey;
	}

	/**
	 * With a startup level it downloads that level and opens it in WormGame; otherwise it goes
	 * straight to Adventure. In both successful paths SetupUser runs after the screen is
	 * activated.
	 */
	public void InitStartup() {

		if (loadlevelonstart) {
			ShowMessage("Stand By Retreiving Level Data...");
			serverplay.GetLevel(startuplevel, new Callback<GameLevel>() {
				public void onSuccess(GameLevel result) {
					ShowMessage("Loading Level...");
					activateGame("WormGame", result);
					SetupUser();
				}

				public void onFailure(final Throwable cause) {
					// The counter is raised before the test, so with MaxLevelGets 3 the failures
					// count 1, 2 and 3 each retry, and the fourth request's failure falls back.
					// That is four requests in all.
					numOfLevelGets++;
					if (numOfLevelGets <= MaxLevelGets) {
						InitStartup();
					} else {
						// The error is raised from the onLoaded callback, so it appears once
						// Adventure is set up. It carries the last failure's message. SetupUser is
						// not called on this path.
						activateGame("Adventure", null,
								new Callback<EvdevikGame>() {

									public void onSuccess(EvdevikGame result) {
										ShowError("Unable to download level "
												+ cause.getMessage());
									}

									public void onFailure(Throwable cause) {
									}
								});
					}
				}
			});
		} else {
			activateGame("Adventure");
			SetupUser();
		}
	}

	@Override
	public void init() {
		// Server() returns null until this line runs.
		serverplay = new GPlayPlus();
		PlayN.keyboard().setListener(new Keyboard.Adapter() {
			@Override
			public void onKeyDown(Keyboard.Event event) {
				// A visible dialog with a listener takes the key; if its listener is null, the key
				// falls through to the active screen.
				if (!backKeys.contains(event.key())) {					
					if (activeDialog != null)
						if (activeDialog.IsVisible) {
							Keyboard.Listener delegate = activeDialog
									.keyboardListener();
							if (delegate != null) {
								delegate.onKeyDown(event);
								return;
							}
						}

					Keyboard.Listener delegate = activeGame.keyboardListener();
					if (delegate != null)
						delegate.onKeyDown(event);
				}
			}

			@Override
			public void onKeyUp(Keyboard.Event event) {
				// Unlike key-down, a visible dialog swallows key-up even when it has no listener,
				// because the return is outside the null check.
				if (activeDialog != null)
					if (activeDialog.IsVisible) {
						Keyboard.Listener delegate = activeDialog
								.keyboardListener();
						if (delegate != null)
							delegate.onKeyUp(event);
						return;
					}
				Keyboard.Listener delegate = activeGame.keyboardListener();
				if (delegate != null)
					delegate.onKeyUp(event);
			}
		});

		// MyLevels is loaded before the first screen is activated, so getMyLevels() is ready for
		// it.
		InitMyLevels();
		activateGame(LoadAssets, null);
	}

	/**
	 * Sets up an empty map with default metadata; LoadMyLevels replaces the whole map with the
	 * stored one when parsing succeeds.
	 */
	private void InitMyLevels() {
		try {
			MyLevels = new GameLevelMap();
			MyLevels.setID("My Levels");
			MyLevels.setDescription("User saved levels.");
			MyLevels.setImage("<res>/images/MyLevels.png");
			MyLevels.setGame("WormGame");
			LoadMyLevels();
		} catch (Exception e) {
			ShowMessage("Unable to load MyLevels");
		}
	}

	public void update(int delta) {
		// status records the stage reached, so the log names the layer that threw. An exception
		// skips the remaining layers for that frame only.
		String status = "Game";
		try {
			activeGame.update(delta);

			status = "Dialog";
			if (activeDialog != null)
				activeDialog.update(delta);

			status = "Message";
			if (activeMessage != null)
				activeMessage.update(delta);

			status = "Error";
			if (activeError != null)
				activeError.update(delta);

		} catch (Exception err) {
			System.out.println("Update " + status + " Error: "
					+ err.getMessage());
		}
	}

	public void paint(float alpha) {
		try {
			// The clock is advanced once before any layer paints, so every layer sees the same
			// interpolated time.
			_clock.paint(alpha);
			activeGame.paint(_clock);
			if (activeDialog != null)
				activeDialog.paint(_clock);
			if (activeMessage != null)
				activeMessage.paint(_clock);
			if (activeError != null)
				activeError.paint(_clock);
		} catch (Exception err) {
			System.out.println("Paint Error: " + err.getMessage());
		}
	}

	/**
	 * Writes under CURRENTUSER only when storage persists and the user gives non-null JSON;
	 * SetupUser reads the same key.
	 */
	public void SaveUser() {
		if (PlayN.storage().isPersisted())
			if (mUser != null) {
				String juserstring = mUser.getJsonString();
				if (juserstring != null) {
					PlayN.storage().setItem("CURRENTUSER", juserstring);
				}
			}
	}

	/**
	 * The stored type lets SetupUser choose the same provider for the next automatic login.
	 */
	public void LoginSocialUser(SOCIALTYPE stype) {
		if (PlayN.storage().isPersisted())
			PlayN.storage().setItem("LASTSOCIALTYPE", stype.toString());
		CheckSocialUser(stype);
	}

	/**
	 * Opens the provider's login dialog, then registers that user with the game server. A server
	 * failure reopens the whole dialog. With the counter starting at 0, failures 1 to 4 retry and
	 * the fifth shows the error. A dialog failure is ignored.
	 */
	public void CheckSocialUser(final SOCIALTYPE stype) {
		if (socialplay != null) {
			socialplay.LoginDialog(stype, new Callback<GameUser>() {

				@Override
				public void onSuccess(GameUser result) {
					serverplay.SocialLogin(result, new Callback<GameUser>() {

						@Override
						public void onSuccess(GameUser result) {
							mUser = result;
							ShowMessage("Welcome Back "
									+ result.getDisplayName());
							CloseLogin();
						}

						@Override
						public void onFailure(Throwable cause) {
							numOfLoginChecks++;
							if (numOfLoginChecks < MaxLoginChecks) {
								CheckSocialUser(stype);
							} else {
								ShowMessage("Login Failed "
										+ cause.getMessage());
							}
						}
					});
				}

				@Override
				public void onFailure(Throwable cause) {

				}
			});

		}

	}

	/**
	 * Tries a silent provider login first; if the game server then rejects it, the retry goes
	 * through the interactive CheckSocialUser, not another auto login.
	 */
	public void AutoSocialUser(final SOCIALTYPE stype) {
		if (socialplay != null) {
			socialplay.AutoLogin(stype, new Callback<GameUser>() {

				@Override
				public void onSuccess(GameUser result) {
					serverplay.SocialLogin(result, new Callback<GameUser>() {

						@Override
						public void onSuccess(GameUser result) {
							mUser = result;
							ShowMessage("Welcome Back "
									+ result.getDisplayName());
							CloseLogin();
						}

						@Override
						public void onFailure(Throwable cause) {
							numOfLoginChecks++;
							if (numOfLoginChecks < MaxLoginChecks) {
								CheckSocialUser(stype);
							} else {
								ShowMessage("Login Failed "
										+ cause.getMessage());
							}
						}
					});
				}

				@Override
				public void onFailure(Throwable cause) {

				}
			});

		}
	}

	/**
	 * Success goes through setUser, so the active screen is re-initialised with the user and the
	 * user is saved.
	 */
	public void LoginUserForData() {
		try {
			serverplay.Login(mUser, new Callback<GameUser>() {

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
		} catch (Exception err) {
			ShowMessage("User Refesh error "
					+ err.getMessage());
		}
	}

	/**
	 * Always starts from a fresh "Unknown" user. With a social service it auto-logs in with fb, or
	 * gplus if the stored type contains "gplus". Without one it restores CURRENTUSER. A stored
	 * user that fails to parse is replaced. Otherwise, including when nothing is stored, the
	 * current user is sent to the server login.
	 */
	public void SetupUser() {
		try {
			mUser = new GameUser();
			mUser.setName("Unknown");
			if (socialplay != null) {
				SOCIALTYPE stype = SOCIALTYPE.fb;
				if (PlayN.storage().isPersisted()) {
					String socialtype = PlayN.storage()
							.getItem("LASTSOCIALTYPE");
					if (socialtype != null)
						if (socialtype.contains("gplus"))
							stype = SOCIALTYPE.gplus;
				}
				AutoSocialUser(stype);
			} else {
				String userdata = PlayN.storage().getItem("CURRENTUSER");
				if (userdata != null && mUser.fromJSONString(userdata) == false) {
					// stored user could not be read - start with a new one
					mUser = new GameUser();
					mUser.setName("Unknown");
				} else {
					LoginUserForData();
				}
			}

		} catch (Exception err) {
			ShowMessage("User Setup error "
					+ err.getMessage());
		}
	}

	/**
	 * Fills a placeholder name and email when they are missing and writes them to storage under
	 * the GameUser keys; it always returns true.
	 */
	public boolean CheckUser() {

		if (mUser.getName().equalsIgnoreCase("unknown")) {
			mUser.setName("ME");
			PlayN.storage().setItem(GameUser.NAME, mUser.getName());
		}

		if (mUser.getEmail() == null) {
			mUser.setEmail("me@email.com");
			PlayN.storage().setItem(GameUser.EMAIL, mUser.getEmail());
			// TODO ... need to gather email address somehow at all times
		}
		return true;
	}

	/**
	 * Switch to the named screen.
	 */
	public boolean SwitchScreens(String ScreenName) {
		// Returns true even when no screen matches the name.
		activateGame(ScreenName, null);
		return (true);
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
		// The map is stored in the public LastMapPassed field before Adventure is activated.
		LastMapPassed = map;
		activateGame("Adventure");
	}

	@Override
	public boolean getMusicOnOff() {
		return mMusicOnOff;
	}

	@Override
	public void setMusicOnOff(boolean onoff) {
		// The flag is kept here and also pushed to the current screen right away.
		mMusicOnOff = onoff;
		if (activeGame != null)
			activeGame.setMusicOnOff(onoff);
	}

	@Override
	public boolean getFXOnOff() {
		return mFXOnOff;
	}

	@Override
	public void setFXOnOff(boolean onoff) {
		mFXOnOff = onoff;
		if (activeGame != null)
			activeGame.setFXOnOff(onoff);
	}

	/**
	 * Save level to local storage
	 */
	@Override
	public void SaveLevel(EvdevikGame game, GameLevel level) {
		// Without persistent storage nothing happens and the level is not added to MyLevels
		// either. Otherwise the level is stamped with the current user, merged in, and the whole
		// map is rewritten under MYLEVELS.
		if (PlayN.storage().isPersisted()) {
			level.setAuthor(mUser);
			MyLevels.UpdateLevel(level);
			String mylevels = MyLevels.getJsonString();
			PlayN.storage().setItem("MYLEVELS", mylevels);
		}
	}

	public GameLevelMap getMyLevels() {
		return MyLevels;
	}

	private void LoadMyLevels() {
		try {
			if (PlayN.storage().isPersisted()) {
				String mylevels = PlayN.storage().getItem("MYLEVELS");
				// Both a missing and an empty entry leave the default map in place; a parse
				// failure is printed and also keeps the default.
				if (mylevels != null)
					if (mylevels.length() > 0) {
						try {
							System.out.print(mylevels);
							Json.Object doc = PlayN.json().parse(mylevels);
							MyLevels = new GameLevelMap(doc);
						} catch (Exception err) {
							System.out.print(err);
						}
					}
			}
		} catch (Exception err) {
			System.out.println("LoadMyLevels " + err.getMessage());
		}
	}

	/**
	 * Linear scan of registered assets filtered by type, matching names case-insensitively; the
	 * first match is returned and null if none.
	 */
	public Image getCachedImage(String name) {
		for (GameAsset asset : _assets) {
			if (asset.getType() == GameAsset.IMAGE)
				if (asset.getName() != null)
					if (asset.getName().equalsIgnoreCase(name))
						return asset.getImage();
		}
		return null;
	}

	public Sound getCachedSound(String name) {
		for (GameAsset asset : _assets) {
			if (asset.getType() == GameAsset.SOUND)
				if (asset.getName() != null)
					if (asset.getName().equalsIgnoreCase(name))
						return asset.getSound();
		}
		return null;
	}

	/**
	 * Plays a sound through a pool of at most MaxSoundPool (3) entries. While the pool is short,
	 * every sound is played and appended. Once it is full, the first entry that has stopped is
	 * replaced. If all entries are playing, only names in criticalSounds are played. They go
	 * through one stored Sound per name that is not restarted while it is still playing, so a
	 * critical sound never overlaps itself. Returns true only when the sound took a pool slot; the
	 * critical path plays but reports false. An uncached name fails inside the try and is only
	 * logged.
	 */
	public boolean PlayPooledSound(String name) {
		boolean played = false;
		if (getFXOnOff())
			try {
				Sound noise = getCachedSound(name);

				// When the pool is full, the first stopped slot is reused and the method returns
				// from inside the loop.
				if (SoundPool.size() >= MaxSoundPool) {
					// Find a free sound in the pool to use, if possible
					for (int idx = 0; idx < SoundPool.size(); idx++) {
						Sound existing = SoundPool.get(idx);
						if (existing.isPlaying() == false) {
							// Free space discovered - use this sound storage
							// position
							noise.play();

							// Make sure no one else is messing with the pool
							// while you do
							synchronized (SoundPool) {
								SoundPool.set(idx, noise);
								return true;
							}
						}
					}
					if (LoadAssets.criticalSounds.contains(name)) {
						if (SoundHash.containsKey(name))
							noise = SoundHash.get(name);
						else
							synchronized (SoundHash) {
								SoundHash.put(name, noise);
							}
						if (!noise.isPlaying())
							noise.play();
					}
				} else {
					// Pool still has unused buffer space - fill in pool
					noise.play();

					// Make sure no one else is messing with the pool while you
					// do
					synchronized (SoundPool) {
						SoundPool.add(noise);
						played = true;
					}
				}
			} catch (Exception err) {
				System.out.println("Play Sound " + err.getMessage());
			}
		return played;
	}

	@Override
	public boolean PlayCachedSound(String name) {
		boolean played = false;
		if (getFXOnOff())
			try {
				// On Android the sound is fetched straight from the platform assets under the
				// music folder on each call; other platforms use the registered assets. true means
				// a sound was found and play() was called.
				if (PlayN.platformType() == Platform.Type.ANDROID) {
					String source = "peas/music/" + name;
					Sound noise = PlayN.assets().getSound(source);
					if (noise != null) {
						noise.play();
						played = true;
					}
				} else {
					Sound noise = getCachedSound(name);
					if (noise != null) {
						noise.play();
						played = true;
					}
				}
			} catch (Exception err) {
				System.out.println("Play Sound " + err.getMessage());
			}
		return played;
	}

	public Sound getCachedMusic(String name) {
		for (GameAsset asset : _assets) {
			if (asset.getType() == GameAsset.MUSIC)
				if (asset.getName() != null)
					if (asset.getName().equalsIgnoreCase(name))
						return asset.getSound();
		}
		return null;
	}

	/**
	 * num is in [0,10), so num/2 rounded gives 0 to 5, and values of 4 and above are capped at 3.
	 * For example 7.2 becomes 3.6, rounds to 4 and is capped to 3, while 0.9 becomes 0.45 and
	 * rounds to 0. Index 3 is picked half the time, for num from 5 up. musicAssets needs at least
	 * four entries.
	 */
	public Sound getRandomMusic() {
		Double num = Math.random() * 10.0;
		Float flt = Float.parseFloat(num.toString());
		int idx = Math.round(flt / 2);
		if (idx < 0)
			idx = 0;
		if (idx >= 4)
			idx = 3;
		String sname = LoadAssets.musicAssets.get(idx);
		return getCachedMusic(sname);
	}

	public static CachingAssets CachedAssets() {
		return _CachedAssets;
	}

	@Override
	public CachingAssets AssetCache() {
		return _CachedAssets;
	}

	@Override
	public void addCachedAsset(GameAsset asset) {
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

	public void setSocial(SocialInterface socialplay) {
		this.socialplay = socialplay;
	}

	public RevenueInterface Revenue() {
		return revenueserv;
	}

	public void setRevenue(RevenueInterface revserv) {
		revenueserv = revserv;
	}

	public void setLicenseServer(LicenseServer serv) {
		licenseserv = serv;
	}

	@Override
	public void setUser(GameUser user) {
		// The active screen is re-initialised with the new user on its current level, then the
		// user is written to storage.
		mUser = user;
		if (activeGame != null)
			activeGame.initPlay(mUser, activeGame.getLevel());
		SaveUser();
	}

	@Override
	public void clearUser() {
		// The stored user is blanked without checking isPersisted, then SetupUser builds a new
		// user.
		mUser = null;
		PlayN.storage().setItem("CURRENTUSER", "");
		SetupUser();
	}

	@Override
	public void ClearMessage() {
		if (activeMessage != null)
			activeMessage.shutdown();
		// Clearing the slot makes update and paint skip the message layer.
		activeMessage = null;
	}

	@Override
	public void ShowMessage(String text) {
		// A new toast replaces the old one; errors use their own slot, so a toast and an error box
		// can be shown together.
		if (activeMessage != null)
			activeMessage.shutdown();
		activeMessage = new ToastUI(text);
		activeMessage.setGameController(this);
		activeMessage.init();
	}

	public void ShowError(String text) {
		if (activeError != null)
			activeError.shutdown();
		activeError = new MessageUI(text);
		activeError.setGameController(this);
		activeError.init();
	}

	@Override
	public void PublishLevel(EvdevikGame game, GameLevel level,
			Callback<GameLevel> handler) {
		// The open dialog is closed even when login is missing; the login dialog then takes the
		// slot.
		if (activeDialog != null)
			activeDialog.shutdown();
		if (!Server().isLoggedIn()) {
			ShowMessage("User Login Required");
			loginDialog();
		} else {
			activeDialog = new PublishUI(game, level, handler);
			activeDialog.setGameController(this);
			activeDialog.init();
		}
	}

	@Override
	public void RateLevel(EvdevikGame game, GameLevel level,
			Callback<GameLevel> handler) {
		if (activeDialog != null)
			activeDialog.shutdown();
		if (!Server().isLoggedIn()) {
			ShowMessage("User Login Required");
			loginDialog();
		} else {
			activeDialog = new RateLevelUI(game, level, handler);
			activeDialog.setGameController(this);
			activeDialog.init();
		}
	}

	@Override
	public void ScoreBoard(EvdevikGame game, GameLevel level, GameScore score) {
		if (activeDialog != null)
			activeDialog.shutdown();
		if (!Server().isLoggedIn()) {
			ShowMessage("User Login Required");
			loginDialog();
		} else {
			boolean showgboard = true;
			if (socialplay != null)
				if (socialplay.HasLeaderBoard(level)) {
					// The social leaderboard is used only when it has a board for the level and
					// reports that it showed it; in every other case the built-in LeadersUI opens.
					if (!socialplay.ShowLeaderBoard("ALL", level)) {
						showgboard = true; // Show EvdevikGame Leaderboard
											// dialog
					} else {
						showgboard = false;
					}
				}
			if (showgboard) {
				activeDialog = new LeadersUI(game, level, score);
				activeDialog.setGameController(this);
				activeDialog.init();
			}

		}
	}

	public CanvasImage ResizeImage(Image img, float ratio) {
		return ResizeImage(img, ratio, -1);
	}

	/**
	 * ratio is a fraction of the screen size. maxheight is measured against a 480-pixel-tall
	 * display, so it caps the ratio at maxheight/480. For example, maxheight 240 caps a ratio of
	 * 0.8 down to 0.5. A value of -1 or less disables the cap.
	 */
	public CanvasImage ResizeImage(Image img, float ratio,
			float maxheight) {
		if (maxheight > 0) {
			float heightfordisplay = 480f / PlayN.graphics().height();
			float newheight = maxheight / heightfordisplay;
			float newratio = newheight / PlayN.graphics().height();
			if (newratio < ratio)
				ratio = newratio;
		}
		float imgheight = PlayN.graphics().height() * ratio;
		float imgwidth = PlayN.graphics().width() * ratio;
		CanvasImage bgcav;
		// Wider images fit the scaled screen width and square or taller ones fit the scaled
		// height, keeping the aspect. For example, on an 800x480 screen with ratio 0.5, a 200x100
		// image becomes 400x200.
		if (img.width() > img.height()) {
			float newwidth = imgwidth;
			float newheight = img.height() / img.width() * newwidth;
			bgcav = PlayN.graphics().createImage(newwidth, newheight);
			bgcav.canvas().drawImage(img, 0, 0, newwidth, newheight);
		} else {
			float newheight = imgheight;
			float newwidth = img.width() / img.height() * newheight;
			bgcav = PlayN.graphics().createImage(newwidth, newheight);
			bgcav.canvas().drawImage(img, 0, 0, newwidth, newheight);
		}
		return bgcav;
	}

	@Override
	public Image getImageByName(String name) {
		// Images are looked up under the asset root folder as images/<name>.png.
		return _CachedAssets.getImage("peas/images/" + name + ".png");
	}

	@Override
	public void PostScore(EvdevikGame game, GameScore level,
			Callback<GameScore> handler) {
		if (activeDialog != null)
			activeDialog.shutdown();
		if (!Server().isLoggedIn()) {
			ShowMessage("User Login Required");
			loginDialog();
		} else {
			// The score sent is the game's own current score, and the result goes to handler.
			serverplay.PostScore(game, game.getScore(), handler);
		}
	}

	public boolean IsGameFinish(GameLevel level) {
		// True only for this one fixed level key.
		return level.getKey() == 59001;
	}

	public void LevelPassed(GameLevel level) {
		if (PlayN.storage().isPersisted()) {
			// Stores TRUE under LEVELPASS followed by the level key; IsLevelPassed reads the same
			// key.
			PlayN.storage().setItem("LEVELPASS" + level.getKey(), "TRUE");
		}
	}

	public void ShowCredits() {
		activateGame("Credits");
	}

	/**
	 * Without persistent storage every level counts as passed; otherwise only levels flagged TRUE
	 * by LevelPassed do.
	 */
	public boolean IsLevelPassed(GameLevel level) {
		if (PlayN.storage().isPersisted()) {
			String passed = PlayN.storage()
					.getItem("LEVELPASS" + level.getKey());
			boolean result = false;
			if (passed != null)
				if (passed.equals("TRUE"))
					result = true;
			if (result == false)
				if (serverplay.isLoggedIn()) {
				}
			return result;
		}
		return true;

	}

	/**
	 * Only scene4.png, in any letter case, gets bg1.png; null and every other scene get bgsky.png.
	 */
	public String GetBackground(String scene) {
		if (scene == null)
			return "bgsky.png";
		if (scene.equalsIgnoreCase("scene4.png"))
			return "bg1.png";
		else
			return "bgsky.png";
	}

	public ControllerListener ControllerHandler() {
		return this;
	}

	@Override
	public boolean OnButtonPressed(GameJoystick controller) {
		// Input is passed to the active screen's listener; with no listener it reports false.
		ControllerListener delegate = activeGame.controllerListener();
		if (delegate != null)
			return delegate.OnButtonPressed(controller);
		return false;
	}

	@Override
	public boolean OnMotion(GameJoystick controller) {
		ControllerListener delegate = activeGame.controllerListener();
		if (delegate != null)
			return delegate.OnMotion(controller);
		return false;
	}

	@Override
	public boolean IsTouchScreen() {
		return _isTouchScreen;
	}

	public void SetIsTouchScreen(boolean touchdevice) {
		_isTouchScreen = touchdevice;
	}

	@Override
	public void InitSocialUser(Callback<GameUser> handler) {

	}

	@Override
	public void ShowAchievements(EvdevikGame game) {

	}

	/**
	 * The user is set and greeted before the server confirms. Success replaces mUser directly,
	 * without setUser, so it is neither saved nor pushed to the screen. Each retry repeats setUser
	 * and the greeting. After giving up, the counter is reset so a later login gets the full set
	 * of retries.
	 */
	@Override
	public void HandleUserLogin(final GameUser user) {
		setUser(user);
		ShowMessage("Welcome Back " + user.getDisplayName());

		serverplay.SocialLogin(user, new Callback<GameUser>() {

			@Override
			public void onSuccess(GameUser result) {
				mUser = result;
				ShowMessage("GPlay Enabled");
			}

			@Override
			public void onFailure(Throwable cause) {
				numOfLoginChecks++;
				if (numOfLoginChecks < MaxLoginChecks) {
					HandleUserLogin(user);
				} else {
					ShowMessage("Login Failed " + cause.getMessage());
					numOfLoginChecks = 0;
				}
			}
		});
	}

	@Override
	public String AssetRootFolder() {
		// This root matches the peas/ prefix that getImageByName and PlayCachedSound build their
		// paths from.
		return "peas";
	}

}
