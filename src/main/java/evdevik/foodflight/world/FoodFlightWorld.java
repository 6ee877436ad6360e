/*
 * Runs one round of a vertical worm-bait game on PlayN. The constructor builds stacked group
 * layers, places the worm and its two line pieces, and fixes a list of fish spawn heights. Each
 * update reads the worm's feet moved, ends the round at TotalDepth, drifts the worm and lines
 * sideways, spawns bubbles, fish and pills, and every two seconds makes play harder. Entities
 * queued through safeadd and saferemove are applied only after that step, and the background
 * gradient is rebuilt from feet moved per 100-foot level. Pointer and keyboard input reach the
 * worm only while a game is started and not over.
 */
package evdevik.foodflight.world;

import java.util.ArrayList;
import java.util.List;

import evdevik.game.core.base.GameController;
import evdevik.game.core.base.GameHelper;
import evdevik.game.core.base.GameItem;
import evdevik.game.core.base.GameWorld;
import evdevik.game.core.base.EvdevikGame;
import evdevik.game.core.entities.Entity;
import evdevik.game.core.ui.BackgroundScreen;
import evdevik.game.core.ui.UIMenu;
import evdevik.masterbait.entities.Blood;
import evdevik.masterbait.entities.Bubble;
import evdevik.masterbait.entities.Fish;
import evdevik.masterbait.entities.FishFlat;
import evdevik.masterbait.entities.FishGreen;
import evdevik.masterbait.entities.FishHappy;
import evdevik.masterbait.entities.FishLine;
import evdevik.masterbait.entities.FishMad;
import evdevik.masterbait.entities.FishPike;
import evdevik.masterbait.entities.FishPiranha;
import evdevik.masterbait.entities.FishUngry;
import evdevik.masterbait.entities.PowerPill;
import evdevik.masterbait.entities.Shark;
import evdevik.masterbait.entities.ShrinkPill;
import evdevik.masterbait.entities.SpeedPill;
import evdevik.masterbait.entities.WormBait;
import evdevik.masterbait.game.WormRaceGameWorld;

import playn.core.Color;
import playn.core.GroupLayer;
import playn.core.Key;
import playn.core.Keyboard;
import playn.core.PlayN;
import playn.core.Pointer;
import playn.core.util.Clock;

public class FoodFlightWorld implements GameWorld, WormRaceGameWorld, Keyboard.Listener {

	// Level States
	public static int PAUSED = 19;
	public static int GAMEOVER = 20;

	private FishLine MyLine;
	private FishLine MyLineSeg;
	private float MyStartPoint;
	private WormBait MyWorm;
	private int[] backcolors;
	private float[] depthcolor;
	/**
	 * Mode 2 also makes ColorAtDepth pick random hues past depth 3 at once, instead of only after
	 * the hue runs down.
	 */
	private int gameMode = 1; // 1-for basic 2- for extreme
	private int characterSpeed = 1;
	
	/**
	 * Queues filled by saferemove and safeadd and drained in update after the entity loop, so the
	 * entities list is never changed while it is being iterated.
	 */
	private List<Entity> entitiestoremove = new ArrayList<Entity>(0);
	private List<Entity> entitiestoadd = new ArrayList<Entity>(0);
	private List<Entity> entities = new ArrayList<Entity>(0);
	/**
	 * Last code given to setState.
	 */
	private int _state = 0;

	private boolean GameLevelPassed = false;
	private boolean GameOver = false;
	private boolean GamePaused = false;
	private boolean GameStarted = false;
	/**
	 * Milliseconds since game over; the end menu appears once this passes 5000.
	 */
	private float GameEndAcum = 0;
	private double _score = 0;
	private java.util.List<UIMenu> Menus = new ArrayList<UIMenu>(0);

	/**
	 * Both depth values are overwritten in the constructor, with TotalDepth set to 100000.
	 */
	private long TotalDepth = 100;
	private long CurrentDepth = 100;
	private long FeetMoved = 0;
	private float GameTime = 0;
	/**
	 * Floors that MakeHarder lowers MinFishInteval and MaxFishInteval toward.
	 */
	private float LOWESTFishInteval = 500;
	private float HIGHTESTFishInteval = 2000;
	/**
	 * Drift limits: DriftMAX caps driftAmount, the x bounds turn the drift back, and DriftMAXSpeed
	 * is the smallest ms wait between steps that MakeHarder reaches.
	 */
	private int DriftMAX = 100;
	private int DriftMAXxPos = 300;
	private int DriftMINxPos = 100;
	private int DriftMAXSpeed = 20;
	private float maxDriftRate = 3;
	private int DeepestColor = Color.rgb(0, 63, 81);
	private float xpoint = 0;
	private float ypoint = 0;
	private List<Integer> FishStartPoints = new ArrayList<Integer>();
	private float ScreenOffset = 0;
	private float ScreenScale = 1;
	/**
	 * Inverse of ScreenScale, used to turn screen pixels into world units; a 960 pixel wide screen
	 * gives scale 2 and adjust 0.5.
	 */
	private float ScreenAdjust = 1 / ScreenScale;

	// for bubbles
	private float bubAccum = 0;
	private int MAXBUBBLES = 15;
	private int TotalBubbles = 0;

	// for Power Ups
	private int powerbubAccum = 0;
	/**
	 * The first pill waits for more than 20000 ms, and every later one waits nextPILLMin plus up
	 * to 10000 ms.
	 */
	private int nextPILL = 20000;
	private int nextPILLMin = 25000;
	private boolean powerbubSide = false; // what side of the vertical line for
											// positioning
	private int lastPillType = 0;

	// for fish
	private float fishAccum = 0;
	private List<Fish> ActiveFish = new ArrayList<Fish>();
	/**
	 * Fish spawn wait bounds in ms; NextFish is drawn below MaxFishInteval and raised to
	 * MinFishInteval if it falls short.
	 */
	private float MinFishInteval = 3000;
	private float MaxFishInteval = 10000;
	private float NextFish = MinFishInteval;
	private int LastDir = Fish.LEFT;
	private int LastFishSpot = 1;
	private int LastFishType = 1;
	private int GenType = 1;
	private float DelayedActionAcum = 0;
	private boolean ActionShowFeet = false;
	private long LastFeetShow = 0;
	private long LastFeetMoved = 0;
	private long feetSinceDriftRateChange = 0;
	private float lastBackUpdate = 0;
	private int lastLevel = -1;
	private float last50level = 0;
	private boolean driftdirection = true; // left to right
	private boolean driftdirRandom = false; // randomly switch drift directions
	private int drift = 0;
	private int driftAccum = 0;
	private int driftAmount = 30;
	private int driftSpeed = 80; // how many ms to shift sideways on
	private int driftRate = 1; // how large each drift shift to make
	private long lastread = 0;
	private float lastrateread = 0;

	public EvdevikGame GameCreator;
	public GroupLayer menuLayer;
	private GroupLayer worldLayer;
	protected GroupLayer worldBackground;
	private GroupLayer staticLayerLockedBack;
	private GroupLayer staticLayerFarBack;
	private GroupLayer staticLayerNearBack;
	private GroupLayer staticLayerClosestBack;
	private GroupLayer staticLayerBack;
	private GroupLayer dynamicLayer;
	private GroupLayer staticLayerFront;
	private GroupLayer staticForeGround;
	private BackgroundScreen Backfill;
	public GroupLayer GameOverLayer;

	private ControlMenu CtrlMenu;
	private GameOverMenu GOMenu;

	private float[] DeepestColorHSV;

	public FoodFlightWorld(EvdevikGame game, GroupLayer worldlayer, GroupLayer menulayer, GroupLayer backlayer) {
		GameCreator = game;
		menuLayer = menulayer;
		worldLayer = worldlayer;
		worldBackground = backlayer;
		staticLayerLockedBack = PlayN.graphics().createGroupLayer();
		worldBackground.add(staticLayerLockedBack);
		staticLayerFarBack = PlayN.graphics().createGroupLayer();
		worldBackground.add(staticLayerFarBack);
		staticLayerNearBack = PlayN.graphics().createGroupLayer();
		worldBackground.add(staticLayerNearBack);
		staticLayerClosestBack = PlayN.graphics().createGroupLayer();
		worldBackground.add(staticLayerClosestBack);

		staticLayerBack = PlayN.graphics().createGroupLayer();
		worldLayer.add(staticLayerBack);
		dynamicLayer = PlayN.graphics().createGroupLayer();
		worldLayer.add(dynamicLayer);
		staticLayerFront = PlayN.graphics().createGroupLayer();
		worldLayer.add(staticLayerFront);
		staticForeGround = PlayN.graphics().createGroupLayer();
		worldLayer.add(staticForeGround);
		// Must run before LoadEntities and the fish spot loop, which both convert screen sizes
		// with ScreenAdjust.
		AdjustforRes();
		Backfill = new BackgroundScreen(staticLayerLockedBack, 0, 0);

		GameOverLayer = PlayN.graphics().createGroupLayer();
		menulayer.add(GameOverLayer);

		CtrlMenu = new ControlMenu(GameCreator, GameOverLayer);
		CtrlMenu.Load();
		CtrlMenu.Show();
		this.Menus.add(CtrlMenu);

		GOMenu = new GameOverMenu(GameCreator, GameOverLayer);
		GOMenu.Load();
		this.Menus.add(GOMenu);

		TotalDepth = 100000;
		CurrentDepth = 100;
		FeetMoved = 0;
		GameLevelPassed = false;
		// Thirty percent of screen width, for example 144 on a 480 pixel screen.
		DriftMAX = Math.round(PlayN.graphics().width() * .3f);
		DeepestColor = Color.rgb(0, 63, 81);
		DeepestColorHSV = GameHelper.RGBtoHSV(0, 63, 81); // color at 0
		// Brightness of the deepest colour is forced to 0, so UpdateBackColors' offsets set the
		// final brightness.
		DeepestColorHSV[2] = 0;
		CtrlMenu.UpdateDepth(CurrentDepth);
		LoadEntities();
		RefreshBackgroundGrad();
		DriftMAXxPos = PlayN.graphics().width() - Math.round(PlayN.graphics().width() * .1f);
		DriftMAXxPos = 480 - Math.round(PlayN.graphics().width() * .1f);

		// Ten percent of screen width, for example 48 on a 480 pixel screen.
		DriftMINxPos = Math.round(PlayN.graphics().width() * .1f);
		// Fish spawn heights start 100 above the top and step by 1.3 worm heights. With scale 1,
		// an 800 high screen and a worm 50 high there are 16 spots at -100, -35, 30 and on,
		// because the int pointstart drops the fraction of each gap.
		int pointstart = -100;
		float gap = MyWorm.getHeight() * 1.3f;
		gap = gap * ScreenAdjust;
		float upperscreen = PlayN.graphics().height() * ScreenAdjust; 
		float numofPoints = upperscreen / (MyWorm.getHeight() * ScreenAdjust);
		System.out.println("Total Fish Spots " + numofPoints);
		for (int i = 1; i <= numofPoints; i++) {
			System.out.println("Fish Spots " + pointstart);
			FishStartPoints.add(pointstart);
			pointstart += gap;
		}

		InitPointerControl();
	}

	/*
	 * This should always be the size of the world in pixels If we do something
	 * crazy high resolution change this
	 */
	private float worldWidth() {
		return 480;
	}

	private float worldHeight() {
		return 800;
	}

	/**
	 * Sets the scale from screen width over 480 and applies it to the world layer. A 720 pixel
	 * screen gives scale 1.5, adjust about 0.667 and ScreenOffset 720 * 1.5 / 2 = 540.
	 */
	private void AdjustforRes() {
		// check base resoltion here
		ScreenScale = PlayN.graphics().width() / worldWidth();
		ScreenAdjust = 1 / ScreenScale;

		worldLayer.setScale(ScreenScale);
		ScreenOffset = PlayN.graphics().width() * ScreenScale / 2;
		System.out.println("xscale" + ScreenScale);
	}

	/**
	 * Same numbers as AdjustforRes but without touching the layer scale; it then recentres the
	 * worm and main line in world units. Bound to the E key.
	 */
	private void ResetForRes() {
		// check base resoltion here
		ScreenScale = PlayN.graphics().width() / worldWidth();
		ScreenAdjust = 1 / ScreenScale;

		ScreenOffset = PlayN.graphics().width() * ScreenScale / 2;
		System.out.println("xscale" + ScreenScale);

		MyStartPoint = PlayN.graphics().width() / 2;
		MyStartPoint = MyStartPoint * ScreenAdjust;
		MyWorm.setPos(MyStartPoint, MyWorm.getY());
		MyLine.setPos(MyStartPoint, MyLine.getY());
	}

	/**
	 * Drops the world layer to scale 1 and recentres the worm and main line in raw screen pixels.
	 * Bound to the R key.
	 */
	private void ResetScaling() {
		worldLayer.setScale(1);
		MyStartPoint = PlayN.graphics().width() / 2;
		MyWorm.setPos(MyStartPoint, MyWorm.getY());
		MyLine.setPos(MyStartPoint, MyLine.getY());
	}

	/**
	 * Press and release switch the worm's auto movement on and off. A drag boosts it when the
	 * pointer has moved down.
	 */
	private void InitPointerControl() {
		PlayN.pointer().setListener(new Pointer.Listener() {
			@Override
			public void onPointerStart(Pointer.Event event) {
				UpdatePointerPos(event.x(), event.y(), true);
				PointerOnOff(event.x(), event.y(), true);
			}

			@Override
			public void onPointerEnd(Pointer.Event event) {
				UpdatePointerPos(event.x(), event.y(), false);
				PointerOnOff(event.x(), event.y(), false);
			}

			@Override
			public void onPointerDrag(Pointer.Event event) {
				// DragTouch runs before UpdatePointerPos, so it compares the new y with the
				// previous event's y; screen y grows downward.
				DragTouch(event.x(), event.y());
				UpdatePointerPos(event.x(), event.y(), true);
			}

			@Override
			public void onPointerCancel(Pointer.Event event) {

			}

		});

	}

	// handle drag event for touch
	private void DragTouch(float x, float y) {
		if (GameStarted && !GameOver && y > ypoint) {
			MyWorm.MoveBoost();
		}
	}

	// handle tap event for touch
	private void PointerOnOff(float x, float y, boolean on) {
		this.AutoMoveCharacter(on);
	}

	// so we never have to ask for mouse position
	private void UpdatePointerPos(float x, float y, boolean on) {
		ypoint = y;
		xpoint = x;
	}

	/**
	 * Screen centre is turned into world units before placement. The main line starts at the top,
	 * the worm sits mid-screen and the second line piece hangs 30 below it, linked through the
	 * worm's segment field. They are added in this order, so they update and paint in this order.
	 */
	private void LoadEntities() {
		MyStartPoint = PlayN.graphics().width() / 2;
		float wormY = PlayN.graphics().height() / 2;

		wormY = wormY * ScreenAdjust;
		MyStartPoint = MyStartPoint * ScreenAdjust;
		System.out.println("StartPoint " + MyStartPoint);

		MyLine = new FishLine(this, MyStartPoint, 0, 7, 0);
		add(MyLine);

		MyWorm = new WormBait(this, MyStartPoint, wormY, 0);
		add(MyWorm);

		MyLineSeg = new FishLine(this, MyStartPoint, wormY + 30, 7, 60);
		add(MyLineSeg);
		MyWorm.segment = MyLineSeg;
	}

	/**
	 * While fewer than 15 bubbles exist, the timer runs and one bubble spawns each time it passes
	 * 2500 ms. The bubble gets a random x across the world, a size from 10 to 60, and starts just
	 * below the bottom edge by its own size. At the cap the timer does not advance.
	 */
	private void GenerateBubbles(int delta) {
		if (TotalBubbles < MAXBUBBLES) {
			bubAccum += delta;
			if (bubAccum > 2500) {
				float bubX = PlayN.graphics().width() * ScreenAdjust * PlayN.random();
				float bubsize = 60 * PlayN.random();
				if (bubsize < 10)
					bubsize = 10;

				this.add(new Bubble(this, bubX, PlayN.graphics().height() * ScreenAdjust + bubsize, bubsize));
				bubAccum = 0;
			}
		}
	}

	/**
	 * Places a pill beside the worm, on alternating sides, by up to driftAmount. Its x is kept
	 * within the drift bounds and it starts at y -100, above the screen. Its size is 20 to 40.
	 */
	private void GeneratePowerUps(int delta) {
		powerbubAccum += delta;
		if (powerbubAccum > nextPILL) {
			System.out.println("Generate PowerPill");
			float bubX = MyWorm.getX();

			if (powerbubSide) {
				bubX += driftAmount * PlayN.random();
			} else {
				bubX -= driftAmount * PlayN.random();
			}

			if (bubX > DriftMAXxPos)
				bubX = DriftMAXxPos;

			if (bubX < DriftMINxPos)
				bubX = DriftMINxPos;

			powerbubSide = !powerbubSide;

			// With range 2, a shrink pill is always followed by a speed pill, and a speed pill is
			// followed by a shrink pill only when round(2 * random) comes up 2, about a quarter of
			// the time.
			int pilltype = RandomRange(1, 2, lastPillType); // 1 =speed pill 2 =
															// shrink pill
			float bubsize = 40 * PlayN.random();
			if (bubsize < 20)
				bubsize = 20;

			this.add(CreatePillByType(pilltype, bubX, bubsize));
			lastPillType = pilltype;
			powerbubAccum = 0;
			nextPILL = nextPILLMin + Math.round(10000 * PlayN.random());
		}
	}

	/**
	 * Type 2 gives a shrink pill; type 1 and any other value give a speed pill.
	 */
	private PowerPill CreatePillByType(int type, float pillX, float size) {
		PowerPill pill;

		switch (type) {
		case 1:
			pill = new SpeedPill(this, pillX, -100, size);
			break;
		case 2:
			pill = new ShrinkPill(this, pillX, -100, size);
			break;
		default:
			pill = new SpeedPill(this, pillX, -100, size);
			break;
		}
		return pill;
	}

	/**
	 * Estimates how far up the worm will be when the fish reaches it. The horizontal gap divided
	 * by fish speed gives a travel time, and that time times the worm's inches per second,
	 * converted to pixels, is taken off the worm's y. For example, a gap of 240 at speed 120 gives
	 * 2; at 3 inches per second that is 6 inches above the worm.
	 */
	private float PredictFishYPoint(Fish fish) {
		// determin what point the worm will be in after fixed time;
		long ips = MyWorm.InchPerSec();
		float fspeed = fish.getSpeed();
		float disToWorm = Math.abs(MyWorm.getX() - fish.getX());
		float timetoworm = disToWorm / fspeed;
		float inchsInTime = ips * timetoworm;
		return MyWorm.getY() - Fish.INCHTOPIXEL * inchsInTime;
	}

	/**
	 * Picks a spawn spot index from 0 to the spot count and keeps it away from the last one. With
	 * 16 spots and a last spot of 10, a draw of 12 becomes 4, because both are in the upper half.
	 * A draw equal to the last becomes 15, and a draw of 16 is pulled back to 15.
	 */
	private float FishBySlot() {
		int totalfishspots = FishStartPoints.size();
		int fishspot = Math.round(totalfishspots * PlayN.random());
		if (fishspot > totalfishspots / 2 && LastFishSpot > totalfishspots / 2)
			fishspot = fishspot - (totalfishspots / 2);

		if (fishspot == LastFishSpot)
			fishspot = totalfishspots - 1;

		if (fishspot >= FishStartPoints.size())
			fishspot -= 1;

		if (fishspot < 0)
			fishspot = 0;

		LastFishSpot = fishspot;

		return FishStartPoints.get(fishspot);

	}

	/**
	 * When the accumulated time passes NextFish, one fish spawns. Feet moved widen the type range:
	 * up to type 4 at first, 7 past 100 feet and 8, the shark, past 500 feet. Direction alternates
	 * left and right.
	 */
	private void GenerateFish(int delta) {
		fishAccum += delta;
		if (fishAccum > NextFish) {
			// pick fish type
			int fishtype;
			if (FeetMoved > 500)
				fishtype = RandomRange(1, 8, LastFishType);
			else if (FeetMoved > 100)
				fishtype = RandomRange(1, 7, LastFishType);
			else
				fishtype = RandomRange(1, 4, LastFishType);

			// pick direction
			int direction = Fish.LEFT;

			if (LastDir == Fish.LEFT)
				direction = Fish.RIGHT;

			float fishY = 0;

			// create float fish and direction any position
			Fish fish = CreateFishByType(fishtype, fishY);

			// Direction is applied before the y is worked out, because PredictFishYPoint reads
			// this fish's x and speed.
			fish.Direction(direction);

			// get y pos
			// when the worm is slow or stopped the fish come at random fish slots,
			// otherwise fish speed and timing are used to place the fish at the
			// worm's predicted position
			if (MyWorm.InchPerSec() <= 1)
				GenType = 2;
			else
				GenType = 1;

			if (GenType == 1)
				fishY = this.PredictFishYPoint(fish);
			else
				fishY = this.FishBySlot();

			fish.setPos(fish.getX(), fishY);

			this.add(fish);

			// set nextfish delay
			NextFish = MaxFishInteval * PlayN.random();
			if (NextFish < MinFishInteval)
				NextFish = MinFishInteval;

			// set and reset vars
			fishAccum = 0;
			LastDir = direction;
			LastFishType = fishtype;
			System.out.println("Add Fish at " + fishY + "," + fish.getX() + " GenType " + GenType + " next fish in " + NextFish + " Direction " + direction);
		}
	}

	// get random number but not same
	private int RandomRange(int start, int total, int last) {
		int spot = Math.round(total * PlayN.random());
		if (spot > total / 2 && last > total / 2)
			spot = spot - (total / 2);

		if (spot == last)
			spot = total - 1;

		if (spot > total)
			spot = total;

		if (spot < start)
			spot = start;

		return spot;
	}

	/**
	 * Maps types 1 to 8 to fish classes; any other value gives a piranha. Every fish starts at x
	 * 0.
	 */
	private Fish CreateFishByType(int type, float fishY) {
		Fish fishy;

		switch (type) {
		case 1:
			fishy = new FishPiranha(this, 0, fishY);
			break;
		case 2:
			fishy = new FishPike(this, 0, fishY);
			break;
		case 3:
			fishy = new FishUngry(this, 0, fishY);
			break;
		case 4:
			fishy = new FishHappy(this, 0, fishY);
			break;
		case 5:
			fishy = new FishMad(this, 0, fishY);
			break;
		case 6:
			fishy = new FishFlat(this, 0, fishY);
			break;
		case 7:
			fishy = new FishGreen(this, 0, fishY);
			break;
		case 8:
			fishy = new Shark(this, 0, fishY);
			break;
		default:
			fishy = new FishPiranha(this, 0, fishY);
			break;
		}
		return fishy;
	}

	@Override
	public void ScorePoints(float points) {
		_score += points;
		this.GameCreator.getScore().setScore(Math.round(_score));
	}

	@Override
	public void AfterCoinsGiven() {

	}

	@Override
	public boolean UseGameItem(GameItem item) {
		return false;
	}

	@Override
	public void DisplayMessage(String text) {
		CtrlMenu.ShowMessage(text, 3000);
	}

	@Override
	public boolean IsLevelPassed() {
		return GameLevelPassed;
	}

	@Override
	public boolean IsGameOver() {
		return GameOver;
	}

	@Override
	public boolean IsGamePaused() {
		return GamePaused;
	}

	/**
	 * Pausing stops only the game logic in update; entities and menus still get update and paint
	 * calls.
	 */
	@Override
	public void Pause() {
		GamePaused = true;
	}

	@Override
	public void Resume() {
		GamePaused = false;
	}

	@Override
	public void onDeviceResume() {
	}

	@Override
	public void onDevicePause() {

	}

	@Override
	public void ShowGameMenu() {

	}

	@Override
	public void HideGameMenu() {

	}

	@Override
	public void ShowHelp() {

	}

	@Override
	public void HideHelp() {
	}

	@Override
	public GameController getController() {
		return GameCreator.GameControl;
	}

	/**
	 * Returns screen pixels, not the 480 by 800 world units.
	 */
	@Override
	public int GetWorldWidth() {
		return PlayN.graphics().width();
	}

	@Override
	public int GetWorldHeight() {
		return PlayN.graphics().height();
	}

	@Override
	public float GetCameraX() {
		return 0;
	}

	@Override
	public int GetWorldBottomDeath() {
		return 0;
	}

	@Override
	public float GetBottomPoint() {
		return 0;
	}

	@Override
	public float GetRightPoint() {
		return 0;
	}

	@Override
	public float GetScaleX() {
		return 0;
	}

	@Override
	public List<Entity> getEntities() {
		return entities;
	}

	/**
	 * Only the entities list and the bubble count change here; this method does not attach a
	 * layer.
	 */
	@Override
	public void add(Entity entity) {
		if (entity instanceof Bubble)
			TotalBubbles += 1;

		entities.add(entity);
		System.out.println("Totol Entities " + entities.size());
	}

	@Override
	public void remove(Entity entity) {
		int idx = entities.indexOf(entity);
		if (idx >= 0) {
			if (entity instanceof Bubble) {
				TotalBubbles -= 1;
				staticLayerBack.remove(entity.getLayer());
			} else if (entity instanceof PowerPill) {
				staticLayerFront.remove(entity.getLayer());
			} else if (entity instanceof Blood) {
				staticLayerFront.remove(entity.getLayer());
			} else if (entity instanceof Fish) {
				staticLayerFront.remove(entity.getLayer());
			} else {
				dynamicLayer.remove(entity.getLayer());
			}
			entities.remove(entity);
		}
	}

	@Override
	public void saferemove(Entity entity) {
		entitiestoremove.add(entity);
	}

	@Override
	public void safeadd(Entity entity) {
		entitiestoadd.add(entity);
	}

	private void cleanupentities() {
		// Drains from the head; a duplicate entry finds nothing on its second pass and is skipped
		// by remove.
		while (entitiestoremove.size() > 0) {
			remove(entitiestoremove.get(0));
			entitiestoremove.remove(0);
		}
	}

	private void addnewentities() {
		while (entitiestoadd.size() > 0) {
			add(entitiestoadd.get(0));
			entitiestoadd.remove(0);
		}
	}

	@Override
	public GroupLayer GetMenuLayer() {
		return menuLayer;
	}

	@Override
	public GroupLayer GetDynamicLayer() {
		return dynamicLayer;
	}

	@Override
	public GroupLayer GetStaticBackLayer() {
		return staticLayerBack;
	}

	@Override
	public GroupLayer GetStaticFrontLayer() {
		return staticLayerFront;
	}

	@Override
	public GroupLayer GetStaticBackGroundLayer(int zlevel) {
		GroupLayer selectone;
		switch (zlevel) {
		case 0:
			selectone = staticLayerLockedBack;
			break;
		case 1:
			selectone = staticLayerFarBack;
			break;
		case 2:
			selectone = staticLayerNearBack;
			break;
		case 3:
			selectone = staticLayerClosestBack;
			break;
		default:
			selectone = null;
			break;
		}
		return selectone;
	}

	@Override
	public void StartGame(int mode) {
		// Runs only before the first start. A failing banner ad is logged and does not stop the
		// start. In mode 2, with a 480 pixel screen, drift waits 40 ms, drift span is 144, drift
		// rate is round(1.5) = 2, and fish intervals are 1500 to 4000 ms.
		if (!GameStarted) {
			if (this.GameCreator.GameControl.Revenue() != null)
			{
				try {
					this.GameCreator.GameControl.Revenue().ShowBannerAd();
				} catch (Exception e) {
					PlayN.log().error("RefreshAd Error", e);
				}
			}
			if (!GameOver)
				GameStarted = true;

			gameMode = mode;
			MyWorm.SetMode(mode);
			if (mode == 2) {
				characterSpeed = 2;
				driftSpeed = DriftMAXSpeed * 2;
				driftAmount = DriftMAX;
				driftRate = Math.round(maxDriftRate / 2);
				MinFishInteval = LOWESTFishInteval * 3;
				MaxFishInteval = HIGHTESTFishInteval * 2;
			}
		}
	}

	@Override
	public void AimUp(boolean on) {

		if (!GameOver && GameStarted)
			MyWorm.MoveUp(on);
	}

	@Override
	public void AimDown(boolean on) {

		if (!GameOver && GameStarted)
			MyWorm.MoveDown(on);
	}

	public void AutoMoveCharacter(boolean onoff) {

		if (!GameOver && GameStarted)
			MyWorm.AutoDirection(onoff);
	}

	@Override
	public void PowerUp(boolean on) {

	}

	@Override
	public void PowerDown(boolean on) {

	}

	@Override
	public void LaunchActiveBody() {

	}

	@Override
	public void ResetLaunch() {

	}

	@Override
	public void FocusLaunch() {

	}

	@Override
	public void UseSpecialAction(float x, float y) {
	}

	@Override
	public void UpdateMovePhyPos(float x, float y) {

	}

	@Override
	public void OnMouseClickEnd(float x, float y) {
	}

	@Override
	public void MouseDrag(boolean mousedown) {

	}

	@Override
	public void PanLeft(float speed) {

	}

	@Override
	public void PanRight(float speed) {

	}

	@Override
	public void ZoomIn(float speed) {

	}

	@Override
	public void ZoomOut(float speed) {

	}

	/**
	 * Each new multiple of 100 feet raises a flag; FeetMoved 0 at the start matches LastFeetShow
	 * 0, so 0 feet is never announced. Every time the timer passes 2000 ms, the flag shows its
	 * message while short of TotalDepth, the feet gained in that window raise the difficulty, and
	 * the feet thresholds crossed are checked for achievements.
	 */
	public void DelayedAction(float delta) {
		if (FeetMoved % 100 == 0 && FeetMoved != LastFeetShow) {
			ActionShowFeet = true;
			LastFeetShow = FeetMoved;
		}

		DelayedActionAcum += delta;

		if (DelayedActionAcum > 2000) {

			if (FeetMoved < TotalDepth && ActionShowFeet == true) {
				this.DisplayMessage(Long.toString(LastFeetShow) + " Feet!");
				ActionShowFeet = false;
			}

			if (FeetMoved - LastFeetMoved > 0) {
				MakeHarder(FeetMoved - LastFeetMoved);
			}

			CheckForAchievement(LastFeetMoved, FeetMoved); // check for how far
															// you went in 2s
			DelayedActionAcum = 0;
			LastFeetMoved = FeetMoved;
		}

	}

	/**
	 * Takes the feet gained as a number of ms off each fish interval while it is above its floor,
	 * so it can end below the floor by up to one step. Drift span grows by 1 up to DriftMAX and
	 * the drift wait shrinks by 1 down to DriftMAXSpeed. After that, feet build up to raise
	 * driftRate after more than 50 feet, up to 3; at the top rate, a random direction is picked
	 * after every 10 or more feet.
	 */
	private void MakeHarder(long shift) {
		System.out.println("Mark Harder " + shift);
		if (MinFishInteval > LOWESTFishInteval) {
			MinFishInteval -= shift;
			System.out.println("MinFishInteval " + MinFishInteval);
		}
		if (MaxFishInteval > HIGHTESTFishInteval) {
			MaxFishInteval -= shift;
			System.out.println("MaxFishInteval " + MaxFishInteval);
		}

		if (driftAmount < DriftMAX) {
			driftAmount += 1;
		}

		if (driftSpeed > DriftMAXSpeed) {
			driftSpeed -= 1;
		} else {
			feetSinceDriftRateChange += shift;
			if (driftRate < maxDriftRate && feetSinceDriftRateChange > 50) {
				System.out.println("Increate Drift Rate " + driftRate);
				driftRate += 1;
				feetSinceDriftRateChange = 0;
			} else if (driftRate >= maxDriftRate && feetSinceDriftRateChange > 10) {
				System.out.println("Change Drift direction");
				// round(random) is 0 or 1 with about even odds.
				driftdirection = Math.round(PlayN.random()) == 1;
				feetSinceDriftRateChange = 0;
			}
		}
	}

	/**
	 * Rebuilds the gradient at most about once a second.
	 */
	public void UpdateBackground(int delta) {
		lastBackUpdate += delta;
		if (lastBackUpdate > 1000) {
			RefreshBackgroundGrad();
			lastBackUpdate = 0;
		}
	}

	/**
	 * Feet are split into a 100-foot level and a fraction. At 130 feet the level is 1 and the
	 * stops are 0, 0.3, 0.8, 1. At 250 feet the third stop would reach 1, so the stops fold back
	 * to 0, 0.01, 0.5, 1 and the colours shift. At 0 feet the value is treated as 1, so the first
	 * call falls in level 0 and builds the colours for depth 1.
	 */
	public void RefreshBackgroundGrad() {
		float cur = FeetMoved * 1.0f;
		if (cur == 0)
			cur = 1;
		float curLevel = cur / 100;
		// level to float
		int gradLevel = (int) curLevel;
		float percentdepth = curLevel - gradLevel;

		// check if new level changed, update color
		if (lastLevel < 0) {
			backcolors = new int[4];
			UpdateBackColors(gradLevel + 1);
		} else {
			if (lastLevel != gradLevel) {
				ShiftBackColor(gradLevel + 1);
				depthcolor = ColorAtDepth(gradLevel + 1);
			}
		}
		lastLevel = gradLevel;

		float[] levels = new float[4];
		levels[0] = 0;
		// per as x percent deeper
		levels[1] = percentdepth;
		if (levels[1] == 0)
			levels[1] = .01f;
		levels[2] = percentdepth + 0.5f;
		levels[3] = 1;

		// shift each time color new level
		if (levels[2] >= 1) {
			// last50level remembers the last call's third stop. The colours shift once, on the
			// call where the fraction first reaches 0.5 in a level.
			if (last50level < 1) {
				ShiftBackColor(gradLevel + 1);
			}
			levels[1] = percentdepth + 0.5f - 1;
			if (levels[1] == 0)
				levels[1] = .01f;
			levels[2] = percentdepth;
		}

		last50level = percentdepth + 0.5f;
		Backfill.UpdateGradient(backcolors, levels);
		Backfill.UpdateBackGround();

	}

	// start color and end color should be the same as before but at one deeper
	// level
	private void ShiftBackColor(int depth) {
		System.out.println("Shift color at depth " + depth);
		float[] nextcolor = ColorAtDepth(depth + 1);
		// move values - 1.
		int c0 = backcolors[0];
		int c1 = backcolors[1];
		int c2 = backcolors[2];

		// we should take what we know in depth and what we know at depth plus 1
		// interpulate between a new back top color
		backcolors[0] = GameHelper.RGBtoColor(GameHelper.HSVtoRGB(nextcolor[0], nextcolor[1], nextcolor[2] + 20));

		backcolors[1] = c0;
		backcolors[2] = c1;
		backcolors[3] = c2;
	}

	/**
	 * Fills the four stops from one depth colour, brightest at the top, with brightness raised by
	 * 100, 80, 50 and 20.
	 */
	private void UpdateBackColors(int depth) {
		depthcolor = ColorAtDepth(depth);

		backcolors[0] = GameHelper.RGBtoColor(GameHelper.HSVtoRGB(depthcolor[0], depthcolor[1], depthcolor[2] + 100));
		backcolors[1] = GameHelper.RGBtoColor(GameHelper.HSVtoRGB(depthcolor[0], depthcolor[1], depthcolor[2] + 80));
		backcolors[2] = GameHelper.RGBtoColor(GameHelper.HSVtoRGB(depthcolor[0], depthcolor[1], depthcolor[2] + 50));
		backcolors[3] = GameHelper.RGBtoColor(GameHelper.HSVtoRGB(depthcolor[0], depthcolor[1], depthcolor[2] + 20));
	}

	/**
	 * Depth 1 returns the shared DeepestColorHSV array itself, so callers must not write into it.
	 * Depths 2 and 3 are fixed colours. Deeper levels copy depthcolor, raise brightness by 100 and
	 * lower hue by 5. In basic mode brightness is capped at 150, and once hue drops below 50 a
	 * random hue and brightness from 150 to 250 are used. Extreme mode uses that random colour
	 * every time.
	 */
	private float[] ColorAtDepth(int depth) {
		float[] col = DeepestColorHSV;

		switch (depth) {
		case 1:
			col = DeepestColorHSV;
			break;
		case 2:
			col = GameHelper.RGBtoHSV(0, 105, 109);
			break;
		case 3:
			col = GameHelper.RGBtoHSV(0, 109, 87);
			break;
		default: // keep adding to depth
			// With no depthcolor yet, the deepest colour is returned unchanged.
			if (depthcolor != null) {
				col = depthcolor.clone();
				col[2] += 100;
				col[0] -= 5;
				if (gameMode == 1) {
					if (col[2] > 150)
						col[2] = 150;
					if (col[0] < 50) {
						System.out.println("Max HUE Reached, Freak out");
						col[0] = 255 * PlayN.random();
						col[2] = PlayN.random()*100 + 150;
					}
				} else {
					System.out.println("EXTREME Max HUE Reached, Freak out");
					col[0] = 255 * PlayN.random();
					col[2] = PlayN.random()*100 + 150;
				}
			}
			break;
		}
		return col;
	}

	@Override
	public void update(int delta) {
		String status = "Update Entities";

		try {
			for (Entity e : entities) {
				e.update(delta);
			}

			for (UIMenu m : Menus) {
				m.update(delta);
			}

			if (!GamePaused) {
				if (!GameOver && GameStarted) {
					GameTime += delta;
				}
				if (GameOver) {
					GameEndAcum += delta;
				}
				if (GameOver && GameEndAcum > 5000 && GOMenu.IsVisible() == false) {
					// show gameoveroptions
					ShowEndOptions();
				}
				if (GameStarted) {
					UpdateWormGame(delta);
					addnewentities();
					cleanupentities();
				}
			}

		} catch (Exception err) {
			System.out.println("Game Update " + status + " Error: " + err.getMessage());
		}

	}

	// should only be called once in a whle
	private void CheckForAchievement(long last, long cur) {
		try {
			if (MyWorm != null && GameCreator.GameControl.Social() != null) {
				if (last < 20 && cur >= 20) {
					GameCreator.GameControl.Social().UnlockAchievement("beginner");
				}
				if (last < 100 && cur >= 100) {
					GameCreator.GameControl.Social().UnlockAchievement("super_worm");
				}
				if (last < 500 && cur >= 500) {
					GameCreator.GameControl.Social().UnlockAchievement("master");
				}
				if (last < 1000 && cur >= 1000) {
					GameCreator.GameControl.Social().UnlockAchievement("houdini");
				}
				if (MyWorm.InchPerSec() > 7) {
					GameCreator.GameControl.Social().UnlockAchievement("rubbed_raw");
				}
				if (MyWorm.PillsEaten > 5) {
					GameCreator.GameControl.Social().UnlockAchievement("pill_popper");
				}
			}
		} catch (Exception e) {
			System.out.print(e);
		}
	}
	
	// should be called at the end of each game
	private void IncPlayAchievement(int gametype, int plays) {
		try {
			if (MyWorm != null && GameCreator.GameControl.Social() != null) {
				String achtype = "";
				if (gametype == 1) {
					achtype = "dedicated";
				}
				
				if (gametype == 2) {
					achtype = "death_wish";
				}
				
				if (achtype != "")
					GameCreator.GameControl.Social().IncrementAchievement(achtype, plays);
			}
		} catch (Exception e) {
			System.out.print(e);
		}
	}
	
	/**
	 * Feet moved comes from the worm each step. Reaching TotalDepth ends the game; ShowEnd's guard
	 * keeps repeat calls from doing anything. Drift, spawning and the two-second checks still run
	 * after the end.
	 */
	private void UpdateWormGame(int delta) {
		long previousFeetMoved = FeetMoved;
		if (MyWorm != null)
			FeetMoved = MyWorm.FeetMoved();

		CurrentDepth = TotalDepth - FeetMoved;
		if (FeetMoved >= TotalDepth) {
			ShowEnd();
		} else {
			UpdateDisplay(delta);
		}

		UpdateDrift(delta);

		GenerateBubbles(delta);
		GenerateFish(delta);
		GeneratePowerUps(delta);

		DelayedAction(delta);
	}

	/**
	 * Every wait over driftSpeed ms the offset moves by driftRate. It turns inwards past plus or
	 * minus driftAmount or outside the x bounds. The worm and both lines are set to the same
	 * absolute x, MyStartPoint plus drift.
	 */
	private void UpdateDrift(int delta) {
		// FLAT DRIFT JUST RIGHT AND LEFT
		driftAccum += delta;
		if (driftAccum > driftSpeed) {
			if (driftdirection) {
				drift += driftRate;
			} else {
				drift -= driftRate;
			}
			if (drift > driftAmount)
				driftdirection = false;

			if (drift < -driftAmount)
				driftdirection = true;

			driftAccum = 0;
			// The point is applied this step even when it passes an x bound; only the direction
			// for the next step changes. With a start of 240 and an offset of 31 the point is 271.
			float point = MyStartPoint + drift;
			if (point > DriftMAXxPos)
				driftdirection = false;
			if (point < DriftMINxPos)
				driftdirection = true;

			MyWorm.setPos(point, MyWorm.getY());
			MyLine.setPos(point, MyLine.getY());
			MyLineSeg.setPos(point, MyLineSeg.getY());
		}
	}

	@Override
	public void paint(Clock clock) {

		for (Entity e : entities) {
			e.paint(clock.alpha());
		}

		for (UIMenu m : Menus) {
			m.paint(clock);
		}

	}

	private void UpdateDisplay(int delta) {
		UpdateBackground(delta);

		// Feet are shown at least three digits wide, so 7 shows as 007.
		CtrlMenu.UpdateScore(fillzeros(3, FeetMoved));
	}

	/**
	 * Runs its body once; later calls do nothing. A game that ends by the worm being eaten is also
	 * marked as level passed. Feet moved are added to the score before it is posted. Posting and
	 * the play achievement are deferred with invokeLater rather than run inside the current
	 * update.
	 */
	private void ShowEnd() {
		if (!GameOver) {
			this.GameLevelPassed = true;
			this.GameOver = true;
			this.DisplayMessage("Game Over!!");
			this.ScorePoints(FeetMoved);
			setState(GAMEOVER);
			PlayN.invokeLater(new Runnable() {
				@Override
				public void run() {
					GameCreator.GameControl.PostScore(GameCreator, GameCreator.getScore(), null);
				}
			});
			PlayN.invokeLater(new Runnable() {
				@Override
				public void run() {
					IncPlayAchievement(gameMode, 1);
				}
			});
		}
	}

	/**
	 * Swaps the control menu for the game-over menu and fills in the final feet.
	 */
	private void ShowEndOptions() {
		CtrlMenu.Hide();
		if (!GOMenu.IsLoaded())
			GOMenu.Load();

		GOMenu.UpdateScore(Long.toString(FeetMoved));

		GOMenu.Show();
	}

	@Override
	public void onKeyDown(Keyboard.Event event) {

		if (event.key() == Key.DOWN) {
			AimDown(true);
		} else if (event.key() == Key.UP) {
			AimUp(true);
		}

		if (event.key() == Key.SPACE) {
			AutoMoveCharacter(!MyWorm.getAuto());
		}
	}

	@Override
	public void onKeyTyped(Keyboard.TypedEvent event) {

	}

	@Override
	public void onKeyUp(Keyboard.Event event) {

		if (event.key() == Key.DOWN) {
			AimDown(false);
		} else if (event.key() == Key.UP) {
			AimUp(false);
		}

		if (event.key() == Key.R) {
			ResetScaling();
		}

		if (event.key() == Key.E) {
			ResetForRes();
		}
	}

	/**
	 * Pads with leading zeros up to the given width; longer values are returned unchanged.
	 */
	private String fillzeros(int zeros, Long value) {
		String outstr = value.toString();

		for (int i = outstr.length(); i < zeros; i++) {
			outstr = "0" + outstr;
		}

		return outstr;
	}

	private void setState(int state) {
		_state = state;
		if (CtrlMenu != null)
			CtrlMenu.StateChanged(state);

		if (GOMenu != null)
			GOMenu.StateChanged(state);
	}

	@Override
	public float GetCharacterMovedY() {
		return MyWorm.InchesMoved();
	}

	@Override
	public float GetCharacterMovedX() {
		return 0;
	}

	@Override
	public evdevik.masterbait.entities.WormBait GetMyWorm() {
		return MyWorm;
	}

	@Override
	public void MyWormAte() {
		ShowEnd();
		this.saferemove(MyWorm);
	}

	@Override
	public float SpeedAdjust() {
		return characterSpeed;
	}

	@Override
	public float getGameTime() {	
		return GameTime;
	}

	@Override
	public float ScreenXOffset() {
		return ScreenOffset;
	}

	@Override
	public int gameMode() {		
		return gameMode;
	}

	@Override
	public float ScreenAdjust() {
		return ScreenAdjust;
	}

}
