/*
 * Runs one level of a worm-launching physics game: it builds a layered PlayN scene and a JBox2D
 * world closed in by edge shapes, keeps the level's entities, and steps and draws them each frame.
 * Each update advances entities and menus, steps the physics world, delivers the contacts queued
 * by beginContact, applies queued adds and removals, applies held aim and power inputs to the
 * canon, moves the camera and checks for a loss. Mouse, keyboard and joystick input goes first to
 * a visible menu and only otherwise to canon controls and launches. The _state value, the
 * ActiveWorm and ActiveWormBody pair and the camera and pan fields are shared by all these paths.
 * The end of a level runs from the GameOver flag into repeated ShowLevelOver calls.
 */
package evdevik.dirtyworms.worms.world;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import evdevik.dirtyworms.worms.entities.Bird;
import evdevik.dirtyworms.worms.entities.BloodSplat;
import evdevik.dirtyworms.worms.entities.Bonus;
import evdevik.dirtyworms.worms.entities.Canon;
import evdevik.dirtyworms.worms.entities.Straw;
import evdevik.dirtyworms.worms.entities.TextEntity;
import evdevik.dirtyworms.worms.entities.Worm;
import evdevik.game.core.base.ControllerListener;
import evdevik.game.core.base.GameController;
import evdevik.game.core.base.GameItem;
import evdevik.game.core.base.GameJoystick;
import evdevik.game.core.base.GameLevel;
import evdevik.game.core.base.GameScore;
import evdevik.game.core.base.GameWorld;
import evdevik.game.core.base.GameWorldBox2D;
import evdevik.game.core.entities.AnimatedEntity;
import evdevik.game.core.entities.Entity;
import evdevik.game.core.entities.PhysicsEntity;
import evdevik.game.core.ui.UIMenu;

import org.jbox2d.callbacks.ContactImpulse;
import org.jbox2d.callbacks.ContactListener;
import org.jbox2d.collision.AABB;
import org.jbox2d.collision.Manifold;
import org.jbox2d.collision.shapes.EdgeShape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.World;
import org.jbox2d.dynamics.contacts.Contact;
import org.jbox2d.dynamics.joints.MouseJoint;
import org.jbox2d.dynamics.joints.MouseJointDef;

import playn.core.CanvasImage;
import playn.core.DebugDrawBox2D;
import playn.core.GroupLayer;
import playn.core.Image;
import playn.core.ImageLayer;
import playn.core.Key;
import playn.core.Keyboard;
import playn.core.PlayN;
import playn.core.util.Callback;
import playn.core.util.Clock;

/**
 * One object serves as the JBox2D contact listener, the controller listener and the keyboard
 * listener, so every input and physics callback lands on the same shared state.
 */
public class WormWorld implements ContactListener, GameWorld, DirtyWormWorld, GameWorldBox2D, ControllerListener, Keyboard.Listener
{
	/**
	 * State values passed to setState, which forwards them to the control and game-over menus;
	 * ACTIVEWORMDEAD is sent straight to the control menu by remove and is not stored in _state.
	 */
	public static int READYFORLAUNCH = 1;
	public static int LAUNCH = 2;
    public static int ACTIVEWORMDEAD = 3;
    public static int PAUSED = 19;
    public static int GAMEOVER = 20;
    
    /**
     * Chooses the debug menu instead of the how-to menu in ShowHelp and HideHelp, so both calls
     * must see the same value.
     */
    public static boolean EnableDEBUG = false;
    
    /**
     * Set after the first Server().PlayLevel call so a level is reported at most once per world.
     */
    private boolean isPlayPosted=false;
    /**
     * Holds 0 until the constructor calls setState(READYFORLAUNCH).
     */
    private int _state = 0;
    
    public boolean GameOver = false;
    public boolean PassedLevel = false;
    public boolean GamePaused = false;

    /**
     * Milliseconds counted after GameOver is set; ShowLevelOver starts being called once this
     * passes 5000.
     */
    public float GameEndAcum = 0;
    /**
     * Milliseconds left, while no worms and some birds remain, before the level is counted as
     * lost.
     */
    private float GameOverCountDown = 5000;
    
    private double _score=0;
    
    /**
     * World size in physics units; the ground, roof and wall edges and the camera clamps are built
     * from these, and screenwidth by screenheight is the view area the clamps assume.
     */
    public static int width = 48;
    public static int height = 36;
    public static int screenwidth = 24;
    public static int screenheight = 18;
    
    /**
     * Physics units per pixel, kept as the inverse of the world layer's scale by every zoom method
     * and used to turn screen points into world points.
     */
    public float CurrentPhysUnitPerScreenUnit = WormGame.physUnitPerScreenUnit;
    
    protected Vec2 _mousePVec = new Vec2();
    private List<UIMenu> Menus = new ArrayList<UIMenu>(0);
    
    public boolean followLastSelected = false;
    public boolean followActiveWorm = false;
    public boolean IsMousePanOn = false;
    
    /**
     * Typed mirrors of the entity list, filled by add and emptied by remove; their sizes decide
     * win, loss and which worm becomes active next.
     */
    public List<Worm> Worms = new ArrayList<Worm>(0);
    public List<Bird> Birds = new ArrayList<Bird>(0);
    public Worm ActiveWorm;
    public Body ActiveWormBody;
    protected Body LastBodySelected;
    
    /**
     * Non-null only while a body is being dragged; MouseDrag creates it on press and destroys it
     * on release.
     */
    protected MouseJoint				_mouseJoint;
    /**
     * Mouse position in world physics units, refreshed by UpdateMovePhyPos and read by dragging,
     * hit tests and pan.
     */
    private float 						_mouseXWorldPhys;
    private float						_mouseYWorldPhys;

    private TextEntity					_scoreText;

    /**
     * When true, the constructor builds a debug canvas and paint draws the physics shapes onto it.
     */
    private static boolean showDebugDraw = false;
    
    /**
     * Removal and addition queues, drained in update after the world step so entity code can
     * request changes without altering the lists during iteration.
     */
    private List<Entity> entitiestoremove = new ArrayList<Entity>(0);
    private List<Entity> entitiestoadd = new ArrayList<Entity>(0);
    private List<Entity> entities = new ArrayList<Entity>(0);
    private HashMap<Body, PhysicsEntity> bodyEntityLUT = new HashMap<Body, PhysicsEntity>();
    /**
     * Filled by beginContact while the world steps and drained by processContacts after it, so
     * entity contact handlers run outside the solver.
     */
    private Stack<Contact> contacts = new Stack<Contact>();
    
    /**
     * Milliseconds since the active worm left the standing state; past 10000 AutoPan forces a pan
     * back.
     */
    private float fireddelta = 0;
    /**
     * Camera centre x during a pan back, lowered each frame by delta/100 until it reaches the
     * canon.
     */
    private float stepbackpan = 0;
    private float pandelta = 0;
    private boolean panback = false;
    
    /**
     * Drag-pan bookkeeping: hold time per axis, net distance still to scroll, the drag's start
     * point and the last seen mouse position.
     */
    private float mouseholdforpan = 0;
    private float mouseholdforpanY = 0;
    private float mousestartpoint = 0;
    private float mousepointsmoved = 0;
    private float mouselastmovepoint = 0;
    
    private float mousestartpointY = 0;
    private float mousepointsmovedY = 0;
    private float mouselastmovepointY = 0;
    
    /**
     * Progress of the end-of-level bonus sequence: whether bonuses and coins are done, the time
     * since the last bonus and how many worms have had one.
     */
    private boolean WormBonusDone = false;
    private boolean CoinsDone = false;
    private float WormPointAccum = 0;
    private int WormsPointGiven = 0;
    
    /**
     * Held-input flags set by the PowerUp, PowerDown, AimUp and AimDown methods and applied to the
     * canon once per update.
     */
    private boolean PowerUpOn = false;
    private boolean PowerDownOn = false;
    
    private boolean AimUpOn = false;
    private boolean AimDownOn = false;
    
    public Canon canon;
    /**
     * While false, a mouse press only creates a drag joint on a body whose user data is a Straw.
     */
    private boolean AllowObjectDrag = false;
    
    /**
     * cameraX and cameraY are the world layer origin, the top-left of the view; cameraCenter is
     * the horizontal centre AutoPan works from.
     */
    public float cameraX = 0;
    public float cameraY = 0;
    
    public float cameraCenter = 0;
    public float cameraCenterY = 0;
    private float LastCameraX = 0;
    private float LastCameraY = 0;

    public WormGame GameCreator;
    public GameLevel Level;
    
    public GroupLayer menuLayer;
    protected GroupLayer worldLayer;
    protected GroupLayer worldBackground;
    
    /**
     * Parallax layers in worldBackground, added back to front in the constructor; AutoPan moves
     * the last three at different fractions of the camera x.
     */
    private GroupLayer staticLayerLockedBack;
    private GroupLayer staticLayerFarBack;
    private GroupLayer staticLayerNearBack;
    private GroupLayer staticLayerClosestBack;
    
    private GroupLayer staticLayerBack;
    private GroupLayer dynamicLayer;
    private GroupLayer staticLayerFront;
    private GroupLayer staticForeGround;
    
    public GroupLayer GameOverLayer;
    private GameOverMenu GOMenu;
    private ControlMenu CtrlMenu;
    private HowToMenu HelpMenu;
    private DebugMenu BugMenu;
    private SideMenu Sidemenu;
    private AccountMenu Accountmenu;
    
    protected World world;
    protected Body ground;
    private DebugDrawBox2D debugDraw;
    
	/**
	 * Builds layers and menus first, then the scene images, then the physics world and its bounds,
	 * then sets state and zoom; the canon is not set here, so GetBottomPoint falls back to
	 * screenheight during construction.
	 */
	public WormWorld(WormGame game, GameLevel level, GroupLayer scaledLayer, GroupLayer menulayer, GroupLayer backgroundLayer) 
	{
		GameCreator = game;
		Level = level;
        isPlayPosted=false;
        
        menuLayer = menulayer;
        worldLayer=scaledLayer;
        worldBackground=backgroundLayer;
        // The four background layers go under worldBackground, which is scaled with the world but
        // panned separately.
        staticLayerLockedBack=PlayN.graphics().createGroupLayer();
        worldBackground.add(staticLayerLockedBack);
        
        staticLayerFarBack=PlayN.graphics().createGroupLayer();
        worldBackground.add(staticLayerFarBack);
        
        staticLayerNearBack=PlayN.graphics().createGroupLayer();
        worldBackground.add(staticLayerNearBack);
        
        staticLayerClosestBack=PlayN.graphics().createGroupLayer();
        worldBackground.add(staticLayerClosestBack);
        
        // Back, dynamic, front and foreground layers are added to the scaled layer in this order,
        // so entities in the dynamic layer sit between the back and front decorations.
        staticLayerBack=PlayN.graphics().createGroupLayer();
        scaledLayer.add(staticLayerBack);
        
        dynamicLayer=PlayN.graphics().createGroupLayer();
        scaledLayer.add(dynamicLayer);
        
        staticLayerFront=PlayN.graphics().createGroupLayer();
        scaledLayer.add(staticLayerFront);
        
        staticForeGround=PlayN.graphics().createGroupLayer();
        scaledLayer.add(staticForeGround);
        
        GameOverLayer=PlayN.graphics().createGroupLayer();
        menulayer.add(GameOverLayer);
        
        // All menus share GameOverLayer, and the order in Menus is the order input is offered to
        // them; only the control menu is loaded and shown here, the others load on first use.
        GOMenu = new GameOverMenu(GameCreator, GameOverLayer);
        Menus.add(GOMenu);
        
        CtrlMenu = new ControlMenu(GameCreator, GameOverLayer);
        CtrlMenu.Load();
        Menus.add(CtrlMenu);
        CtrlMenu.Show();
        
        HelpMenu = new HowToMenu(GameCreator, GameOverLayer);
        Menus.add(HelpMenu);
        
        BugMenu = new DebugMenu(GameCreator, GameOverLayer);
        Menus.add(BugMenu);
        
        Sidemenu = new SideMenu(GameCreator, GameOverLayer);
        Menus.add(Sidemenu);
        
        Accountmenu = new AccountMenu(GameCreator, GameOverLayer);
        Menus.add(Accountmenu);
        
        // Scene images load asynchronously; a failure to start loading is shown as a message and
        // construction continues.
        try
        {
            CreateScene(level);
        }
        catch(Exception e)
        {
        	GameCreator.GameControl.ShowMessage("Unable to create scene!");
        }
		
		// Gravity is +10 on y because screen y grows downward, so positive y is down in this
		// world.
		Vec2 gravity = new Vec2(0, 10);
		world = new World(gravity);
		world.setWarmStarting(true);
		world.setAutoClearForces(true);
		world.setContactListener(this);
		
		// The ground edge lies at y = 36 and the roof at y = -36, spanning x 0 to 48; the left
		// wall covers y 0 to 36 and the right wall -36 to 36.
		ground = world.createBody(new BodyDef());
		EdgeShape groundShape = new EdgeShape();
		groundShape.set(new Vec2(0, height), new Vec2(width, height));
		ground.createFixture(groundShape, 0.0f);
		
		Body roof = world.createBody(new BodyDef());
		EdgeShape roofShape = new EdgeShape();
		roofShape.set(new Vec2(0, height*-1), new Vec2(width, height*-1));
		roof.createFixture(roofShape, 0.0f);
		
		Body wallLeft = world.createBody(new BodyDef());
		EdgeShape wallLeftShape = new EdgeShape();
		wallLeftShape.set(new Vec2(0, 0), new Vec2(0, height));
		wallLeft.createFixture(wallLeftShape, 0.0f);

		Body wallRight = world.createBody(new BodyDef());
		EdgeShape wallRightShape = new EdgeShape();
		wallRightShape.set(new Vec2(width, height*-1), new Vec2(width, height));
		wallRight.createFixture(wallRightShape, 0.0f);
		
		// Clamps the camera centre to half a screen from either end, 12 to 36; the starting value
		// 0 becomes 12.
		if (cameraCenter < screenwidth/2)
		{
			cameraCenter= screenwidth/2;
		}
		
		if (cameraCenter > width-(screenwidth/2))
		{
			cameraCenter = width-(screenwidth/2);
		}
		
        this.setState(WormWorld.READYFORLAUNCH);
		worldLayer.setOrigin(0, this.GetBottomPoint());
		// Fits one and a half screen widths, 36 units, across the display: at 800 pixels that is
		// about 22.2 pixels per unit, passed to Zoom inverted as about 0.045 units per pixel.
		float screenres = PlayN.graphics().width()/(screenwidth*1.5f);
		screenres = 1/screenres;
		this.Zoom(screenres);

		if (WormWorld.showDebugDraw)
		{
			// The debug canvas is the world size in pixels at the default physics-to-screen ratio.
			CanvasImage canvasLayer = PlayN.graphics().createImage((int)(width/WormGame.physUnitPerScreenUnit), (int)(height/WormGame.physUnitPerScreenUnit));
		    ImageLayer canlayer = PlayN.graphics().createImageLayer();
			canlayer.setImage(canvasLayer);
			
			PlayN.graphics().rootLayer().add(canlayer);
			
			debugDraw = new DebugDrawBox2D();
			debugDraw.setCanvas(canvasLayer);
			debugDraw.setFlipY(false);
			debugDraw.setStrokeAlpha(150);
			debugDraw.setFillAlpha(75);
			debugDraw.setStrokeWidth(2);
			debugDraw.setFlags(7);
			debugDraw.setCamera(0, 0, 1/WormGame.physUnitPerScreenUnit);
			world.setDebugDraw(debugDraw);
		}
	}
	
	/**
	 * Decides where the camera centre should be this frame from drag pan, following and pan back,
	 * clamps it and applies it to the world layer and the parallax layers. It is also where a
	 * stopped shot either ends the level or pans back towards the canon.
	 */
	public void AutoPan(float delta)
	{
		// Following the active worm wins over following the last selected body.
		Body followitem = null;
		
		if (this.followActiveWorm)
        {
            followitem = this.ActiveWormBody;
        }
        else if (this.followLastSelected && this.LastBodySelected != null)
        {
        	followitem = this.LastBodySelected;
        }
		
		float xpos = this.cameraCenter;
		float ypos = this.cameraCenterY;
		// pixscale is the current pixels per unit and orgscale the default; their difference only
		// appears in the clamp log lines.
		float pixscale = worldLayer.transform().scaleX();
		float orgscale = 1/WormGame.physUnitPerScreenUnit;
		float f = Math.round(PlayN.graphics().height()/orgscale);
		float scaledif = orgscale - pixscale;
		
		if (this.IsMousePanOn)
		{
			// A start point of 0 marks a drag pan that has not begun; the else branch and
			// MouseDrag reset it to 0 when the drag ends.
			if (this.mousestartpoint == 0)
			{
				System.out.println("Init Mouse Drag Pan");
				this.mousestartpoint = this._mouseXWorldPhys;
				this.mouselastmovepoint = this._mouseXWorldPhys;
				
				this.mousestartpointY = this._mouseYWorldPhys;
				this.mouselastmovepointY = this._mouseYWorldPhys;
				
				this.mouseholdforpan = 0;
				this.mousepointsmoved=0;
				
				this.mouseholdforpanY=0;
				this.mousepointsmovedY=0;
				System.out.println("OriginX " + xpos + " | OriginY " + ypos + " | Scale " + pixscale);
			}
			
			// Accumulates hold time and the net distance the mouse moved since the last frame;
			// that distance is scrolled off gradually below.
			this.mouseholdforpan += delta; 
			this.mouseholdforpanY += delta;
			this.mousepointsmoved += this._mouseXWorldPhys - this.mouselastmovepoint;
			this.mouselastmovepoint = this._mouseXWorldPhys;
			
			this.mousepointsmovedY += this._mouseYWorldPhys - this.mouselastmovepointY;
			this.mouselastmovepointY = this._mouseYWorldPhys;
			
			System.out.println("Mouse X " + this._mouseXWorldPhys + " | Mouse Last " + this.mouselastmovepoint + " | Mouse Start " + this.mousestartpoint);
			System.out.println("Move Amount " + this.mousepointsmoved);
		}
		else
		{
			if (this.mousestartpoint != 0)
			{
				System.out.println("Off Mouse Drag Pan");
			}
			this.mousestartpoint=0;
			this.mouselastmovepoint=0;
			this.mousestartpointY=0;
			this.mouselastmovepointY=0;
		}
		
		boolean isMousePanning=false;
		// After 100 ms of holding, the camera eases toward the drag: speed is 0.1 times half the
		// pending distance, at least 0.1. With 4 units pending the speed is 0.2, the camera x
		// drops by 0.2 and 3.8 remain. A rightward drag moves the camera left.
		if (this.mouseholdforpan > 100)
		{
			float mouseMoveSpeed = 0.1f;
			mouseMoveSpeed *= (Math.abs(this.mousepointsmoved)/2);
			if (mouseMoveSpeed < 0.1f)
			{
				mouseMoveSpeed=0.1f;
			}
			if (this.mousepointsmoved > 0)
			{
				isMousePanning=true;
				if ((this.mousepointsmoved - mouseMoveSpeed) <0)
				{
					this.mousepointsmoved = 0;
				}
				else
				{
					this.mousepointsmoved -= mouseMoveSpeed;
				}
				xpos -= mouseMoveSpeed;
				
				System.out.println("Move Left " + this.mousepointsmoved);
			}
			
			if (this.mousepointsmoved < 0)
			{
				isMousePanning=true;
				if ((this.mousepointsmoved + mouseMoveSpeed) > 0)
				{
					this.mousepointsmoved = 0;
				}
				else
				{
					this.mousepointsmoved += mouseMoveSpeed;
				}
				xpos += mouseMoveSpeed;
				
				System.out.println("Move Right " + this.mousepointsmoved);
			}
		}
		
		// Same easing on the vertical axis, using its own hold time and pending distance.
		if (this.mouseholdforpanY > 100)
		{
			float mouseMoveSpeedY = 0.1f;
			mouseMoveSpeedY *= (Math.abs(this.mousepointsmovedY)/2);
			if (mouseMoveSpeedY < 0.1f)
			{
				mouseMoveSpeedY=0.1f;
			}
			if (this.mousepointsmovedY > 0)
			{
				isMousePanning=true;
				if ((this.mousepointsmovedY - mouseMoveSpeedY) <0)
				{
					this.mousepointsmovedY = 0;
				}
				else
				{
					this.mousepointsmovedY -= mouseMoveSpeedY;
				}
				ypos -= mouseMoveSpeedY;
				
				System.out.println("Move UP " + this.mousepointsmovedY);
			}
			
			if (this.mousepointsmovedY < 0)
			{
				isMousePanning=true;
				if ((this.mousepointsmovedY + mouseMoveSpeedY) > 0)
				{
					this.mousepointsmovedY = 0;
				}
				else
				{
					this.mousepointsmovedY += mouseMoveSpeedY;
				}
				ypos += mouseMoveSpeedY;
				
				System.out.println("Move DOWN " + this.mousepointsmovedY);
			}
		}
		
		// Following only sets x, and yields to an active drag pan.
		if (followitem != null && !isMousePanning)
        {
			xpos = followitem.getPosition().x;
        }
		
        // While the active worm is in flight, a sleeping body ends the level if GameOver is
        // already set, or else starts a pan back; a shot lasting over 10 seconds also pans back.
        if (ActiveWorm != null && ActiveWorm.getState() != Worm.ENTITY_STANDING)
		{
			if (!this.ActiveWormBody.isAwake() && !this.panback)
            {
				if (GameOver)
				{
					this.ShowLevelOver();
				}
				else
				{
					this.stepbackpan = this.cameraCenter;
					this.panback=true;
				}
            }
			
			this.fireddelta += delta;
			if (this.fireddelta > 10000)
			{
				this.stepbackpan = this.cameraCenter;
				this.panback=true;
				this.fireddelta=0;
				System.out.println("Time limit max, do pan back");
			}
		}

		// Pan back lowers the centre by delta/100 each frame, 0.16 units for a 16 ms frame. On
		// reaching the canon x or 0 it stops, calls ResetLaunch and returns without moving the
		// camera this frame.
		if (panback)
		{
			this.stepbackpan -= (delta/100);
			if (this.stepbackpan > 0 && this.stepbackpan > this.canon.getXPos())
			{
				xpos = this.stepbackpan; 
			}
			else
			{
				this.stepbackpan=0;
				this.panback=false;
				this.ResetLaunch();
				this.fireddelta=0;
				return;
			}
		}

		// The stored centre is turned into the left edge by subtracting half a screen, 12 units.
		this.cameraCenter = xpos;
		this.cameraCenterY = ypos;
		
		xpos -= (this.screenwidth/2);
		if (xpos < 0)
		{
			xpos=0;
			this.mousepointsmoved = 0;
		}

		float maxright = this.GetRightPoint();

		// The right clamp only applies when the position is also past the current origin; hitting
		// either horizontal limit drops the pending drag distance.
		if (xpos>maxright && xpos>worldLayer.originX())
		{
			xpos = maxright;
			this.mousepointsmoved = 0;
		}
		
		// Vertical range is from -18 up to GetBottomPoint; hitting either end resets the vertical
		// hold time so the vertical pan stops easing.
		float DiffByScale = this.GetBottomPoint();
	
		if (ypos > DiffByScale)
		{
			System.out.println("MAX DW yPos = " + ypos + " | scaledif = " + scaledif + " | DiffByScale = " + DiffByScale);
			ypos = DiffByScale;
			this.mouseholdforpanY=0;
		}
	
		if (ypos < (this.screenheight*-1))
		{
			System.out.println("MAX UP yPos = " + ypos + " | scaledif = " + scaledif + " | DiffByScale = " + DiffByScale);
			ypos = this.screenheight*-1;
			this.mouseholdforpanY=0;
		}
		
		this.cameraX = xpos;
		this.cameraY = ypos;
		
		// Parallax: with cameraX 20 the far, near and closest layers shift by 5, 8 and 12 units,
		// while the locked back layer stays put.
		worldLayer.setOrigin(this.cameraX, ypos);
		staticLayerFarBack.setOrigin((this.cameraX*0.25f),ypos);
		staticLayerNearBack.setOrigin((this.cameraX*0.4f),ypos);
		staticLayerClosestBack.setOrigin((this.cameraX*0.6f),ypos);
		
		if (debugDraw != null)
		{
			debugDraw.setCameraX(this.cameraX);
		}
	}

	@Override
	public void update(int delta) 
	{
		// Names the phase currently running so the error log shows where an exception came from.
		String status = "Update Entities";
		try
		{
			// While paused, nothing advances, not even the physics world.
			if (!GamePaused)
			{
				for(Entity e : entities)
				{
					e.update(delta);
				}
				
				// The control menu is updated last, on its own, below.
				for (UIMenu m : Menus)
				{
					if (!(m instanceof ControlMenu))
						m.update(delta);
				}
				
				// After GameOver, waits 5000 ms, then calls ShowLevelOver every frame while
				// WormPointAccum grows to pace the per-worm bonuses.
				if (GameOver)
				{
					if (GameEndAcum > 5000)
					{
						status = "ShowGameOver";
						WormPointAccum += delta;
						ShowLevelOver();
					}
					else
					{
						GameEndAcum += delta;
					}
				}
				
				status = "Step World and Clean Entities";
				// A fixed 0.033 s step with 10 velocity and 10 position iterations, whatever the
				// frame's delta.
				world.step(0.033f, 10, 10);
				// Contacts are delivered after the step, and queued adds are applied before queued
				// removals.
				processContacts();
				
				addnewentities();
				cleanupentities();
				
				// Held inputs nudge the canon once per frame, so the rate of change follows the
				// frame rate.
				status = "Canon Power";
				if (this.AimUpOn && canon!=null)
				{
					this.canon.AimUp();
				}
				
				if (this.AimDownOn && canon!=null)
				{
					this.canon.AimDown();
				}
				
				if (this.PowerDownOn && canon!=null)
				{
					this.canon.PowerDown();
				}
				
				if (this.PowerUpOn && canon!=null)
				{
					this.canon.PowerUp();
				}
				
				status = "Auto Pan";
				AutoPan(delta);
				
				status = "Handle no Worms";
				HandleNoWorms(delta);
				
				// The control menu updates last, after the camera has moved this frame.
				status = "Control Menu";
				if (CtrlMenu!=null)
				{
					CtrlMenu.update(delta);
				}
			}
		}
		catch(Exception err)
		{
			// Any exception is logged with the phase name and the remaining steps of that frame
			// are skipped.
			System.out.println("Game Update " + status + " Error: " + err.getMessage());
		}
	}

	@Override
	public void paint(Clock clock) 
	{
		// Clears the debug canvas before the world redraws its shapes on it.
		if (showDebugDraw)
		{
			debugDraw.getCanvas().clear();
			world.drawDebugData();
		}
		// Entities paint with the clock's interpolation alpha; of the menus, only the control menu
		// is painted here.
		for(Entity e : entities)
		{
			e.paint(clock.alpha());
		}
		
		if (CtrlMenu!=null)
		{
			CtrlMenu.paint(clock);
		}
	}

	/**
	 * Registers an entity in the main list, the body lookup table and, by type, the worm or bird
	 * list; entity code should use safeadd so this runs between frames.
	 */
	@Override
	public void add(Entity entity) 
	{
		entities.add(entity);
		
		if (entity instanceof PhysicsEntity) 
		{
			PhysicsEntity physicsEntity = (PhysicsEntity) entity;
			bodyEntityLUT.put(physicsEntity.getBody(), physicsEntity);
		}
		
		if (entity instanceof Worm)
		{
			Worms.add((Worm)entity);
		}
		
		if (entity instanceof Bird)
		{
			Birds.add((Bird)entity);
		}
	}

	@Override
	public List<Entity> getEntities() 
	{
		return this.entities;
	}

	@Override
	public GroupLayer GetDynamicLayer() 
	{
		return this.dynamicLayer;
	}
	
	@Override
	public GroupLayer GetMenuLayer() 
	{
		return this.menuLayer;
	}

	@Override
	public GroupLayer GetStaticBackLayer() 
	{
		return this.staticLayerBack;
	}

	@Override
	public GroupLayer GetStaticFrontLayer() 
	{
		return this.staticLayerFront;
	}
	
	@Override
	public int GetWorldWidth() 
	{
		return width;
	}

	@Override
	public int GetWorldHeight() 
	{
		return height;
	}

	@Override
	public boolean IsLevelPassed() 
	{
		return this.PassedLevel;
	}
	
	@Override
	public boolean IsGameOver() 
	{
		return this.GameOver;
	}

	@Override
	public Body ActiveCharacterBody() 
	{
		return ActiveWormBody;
	}
	
	//Scoring
	@Override
	public void ScorePoints(float points)
	{
		// The score is kept as a double and rounded when handed to the score service and the
		// display.
		_score += points;	
		this.GameCreator.getScore().setScore(Math.round(_score));
		DisplayScore();
	}
	
	protected void DisplayScore()
	{	
		Long iscore = Math.round(_score);
		String display = fillzeros(5,iscore);
		
		this.CtrlMenu.UpdateScore(display);
		
		if (this.GOMenu!=null)
		{
			this.GOMenu.UpdateScore(display);
		}
	}
	
	/**
	 * Left-pads with zeros to the given width: 42 becomes "00042", and longer values such as
	 * 123456 are returned unchanged.
	 */
	private String fillzeros(int zeros, Long value)
	{
		String outstr = value.toString();
		for (int i = outstr.length(); i < zeros; i++)
		{
			outstr= "0" + outstr;
		}
		
		return outstr;
	}
	
	@Override
	public void DisplayMessage(String text)
	{
		this.DisplayMessage(text, 5F, 2F, 3F);
	}
	
	/**
	 * Shows the text on the control menu for 3000 ms; the size and location arguments do not
	 * affect it.
	 */
	public void DisplayMessage(String text, float width, float height, float location)
	{
		this.CtrlMenu.ShowMessage(text, 3000);
	}
	
	/**
	 * Stores the new state and tells both the control and game-over menus so they can change what
	 * they show.
	 */
	private void setState(int state) 
	{
		_state = state;
		
		//Update Listeners
		if (this.CtrlMenu!=null)
		{
			this.CtrlMenu.StateChanged(_state);
		}
		
		if (this.GOMenu!=null)
		{
			this.GOMenu.StateChanged(_state);
		}
	}
	
	/**
	 * Runs in two phases. The first call, while the state is not GAMEOVER, trims menus, loads the
	 * game-over menu, starts a pan back if worms remain, switches to GAMEOVER and reports the
	 * level once. Later calls from update wait for the pan back to finish and then give one bonus
	 * per remaining worm every 1500 ms of WormPointAccum, scoring 1000, 2000, 3000 and so on.
	 * Three worms earn 6000 points and, on a passed level with a logged-in player, 10 + 3 × 5 = 25
	 * coins.
	 */
	private void ShowLevelOver()
	{
		if (_state == GAMEOVER)
		{
			//go through each worm and give a bonus for it
			if (!WormBonusDone)
			{
				// Waits until the pan back has finished and reset stepbackpan to 0, so bonuses
				// appear with the camera back at the canon.
				if (!this.panback && this.stepbackpan==0)
				{
					if (WormsPointGiven >= Worms.size())
					{
						WormBonusDone = true;
						
						if (!CoinsDone && IsLevelPassed() && this.GameCreator.GameControl.Server().isLoggedIn())
						{
							float money = 10f;
							if (WormsPointGiven > 0)
							{
								money += (WormsPointGiven * 5);
							}
							
							this.CtrlMenu.Hide();
							
							if (!this.Accountmenu.IsLoaded())
							{
								this.Accountmenu.Load();
							}
							
							if (!this.Accountmenu.IsVisible())
							{
								this.Accountmenu.Show();
							}
							
							this.Accountmenu.GiveMoney(money);
							CoinsDone = true;
						}
						else
						{
							this.CtrlMenu.Hide();
							
							if (!this.GOMenu.IsLoaded())
							{
								this.GOMenu.Load();
							}
							
							if (!this.GOMenu.IsVisible())
							{
								this.GOMenu.Show();
							}
						}
					}
					else if (this.WormPointAccum > 1500)
					{
						Worm wormy = Worms.get(WormsPointGiven);
						
						// Places the bonus a third of the worm's width to the left, no further
						// left than x 2, and two worm heights above it.
						float bonusX = wormy.getLastX();
						bonusX = bonusX - (wormy.getWidth()/3f);
						float maxleft = 2;
						if (bonusX < maxleft)
						{
							bonusX = maxleft;
						}
						
						float bonusY = wormy.getLastY();
						bonusY = bonusY - (wormy.getHeight()*2f);
						
						// Queued with safeadd; addnewentities adds it later in the same update,
						// after the world step.
						Bonus bonus = new Bonus(this, world, bonusX, bonusY, 0, WormsPointGiven+1);	
						bonus.Noise=this.GameCreator.GameControl.getCachedSound("bonus");
						this.safeadd(bonus);
						WormsPointGiven++;
						ScorePoints(WormsPointGiven*1000);
						WormPointAccum=0;
					}
				}
			}
		}
		else
		{
			if (this.CtrlMenu.IsVisible())
			{
				this.CtrlMenu.HideAllButScore();
			}
			
			if (this.Sidemenu.IsVisible())
			{
				this.Sidemenu.Hide();
			}
			
			if (!this.GOMenu.IsLoaded())
			{
				this.GOMenu.Load();
			}
			
			// With worms left, the bonus phase waits for this pan back; with none, coins or the
			// game-over menu come straight away.
			if (Worms.size() > 0)
			{
				this.stepbackpan = this.cameraCenter;
				this.panback=true;
			}
			else
			{
				WormBonusDone = true;
							
				if (!CoinsDone && IsLevelPassed() && this.GameCreator.GameControl.Server().isLoggedIn())
				{
					float money = 10f;
					if (WormsPointGiven > 0)
					{
						money += (WormsPointGiven * 5);
					}
					
					this.CtrlMenu.Hide();
					
					if (!this.Accountmenu.IsLoaded())
					{
						this.Accountmenu.Load();
					}
					
					if (!this.Accountmenu.IsVisible())
					{
						this.Accountmenu.Show();
					}
					
					this.Accountmenu.GiveMoney(money);
					CoinsDone = true;
				}
				else
				{
					this.CtrlMenu.Hide();
					
					if (!this.GOMenu.IsLoaded())
					{
						this.GOMenu.Load();
					}
					
					if (!this.GOMenu.IsVisible())
					{
						this.GOMenu.Show();
					}
				}
			}
			
			// GAMEOVER is set after the menu choice, so later calls take the bonus branch.
			setState(GAMEOVER);
			
	        if(!isPlayPosted)
	        {
	            this.GameCreator.GameControl.Server().PlayLevel(this.GameCreator.name(), this.Level);
	            isPlayPosted = true;
	        }
		}
	}
	
	/**
	 * Finishes the coin screen: hides it, posts the score and shows the game-over menu in place of
	 * the controls.
	 */
	@Override
	public void AfterCoinsGiven()
	{
		this.Accountmenu.Hide();
		this.PostScore();
		
		this.CtrlMenu.Hide();
		
		if (!this.GOMenu.IsLoaded())
		{
			this.GOMenu.Load();
		}
		
		if (!this.GOMenu.IsVisible())
		{
			this.GOMenu.Show();
		}
	}
	
	/**
	 * Posts only for a logged-in player; a new high score shows a message, goes to the social
	 * service if one exists and opens the scoreboard for the current level.
	 */
	private void PostScore()
    {
        if(this.GameCreator.GameControl.Server().isLoggedIn())
        {
        	this.GameCreator.GameControl.Server().PostScore(this.GameCreator, this.GameCreator.getScore(), new Callback<GameScore>() {
                @Override
                public void onSuccess(GameScore result) {
                    if(result.isNewHighScore())
                    {
                    	WormWorld.this.GameCreator.GameControl.ShowMessage("High Score!");
                        if(WormWorld.this.GameCreator.GameControl.Social()!=null)
                        {
                        	WormWorld.this.GameCreator.GameControl.Social().PostScore(result);
                        }
                        
                        //Display local top scores for category
                        WormWorld.this.GameCreator.GameControl.ScoreBoard(WormWorld.this.GameCreator, WormWorld.this.GameCreator.getLevel(), result);
                    }
                }
                @Override
                public void onFailure(Throwable cause) {
                }
            });
        }
    }
	
	/**
	 * Asks the controller to start the game again on the current level, which builds a new world.
	 */
	public void Restart()
	{
		this.GameCreator.GameControl.activateGame("WormGame", this.GameCreator.getLevel());
	}
	
	/**
	 * Does nothing for an entity not in the list. It updates the worm or bird lists and their side
	 * effects, destroys the physics body and detaches the layer from the layer it was drawn in;
	 * JBox2D does not allow bodies to be destroyed while the world is stepping, so callers inside
	 * the step go through saferemove.
	 */
	@Override
	public void remove(Entity entity) 
	{
		int idx = entities.indexOf(entity);
		if (idx >= 0) 
		{	
			if (entity instanceof Worm)
			{
				// The check is on the active worm's state, not on the worm being removed.
				if (ActiveWorm.getState() != Worm.ENTITY_ALIVE)
				{
					this.CtrlMenu.StateChanged(WormWorld.ACTIVEWORMDEAD);
				}
				
				this.Worms.remove(entity);
			}
			
			if (entity instanceof Bird)
			{
				this.Birds.remove(entity);
				// Every bird removal checks whether that was the last bird.
				this.HandleDeadBird();
			}
			
			if (entity instanceof PhysicsEntity) 
			{
				PhysicsEntity pbody = (PhysicsEntity) entity;
				if (pbody != null)
				{
					world.destroyBody(pbody.getBody());
				}
				this.dynamicLayer.remove(entity.getLayer());
			}
			else if (entity instanceof AnimatedEntity)
			{
				this.dynamicLayer.remove(entity.getLayer());
			}
			else if (entity instanceof BloodSplat)
			{
				this.staticLayerFront.remove(entity.getLayer());
			}
			
			entities.remove(entity);
		}
	}

	@Override
	public void saferemove(Entity entity) 
	{
		this.entitiestoremove.add(entity);
	}

	@Override
	public void safeadd(Entity entity) 
	{
		this.entitiestoadd.add(entity);
	}
	
	/**
	 * Removes from the head until the queue is empty, so each queued entity goes through remove
	 * once in queue order.
	 */
	private void cleanupentities()
	{
		while(this.entitiestoremove.size() > 0)
		{
			remove(entitiestoremove.get(0));
			this.entitiestoremove.remove(0);
		}
	}
	
	private void addnewentities()
	{
		while(this.entitiestoadd.size() > 0)
		{
			this.add(this.entitiestoadd.get(0));
			this.entitiestoadd.remove(0);
		}
	}

	@Override
	public void LaunchActiveBody()
    {
        this.LaunchWorm();
    }
	
	@Override
	public void PowerUp(boolean on) 
	{
		this.PowerUpOn = on;
	}

	@Override
	public void PowerDown(boolean on) 
	{
		this.PowerDownOn = on;
	}
	
	@Override
	public void AimUp(boolean on) 
	{
		this.AimUpOn = on;
	}

	@Override
	public void AimDown(boolean on) 
	{
		this.AimDownOn = on;
	}

	/**
	 * Launches the active worm from the canon. A fired worm that has come to rest is reset first,
	 * and the launch then goes on with whichever worm is active after the reset; a worm still in
	 * flight blocks the launch.
	 */
	public void LaunchWorm()
	{
		if (ActiveWorm != null)
		{
			if (ActiveWorm.getState() == Worm.ENTITY_FIRED && !this.ActiveWormBody.isAwake())
			{
				ResetLaunch();
			}
			else if (ActiveWorm.getState() != Worm.ENTITY_STANDING)
			{
				return;
			}
			
			System.out.println("Launch Worm, " + Worms.size() + " worms remaining");
			float angle = this.canon.getAngle();
			// The body is rotated to the canon angle plus 1.5 radians.
			float wormrad = (float) (1.5 + angle);
			float wormradangle = (float) Math.toDegrees(wormrad);
			float deg = (float) Math.toDegrees(angle);
			
			if (deg < 0)
			{
		    	deg = deg * -1;
			}
			
			// Splits the canon force by angle in degrees: at 30 degrees x gets 0.7 and y 0.3 of
			// it, so force 20 gives velocity (14, -6). y is negated to go up, and deg is taken as
			// absolute, so the shot always rises.
			float xadjoffset  = (100-deg)/100f;
			float yadjoffset = deg/100f;
			
			float mag = this.canon.GetForce();
			
			float xforce  = (xadjoffset * mag);
			float yforce = (yadjoffset * mag);
			yforce = yforce * -1;
			
			System.out.println("Angle: " + angle + ", Deg: " + deg + ", Straw Angle: " + angle);
			System.out.println("Rad Angle in Deg: " + wormradangle);
			
			Vec2 force = new Vec2(xforce,yforce);
			this.followActiveWorm = true;
			System.out.println("XForce: " + force.x + ", YForce: " + force.y);
			// Worm state, world state and the canon's fire run before the body is moved to the
			// launch point; the velocity is set directly, so the worm's mass does not change its
			// speed.
			ActiveWorm.setState(Worm.ENTITY_FIRED);
			this.setState(WormWorld.LAUNCH);
			canon.Fire();
			ActiveWormBody.setTransform(this.canon.getLaunchPoint(this.ActiveWorm), wormrad);
			ActiveWormBody.setLinearVelocity(force);
		}
	}
	
	/**
	 * Starts a pan back at once; AutoPan calls ResetLaunch when the camera reaches the canon.
	 */
	@Override
	public void FocusLaunch()
	{
		this.stepbackpan = this.cameraCenter;
		this.panback=true;
	}


	/**
	 * A worm still in the fired state is killed, and the first worm in the list becomes active
	 * unless the state is already READYFORLAUNCH, where the call does nothing. With no worms left
	 * it goes to ShowLevelOver. GAMEOVER is never replaced here.
	 */
	@Override
	public void ResetLaunch() 
	{
		if (this.Worms.size() >= 1 && ActiveWorm.getState()==Worm.ENTITY_FIRED) 
		{
			this.ActiveWorm.KillEntity(); 
		}
		
		if (this.Worms.size() >= 1 && _state != WormWorld.READYFORLAUNCH)
		{
			this.ActiveWorm = Worms.get(0);
	        this.ActiveWormBody = this.ActiveWorm.getBody();
	        // Also made the last selection, so a camera following the last selected body tracks
	        // the new worm.
	        this.LastBodySelected = this.ActiveWormBody;
	        if (this._state != WormWorld.GAMEOVER)
	        {
	        	this.setState(WormWorld.READYFORLAUNCH);
	        }
		}
		else if (this.Worms.size() < 1)
		{
			System.out.println("Level Over");
			ShowLevelOver();
		}
	}
	
	/**
	 * Only an item named "explode", in any letter case, is used, and only while the active worm is
	 * in flight.
	 */
	@Override
	public boolean UseGameItem(GameItem item)
    {
		boolean used = false;
		
		if (item.Name.equalsIgnoreCase("explode") && this.ActiveWorm.getState() == Worm.ENTITY_FIRED)
		{
			this.ActiveWorm.Explode();
			used = true;
		}
        
		return used;
    }
	
	/**
	 * Once the bird list is empty the level is won; update then waits 5000 ms before
	 * ShowLevelOver.
	 */
	public void HandleDeadBird()
	{
		if (this.Birds.size() <= 0)
		{
			GameOver = true;
			PassedLevel = true;
			System.out.println("All Birds are dead!!! Next Level");
			this.DisplayMessage("YOU WIN!", 7F, 2F, 6F);
		}
	}
	
	/**
	 * Before the game is over, kills the last worm once it has come to rest after firing; with no
	 * worms but birds left, counts GameOverCountDown down from 5000 ms and then marks the level
	 * lost.
	 */
	public void HandleNoWorms(float delta)
	{
		if (!GameOver)
		{
			if (Worms.size() == 1 && ActiveWorm.getState() == Worm.ENTITY_FIRED && !this.ActiveWormBody.isAwake())
			{
				ActiveWorm.KillEntity();
			}
			
			if (this.Worms.size() <= 0 && this.Birds.size() > 0)
			{
				GameOverCountDown -= delta;
				if (GameOverCountDown <= 0)
				{
					GameOver = true;
					PassedLevel = false;
					System.out.println("No worms and birds are alive!!! Repeat Level");
					this.DisplayMessage("YOU LOSE!", 7F, 2F, 6F);
				}
			}
		}
	}

	/**
	 * Screen to world: units per pixel times pixels plus the layer origin, so at 0.05 units per
	 * pixel, x 400 and origin 10, the result is 30.
	 */
	@Override
	public void UpdateMovePhyPos(float x, float y) 
	{
		_mouseXWorldPhys = (this.CurrentPhysUnitPerScreenUnit*x) + this.worldLayer.originX();
		_mouseYWorldPhys = (this.CurrentPhysUnitPerScreenUnit*y) + this.worldLayer.originY();
	}
	
	/**
	 * Queries the world with a box 0.002 units across around the mouse; ObjectFinder picks the
	 * body and includeStatic is passed through to it.
	 */
	protected Body GetBodyAtMouse(boolean includeStatic)
	{
		// Make a small box.
		_mousePVec.set(_mouseXWorldPhys, _mouseYWorldPhys);

		final AABB aabb = new AABB();
		aabb.lowerBound.set((float)(_mouseXWorldPhys - 0.001), (float)(_mouseYWorldPhys - 0.001));
		aabb.upperBound.set((float)(_mouseXWorldPhys + 0.001), (float)(_mouseYWorldPhys + 0.001));
		
		// Query the world for overlapping shapes.
		ObjectFinder objfinder = new ObjectFinder();
		objfinder.includeStatic=includeStatic;
		objfinder.mouseVec = _mousePVec;
		world.queryAABB(objfinder, aabb);
		
		return objfinder.FoundBody;
	}
	
	/**
	 * Handles press, hold and release in one call. A press on a body may start a drag joint and
	 * select a worm; a press on empty space starts a drag pan; a release ends the pan and any
	 * drag; while a joint exists its target follows the mouse.
	 */
	@Override
	public void MouseDrag(boolean mousedown)
	{
		if (!mousedown)
		{
			this.IsMousePanOn = false;
			this.mousestartpoint=0;
		}
		
		if (mousedown && _mouseJoint == null)
		{
			Body body = GetBodyAtMouse(false);
			if (body != null)
			{	
				this.IsMousePanOn=false;
				
				boolean allowdrag = this.AllowObjectDrag;
				
				Worm item = null;
				// User data of another type makes the cast throw, which is caught and leaves null;
				// a body can then match at most one of the two types.
				try 
				{
					item = (Worm)body.getUserData();
				} 
				catch (Exception e) 
				{ 
					item = null;	
				}
				
				Straw canonNose;
				try 
				{
					canonNose =(Straw)body.getUserData();
					allowdrag=true;
				} 
				catch (Exception e) 
				{ 
					canonNose = null;	
				}
				
				// Pressing a straw puts the canon into touch aiming and always allows dragging it.
				if (canonNose != null)
				{
					this.canon.BeginTouchAim();
				}
			
				if (allowdrag)
				{
					MouseJointDef md = new MouseJointDef();
					md.bodyA = ground;
					md.bodyB = body;
					md.target.set(_mouseXWorldPhys,_mouseYWorldPhys);
					md.collideConnected = true;
					// Maximum pull is 300 times the body's mass, so heavy and light bodies follow
					// the mouse alike.
					md.maxForce = 300.0f * body.getMass();
					_mouseJoint = (MouseJoint)world.createJoint(md);
					body.setAwake(true);
				}
				
				if (item != null)
				{
					this.ActiveWorm=item;
					this.ActiveWormBody = body;
				}
				
				LastBodySelected = body;
			}
			else
			{
				System.out.println("Pan Drag On");
				
				// While the active worm is flying without its special move, empty-space presses do
				// not pan, keeping the worm on screen.
				if (ActiveWorm.getState() == Worm.ENTITY_FIRED && !ActiveWorm.SpecialMoveActive)
				{
					//Wait till current worm is done to keep on screen
					return;
				}
				else
				{
					this.followActiveWorm=false;
					this.IsMousePanOn = true;
				}
			}
		}
		
		// Release: ends touch aim if a straw was held, removes the joint and drops the selection
		// and its following.
		if (!mousedown && _mouseJoint != null)
		{
			Straw canonNose = null;
			try 
			{
				canonNose = (Straw)_mouseJoint.getBodyB().getUserData();
			} 
			catch (Exception e) 
			{ 
				canonNose = null;	
			}
			
			if (canonNose != null)
			{
				this.canon.EndTouchAim();
			}
			
			world.destroyJoint(_mouseJoint);
			_mouseJoint = null;
			LastBodySelected = null;
			this.followLastSelected = false;
		}
		
		if (_mouseJoint != null)
		{
			Vec2 p2 = new Vec2(_mouseXWorldPhys, _mouseYWorldPhys);
			System.out.println("Drag X = " + _mouseXWorldPhys + " | Drag Y = " + _mouseYWorldPhys);
			_mouseJoint.setTarget(p2);
		}
	}

	public void MouseDestroy(boolean mouseDown)
	{
	}

	/**
	 * Moves the view right by 0.1 plus speed, up to 24; only cameraX and the layer origin change,
	 * and AutoPan resets the origin from cameraCenter on the next update.
	 */
	@Override
	public void PanRight(float speed) 
	{
		if (this.cameraX>=(width-this.screenwidth))
		{
			return;
		}
		
		float y = worldLayer.originY();
		this.cameraX += (0.1f+speed);
		if (this.cameraX> (width-this.screenwidth))
		{
			this.cameraX = width-this.screenwidth;
		}
		worldLayer.setOrigin(this.cameraX, y);
		
		if (debugDraw != null)
		{
			debugDraw.setCameraX(this.cameraX);
		}
	}

	/**
	 * Moves the view left by 0.1 plus speed, down to 0, with the same limits on what it changes as
	 * PanRight.
	 */
	@Override
	public void PanLeft(float speed) 
	{
		if (this.cameraX<=0)
		{
			return;
		}
		
		float y = worldLayer.originY();
		this.cameraX -= (0.1f+speed);
		if (this.cameraX<0)
		{
			this.cameraX = 0f;
		}
		worldLayer.setOrigin(this.cameraX, y);
		
		if (debugDraw != null)
		{
			debugDraw.setCameraX(this.cameraX);
		}
	}

	/**
	 * Grows units per pixel by a fifth, so the scale drops to five sixths: 0.05 becomes 0.06 and
	 * 20 pixels per unit about 16.7. Only the lower limit, display width / 50 pixels per unit, is
	 * checked. Menu and background layers are scaled with the world, y is recomputed and x is
	 * pulled back if past the right limit.
	 */
	@Override
	public void ZoomOut(float speed) 
	{	
		float xscale = worldLayer.transform().scaleX();
		float yscale = worldLayer.transform().scaleY();
		float orgX = worldLayer.originX();
		float orgY = worldLayer.originY();
		
		float lastScale = xscale;
		
		float NewCurrentPhyUnit = this.CurrentPhysUnitPerScreenUnit;
		NewCurrentPhyUnit += (this.CurrentPhysUnitPerScreenUnit/5);
		xscale = 1/NewCurrentPhyUnit;
		float scaleDiff = xscale - lastScale;
		float maxOutScale = PlayN.graphics().width()/50;
		
		float minInScale = PlayN.graphics().width()/25;
		
		if (xscale < maxOutScale)
		{
			xscale = maxOutScale;
		}
		
		this.CurrentPhysUnitPerScreenUnit=1/xscale;
		worldLayer.setScale(xscale);
		this.menuLayer.setScale(xscale);
		this.worldBackground.setScale(xscale);
		
		orgY = this.GetBottomPoint();
		this.cameraCenterY=orgY;
		
		orgX=worldLayer.originX();
		// The right limit is 36 units less the scale change worked out before clamping; past it,
		// the origin is set one unit inside and cameraCenter is given the same value.
		float maxscroll = (width - (this.screenwidth/2)) - scaleDiff;

		if (orgX > maxscroll)
		{
			orgX = maxscroll - 1;
			this.cameraCenter=orgX;
		}

		worldLayer.setOrigin(orgX, orgY);
		
		System.out.println("--------------ZOOMOUT------------------");
		System.out.println("UnitPerScreenUnit = " + xscale);
		System.out.println("OriginX = " + worldLayer.originX());
		System.out.println("OriginY = " + worldLayer.originY());
		System.out.println("ScaleX = " + worldLayer.transform().scaleX());
		System.out.println("ScaleY = " + worldLayer.transform().scaleY());
		
		System.out.println("Calc OriginY = " + orgY);
	}
	
	/**
	 * Top of the view in world units, placing the canon a sixth of the screen above the bottom
	 * edge. On a 600-pixel display at 20 pixels per unit the offset is 5 and the visible height
	 * 30; with the canon at y 15 the result is 20 - 30 = -10. Without a canon y 18 is used.
	 */
	@Override
	public float GetBottomPoint()
	{
		float pixscale = worldLayer.transform().scaleX();
		float pixoff = PlayN.graphics().height()/6;
		float offset = Math.round((pixoff)/worldLayer.transform().scaleX());
		float ypos = screenheight;
		if (this.canon!=null)
		{
			ypos = this.canon.getY() + offset;
		}
		
		float actualscreenheight = Math.round(PlayN.graphics().height()/pixscale);
		
		return ypos-actualscreenheight;
	}
	
	/**
	 * Right-most origin for AutoPan, reduced by how far the display and current scale differ from
	 * the default. With both scales at 20 pixels per unit on an 800-pixel display: visible width
	 * 40, excess 16, times 24/20 gives 19.2, so the limit is 24 - 19.2 = 4.8.
	 */
	@Override
	public float GetRightPoint()
	{
		float pixscale = worldLayer.transform().scaleX();
		float orgscale = 1/WormGame.physUnitPerScreenUnit;
		float scaledif = orgscale - pixscale;
		float scalToScreen = screenwidth/pixscale;
		float actualscreenwidth = Math.round(PlayN.graphics().width()/orgscale);
		float screendif = actualscreenwidth - screenwidth;
		float actDiffByScale = screendif * scalToScreen;
		float DiffByScale = scaledif * scalToScreen;
		DiffByScale += actDiffByScale;
		
		return (width - this.screenwidth) - DiffByScale;
	}

	/**
	 * Shrinks units per pixel by a fifth, so the scale grows to five quarters; only the upper
	 * limit, display width / 25 pixels per unit, is checked. It then repositions the same way as
	 * ZoomOut.
	 */
	@Override
	public void ZoomIn(float speed) 
	{
		float xscale = worldLayer.transform().scaleX();
		float yscale = worldLayer.transform().scaleY();
		float orgX = worldLayer.originX();
		float orgY = worldLayer.originY();
		
		float lastScale = xscale;
		
		float NewCurrentPhyUnit = this.CurrentPhysUnitPerScreenUnit;
		NewCurrentPhyUnit -= (this.CurrentPhysUnitPerScreenUnit/5);
		xscale = 1/NewCurrentPhyUnit;
		float scaleDiff = xscale - lastScale;
		float maxOutScale = PlayN.graphics().width()/50;
		
		float minInScale = PlayN.graphics().width()/25;
		
		if (xscale > minInScale)
		{
			xscale = minInScale;
		}  
		
		this.CurrentPhysUnitPerScreenUnit=1/xscale;
		worldLayer.setScale(xscale);
		menuLayer.setScale(xscale);
		worldBackground.setScale(xscale);
		
		orgY = this.GetBottomPoint();
		this.cameraCenterY=orgY;
		
		orgX=worldLayer.originX();
		float maxscroll = (width - (this.screenwidth/2)) - scaleDiff;

		if (orgX > maxscroll)
		{
			orgX = maxscroll - 1;
			this.cameraCenter=orgX;
		}

		worldLayer.setOrigin(orgX, orgY);
		
		System.out.println("--------------ZOOMIN--------------------");
		System.out.println("UnitPerScreenUnit = " + xscale);
		System.out.println("OriginX = " + worldLayer.originX());
		System.out.println("OriginY = " + worldLayer.originY());
		System.out.println("ScaleX = " + worldLayer.transform().scaleX());
		System.out.println("ScaleY = " + worldLayer.transform().scaleY());
		
		System.out.println("Calc OriginY = " + orgY);
	}
	
	@Override
	public float GetScaleX()
	{
		return this.worldLayer.transform().scaleX();
	}
	
	/**
	 * scale is in physics units per pixel, the inverse of the layer scale. The layer scale is
	 * clamped to between width/50 and width/25 pixels per unit, using integer division of the
	 * display width, so 16 to 32 on an 800-pixel display. CurrentPhysUnitPerScreenUnit follows the
	 * clamped scale. Y is recomputed from GetBottomPoint, and X only moves if it is past the
	 * right limit.
	 */
	public void Zoom(float scale)
	{
		float xscale = worldLayer.transform().scaleX();
		float yscale = worldLayer.transform().scaleY();
		float orgX = worldLayer.originX();
		float orgY = worldLayer.originY();
		
		float lastScale = xscale;
		
		float NewCurrentPhyUnit = scale;
		xscale = 1/NewCurrentPhyUnit;
		float scaleDiff = xscale - lastScale;
		float maxOutScale = PlayN.graphics().width()/50;
		
		float minInScale = PlayN.graphics().width()/25;
		
		if (xscale < maxOutScale)
		{
			xscale = maxOutScale;
		}  
		
		if (xscale > minInScale)
		{
			xscale = minInScale;
		}
		
		this.CurrentPhysUnitPerScreenUnit=1/xscale;
		worldLayer.setScale(xscale);
		menuLayer.setScale(xscale);
		worldBackground.setScale(xscale);
		
		orgY = this.GetBottomPoint();
		this.cameraCenterY=orgY;
		
		orgX=worldLayer.originX();
		float maxscroll = (width - (this.screenwidth/2)) - scaleDiff;

		if (orgX > maxscroll)
		{
			orgX = maxscroll - 1;
			this.cameraCenter=orgX;
		}

		worldLayer.setOrigin(orgX, orgY);
		
		System.out.println("--------------ZOOMIN--------------------");
		System.out.println("UnitPerScreenUnit = " + xscale);
		System.out.println("OriginX = " + worldLayer.originX());
		System.out.println("OriginY = " + worldLayer.originY());
		System.out.println("ScaleX = " + worldLayer.transform().scaleX());
		System.out.println("ScaleY = " + worldLayer.transform().scaleY());
		
		System.out.println("Calc OriginY = " + orgY);
	}

	/**
	 * Loads images asynchronously and adds layers from the callbacks, so the scene fills in after
	 * construction returns; a failed load adds nothing.
	 */
	private void CreateScene(GameLevel level)
    {
		String bgname = this.GameCreator.GameControl.GetBackground(level.getBackground());
		Image bgImage1 = this.GameCreator.AssetCache().getImage("peas/images/" + bgname);
		bgImage1.addCallback(new Callback<Image>() {
        	@Override
        	public void onSuccess(Image result) {
        		ImageLayer bgLayer1 = PlayN.graphics().createImageLayer(result);
        	    
                // Scales the image to 58 units wide with height in proportion, in the locked back
                // layer so it does not scroll.
                float newwidth = 58f;
                float newheight = (result.height()/result.width())*newwidth;
                bgLayer1.setWidth(result.width());
                bgLayer1.setHeight(result.height());
                bgLayer1.setScale(newwidth/result.width(), newheight/result.height());

                WormWorld.this.staticLayerLockedBack.add(bgLayer1);
                
                String bk = level.getBackground();
        		// A second layer, named by the level, is only loaded after the first succeeds, and
        		// is aligned so its bottom edge is at y 18.
        		if (bk!=null && bk.trim().length()>0)
        		{
        			Image bgImage2 = WormWorld.this.GameCreator.AssetCache().getImage("peas/images/" + bk);
        			bgImage2.addCallback(new Callback<Image>() {
        		        	@Override
        		        	public void onSuccess(Image bgImage2) {
        		        		ImageLayer bgLayer2 = PlayN.graphics().createImageLayer(bgImage2);
        		        	    
        		                float newwidth = 58f;
        		                float newheight = (bgImage2.height()/bgImage2.width())*newwidth;
        		                bgLayer2.setWidth(bgImage2.width());
        		                bgLayer2.setHeight(bgImage2.height());
        		                bgLayer2.setScale(newwidth/bgImage2.width(), newheight/bgImage2.height());
        		                bgLayer2.setTranslation(0, screenheight-newheight);

        		                WormWorld.this.staticLayerLockedBack.add(bgLayer2);
        		        	}
        		        	@Override
        		        	public void onFailure(Throwable cause) 
        		        	{
        		        		
        		        	}
        			});
        		}
        	}
        	@Override
        	public void onFailure(Throwable cause) 
        	{
        		
        	}
        });
		
		Image bgDirt = this.GameCreator.AssetCache().getImage("peas/images/dirtground.png");
		bgDirt.addCallback(new Callback<Image>() {
        	@Override
        	public void onSuccess(Image bgDirt) {
        		// Dirt tiles are 2 units tall with width in proportion; the count covers the
        		// 48-unit world plus one, so a 4-unit tile gives 13 tiles per row.
        		float newheight = 2f;
        		float newwidth = (bgDirt.width()/bgDirt.height())*newheight;
        		int repeatX = Math.round(width/newwidth) + 1;
        		float newXpos = 0;
        		
        		// Two rows of dirt tiles across the whole world width
        		for (int i = 0; i < repeatX; i++)
        		{
        			ImageLayer bgDirtLayer = PlayN.graphics().createImageLayer(bgDirt);
        			bgDirtLayer.setWidth(bgDirt.width());
        			bgDirtLayer.setHeight(bgDirt.height());
        			bgDirtLayer.setOrigin(bgDirt.width()/2f, bgDirt.height()/2f);
        			bgDirtLayer.setScale(newwidth/bgDirt.width(), newheight/bgDirt.height());
        			// Tiles are centred on their origin; the two rows sit at y 18.7 and 20.2 and
        			// each step moves one tile width right.
        			bgDirtLayer.setTranslation(newXpos, screenheight-newheight+2.7f);
        			
        			ImageLayer bgDirtLayer2 = PlayN.graphics().createImageLayer(bgDirt);
        			bgDirtLayer2.setWidth(bgDirt.width());
        			bgDirtLayer2.setHeight(bgDirt.height());
        			bgDirtLayer2.setOrigin(bgDirt.width()/2f, bgDirt.height()/2f);
        			bgDirtLayer2.setScale(newwidth/bgDirt.width(), newheight/bgDirt.height());
        			bgDirtLayer2.setTranslation(newXpos, screenheight-newheight+4.2f);
        			
        			newXpos += newwidth;
        			WormWorld.this.staticForeGround.add(bgDirtLayer);
        			WormWorld.this.staticForeGround.add(bgDirtLayer2);
        		}
        	}
        	@Override
        	public void onFailure(Throwable cause) 
        	{
        		
        	}
        });
	}

	public void TakeScreenShot()
	{
	}

	/**
	 * Pops contacts in last-in, first-out order, skips pairs where either body has no user data,
	 * and tells each side that listens about the other.
	 */
	public void processContacts() 
	{
		while (!contacts.isEmpty()) 
		{
			Contact contact = contacts.pop();
			
			PhysicsEntity entityA = (PhysicsEntity) contact.getFixtureA().getBody().getUserData();
			PhysicsEntity entityB = (PhysicsEntity) contact.getFixtureB().getBody().getUserData();
			if (entityA == null || entityB == null) continue;
		
			if (entityA instanceof PhysicsEntity.HasContactListener)
				((PhysicsEntity.HasContactListener) entityA).contact(entityB);
			if (entityB instanceof PhysicsEntity.HasContactListener)
				((PhysicsEntity.HasContactListener) entityB).contact(entityA);
		}
	}

	/**
	 * Queues a contact only when at least one side has a contact listener, so processContacts sees
	 * only pairs someone handles.
	 */
	@Override
	public void beginContact(Contact contact) 
	{
		PhysicsEntity entityA = (PhysicsEntity) contact.getFixtureA().getBody().getUserData();
		PhysicsEntity entityB = (PhysicsEntity) contact.getFixtureB().getBody().getUserData();
		if (entityA instanceof PhysicsEntity.HasContactListener) contacts.push(contact);
		else if (entityB instanceof PhysicsEntity.HasContactListener) contacts.push(contact);
	}

	@Override
	public void endContact(Contact contact) 
	{
		
	}

	@Override
	public void preSolve(Contact contact, Manifold oldManifold) 
	{
		
	}

	@Override
	public void postSolve(Contact contact, ContactImpulse impulse) 
	{

	}
	
	@Override
	public World GetBoxWorld()
	{
		return this.world;
	}

	@Override
	public Body GetWorldGround() 
	{
		return this.ground;
	}
	
	/**
	 * Same screen-to-world mapping as UpdateMovePhyPos, returned instead of stored.
	 */
	@Override
	public Vec2 PositionToWorld(float x, float y)
	{
        Vec2 v = new Vec2();
        
        v.x = (this.CurrentPhysUnitPerScreenUnit*x) + this.worldLayer.originX();
        v.y = (this.CurrentPhysUnitPerScreenUnit*y) + this.worldLayer.originY();
        
		return v;
	}

	@Override
	public boolean IsGamePaused() 
	{
		return this.GamePaused;
	}

	@Override
	public void Pause() 
	{
		this.GamePaused=true;
	}

	@Override
	public void Resume() 
	{
		this.GamePaused=false;
	}

	/**
	 * Only while the game-over menu is hidden: pauses, hides the controls and loads and shows the
	 * side menu; HideGameMenu reverses it.
	 */
	@Override
	public void ShowGameMenu()
	{
		
		if (!this.GOMenu.IsVisible())
		{
			this.Pause();
			
			if (this.CtrlMenu.IsVisible())
			{
				this.CtrlMenu.Hide();
			}
			
			if (!this.Sidemenu.IsLoaded())
			{
				this.Sidemenu.Load();
			}
			
			this.Sidemenu.Show();
		}
	}
	
	/**
	 * Loads both help menus but shows one by EnableDEBUG, and pauses the game; HideHelp must run
	 * with the same flag value to hide the one shown.
	 */
	@Override
	public void ShowHelp()
	{
		if (!this.GOMenu.IsVisible())
		{
			if (this.Sidemenu.IsVisible())
			{
				this.Sidemenu.Hide();
			}
			
			if (this.CtrlMenu.IsVisible())
			{
				this.CtrlMenu.Hide();
			}
			
			if (!this.HelpMenu.IsLoaded())
			{
				this.HelpMenu.Load();
			}
			
			if (!this.BugMenu.IsLoaded())
			{
				this.BugMenu.Load();
			}
			
			this.Pause();
			if (EnableDEBUG)
			{
				this.BugMenu.Show();
			}
			else
			{
				this.HelpMenu.Show();
			}
		}
	}
	
	@Override
	public void HideHelp()
	{
		if (EnableDEBUG)
		{
			this.BugMenu.Hide();
		}
		else
		{
			this.HelpMenu.Hide();
		}
		
		this.CtrlMenu.Show();
		this.Resume();
	}
	
	@Override
	public void HideGameMenu()
	{
		this.Sidemenu.Hide();
		this.CtrlMenu.Show();
		this.Resume();
	}

	/**
	 * Sends the clicked point, turned into world units, to the active worm's action whatever its
	 * state.
	 */
	@Override
	public void OnMouseClickEnd(float x, float y) 
	{
		if (this.ActiveWorm != null)
		{
			Vec2 point = new Vec2();
			point.x = (this.CurrentPhysUnitPerScreenUnit*x) + this.worldLayer.originX();
            point.y = (this.CurrentPhysUnitPerScreenUnit*y) + this.worldLayer.originY();
			
			System.out.println("Worm Power at x " + point.x + " y " + point.y);
			ActiveWorm.WormActionMove(point);
		}
	}

	/**
	 * The coordinates are already in world units, and are only used while the active worm is in
	 * flight.
	 */
	@Override
	public void UseSpecialAction(float x, float y) 
	{
		if (this.ActiveWorm != null && ActiveWorm.getState() == Worm.ENTITY_FIRED)
		{
			Vec2 point = new Vec2();
			point.x =x;
            point.y= y;
			
			ActiveWorm.WormActionMove(point);
		}
	}

	@Override
	public GameController getController() 
	{
		return this.GameCreator.GameControl;
	}

	@Override
	public float GetCameraX() 
	{
		return this.cameraX;
	}

	@Override
	public int GetWorldBottomDeath() 
	{
		return 18;
	}

	@Override
	public List<Worm> getWorms() 
	{
		return this.Worms;
	}

	/**
	 * Levels 0 to 3 run from the locked back layer to the closest one; any other value returns
	 * null.
	 */
	@Override
	public GroupLayer GetStaticBackGroundLayer(int zlevel) 
	{
		GroupLayer levelreturn = null;
		
		switch(zlevel)
		{
			case 0:
			{
				levelreturn=this.staticLayerLockedBack;
				break;
			}
			case 1:
			{
				levelreturn=this.staticLayerFarBack;
				break;
			}
			case 2:
			{
				levelreturn=this.staticLayerNearBack;
				break;
			}
			case 3:
			{
				levelreturn=this.staticLayerClosestBack;
				break;
			}
		}
		
		return levelreturn;
	}

	@Override
	public Canon getCanon() 
	{
		return this.canon;
	}

	@Override
	public Worm ActiveCharacter() 
	{
		return this.ActiveWorm;
	}

	@Override
	public void onDeviceResume() 
	{
		
	}

	@Override
	public void onDevicePause() 
	{
		
	}

	@Override
	public void StartGame(int mode) 
	{
		
	}

	/**
	 * A visible menu other than the control menu gets the button first, and the first that handles
	 * it ends the call with true. Otherwise the button drives aiming, power, launching, the
	 * special move, the menu or a reset, and the call returns false.
	 */
	@Override
	public boolean OnButtonPressed(GameJoystick controller) 
	{
		boolean eventHandled = false;
		for (int i = 0; i < Menus.size(); i++) 
        {
        	if (!(Menus.get(i) instanceof ControlMenu)) 
        	{
	            if (Menus.get(i).IsVisible())
	            {
	            	ControllerListener listen = (ControllerListener)Menus.get(i);
	            	if (listen != null)
	            	{
	            		eventHandled = listen.OnButtonPressed(controller);
	            		if (eventHandled)
	            		{
	            			return eventHandled;
	            		}
	            	}
	            }
        	}
        }
		
		if (controller.BUTTON_DPAD_UP)
		{
			this.AimUp(true);
		}
		else if (controller.BUTTON_DPAD_DOWN)
		{
			this.AimDown(true);
		}
		else if (controller.BUTTON_DPAD_RIGHT)
		{
			this.PowerUp(true);
		}
		else if (controller.BUTTON_DPAD_LEFT)
		{
			this.PowerDown(true);
		}
		else if (controller.BUTTON_BOTTOM)
		{
			// In flight, the bottom button aims the special move at the first bird; otherwise it
			// launches.
			if (this.ActiveCharacter().getState() == Worm.ENTITY_FIRED)
			{
				Vec2 pt = this.FindAttackPoint();
				this.UseSpecialAction(pt.x, pt.y);
			}
			else
			{
				this.LaunchActiveBody();
			}
		}
		else if (controller.BUTTON_TOP)
		{
			this.ShowGameMenu();
		}
		else if (controller.BUTTON_LEFT)
		{
			this.ResetLaunch();
		}
		
		return eventHandled;
	}

	/**
	 * Centre of the first bird in the list, or (0, 0) when there are no birds.
	 */
	private Vec2 FindAttackPoint()
	{
		Vec2 point = new Vec2();
		
		if (this.Birds.size() > 0)
		{
			Bird b = this.Birds.get(0);
			point = b.getBody().getWorldCenter();
		}
		
		return point;
	}

	@Override
	public boolean OnMotion(GameJoystick controller) 
	{
		boolean eventHandled = false; 
		
		return eventHandled;
	}

	@Override
	public float GetCharacterMovedX() 
	{
		return 0;
	}

	@Override
	public float GetCharacterMovedY() 
	{
		return 0;
	}

	/**
	 * The first visible menu other than the control menu takes every key and stops here. Arrow
	 * right and left and page up and down both change power, while up and down aim.
	 */
	@Override
	public void onKeyDown(Keyboard.Event event) 
	{
		for (int i = 0; i < Menus.size(); i++) 
        {
        	if (!(Menus.get(i) instanceof ControlMenu)) 
        	{
	            if (Menus.get(i).IsVisible())
	            {
	            	Keyboard.Listener listen = (Keyboard.Listener)Menus.get(i);
	            	if (listen != null)
	            	{
	            		listen.onKeyDown(event);
	            		return;
	            	}
	            }
        	}
        }
		
		if (event.key() == Key.UP)
		{
			this.AimUp(true);
		}
		else if (event.key() == Key.DOWN)
		{
			this.AimDown(true);
		}
		else if (event.key() == Key.PAGE_UP)
		{
			this.PowerUp(true);
		}
		else if (event.key() == Key.PAGE_DOWN)
		{
			this.PowerDown(true);
		}
		else if (event.key() == Key.RIGHT)
		{
			this.PowerUp(true);
		}
		else if (event.key() == Key.LEFT)
		{
			this.PowerDown(true);
		}
		else if (event.key() == Key.M)
		{
			this.ShowGameMenu();
		}
		else if (event.key() == Key.SPACE)
		{
			if (this.ActiveCharacter().getState() == Worm.ENTITY_FIRED)
			{
				Vec2 pt = this.FindAttackPoint();
				this.UseSpecialAction(pt.x, pt.y);
			}
			else
			{
				this.LaunchActiveBody();
			}
		}
		else if (event.key() == Key.BACKSPACE)
		{
			this.ResetLaunch();
		}
		
	}

	@Override
	public void onKeyTyped(Keyboard.TypedEvent event) 
	{
		
	}

	/**
	 * Any key release clears all four held inputs, whichever key went up.
	 */
	@Override
	public void onKeyUp(Keyboard.Event event) 
	{
		this.AimUp(false);
		this.AimDown(false);
		this.PowerUp(false);
		this.PowerDown(false);		
	}

	@Override
	public int gameMode()
	{
		return 0;
	}
}
