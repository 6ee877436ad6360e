/*
 * Runs a vertical worm-race game: it stacks the drawing layers, places the worm and its fishing
 * line, and routes pointer and key input to worm movement once StartGame has run. Each started,
 * unpaused update tick reads feet moved from the worm, drifts the worm sideways, spawns bubbles,
 * fish and pills on timers, and every two seconds raises difficulty and checks achievements. All
 * entities share one list; add and remove keep the bubble count and layer membership in step,
 * while safeadd and saferemove queue changes until after the world logic. The background gradient
 * is rebuilt from depth about once per second, and the run ends when the worm reaches TotalDepth
 * feet or is eaten.
 */
package evdevik.masterbait.world;

import java.util.ArrayList;
import java.util.Iterator;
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

public class WormRaceWorld implements GameWorld, WormRaceGameWorld, Keyboard.Listener
{
	private int gameMode = 1; //1 normal, 2 extreme
	private int characterSpeed = 1;
	
	/**
	 * Pending removals and additions, applied after UpdateWormGame so the entities list is not
	 * changed while update or paint iterate it.
	 */
	private List<Entity> entitiestoremove = new ArrayList<Entity>(0);
	private List<Entity> entitiestoadd = new ArrayList<Entity>(0);
	private List<Entity> entities = new ArrayList<Entity>(0);
	/**
	 * Last value passed to setState; only GAMEOVER is set in this class.
	 */
	private int _state = 0;
	private boolean GameLevelPassed = false;
	private boolean GameOver = false;
	private boolean GamePaused = false;
	private boolean GameStarted = false;
	private float GameEndAcum = 0;
	private double _score = 0;
	/**
	 * State codes passed to the menus through setState.
	 */
	public static int PAUSED = 19;
	public static int GAMEOVER = 20;
	private List<UIMenu> Menus = new ArrayList<UIMenu>(0);
	
	/**
	 * Overwritten to 100000 in the constructor; UpdateWormGame ends the run once FeetMoved reaches
	 * it.
	 */
	private long TotalDepth = 100;
	private long CurrentDepth = 100;
	private long FeetMoved = 0;
	private float GameTime = 0;
	
	/**
	 * Floors for MinFishInteval and MaxFishInteval in MakeHarder; StartGame also derives the
	 * extreme-mode spawn intervals from them.
	 */
	private float LOWESTFishInteval = 500;
	private float HIGHTESTFishInteval = 2000;
	
	/**
	 * DriftMAX caps driftAmount, the x positions bound where the worm may sit, and DriftMAXSpeed
	 * is the lowest driftSpeed, in ms per drift step, that MakeHarder reaches.
	 */
	private int DriftMAX = 100;
	private int DriftMAXxPos = 300;
	private int DriftMINxPos = 100;
	private int DriftMAXSpeed = 20;
	private float maxDriftRate = 3; //speed of drift change
	
	private int[] backcolors;
	private float[] depthcolor;
	private int DeepestColor = Color.rgb(0, 63, 81);
	private float xpoint = 0;
	private float ypoint = 0;
	private float MyStartPoint;
	/**
	 * Y start positions for slot-placed fish, filled in the constructor and indexed by FishBySlot.
	 */
	private List<Integer> FishStartPoints = new ArrayList<Integer>(); 
	
	
	/**
	 * ScreenScale maps the 480-wide world onto the screen and ScreenAdjust is its inverse, used to
	 * turn screen sizes into world units.
	 */
	private float ScreenOffset = 0;
	private float ScreenScale = 1;
	private float ScreenAdjust = 1/ScreenScale;
	
	private float bubAccum = 0;
	private int MAXBUBBLES = 15;
	private int TotalBubbles = 0;
	private int powerbubAccum = 0;
	/**
	 * Milliseconds until the next pill; the first comes after 20000, later ones after nextPILLMin
	 * plus up to 10000 more.
	 */
	private int nextPILL = 20000;
	private int nextPILLMin = 25000;
	private boolean powerbubSide = false;
	private int lastPillType = 0;
	
	private float fishAccum = 0;
	private List<Fish> ActiveFish = new ArrayList<Fish>();
	private float MinFishInteval = 3000;
	private float MaxFishInteval = 10000;
	/**
	 * Field initializers run in order, so this starts at the 3000 set just above.
	 */
	private float NextFish = MinFishInteval;
	private int LastDir = 1;
	private int LastFishSpot = 1;
	private int LastFishType = 1;
	private int GenType = 1; //1 = fish in front of worm, 2 = fixed slots
	
	private float DelayedActionAcum = 0;
	private boolean ActionShowFeet = false;
	private long LastFeetShow = 0;
	private long LastFeetMoved = 0;
	private long feetSinceDriftRateChange = 0;
	
	/**
	 * lastLevel is -1 until the first gradient build, which makes RefreshBackgroundGrad fill all
	 * four colours; last50level remembers the previous percentdepth + .5 to detect crossing the
	 * half-way point.
	 */
	private float lastBackUpdate = 0;
	private int lastLevel = -1;
	private float last50level = 0;
	private boolean driftdirection = true; //right
	private boolean driftdirRandom = false;
	/**
	 * drift is the worm's x offset from MyStartPoint; driftAmount is the turn-around limit,
	 * driftSpeed the ms between steps and driftRate the pixels per step.
	 */
	private int drift = 0;
	private int driftAccum = 0;
	private int driftAmount = 30;
	private int driftSpeed = 80;
	private int driftRate = 1;
	private long lastread=0;
	private float lastrateread = 0;
	
	private float[] DeepestColorHSV;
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
	private WormBait MyWorm;
	private FishLine MyLine;
	private FishLine MyLineSeg;

	
	public WormRaceWorld(EvdevikGame game, GroupLayer worldlayer, GroupLayer menulayer, GroupLayer backlayer)
	{
		GameCreator = game;
		menuLayer = menulayer;
		worldLayer = worldlayer;
		worldBackground = backlayer;
		
		// Layers are added back to front, so each later one draws over the earlier ones: four
		// background layers under worldBackground, then back, dynamic, front and foreground under
		// worldLayer.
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
		
		// Must run before LoadEntities and the fish spot loop, which convert screen sizes with
		// ScreenAdjust.
		AdjustforRes();
		
		Backfill = new BackgroundScreen(staticLayerLockedBack, 0.0f, 0.0f);
		GameOverLayer = PlayN.graphics().createGroupLayer();
		menulayer.add(GameOverLayer);
		
		CtrlMenu = new ControlMenu(GameCreator,GameOverLayer);
		CtrlMenu.Load();
		CtrlMenu.Show();
		Menus.add(CtrlMenu);
		GOMenu = new GameOverMenu(GameCreator,GameOverLayer);
		GOMenu.Load();
		Menus.add(GOMenu);
		TotalDepth = 100000;
		CurrentDepth = 100;
		FeetMoved = 0;
		GameLevelPassed = false;
		DriftMAX = Math.round(PlayN.graphics().width()* .3f);
		
		DeepestColor = Color.rgb(0, 63, 81);
		DeepestColorHSV = GameHelper.RGBtoHSV(0, 63f, 81f);
		// Value component zeroed, so the brightness of each gradient stop comes only from the
		// offsets added in UpdateBackColors and ShiftBackColor.
		DeepestColorHSV[2] = 0;
		
		CtrlMenu.UpdateDepth(CurrentDepth);
		LoadEntities();
		RefreshBackgroundGrad();
		DriftMAXxPos = PlayN.graphics().width() - Math.round(PlayN.graphics().width() * .1f);
		// The right drift bound is measured from the 480-unit world width; with a 480-wide screen
		// it is 432 and the left bound 48.
		DriftMAXxPos = 480 - Math.round(PlayN.graphics().width() * .1f);
		DriftMINxPos = Math.round(PlayN.graphics().width() * .1f);
		
		//worm fish
		int pointstart = -100; // off screen top
		// Needs MyWorm, so LoadEntities has to come first. Example with ScreenAdjust 1, height 800
		// and a 50-high worm: numofPoints is 16 and the gap 65, giving spots -100, -35, 30 and so
		// on up to 875, each truncated to int.
		float gap = MyWorm.getHeight() * 1.3f;
		
		gap = gap * ScreenAdjust;
		float upperscreen = PlayN.graphics().height() * ScreenAdjust;
		float numofPoints = upperscreen / (MyWorm.getHeight() * ScreenAdjust);
		System.out.println("Total Fish Spots " + numofPoints);
		for(int i =1;i<=numofPoints;i++)
		{
			System.out.println("Fish Spots " + pointstart);
			FishStartPoints.add(pointstart);
			pointstart =(int) (pointstart + gap);
		
		}
		
		InitPointerControl();
	}
	
	
	private float worldWidth() 
	{ 
		return 480; 
	}
	private float worldHeight() 
	{ 
		return 800;
	}
	
	private void AdjustforRes()
	{
		
		// Example: a 720-wide screen gives ScreenScale 1.5, ScreenAdjust about 0.667 and
		// ScreenOffset 540.
		ScreenScale = PlayN.graphics().width()/worldWidth();
		ScreenAdjust = 1 / ScreenScale;
		worldLayer.setScale(ScreenScale);
		ScreenOffset = ((PlayN.graphics().width()*ScreenScale))/2f;
		System.out.println("xscale" + ScreenScale);
		
	}
	private void ResetForRes()
	{
		
		// Same maths as AdjustforRes without rescaling worldLayer, then recentres the worm and
		// line in world units; bound to the E key.
		ScreenScale = PlayN.graphics().width()/worldWidth();
		ScreenAdjust = 1 / ScreenScale;
		
		ScreenOffset = ((PlayN.graphics().width() * ScreenScale))/2f;
		System.out.println("xscale" + ScreenScale);
		
		MyStartPoint = PlayN.graphics().width()/2;
		MyStartPoint = MyStartPoint * ScreenAdjust;
		MyWorm.setPos(MyStartPoint, MyWorm.getY());
		MyLine.setPos(MyStartPoint, MyLine.getY());
	}
	
	private void ResetScaling()
	{
		// Drops world scaling and places the worm and line at half the raw screen width; bound to
		// the R key.
		worldLayer.setScale(1);
		MyStartPoint = PlayN.graphics().width()/2;
		MyWorm.setPos(MyStartPoint, MyWorm.getY());
		MyLine.setPos(MyStartPoint, MyLine.getY());
	}
	
	private void InitPointerControl()
	{
		
		PlayN.pointer().setListener(
		 new Pointer.Listener() {
		      // Recording the press position first gives DragTouch a reference point, so only a
		      // drag, not a bare press, can boost the worm.
		      public void onPointerStart(Pointer.Event event) {
		    	  
		    	  UpdatePointerPos(event.x(),event.y(),true);//update here too not just drag, so you cant go up when just pressing down, must drag
		    	  PointerOnOff(event.x(),event.y(),true);
		      }
		      public void onPointerEnd(Pointer.Event event) {
		    	 
		    	  UpdatePointerPos(event.x(),event.y(),false);
		    	  PointerOnOff(event.x(),event.y(),false);
		      }

		      public void onPointerDrag(Pointer.Event event) {
		    	  
		    	  // Must run before UpdatePointerPos, since DragTouch compares the new y with the
		    	  // previous pointer y.
		    	  DragTouch(event.x(),event.y());
		    	  UpdatePointerPos(event.x(),event.y(),true);
		      }

		      public void onPointerCancel(Pointer.Event event) {
		      }
		    });
	}
	
	private void DragTouch(float x, float y)
	{
		// Boosts only when the pointer moved down the screen since the last event, as screen y
		// grows downward.
		if(GameStarted && !GameOver  && y > ypoint)
		{
			 MyWorm.MoveBoost();
		}
	}
	
	private void PointerOnOff(float x, float y, boolean on)
	{
		// The pointer coordinates are ignored; pressing turns auto movement on and releasing turns
		// it off.
		AutoMoveCharacter(on);
	}
	
	private void UpdatePointerPos(float x, float y, boolean on)
	{
		ypoint = y;
		xpoint = x;
	}
	
	private void LoadEntities()
	{
		//worm fish
		MyStartPoint = PlayN.graphics().width()/2;
		// Positions are computed in screen units and then scaled into world units.
		float wormY = PlayN.graphics().height()/2;
		//adjust starting point for res
		wormY = wormY * ScreenAdjust;
		MyStartPoint = MyStartPoint * ScreenAdjust;
		System.out.println("StartPoint " + MyStartPoint);
        // The line spans from the top of the screen; the second segment sits 30 units below the
        // worm and is handed to the worm, which UpdateDrift then keeps on the same x.
        MyLine = new FishLine(this, MyStartPoint, 0, 7, 0);
        add(MyLine);
        MyWorm = new WormBait(this, MyStartPoint, wormY, 0);
        add(MyWorm);
        
        MyLineSeg = new FishLine(this, MyStartPoint, wormY + 30, 7, 60);
        add(MyLineSeg);
        MyWorm.segment = MyLineSeg;
	}
	
	private void GenerateBubbles(int delta)
	{
		// The accumulator only grows while under the cap; once a bubble is removed it resumes from
		// its kept value.
		if(TotalBubbles < MAXBUBBLES)
		{
			bubAccum = bubAccum + delta;
			if(bubAccum > 2500)
			{
				// Spawns just below the bottom edge at a random x, with a size of 60 * random
				// floored at 10.
				float bubX = PlayN.graphics().width() * ScreenAdjust * PlayN.random();
				float bubsize = 60 * PlayN.random();
				if(bubsize < 10)
					bubsize = 10;
				Bubble NewBub = new Bubble(this, bubX, (PlayN.graphics().height() * ScreenAdjust) + bubsize, bubsize);
				add(NewBub);
				bubAccum = 0;
			}
		}
	}
	
	private void GeneratePowerUps(int delta)
	{
		powerbubAccum+= delta;
		if(powerbubAccum > nextPILL )
		{
			System.out.println("Generate PowerPill");
			// The pill appears near the worm, offset by up to driftAmount on alternating sides,
			// then clamped into the drift bounds so it stays reachable.
			float bubX = MyWorm.getX();
			
			//give random offset from worm
			if(powerbubSide)
				bubX += driftAmount  * PlayN.random();
			else
				bubX -= driftAmount  * PlayN.random();
			
			if(bubX > DriftMAXxPos)
				bubX = DriftMAXxPos;
			if(bubX < DriftMINxPos)
				bubX = DriftMINxPos;
			powerbubSide = !powerbubSide;
			
			//RandomPillType
			int pilltype = RandomRange(1,2,lastPillType );
			//random size
			float bubsize = 40 * PlayN.random();
			// Size is 40 * random floored at 20.
			if(bubsize < 20)
					bubsize = 20;
			//Create Pill
			PowerPill newpill = CreatePillByType(pilltype,bubX,bubsize);
			add(newpill);
			
			//update conditions
			lastPillType = pilltype;
			powerbubAccum = 0;
			// Next interval is 25000 to 35000 ms.
			nextPILL =  nextPILLMin + Math.round(10000 * PlayN.random());
		}
	}
	
	private PowerPill CreatePillByType(int type,float pillX,float size)
	{
		// Type 1 and unknown types make a SpeedPill, 2 a ShrinkPill; every pill starts at y -100,
		// above the top edge.
		PowerPill pill = null;
		switch(type)
		{
    	case 1: //Speed Pill
    		pill = new SpeedPill(this, pillX, -100,size);
    		break;
    	case 2:
    		pill = new ShrinkPill(this, pillX, -100,size);
    		break;
    	default:  
    		pill = new SpeedPill(this, pillX, -100,size);
    		break;
		}
		return pill;
	}
	
	private float PredictFishYPoint(Fish fish)
	{
		//get worm inches per sec
		long ips = MyWorm.InchPerSec();
		//speed of fish
		float fspeed = fish.getSpeed();
		//distance to worm
		float disToWorm = (Math.abs(MyWorm.getX() - fish.getX()));
		//time to reach
		float timetoworm = disToWorm / fspeed;
		//distance worm moved in time to reach
		float inchsInTime = ips * timetoworm; //inches moved in the time span
		//y - pixeloffset
		return MyWorm.getY() - (Fish.INCHTOPIXEL * inchsInTime);
	}
	
	private float FishBySlot()
	{
		int totalfishspots = FishStartPoints.size();
		// Example with 16 spots and LastFishSpot 10: a draw above 8 is shifted down by 8, a draw
		// equal to the last spot becomes 15, 16 is cut to 15, and the result indexes
		// FishStartPoints.
		int fishspot = Math.round(totalfishspots * PlayN.random());
		
		//if x position is greater than middle check for opposite also
		boolean greaterhalf = fishspot > (totalfishspots / 2);
		if(greaterhalf && LastFishSpot > (totalfishspots/2))
		{
			fishspot = fishspot - (totalfishspots/2);
		}
		
		if(fishspot == LastFishSpot)
			fishspot = totalfishspots-1; //jump to far one
		if(fishspot >= FishStartPoints.size())
			fishspot = fishspot -1;
		if(fishspot < 0)
			fishspot = 0;
		LastFishSpot = fishspot;
		return FishStartPoints.get(fishspot);
		
	}
	
	
	private void GenerateFish(int delta)
	{
		
		fishAccum = fishAccum + delta;
		if(fishAccum > NextFish)
		{
			//pick type
			int fishtype = 0;
			// Deeper runs unlock more types: up to 4 below 101 feet, 7 from 101 to 500, and 8, the
			// shark, beyond.
			if(FeetMoved > 500)
				fishtype = RandomRange(1, 8, LastFishType);
			else if(FeetMoved > 100)
				fishtype = RandomRange(1, 7, LastFishType);
			else
				fishtype = RandomRange(1, 4, LastFishType);
			
			// Directions alternate 1 and 2 between consecutive fish.
			int direction = 1;
			if (LastDir == 1)
				direction = 2;

			float fishY = 0;
			Fish fish = CreateFishByType(fishtype,fishY);
			// Direction is set before the y is chosen, since PredictFishYPoint reads the fish's x
			// and speed.
			fish.Direction(direction);
			
			//decide what procedure to use to gen fish
			//if speed is too low switch to slots
			if(MyWorm.InchPerSec() <= 1)
				GenType = 2;
			else
				GenType = 1;
			
			if(GenType == 1)
			{
				//predict where the worm will be when the fish reaches it
				fishY = PredictFishYPoint(fish);
			}
			else
			{
				fishY = FishBySlot();
			}
			
			fish.setPos(fish.getX(),fishY);
			add(fish);
			//reset timing
			NextFish = MaxFishInteval * PlayN.random();
				
			if(NextFish < MinFishInteval)
				NextFish = MinFishInteval;
			fishAccum = 0;
			LastDir = direction;
				
			LastFishType = fishtype;
			System.out.println("Add Fish at " + fishY + "," + fish.getX() + " GenType " + GenType+ " next fish in " + NextFish + " Direction " + direction);
			
		}
	}
	
	private int RandomRange(int start, int total,int last)
	{
		// Returns a value in [start, total], steering away from last. Example total 8, start 1,
		// last 5: a draw of 5 to 8 exceeds 4 and last does too, so 4 is subtracted; a draw of 0 is
		// raised to 1, and a draw equal to last becomes 7.
		int spot = Math.round(total * PlayN.random());
		
		//if x position is greater than middle check for opposite also
		boolean greaterhalf = spot > (total / 2);
		if(greaterhalf && last > (total/2))
		{
			spot = spot - (total/2);
		}
		
		if(spot == last)
			spot = total-1; //jump to far one
		if(spot > total)
			spot = total;
		if(spot < start)
			spot = start;
		return spot;
	}
	
	private Fish CreateFishByType(int type, float fishY)
	{
		Fish fishy ;
		// Types 1 and unknown make a piranha; each fish starts at x 0 and the given y.
		switch(type)
		{
    	case 1: //Piranha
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
	
	public void ScorePoints(float points)
	{
		// Score is kept as a double and rounded whenever it is pushed to the game's score.
		_score+=points;
		GameCreator.getScore().setScore(Math.round(_score));
	}

	
	public void AfterCoinsGiven()
	{
	}
	public boolean UseGameItem(GameItem item)
	{
		return false;
	}
	public void DisplayMessage(String text)
	{
		CtrlMenu.ShowMessage(text, 3000);
	}
	
	
	@Override
	public boolean IsLevelPassed() { return GameLevelPassed; }

	
	public boolean IsGameOver(){ return GameOver; }
	public boolean IsGamePaused() { return GamePaused; }
	

	public void Pause()
	{ 
			GamePaused = true;
	}
	public void Resume()
	{ 
			GamePaused = false;
	}
	
	public void onDeviceResume()
	{
	}
	public void onDevicePause()
	{
	}
	
	public void ShowGameMenu()
	{
	}
	
	public void HideGameMenu()
	{ 
	}
	
	public void ShowHelp()
	{
		
	}
	
	public void HideHelp()
	{
		
	}
	
	public GameController getController()
	{
		return GameCreator.GameControl;
	}
	
	
	public int GetWorldWidth()
	{
		return PlayN.graphics().width();
	}
	public int GetWorldHeight()
	{
		return PlayN.graphics().height();
	}
	public float GetCameraX()
	{
		return 0;
	}
	public int GetWorldBottomDeath(){
		return 0;
	}
	
	public float GetBottomPoint()
	{
		return 0;
	}
	
	public float GetRightPoint()
	{
		return 0;
	}
	public float GetScaleX()
	{
		return 0;
	}
	public List<Entity> getEntities() {
	    return entities;
	  }

	public void add(Entity entity) {
	    // Only counts bubbles for the MAXBUBBLES cap; layers are not touched here.
	    if(entity instanceof Bubble)
	    	TotalBubbles++;
	    entities.add(entity);
	    System.out.println("Totol Entities " + entities.size());
	  }
	
	public void remove(Entity entity) {
	    // An entity not in the list is ignored, so a duplicate removal does not decrement
	    // TotalBubbles twice.
	    int idx = entities.indexOf(entity);
	    if (idx >= 0) { // guard against mismatched remove calls
	      // The layer to detach follows the entity type: bubbles from the back layer, pills, blood
	      // and fish from the front layer, everything else from the dynamic layer.
	      if(entity instanceof Bubble)
	      {
	    	  TotalBubbles --;
	    	  staticLayerBack.remove(entity.getLayer());
	      }
	      else if(entity instanceof PowerPill)
	      {//special case for pills
	    	  staticLayerFront.remove(entity.getLayer());
	      }
	      else if(entity instanceof Blood)
	      {
	    	  staticLayerFront.remove(entity.getLayer());
	      }
	      else if(entity instanceof Fish)
	      {
	    	  staticLayerFront.remove(entity.getLayer());
	      }
	      else
	    	  dynamicLayer.remove(entity.getLayer());
	      entities.remove(entity);
	    }
	  }
	
	//queued, removed at the end of the update
	public void saferemove(Entity entity)
	{
		// A direct remove during update's for-each over entities would throw
		// ConcurrentModificationException from ArrayList.
		entitiestoremove.add(entity);
	}
	
	//queued, added at the end of the update
	public void safeadd(Entity entity)
	{
		entitiestoadd.add(entity);
	}
	
	private void cleanupentities() {
	    // Drains from the head; an entity queued twice is removed once and the second pass skips
	    // it.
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
	
	public GroupLayer GetMenuLayer()
	{
		return menuLayer;
	}
	public GroupLayer GetDynamicLayer()
	{
		return dynamicLayer;
	}
	public GroupLayer GetStaticBackLayer()
	{
		return staticLayerBack;
	}
	public GroupLayer GetStaticFrontLayer()
	{
		return staticLayerFront;
	}
	
	/*
	 * Levels go from back to front
	 * Level 0 is the back most
	 * Level 3 is the front most
	 */
	public GroupLayer GetStaticBackGroundLayer(int zlevel)
	{
		GroupLayer ReturnLayer = null;
		
		switch(zlevel)
		{
		case 0: ReturnLayer= staticLayerLockedBack;break;
		case 1: ReturnLayer= staticLayerFarBack;break;
		case 2: ReturnLayer= staticLayerNearBack;break;
		case 3: ReturnLayer= staticLayerClosestBack;break;
		// Any other zlevel returns null.
		default: ReturnLayer= null;break;
		}
		
		return ReturnLayer;
	}
	
	public void StartGame(int mode)
	{
		// Only the first call takes effect; an ad failure is logged and does not stop the start.
		if(!GameStarted)
		{
			if(GameCreator.GameControl.Revenue() != null)
				try{
					GameCreator.GameControl.Revenue().ShowBannerAd();
			}catch(Exception e)
			{
			 	PlayN.log().error("RefreshAd Error", e);
			}
			// If the run already ended, the mode is still stored but GameStarted stays false, so
			// no world logic runs.
			if(!GameOver)
				GameStarted = true;
			
			gameMode = mode;
			MyWorm.SetMode(mode);
			
			// Extreme mode: double character speed, driftSpeed 40 ms, driftAmount at DriftMAX,
			// driftRate 2 (1.5 rounded), and fish intervals of 1500 to 4000 ms.
			if(mode == 2)
			{
				characterSpeed = 2;
				driftSpeed = DriftMAXSpeed * 2;
				driftAmount = DriftMAX;
				driftRate = Math.round(maxDriftRate/2f);
				MinFishInteval = LOWESTFishInteval * 3; //make longer
				MaxFishInteval = HIGHTESTFishInteval * 2; //make longer
			}
			
		}
	}
	
	public void AimUp(boolean on)
	{
		// Input before StartGame or after game over is ignored.
		if(!GameOver && GameStarted)
			MyWorm.MoveUp(on);
	}
	public void AimDown(boolean on)
	{
		if(!GameOver && GameStarted)
			MyWorm.MoveDown(on);
	}
	
	public void AutoMoveCharacter(boolean onoff)
	{
		if(!GameOver && GameStarted)
			MyWorm.AutoDirection(onoff);
	}
	/**
	 * Input hooks that do nothing in this world.
	 */
	public void PowerUp(boolean on){}
	public void PowerDown(boolean on){}
	public void LaunchActiveBody(){}
	public void ResetLaunch(){}
	public void FocusLaunch(){}
	public void UseSpecialAction(float x, float y){}
	public void UpdateMovePhyPos(float x, float y){}
	public void OnMouseClickEnd(float x, float y){}
	public void MouseDrag(boolean mousedown){}
	public void PanLeft(float speed){}
	public void PanRight(float speed){}
	public void ZoomIn(float speed){}
	public void ZoomOut(float speed){}
	
	
	public void DelayedAction(float delta)
	{
		// Only ticks on which FeetMoved is exactly a multiple of 100 set the flag; starting at 0
		// it equals LastFeetShow, so no message shows at the start.
		if(FeetMoved % 100 == 0 && FeetMoved != LastFeetShow)
		{
			ActionShowFeet = true;
			LastFeetShow = FeetMoved;
		}
		DelayedActionAcum = DelayedActionAcum + delta;
		if (DelayedActionAcum > 2000)
		{ //runs every 2 secs
			// Runs once more than 2000 ms have built up; the milestone message is skipped once the
			// full depth is reached.
			if(FeetMoved < TotalDepth)
			{
				//make sure we are not on last depth
				if(ActionShowFeet)
				{
					DisplayMessage( Long.toString(LastFeetShow) + " Feet!");
					ActionShowFeet = false;
				}
			}
			
			//moved by ?
			long moved = FeetMoved - LastFeetMoved;
			if(moved > 0)
				MakeHarder(moved);
			//CHECK FOR ACHIEVEMENTS
			CheckForAchievement(LastFeetMoved,FeetMoved);
			//reset
			DelayedActionAcum = 0;
			LastFeetMoved = FeetMoved;

		}
	}
	
	private void MakeHarder(long shift)
	{
		
		//Make Fish gen more often - each step
		System.out.println("Mark Harder " + shift);
		// The floor is checked before subtracting, so the last step can land below it, e.g. 510 -
		// 20 gives 490.
		if(MinFishInteval > LOWESTFishInteval)
		{
			MinFishInteval = MinFishInteval - shift;
			System.out.println("MinFishInteval " + MinFishInteval);
		}
		if(MaxFishInteval > HIGHTESTFishInteval)
		{
			MaxFishInteval = MaxFishInteval  - shift;
			System.out.println("MaxFishInteval " + MaxFishInteval);
		}
		
		//increase Drift 1 pixel
		if(driftAmount < DriftMAX)
			driftAmount++;
		
		//Increase Drift Speed each step
		if(driftSpeed > DriftMAXSpeed)
			driftSpeed--;
		else
		{
			//Increase Drift Rate every 50 feet while at speed
			feetSinceDriftRateChange = feetSinceDriftRateChange + shift;
			// Rate rises by one for each 51 or more feet climbed, up to 3; once there, every 11 or
			// more feet a random direction is picked.
			if(driftRate < maxDriftRate && feetSinceDriftRateChange > 50)
			{
				System.out.println("Increate Drift Rate " + driftRate);
				driftRate++;
				feetSinceDriftRateChange = 0;
				
			}
			else
			{
				//Change Drift Direction every 10 feet at top
				if(driftRate >= maxDriftRate && feetSinceDriftRateChange > 10)
				{
					System.out.println("Change Drift direction");
					driftdirection = Math.round(PlayN.random()) == 1;
					feetSinceDriftRateChange = 0;
				}
			}
		}
			
	}
	
	
	public void UpdateBackground(int delta)
	{
		lastBackUpdate = lastBackUpdate + delta;
		// The gradient is rebuilt at most about once a second, not every frame.
		if(lastBackUpdate > 1000)
		{
			RefreshBackgroundGrad();
			lastBackUpdate = 0;
		}
			
	}
	
	public void RefreshBackgroundGrad()
	{
		//refresh background
		float cur = FeetMoved * 1.0f;
		// Depth is counted in hundreds of feet: gradLevel is the whole part and percentdepth the
		// fraction; 0 feet counts as 1 so the first level is 0.01.
		if(cur == 0)
			cur = 1.0f;
		float curLevel = cur / 100.0f;
		int gradLevel = (int)curLevel;
		float percentdepth = curLevel - gradLevel;
		
		// The first call fills all four colours; later calls only shift in a new colour when the
		// hundred changes.
		if(lastLevel <0)
		{
			backcolors = new int[4];
		    UpdateBackColors(gradLevel + 1); //color get next starting point so it moves through color
			
		}
		else if(lastLevel != gradLevel)
		{

			//shift colors up - new lowest layer
			ShiftBackColor((gradLevel+1));
			depthcolor = ColorAtDepth((gradLevel+1));
			
		}
		lastLevel = gradLevel;
		
		//backcolors
		float[] levels = new float[4];
		// Stops are 0, p, p + .5 and 1. Example at 230 feet: 0, .3, .8, 1. At 270 feet p + .5 is
		// 1.2, so the stops become 0, .2, .7, 1.
		levels[0] = 0;
		levels[1] = percentdepth;
		// A zero stop is bumped to .01 so it does not equal the first stop.
		if(levels[1] ==0)
			levels[1] = .01f;
		levels[2] = percentdepth + .5f;
		levels[3] = 1;
		if(levels[2] >= 1)
		{
			// Shifts a new colour only on the first call past the half-way point, since
			// last50level was below 1 before it.
			if(last50level <1)
			{
				ShiftBackColor((gradLevel+1));
			}
			levels[1] = (percentdepth + .5f) - 1;
			if(levels[1] ==0)
				levels[1] = .01f;
			levels[2] = percentdepth;
		}
		
		last50level = percentdepth + .5f;
		
	
		
		Backfill.UpdateGradient(backcolors, levels);
		Backfill.UpdateBackGround();
	}
	
	
	private void ShiftBackColor(int depth)
	{
		System.out.println("Shift color at depth " + depth);
		// Asks two levels ahead of gradLevel; the new colour enters at index 0 with value +20, and
		// the old last colour is dropped.
		float[] nextcolor = ColorAtDepth(depth + 1);
		//move colors up 1
		int c0 = backcolors[0];
		int c1 = backcolors[1];
		int c2 = backcolors[2];
		backcolors[0] = GameHelper.RGBtoColor(GameHelper.HSVtoRGB(nextcolor[0],nextcolor[1],nextcolor[2] + 20));
		backcolors[1] = c0;
		backcolors[2] = c1;
		backcolors[3] = c2;
	}
	
	private void UpdateBackColors(int depth)
	{
		depthcolor = ColorAtDepth(depth);
		// Index 0 is brightest (+100) down to index 3 (+20), all sharing the depth's hue and
		// saturation.
		backcolors[0] = GameHelper.RGBtoColor(GameHelper.HSVtoRGB(depthcolor[0],depthcolor[1],depthcolor[2] + 100));
		backcolors[1] = GameHelper.RGBtoColor(GameHelper.HSVtoRGB(depthcolor[0],depthcolor[1],depthcolor[2] + 80));
		backcolors[2] = GameHelper.RGBtoColor(GameHelper.HSVtoRGB(depthcolor[0],depthcolor[1],depthcolor[2] + 50));
		backcolors[3] = GameHelper.RGBtoColor(GameHelper.HSVtoRGB(depthcolor[0],depthcolor[1],depthcolor[2] + 20));
		
	}
	
	private float[] ColorAtDepth(int depth)
	{
		// Depths 1 to 3 are fixed; depth 1 returns the shared DeepestColorHSV array itself, so
		// callers must not modify it.
		float[] col = DeepestColorHSV;
		switch(depth)
		{
		case 1: col = DeepestColorHSV;
		break;
		case 2: col = GameHelper.RGBtoHSV(0f, 105f, 109f);
		break;
		case 3: col = GameHelper.RGBtoHSV(0f, 109f, 87f);
		break;
		
		default:  //get value below hue
			if(depthcolor != null)
			{
				// Deeper levels derive from the last stored depthcolor, using a copy so that array
				// is not changed: value +100 and hue -5 per level.
				col = depthcolor.clone();
				col[2] = col[2] + 100;
				col[0] = col[0] - 5;
				if(gameMode  == 1)
				{
					// Normal mode caps value at 150; once hue falls below 50 it restarts at a
					// random hue with value 150 to 250. Example: 60, 55, 50, then 45 triggers the
					// reset.
					if(col[2] > 150)
						col[2] = 150;
					if(col[0] < 50)
					{
						//reset hue to fully saturated and start gradiant over
						System.out.println("Max HUE Reached, Freak out");
						col[0] = 255 * PlayN.random();
						col[2] = (100 * PlayN.random()) + 150 ;
					}
				}
				else
				{
					// Extreme mode randomizes hue and value at every deeper level.
					System.out.println("EXTREME Max HUE Reached, Freak out");
					col[0] = 255 * PlayN.random();
					col[2] = (100 * PlayN.random()) + 150 ;
				}
			}
		}
		return col;
	}
	
	@Override
	public void update(int delta) {
		String status = "Update Entities";
		try{
			// Entities and menus update even while paused; only game time, end timing and world
			// logic stop.
			for (Entity e : entities) 
					e.update(delta);
			
			for (UIMenu m : Menus) 
				m.update(delta); 
			
			if(!GamePaused)
			{
				if(!GameOver && GameStarted)
					GameTime = GameTime + delta;
				if(GameOver)
					GameEndAcum = GameEndAcum + delta;
				// The end menu appears once more than 5 seconds have passed since game over.
				if(GameOver && GameEndAcum > 5000 &&!GOMenu.IsVisible())
				{
					ShowEndOptions();
				}
				
				//World Specific Code here
				if(GameStarted)
				{
					UpdateWormGame(delta);
					
					// Queued changes are applied here, after all entity updates, and only while
					// started and unpaused, so they wait out a pause.
					addnewentities(); //Add and Remove any needed
					cleanupentities();
				}
			}
		}
		catch(Exception err)
		{
			// Any exception aborts the rest of this tick and is printed, not rethrown.
			System.out.println("Game Update " +  status + " Error: " + err.getMessage());
		}
		
	}
	
	private void CheckForAchievement(long last, long cur)
	{
		try{
			if(MyWorm != null && GameCreator.GameControl.Social() != null)
			{
				//feet level
				if(last < 20 && cur >= 20)
		    		GameCreator.GameControl.Social().UnlockAchievement("beginner");
				if(last < 100 && cur >= 100)
		    		GameCreator.GameControl.Social().UnlockAchievement("super_worm");
				if(last < 500 && cur >= 500)
		    		GameCreator.GameControl.Social().UnlockAchievement("master");
				if(last < 1000 && cur >= 1000)
		    		GameCreator.GameControl.Social().UnlockAchievement("houdini");
				//fast swimmer
				if(MyWorm.InchPerSec() > 7)
		    		GameCreator.GameControl.Social().UnlockAchievement("rubbed_raw");
				//pill_popper
				if(MyWorm.PillsEaten > 5)
		    		GameCreator.GameControl.Social().UnlockAchievement("pill_popper");
			}
		}
		catch(Exception e)
		{
			System.out.print(e);
		}
	}
	
	private void IncPlayAchievement(int gametype, int plays)
	{
		try{
			if(MyWorm != null && GameCreator.GameControl.Social() != null)
			{
				String achtype = "";
				// Modes other than 1 and 2 increment nothing.
				if(gametype ==1)
					achtype = "dedicated";
				if(gametype ==2)
					achtype = "death_wish";
				if(achtype != "")
		    		GameCreator.GameControl.Social().IncrementAchievement(achtype, plays);
				
			}
		}catch(Exception e){System.out.print(e);}
	}
	
	
	private void UpdateWormGame(int delta)
	{
		long previousFeet = FeetMoved;
		
		if(MyWorm != null )
		{
			FeetMoved = MyWorm.FeetMoved();
		}
		
		// The generators and drift below still run after ShowEnd, on every started, unpaused tick.
		CurrentDepth = TotalDepth - FeetMoved;
		
		if(FeetMoved >= TotalDepth)
		{
			ShowEnd();
		}
		else
		{
			//Update Display Score
			UpdateDisplay(delta);
		}
		
		//drift the worm
		UpdateDrift(delta);
		
		//bubbles and other enemies
		GenerateBubbles(delta);
		GenerateFish(delta);
		GeneratePowerUps(delta);
		DelayedAction(delta);
	}
	
	private void UpdateDrift(int delta)
	{
		// Every driftSpeed ms the offset moves by driftRate. Direction turns inwards past
		// ±driftAmount or outside [DriftMINxPos, DriftMAXxPos]. The turn applies on the next tick,
		// so the worm may overshoot by one step. Worm, line and segment always share the same x.
		driftAccum= driftAccum + delta;
		// Example: MyStartPoint 240, driftRate 1, driftAmount 30: drift climbs to 31, reaches 271,
		// then turns back towards -31.
		if(driftAccum > (driftSpeed))
		{//update drift
			if(driftdirection)
				drift = drift + driftRate;
			else
				drift = drift - driftRate;
				
			if(drift > driftAmount)
				driftdirection = false;
			if(drift < -1 * driftAmount)
				driftdirection = true;
			
			driftAccum = 0;
			// point is the worm's absolute x, shared by the worm, the line and the segment.
			float point = MyStartPoint + drift;
			if(point > DriftMAXxPos)
			{
				driftdirection = false;
			}
			if(point < DriftMINxPos)
			{
				driftdirection = true;
			}
			MyWorm.setPos(point, MyWorm.getY());
			MyLine.setPos(point, MyLine.getY());
			MyLineSeg.setPos(point, MyLineSeg.getY());
		}
		
	}
	
	@Override
	public void paint(Clock clock) {
		
	   for(Iterator i = entities.iterator(); i.hasNext(); ) {
	      Entity e = (Entity)i.next();
	      // Entities are drawn in list order, then menus, with the clock's alpha for smoothing
	      // between updates.
	      e.paint(clock.alpha());
	    }
	   
	   for(Iterator i = Menus.iterator(); i.hasNext(); ) {
		      UIMenu m = (UIMenu)i.next();
		      m.paint(clock);
		    }
	  
	}

	private void UpdateDisplay(int delta) {
		UpdateBackground(delta);
	    // FeetMoved is boxed to Long for fillzeros, e.g. 7 shows as 007.
	    CtrlMenu.UpdateScore(fillzeros(3,FeetMoved));
	}
	
	private void ShowEnd() {
		// Guarded so reaching the bottom and being eaten both end the run once; both set
		// GameLevelPassed and add FeetMoved to the score.
		if(!GameOver)
		{
			GameLevelPassed = true;
			GameOver = true;
			DisplayMessage("Game Over!!");
			ScorePoints(FeetMoved);
			setState(GAMEOVER);
			// Score posting and the play count are deferred with invokeLater rather than run
			// inside the update.
			PlayN.invokeLater(new Runnable(){public void run(){GameCreator.GameControl.PostScore(GameCreator, GameCreator.getScore(), null);}});
			PlayN.invokeLater(new Runnable(){public void run(){IncPlayAchievement(gameMode,1);}});
		}
	}
	
	private void ShowEndOptions() {
	CtrlMenu.Hide(); //Hide ingame score
	// Loads only if needed, since the constructor already loaded the menu.
	if(!GOMenu.IsLoaded())
		GOMenu.Load();
    GOMenu.UpdateScore(Long.toString(FeetMoved));
    GOMenu.Show();
	}
	
	@Override
	public void onKeyDown(Keyboard.Event event) {
		if(event.key() == Key.DOWN)
			AimDown(true);
		else if(event.key() == Key.UP)
			AimUp(true);
		// Space toggles auto movement from the worm's current setting.
		if(event.key() == Key.SPACE)
			AutoMoveCharacter(!MyWorm.getAuto());
	}

	
	@Override
	public void onKeyTyped(Keyboard.TypedEvent event) {
	}
	
	@Override
	public void onKeyUp(Keyboard.Event event) {
		if(event.key() == Key.DOWN)
			AimDown(false);
		else if(event.key() == Key.UP)
			AimUp(false);
		if(event.key() == Key.R)
			ResetScaling();
		if(event.key() == Key.E)
			ResetForRes();
	}
	
	private String fillzeros(int zeros, Long value)
	{
		String outstr = value.toString();
		// Left-pads to the given width; longer values are returned unchanged, e.g. 1234 stays
		// 1234.
		for(int i=outstr.length(); i< zeros; i++)
			outstr = "0" + outstr;
		return outstr;
	}
	
	private void setState(int state)
	{ 
		_state = state;
		// Menus are null-checked because either may not exist yet.
		if(CtrlMenu != null)
			CtrlMenu.StateChanged(state); 
		if(GOMenu != null)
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
	public WormBait GetMyWorm() {
		return MyWorm;
	}
	
	@Override
	public void MyWormAte() {
		ShowEnd();
		// Queued rather than removed directly, so the entities list is not changed mid-iteration
		// if this is called from an entity's update.
		saferemove(MyWorm); //remove worm
	}
	
	public float SpeedAdjust()
	{
		// 1 in normal mode and 2 after StartGame(2).
		return characterSpeed;
	}


	@Override
	public float getGameTime() {
		return GameTime;
	}
	
	public float ScreenXOffset()
	{
		return ScreenOffset;
	}


	@Override
	public int gameMode() {
		return gameMode ;
	}


	@Override
	public float ScreenAdjust() {
		return ScreenAdjust;
	}

}
