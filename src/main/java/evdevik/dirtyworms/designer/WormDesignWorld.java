/*
 * Runs a level-editor world. The constructor builds layered PlayN group layers, a JBox2D world
 * closed in by four edge bodies, and a design menu. While the world is not paused, each update
 * advances the entities, steps physics, hands queued contacts to entities, applies deferred adds
 * and removes, turns the held item and moves the camera. Mouse positions become physics
 * coordinates through CurrentPhysUnitPerScreenUnit plus the world layer origin: clicks place or
 * queue removal of entities by mode, and drags either grab a body with a mouse joint or pan the
 * view. add fills a body-to-entity lookup that contact dispatch depends on, and the zoom methods
 * rescale the world, menu and background layers together.
 */
package evdevik.dirtyworms.designer;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import evdevik.dirtyworms.worms.entities.Bird;
import evdevik.dirtyworms.worms.entities.BirdBlack;
import evdevik.dirtyworms.worms.entities.BirdYellow;
import evdevik.dirtyworms.worms.entities.Block;
import evdevik.dirtyworms.worms.entities.BlockDirt;
import evdevik.dirtyworms.worms.entities.BlockDirtRock;
import evdevik.dirtyworms.worms.entities.BlockDirtSand;
import evdevik.dirtyworms.worms.entities.BlockDirtSandStone;
import evdevik.dirtyworms.worms.entities.BlockLeftRamp;
import evdevik.dirtyworms.worms.entities.BlockRightRamp;
import evdevik.dirtyworms.worms.entities.BloodSplat;
import evdevik.dirtyworms.worms.entities.Branch;
import evdevik.dirtyworms.worms.entities.Brick;
import evdevik.dirtyworms.worms.entities.Cactus;
import evdevik.dirtyworms.worms.entities.Canon;
import evdevik.dirtyworms.worms.entities.Clay;
import evdevik.dirtyworms.worms.entities.Dynomite;
import evdevik.dirtyworms.worms.entities.Ice;
import evdevik.dirtyworms.worms.entities.IceAngle;
import evdevik.dirtyworms.worms.entities.IceBall;
import evdevik.dirtyworms.worms.entities.IceLong;
import evdevik.dirtyworms.worms.entities.Leaf;
import evdevik.dirtyworms.worms.entities.SandStone;
import evdevik.dirtyworms.worms.entities.SceneEntity;
import evdevik.dirtyworms.worms.entities.TextEntity;
import evdevik.dirtyworms.worms.entities.Tree;
import evdevik.dirtyworms.worms.entities.TreeAngle;
import evdevik.dirtyworms.worms.entities.TreeLong;
import evdevik.dirtyworms.worms.entities.Worm;
import evdevik.dirtyworms.worms.entities.WormBlade;
import evdevik.dirtyworms.worms.entities.WormGunner;
import evdevik.dirtyworms.worms.entities.WormHard;
import evdevik.dirtyworms.worms.entities.WormNinja;
import evdevik.dirtyworms.worms.world.DirtyWormWorld;
import evdevik.dirtyworms.worms.world.ObjectFinder;
import evdevik.dirtyworms.worms.world.WormGame;
import evdevik.game.core.base.DesignWorld;
import evdevik.game.core.base.GameController;
import evdevik.game.core.base.GameItem;
import evdevik.game.core.base.GameLevel;
import evdevik.game.core.base.GameObjectDynamic;
import evdevik.game.core.base.GameWorld;
import evdevik.game.core.base.GameWorldBox2D;
import evdevik.game.core.entities.AnimatedEntity;
import evdevik.game.core.entities.DynamicPhysicsEntity;
import evdevik.game.core.entities.Entity;
import evdevik.game.core.entities.PhysicsEntity;
import evdevik.game.core.entities.StaticPhysicsEntity;
import evdevik.game.core.ui.UIMenu;

import org.jbox2d.callbacks.ContactImpulse;
import org.jbox2d.callbacks.ContactListener;
import org.jbox2d.collision.AABB;
import org.jbox2d.collision.Manifold;
import org.jbox2d.collision.shapes.EdgeShape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.World;
import org.jbox2d.dynamics.contacts.Contact;
import org.jbox2d.dynamics.joints.MouseJoint;
import org.jbox2d.dynamics.joints.MouseJointDef;

import playn.core.CanvasImage;
import playn.core.DebugDrawBox2D;
import playn.core.Font;
import playn.core.GroupLayer;
import playn.core.Image;
import playn.core.ImageLayer;
import playn.core.PlayN;
import playn.core.util.Callback;
import playn.core.util.Clock;

/**
 * Registers itself as the JBox2D contact listener, so begin-contact callbacks arrive here during
 * world.step and are queued rather than handled inside the step.
 */
public class WormDesignWorld implements ContactListener,GameWorld, GameWorldBox2D, DirtyWormWorld,DesignWorld 
{
	/**
	 * Compared against MODE in OnMouseClickEnd; ADD_MODE places Itemtype and DELETE_MODE queues
	 * removal, while MOVE_MODE matches no branch there, so moving happens only through MouseDrag.
	 */
	public static int MOVE_MODE=0,ADD_MODE=1,DELETE_MODE=2;
	/**
	 * World extents in physics units, used for the edge bodies and camera clamps: the ground edge
	 * lies at y=36, the roof at y=-36 and the walls at x=0 and x=48. The visible screen is taken
	 * as 24 by 18 units, and integer division makes screenwidth/2 equal 12. These are static and
	 * not final, so a change reaches every instance.
	 */
	public static int width=48,height=36,screenwidth=24,screenheight=18;
	/**
	 * When true, the constructor builds a canvas overlay and paint draws the Box2D debug data onto
	 * it each frame.
	 */
	private static boolean showDebugDraw = false;
	
	public Worm ActiveWorm;
	public Body ActiveWormBody;
	/**
	 * Class of entity placed by a click in ADD_MODE; set through SetCurrentElement and matched by
	 * exact class in AddItemAtPoint.
	 */
	private Class Itemtype;
	/**
	 * Target of the rotate keys and Rotate90; set when a dynamic game object is grabbed or a
	 * dynamic physics item is added.
	 */
	public GameObjectDynamic LastActiveEntity;
	protected Body LastBodySelected;
	/**
	 * Non-null only while a body is held by a drag; while it exists, no new grab starts and clicks
	 * neither add nor delete.
	 */
	protected MouseJoint _mouseJoint;
	/**
	 * Latest mouse position in physics units, written by UpdateMovePhyPos and read by picking,
	 * joint targeting and drag panning.
	 */
	private float _mouseXWorldPhys, _mouseYWorldPhys;
	private TextEntity _scoreText;
	private ImageLayer bgLevelImage;
	public Canon canon;		
	
	public boolean GameOver=false;
	public boolean PassedLevel=false;
	public boolean GamePaused=false;
	/**
	 * Milliseconds counted after GameOver is set; once it passes 5000, update calls ShowLevelOver
	 * on every later tick.
	 */
	public float GameEndAcum=0;
	
	private float _score = 0.0f;
	private int MODE=MOVE_MODE;
	
	/**
	 * Physics units per screen pixel; the world layer scale is kept at its reciprocal, so 0.05
	 * gives 20 pixels per unit.
	 */
	public float CurrentPhysUnitPerScreenUnit = WormGame.physUnitPerScreenUnit;
	
	protected Vec2 _mousePVec = new Vec2();
	
	private List<UIMenu> Menus=new ArrayList<UIMenu>(0);
	public boolean followLastSelected=true;
	public boolean followActiveWorm=false;
	public boolean IsMousePanOn=false;
	
	public List<Worm> Worms = new ArrayList<Worm>(0);
	public List<Bird> Birds = new ArrayList<Bird>(0);
	/**
	 * Scene entities whose subtype ChangeScene cycles; filled by add but not emptied by remove.
	 */
	public List<Entity> SceneObjects=new ArrayList<Entity>(0);
	/**
	 * Deferred queues, drained after world.step in update so bodies are never created or destroyed
	 * while JBox2D is stepping.
	 */
	private List<Entity> entitiestoremove = new ArrayList<Entity>(0);
	private List<Entity> entitiestoadd = new ArrayList<Entity>(0); 	
	private List<Entity> entities = new ArrayList<Entity>(0);
	/**
	 * Maps each physics body back to its entity so processContacts can turn body pairs into entity
	 * pairs; boundary edges have no entry.
	 */
	private HashMap<Body,PhysicsEntity> bodyEntityLUT = new HashMap<Body,PhysicsEntity>();	
	/**
	 * Filled by beginContact during the step and emptied by processContacts straight after it.
	 */
	private Stack<Contact> contacts = new Stack<Contact>();   	
	
	/**
	 * Pan-back state: while panback is set, stepbackpan slides the camera centre toward the canon.
	 */
	private float stepbackpan=0,pandelta=0;
	private boolean panback = false;
	/**
	 * Drag-pan accumulators: the hold counters add frame milliseconds, and the moved values keep
	 * mouse displacement not yet applied to the camera.
	 */
	private float mouseholdforpan =0,mouseholdforpanY =0;
	private float mousestartpoint=0,mousepointsmoved=0,mouselastmovepoint=0;	
	private float mousestartpointY=0,mousepointsmovedY=0,mouselastmovepointY=0;
	private float rotatedelta=0;
	private boolean rotatelefton=false,rotaterighton=false;

	/**
	 * cameraX is the left edge written to the world layer origin; cameraCenter is the horizontal
	 * centre that AutoPan follows and clamps.
	 */
	public float cameraX=0, cameraCenter = 0,cameraCenterY=0;
    public WormDesign GameCreator;
    private GameLevel Level;
    public GroupLayer menuLayer;
    protected GroupLayer worldLayer;
    protected GroupLayer worldBackground;
    public GroupLayer staticLayerLockedBack;
    public GroupLayer staticLayerFarBack;
    public GroupLayer staticLayerNearBack;
    public GroupLayer staticLayerClosestBack;
    public GroupLayer staticLayerBack;
    public GroupLayer dynamicLayer;
    public GroupLayer staticLayerFront;
    public GroupLayer staticForeGround;
    public GroupLayer GameOverLayer;
    
    protected World world;
    protected Body ground;    
    
    private DesignMenu CtrlMenu;
     
    private DebugDrawBox2D debugDraw;

    /**
     * The layers must exist before CreateScene, because its image callbacks add to
     * staticLayerLockedBack and staticForeGround. Background layers sit in the unscaled background
     * group and play layers in the scaled group; within each group, PlayN draws children of equal
     * depth in the order they were added.
     */
    public WormDesignWorld(WormDesign game,GameLevel level,GroupLayer scaledLayer, GroupLayer menulayer, GroupLayer backgroundLayer)
    {
    	GameCreator=game;
    	Level=level;
    	menuLayer=menulayer;
    	worldLayer= scaledLayer;
    	worldBackground=backgroundLayer;
    	staticLayerLockedBack=PlayN.graphics().createGroupLayer();
    	worldBackground.add(staticLayerLockedBack);
        staticLayerFarBack = PlayN.graphics().createGroupLayer();
        worldBackground.add(staticLayerFarBack);
        staticLayerNearBack = PlayN.graphics().createGroupLayer();
        worldBackground.add(staticLayerNearBack);
        staticLayerClosestBack = PlayN.graphics().createGroupLayer();
        worldBackground.add(staticLayerClosestBack);
        staticLayerBack=PlayN.graphics().createGroupLayer();
        scaledLayer.add(staticLayerBack);
        dynamicLayer=PlayN.graphics().createGroupLayer();
        scaledLayer.add(dynamicLayer);
        staticLayerFront=PlayN.graphics().createGroupLayer();
        scaledLayer.add(staticLayerFront);
        staticForeGround = PlayN.graphics().createGroupLayer();
        scaledLayer.add(staticForeGround);
        
        
        GameOverLayer=PlayN.graphics().createGroupLayer();
        menulayer.add(GameOverLayer);
        
        // Editing starts with both follow modes off; Preview turns them on.
        SetAutoPan(false);

        CreateScene(level);
        
        // Positive y gravity pulls toward the ground edge at y=height, matching screen coordinates
        // where y grows downward.
        Vec2 gravity = new Vec2(0, 10);
	    world = new World(gravity); 
	    world.setWarmStarting(true); 
	    world.setAutoClearForces(true); 
	    world.setContactListener(this);
	    	    
	    /* world boundaries */
        ground = world.createBody(new BodyDef());
        // The ground body also serves as bodyA of every mouse joint that MouseDrag creates.
        EdgeShape groundShape = new EdgeShape();
        groundShape.set(new Vec2(0,height),new Vec2(width,height));
        ground.createFixture(groundShape, 0);          
        
        Body roof = world.createBody(new BodyDef());
        EdgeShape roofShape = new EdgeShape();
        // The roof sits at minus the world height, so bodies can move vertically from -36 to 36.
        roofShape.set(new Vec2(0,height*-1),new Vec2(width,height*-1));
        roof.createFixture(roofShape, 0);   
        
        Body wallLeft= world.createBody(new BodyDef());
        EdgeShape wallLeftShape = new EdgeShape();
        wallLeftShape.set(new Vec2(0,height*-1),new Vec2(0,height));
        wallLeft.createFixture(wallLeftShape, 0);
        
        Body wallRight = world.createBody(new BodyDef());
        EdgeShape wallRightShape = new EdgeShape();
        wallRightShape.set(new Vec2(width,height*-1),new Vec2(width,height));
        wallRight.createFixture(wallRightShape, 0);   
        
        // Clamps the initial centre into the 12 to 36 range; cameraCenter starts at 0, so it
        // becomes 12, which puts the left edge at 0.
        if (cameraCenter < (screenwidth/2)) 
        {  
        	cameraCenter = (screenwidth/2);  
        }
        if (cameraCenter > (width-(screenwidth/2)))
        {    
        	cameraCenter = width - (screenwidth/2);
        }
    	
       // The menu is loaded and shown on GameOverLayer inside the menu layer; it is kept in Menus
       // and later gets first refusal of every click.
       CtrlMenu=new DesignMenu(this,GameCreator,GameOverLayer);
       CtrlMenu.Load();
       Menus.add(CtrlMenu);
       CtrlMenu.Show();
          
        // Places the initial vertical origin so the view bottom lines up with the canon, or with
        // the default height when there is no canon.
        worldLayer.setOrigin(0, GetBottomPoint());
        
        // Displays shorter than 480 pixels get the mobile scale through Zoom.
        if (PlayN.graphics().height() < 480)
        {
        	Zoom (WormGame.mobilephysUnitPerScreenUnit);
        }
        
        if (showDebugDraw)
        {
	        // The canvas covers the whole world in pixels at the base scale, for example 960 wide
	        // if the base unit were 0.05.
	        CanvasImage canvasLayer = PlayN.graphics().createImage((int)(width/WormGame.physUnitPerScreenUnit),(int)(height/WormGame.physUnitPerScreenUnit));		    
	        ImageLayer canlayer=PlayN.graphics().createImageLayer();
	        canlayer.setImage(canvasLayer);
	        
	        PlayN.graphics().rootLayer().add(canlayer);	                
	
	        debugDraw = new DebugDrawBox2D();
	        debugDraw.setCanvas(canvasLayer);
	        debugDraw.setFlipY(false);
	        debugDraw.setStrokeAlpha(150);
	        debugDraw.setFillAlpha(75);
	        debugDraw.setStrokeWidth(2.0f);
	        debugDraw.setFlags(7);
	        debugDraw.setCamera(0, 0, 1f/WormGame.physUnitPerScreenUnit);  
	        
	        world.setDebugDraw(debugDraw);
        }
    }
    
    
    
    /**
     * Switches from editing to play-like behaviour: the camera follows again, each entity's weight
     * is reset, and invincibility, which AddItemAtPoint turns on for every placed dynamic object,
     * is turned off.
     */
    public void Preview()
    {
    	SetAutoPan(true);
		 for (Entity item : entities) {
		  	    item.resetWeight();
		  	    if (item instanceof GameObjectDynamic)
		  	    {	GameObjectDynamic dyn = ((GameObjectDynamic)item);
		  	    	dyn.setInvincible(false);
		  	    }
		  }
    }
    
    public void SetAutoPan(boolean value)
    {
    	followActiveWorm=value;
        followLastSelected=value;
    }
    
    /**
     * Auto Pan the View
     * @param delta
     */
    
    public void AutoPan(float delta)
    {
    	// Each frame, works out the camera centre from drag panning, from the followed body or
    	// from a pan back toward the canon, then clamps it and writes the layer origins. The
    	// active worm's body takes priority over the last selected body when both follow flags are
    	// set.
    	Body followitem=null;
    	if (followActiveWorm) 
    	{ 
    		followitem=ActiveWormBody;
    	}
    	else if (followLastSelected && LastBodySelected!=null)
    	{
    		followitem=LastBodySelected;
    	}
    	// The vertical position is read back from the layer origin, so it only changes through
    	// dragging, zoom or the pan methods.
    	cameraCenterY=worldLayer.originY();
    	float xpos = cameraCenter;
    	float ypos = cameraCenterY;
    	float pixscale=worldLayer.transform().scaleX();
        float orgscale = 1f/WormGame.physUnitPerScreenUnit;
        float scaledif = orgscale-pixscale;
    	if (IsMousePanOn) 
    	{
    		// On the first frame of a drag the start and last points are seeded with the current
    		// mouse, so the first displacement added is zero.
    		if (mousestartpoint==0)
        	{
    			System.out.println("Init Mouse Drag Pan"); 
    			mousestartpoint=_mouseXWorldPhys;
				mouselastmovepoint=_mouseXWorldPhys;
				mousestartpointY=_mouseYWorldPhys;
				mouselastmovepointY=_mouseYWorldPhys;
				mouseholdforpan =0;
				mousepointsmoved=0;	
				mouseholdforpanY =0;
				mousepointsmovedY=0;		
				
				System.out.println("OriginX "+xpos+" | OriginY "+ypos+" | Scale " + pixscale);
        	}    		
    		
    		// Adds this frame's mouse movement to the backlog, which the blocks below drain a
    		// little at a time.
    		mouseholdforpan +=delta;
    		mouseholdforpanY +=delta;
			mousepointsmoved +=(_mouseXWorldPhys-mouselastmovepoint);
			mouselastmovepoint=_mouseXWorldPhys;
			mousepointsmovedY +=(_mouseYWorldPhys-mouselastmovepointY);
			mouselastmovepointY=_mouseYWorldPhys;
			
			System.out.println("Mouse X "+_mouseXWorldPhys+" | Mouse Last "+mouselastmovepoint+" | Mouse Start "+mousestartpoint);
			System.out.println("Move Amount "+mousepointsmoved);
    	}
    	else
    	{
    		// Releasing resets only the reference points; the backlog and hold counters stay, so
    		// any displacement left over keeps draining on later frames.
    		if (mousestartpoint != 0 ) System.out.println("Off Mouse Drag Pan");
    		
    		mousestartpoint=0;
    		mouselastmovepoint=0;
    		mousestartpointY=0;
			mouselastmovepointY=0;
    	}
    	
    	
    	boolean isMousePanning = false;
    	// After 100 ms of hold, the horizontal backlog drains at 0.1 times half its size, never
    	// below 0.1 per frame. Example: a backlog of 4 gives speed 0.2, so the centre moves 0.2
    	// left and the backlog becomes 3.8; a backlog of 0.05 snaps to 0 and the centre still
    	// moves 0.1. A positive backlog (mouse moved right) moves the view left, so the content
    	// follows the pointer.
    	if (mouseholdforpan > 100)//adjust what kind of resistance the view drag has to add
    	{    		
    		float mouseMoveSpeed=0.1f;
			mouseMoveSpeed*=(Math.abs(mousepointsmoved)/2f);
			if (mouseMoveSpeed < 0.1f) mouseMoveSpeed=0.1f;
			if (mousepointsmoved > 0)
			{
				isMousePanning = true;
				if ((mousepointsmoved-mouseMoveSpeed) < 0)
				{
					mousepointsmoved=0;
				}
				else
				{
					mousepointsmoved-=mouseMoveSpeed;
				}
				xpos-=mouseMoveSpeed;
				System.out.println("Move Left "+mousepointsmoved);
			}
			if (mousepointsmoved < 0)
			{
				isMousePanning = true;
				if ((mousepointsmoved+mouseMoveSpeed) > 0)
				{
					mousepointsmoved=0;
				}
				else
				{
					mousepointsmoved+=mouseMoveSpeed;
				}
				xpos+=mouseMoveSpeed;
				System.out.println("Move Right "+mousepointsmoved);
			}
    	}
    	
    	// Same draining rule for the vertical backlog, moving ypos against the drag direction.
    	if (mouseholdforpanY > 100)//adjust what kind of resistance the view drag has to add
    	{    		
    		float mouseMoveSpeedY=0.1f;
			mouseMoveSpeedY*=(Math.abs(mousepointsmovedY)/2f);
			if (mouseMoveSpeedY < 0.1f) mouseMoveSpeedY=0.1f;
			if (mousepointsmovedY > 0)
			{
				isMousePanning = true;
				if ((mousepointsmovedY-mouseMoveSpeedY) < 0)
				{
					mousepointsmovedY=0;
				}
				else
				{
					mousepointsmovedY-=mouseMoveSpeedY;
				}
				ypos-=mouseMoveSpeedY;
				System.out.println("Move UP "+mousepointsmovedY);
			}
			if (mousepointsmovedY < 0)
			{
				isMousePanning = true;
				if ((mousepointsmovedY+mouseMoveSpeedY) > 0)
				{
					mousepointsmovedY=0;
				}
				else
				{
					mousepointsmovedY+=mouseMoveSpeedY;
				}
				ypos+=mouseMoveSpeedY;
				System.out.println("Move DOWN "+mousepointsmovedY);
			}
    	}
    	
    	// Following sets only the horizontal centre, and only on frames with no drag panning, so a
    	// drag can pull the view away from the followed body.
    	if (followitem!=null && !isMousePanning)
    		 xpos=followitem.getPosition().x;
    		
    	
    	// Once the launched worm has left the standing state and its body is asleep, either the
    	// level-over step runs or a pan back starts from the current centre. The panback flag
    	// keeps this from re-triggering each frame.
    	if (ActiveWorm!=null && ActiveWorm.getState() != Worm.ENTITY_STANDING && !ActiveWormBody.isAwake())
    	{
    		if (!panback) 
    		{ 
    			if (GameOver)
    			{
    				ShowLevelOver();
    			}
    			else
    			{	stepbackpan=cameraCenter; 
    				panback=true;
    			}
    		}
    	}    	
    	
    	if (panback)
    	{
    		// Moves back delta/100 units per frame, so 0.16 at 16 ms. Reaching 0 or the canon's x
    		// ends the pan, readies the next worm and returns before this frame's origin update.
    		stepbackpan-=delta/100f;    		
    		if (stepbackpan <= 0 || stepbackpan <= canon.getXPos()) //ToDo: calc pos of canon?
    		{
    			stepbackpan=0;
    			panback=false;
    			ResetLaunch();
    			return;
    		}
    		xpos=stepbackpan;    		
    	}
    	
    	// The centre is stored before being turned into a left edge by subtracting 12.
    	cameraCenter = xpos;
    	xpos-=(screenwidth/2);    	
    	// At the left limit, any drag backlog left over is dropped so it does not keep pushing
    	// against the edge.
    	if ( xpos < 0)
    	{ 
    		xpos=0;
    		
    		mousepointsmoved=0; 
    	} //min depth
    	float maxright = GetRightPoint();
    	// Clamps to GetRightPoint only when the new edge also lies right of the current origin, so
    	// moving left from beyond that point is not clamped.
    	if (xpos > maxright && xpos > worldLayer.originX() )
    	{ 
    		xpos=maxright; 
    		mousepointsmoved=0; 
    	}
    	
    	// The vertical origin is kept between -18 at the top and GetBottomPoint at the bottom;
    	// hitting either limit resets the vertical hold so draining pauses until another 100 ms
    	// pass.
    	float DiffByScale = GetBottomPoint();
    	
    	if (ypos > (DiffByScale))
    	{     		
    		System.out.println("MAX DW yPos = " + ypos + " | scaledif = " + scaledif + " | DiffByScale = " + DiffByScale);
    		ypos=(DiffByScale);     		
    		mouseholdforpanY =0;
    	}
    	
    	if (ypos < (screenheight*-1))
    	{  
    		System.out.println("MAX UP yPos = " + ypos + " | scaledif = " + scaledif + " | DiffByScale = " + DiffByScale);
    		ypos=(screenheight*-1);
    		mouseholdforpanY =0;
    	}
    	
    	cameraX=xpos;
    	worldLayer.setOrigin(cameraX, ypos);
    		
    	//Parallax scroll
    	staticLayerFarBack.setOrigin(cameraX*.25f,ypos);
    	// Far, near and closest layers move at 0.25, 0.4 and 0.6 of the camera x, which gives
    	// depth; the locked back layer never moves.
    	staticLayerNearBack.setOrigin(cameraX*.4f,ypos);
    	staticLayerClosestBack.setOrigin(cameraX*.6f,ypos);
    	        	
         if (debugDraw != null){
        	 debugDraw.setCameraX(cameraX);
         }
    }
    
    /**
     * update game world and entities
     */
    public void update(int delta) 
    {
    	// Entities update before the physics step. The step uses a fixed 0.033 s with 10 velocity
    	// and 10 position iterations, whatever the frame delta. Contacts are handled only after
    	// the step, and queued adds run before queued removes, so an entity queued for both in one
    	// frame is added and then removed.
    	if (!GamePaused)
    	{
	    	 for (Entity e : entities) 
	    	 {
	    	    e.update(delta);    	    
	    	 }
	    	 
	    	if (GameOver)
	    	{
	    		if (GameEndAcum > 5000f)
	    		{
	    			ShowLevelOver();    		    			
	    		}
	    		else
	    		{
	    			GameEndAcum+=delta;
	    		}
	    	}
		    
		    float timeStep = 0.033f;
		    world.step(timeStep, 10, 10);
		    
		    processContacts();
		    addnewentities();
		    cleanupentities();
		    
		    // Every 50 ms or more, the held key turns LastActiveEntity by 0.025 radians and the
		    // angle is rounded to three places; for example 0.1 becomes 0.125. Holding both keys
		    // cancels out.
		    if ((rotatelefton || rotaterighton) && LastActiveEntity!=null)
		    {
		    	rotatedelta+=delta;
		    	if (rotatedelta > 50f)
		    	{
		    		float newangle=LastActiveEntity.getAngle();
		    		if (rotatelefton) newangle+=-.025f;
		    		if (rotaterighton) newangle+=.025f;
		    		newangle=round(newangle,3);
		    		System.out.println("New Angle "+newangle);
		    		LastActiveEntity.setAngle(newangle);
		    		rotatedelta=0f;
		    	}
		    }
		    
		    AutoPan(delta);	    
    	}
    }
    
    public float round(float d, int decimalPlace) {
    	  // Going through Float.toString rounds the printed decimal value rather than its binary
    	  // expansion, so 0.1255f rounds half-up to 0.126.
    	  return new BigDecimal(Float.toString(d)).setScale(decimalPlace,BigDecimal.ROUND_HALF_UP).floatValue();    		
    }
    public float rounddown(float d, int decimalPlace) {
    	  // Same as round but half-down, so 0.1255f gives 0.125.
    	  return new BigDecimal(Float.toString(d)).setScale(decimalPlace,BigDecimal.ROUND_HALF_DOWN).floatValue();    		
  	}    
    
    public void paint(Clock clock) 
    {    
       
       // The debug canvas is cleared before each redraw so old outlines do not build up.
       if (debugDraw != null){
    	debugDraw.getCanvas().clear(); 
        world.drawDebugData();        
       }
       
        for (Entity e : entities) 
        {
          // clock.alpha gives each entity the fraction between updates for interpolated drawing.
          e.paint(clock.alpha());
        }
    }

    /**
     * Registers an entity for update and paint. Physics entities go into the body lookup, and
     * worms, birds and scene objects also join their own lists; a class can match more than one.
     * There is no duplicate check, so adding the same entity twice lists it twice.
     */
    @Override
    public void add(Entity entity) {
    	    entities.add(entity);
    	    if (entity instanceof PhysicsEntity) {
    	      PhysicsEntity physicsEntity = (PhysicsEntity)entity;
    	      bodyEntityLUT.put(physicsEntity.getBody(), physicsEntity);
    	    }
    	    
    	    if (entity instanceof Worm) Worms.add((Worm)entity);  
    	    if (entity instanceof Bird) Birds.add((Bird)entity);
    	    if (entity instanceof SceneEntity) SceneObjects.add(entity);
    	    
    }
    
    /**
     * Adds to a float total and refreshes the text at once; the display rounds, so 12.5 shows as
     * 13.
     */
    @Override
	public void ScorePoints(float points)
	{
		_score+=points; 
		DisplayScore();
	}    
    
    protected void DisplayScore()
	{
		// The score text is created lazily on the first score, at x = 24 - 5 = 19 units.
		if (_scoreText==null)
		{
			_scoreText = new TextEntity(this,screenwidth-5f, 0, 0);
			_scoreText.SetFont("Showcard", Font.Style.PLAIN, 24);
		}
		
		int iscore=Math.round(_score);		
		_scoreText.SetText("Score: "+iscore);
		
	}
    
    public void DisplayMessage(String text) 
    {
    	// Defaults: a 5 by 2 box placed by location 3, which gives x = 12 - 2.5 = 9.5 and y = 18 /
    	// 3 = 6.
    	DisplayMessage(text,5,2,3);    	
	}
    
    public void DisplayMessage(String text,float width,float height,float location) 
    {
    	// Centres the box horizontally; the vertical position is screen height divided by
    	// location, so larger values sit nearer the top. The entity goes through add so it is
    	// updated and painted.
    	TextEntity tx = new TextEntity(this,((screenwidth/2f)-(width/2f)), screenheight/location, 0);
		tx.SetFont("Showcard", Font.Style.PLAIN, 24);
		tx.SetAge(3000f);
		tx.SetSize(width, height);
        tx.SetText(text);
        add(tx);    	
	}

    private void ShowLevelOver()
    {
    	// Only hides the design menu; it is called on every update once GameEndAcum passes 5000,
    	// so the visibility check keeps Hide from being called again.
    	if (CtrlMenu.IsVisible())
		{
			CtrlMenu.Hide();
		}
    }
    
    public void Restart()
    {
    	// Asks the controller to activate the "WormGame" game with the designer's current level.
    	GameCreator.GameControl.activateGame("WormGame",GameCreator.getLevel());
    }
    
    /**
     * Does nothing unless the entity is in the entities list, so a second removal of the same
     * entity, or of null, has no effect. StaticPhysicsEntity is tested before PhysicsEntity, so
     * static bodies lose their layer from the static front layer and other physics bodies from the
     * dynamic layer. JBox2D does not allow bodies to be destroyed while the world is stepping, so
     * code running inside a step should use saferemove.
     */
    @Override
    public void remove(Entity entity) 
    {
    	int idx = entities.indexOf(entity);
        if (idx>=0) 
        {
        	if (entity instanceof Worm)
        	{
        		Worms.remove(entity);
        		HandleNoWorms();
        	}
        	if (entity instanceof Bird)
        	{
        		Birds.remove(entity);
        		HandleDeadBird();
        	}
        	
        	 if (entity instanceof StaticPhysicsEntity) 
        	 {
        		 PhysicsEntity pbody;        		 
        		 pbody=(PhysicsEntity)entity;
        	     	         	        
        		 if (pbody!=null)
        			 world.destroyBody(pbody.getBody());      	      		
        		  
    	    	 GetStaticFrontLayer().remove(entity.getLayer());
    	
    	     } else if (entity instanceof PhysicsEntity) {
    	      PhysicsEntity pbody;
    	      pbody=(PhysicsEntity)entity;
    	      if (pbody!=null)
        	  world.destroyBody(pbody.getBody());     
    	      
    	      dynamicLayer.remove(entity.getLayer());
    	      
    	    } else if (entity instanceof AnimatedEntity) {
    		
    			dynamicLayer.remove(entity.getLayer());
    	    
    	    } else if (entity instanceof BloodSplat) { 
    	    	 staticLayerFront.remove(entity.getLayer());
    	     }
    	
          entities.remove(entity);
        }
    }
    /**
     * Queues the entity for removal after the next physics step; drained in order by
     * cleanupentities.
     */
    public void saferemove(Entity entity)
	{
		entitiestoremove.add(entity);
	}
	
	public void safeadd(Entity entity)
	{
		entitiestoadd.add(entity);
	}
    
    private void cleanupentities ()
    {    	
    	// Takes items from the front, so removals happen in the order they were queued.
    	while (entitiestoremove.size() > 0)
	     {
	    	 remove(entitiestoremove.get(0));
	    	 entitiestoremove.remove(0);
	     }    	
    }
        
    private void addnewentities ()
    {	
	   	
    	// Takes items from the front, so additions happen in the order they were queued.
    	while (entitiestoadd.size() > 0)
	     {
	    	 add(entitiestoadd.get(0));
	    	 entitiestoadd.remove(0);
	     }    	
    }    
    
	public void LaunchActiveBody() 
	{
		LaunchWorm();
		
	}
	
	/**
	 * The canon angle is in radians; the worm body is turned to angle + 1.5. The absolute angle in
	 * degrees splits a magnitude of 30 between x and y: at -30 degrees, xforce = 0.7*30 = 21 and
	 * yforce = -0.3*30 = -9, with negative meaning up. Because the sign of the degrees is dropped,
	 * y never points down. The result is set as linear velocity, not applied as a force.
	 */
	public void LaunchWorm() 
	{
		if (ActiveWorm!=null)
		{	int listed = Worms.size();
			System.out.println("Launch Worm, " + listed + " worms remaining");
			
			float angle = canon.getAngle();
			float wormrad = (1.5f + angle);
			float wormradangle = (float)Math.toDegrees(wormrad);
			
			float deg = (float)Math.toDegrees(angle);			
			
			if (deg < 0)
			{
				deg=deg*-1f;
			}
			
			float xadjoffset = (100f-deg)/100f;			
			float yadjoffset = (deg)/100f;			
			float mag = 30f;
			float xforce = xadjoffset*mag;
		    float yforce = yadjoffset*mag*-1f;
		    
		    System.out.println("Angle: " + angle + ", Deg: " + deg +", Straw Angle: " + angle);
		    System.out.println("Rad Angle in Deg: " + wormradangle);
			Vec2 force=new Vec2(xforce,yforce);
			System.out.println("XForce: " + force.x +", YForce: " + force.y);
		    
		    // The worm is marked as fired and moved to the launch point before its velocity is
		    // set, so it leaves from the canon whatever its earlier position.
		    ActiveWorm.setState(Worm.ENTITY_FIRED);
		    ActiveWormBody.setTransform(canon.getLaunchPoint(ActiveWorm),wormrad);
		    ActiveWormBody.setLinearVelocity(force);
		}
	}
    
    public void FocusLaunch()
    {
    	// Starts a pan back from whatever stepbackpan holds; after a finished pan that is 0, so
    	// the next AutoPan ends it at once and calls ResetLaunch.
    	panback=true;
    }
    public void ResetLaunch() 
    {
    	// Each check reads Worms.size() separately, so the second one sees any change KillEntity
    	// makes to the list before the first remaining worm becomes active and selected.
    	if (Worms.size() >= 1) { ActiveWorm.KillEntity(); } 
    	
    	if (Worms.size() >= 1) 
    	{		    		
	    	ActiveWorm=Worms.get(0);
	    	ActiveWormBody=ActiveWorm.getBody();	    	
	    	LastBodySelected=ActiveWormBody;
    	} 
    	else 
    	{
    				    	
    		System.out.println("Level Over");
    	}
   }
    
    /**
	 * 
	 * @param item
	 * @return handled(true/false)
	 */
	public boolean UseGameItem(GameItem item)
	{	
		
		// Reports the item as handled without acting on it.
		return true;
	}

	public void RotateLeft(boolean onoff)
	{
		//rotate item if active
		rotatelefton=onoff;
	}
	
	public void RotateRight(boolean onoff)
	{
		rotaterighton=onoff;
	}
	
	
	/**
	 * Called from remove after a bird leaves Birds; does nothing here.
	 */
	public void HandleDeadBird() 
	{			
	}
	
	/**
	 * Called from remove after a worm leaves Worms; does nothing here.
	 */
	public void HandleNoWorms() 
	{
	}

	public void OnMouseClickEnd(float x, float y)
	{
		// Screen to physics: units per pixel times the pixel coordinate, plus the layer origin.
		// With 0.05, x=200 and originX 10, that gives 20.
		float xpoint = (CurrentPhysUnitPerScreenUnit*x)+worldLayer.originX();
		float ypoint = (CurrentPhysUnitPerScreenUnit*y)+worldLayer.originY();
		
		// The menu gets first refusal; a click it takes does not reach the world.
		boolean handled=CtrlMenu.HitTest(x, y);
			 
		if (canon!=null)  
            {   Vec2 xVec = canon.getLaunchPoint(null);
                float xlimit = xVec.x;
                xlimit*=worldLayer.scaleX();
                    // The canon's launch x times the layer scale gives a pixel limit; clicks on
                    // screen left of it count as handled, so nothing is placed or deleted there.
                    if (x < xlimit) handled=true;
            } 
		  
		if (!handled)
 	    {
	 	    // Ignored while a body is held by the mouse joint.
	 	    if (_mouseJoint == null )
	 	    {
	 	    	if (MODE == ADD_MODE)
	 	    	{
	 	    		AddItemAtPoint(Itemtype,xpoint,ypoint);
	 	    	}
	 	    	else if (MODE == DELETE_MODE)
	 	    	{
	 	    		// Non-static bodies are tried first, then static ones, so an item in front of
	 	    		// scenery is the one deleted.
	 	    		Body body = GetBodyAtMouse(false);
	 	    		if (body==null)
	 	    		{body = GetBodyAtMouse(true);}
	 	    		
	 	    		if (body!=null)
	 	            {	
	 	    			// User data that is not an Entity throws ClassCastException, which is
	 	    			// swallowed, so nothing is removed; null user data reaches remove, which
	 	    			// ignores it.
	 	    			try 
	 	    			{
	 	    				Entity gameobj = (Entity)body.getUserData();
	 	    				saferemove(gameobj);
	 	    			} catch (Exception ex) { }
	 	            }
	 	    	}
	 		    					
	 	    }
 	    }
	}
	
	public void UpdateMovePhyPos(float x, float y)
	{
		// Uses the same conversion as PositionToWorld and OnMouseClickEnd; it should run before
		// MouseDrag so picking and the joint target use the current pointer.
		_mouseXWorldPhys = (CurrentPhysUnitPerScreenUnit*x)+worldLayer.originX();
		_mouseYWorldPhys = (CurrentPhysUnitPerScreenUnit*y)+worldLayer.originY();
	}
	
	public void MouseDestroy(boolean mousedown)
	{
		
	}
	
	/**
	 * Gets the body under the mouse
	 */
	protected Body GetBodyAtMouse(boolean includeStatic)
	{
		// Make a small box.
		_mousePVec.set(_mouseXWorldPhys, _mouseYWorldPhys);
		// Queries a square 0.002 units wide around the mouse. ObjectFinder gets the static filter
		// and the exact point, and whatever it records in FoundBody is returned; callers treat
		// null as nothing under the pointer.
		AABB aabb = new AABB();
		aabb.lowerBound.set((float) (_mouseXWorldPhys - 0.001), (float) (_mouseYWorldPhys - 0.001));
		aabb.upperBound.set((float) (_mouseXWorldPhys + 0.001), (float) (_mouseYWorldPhys + 0.001));
	
		ObjectFinder objfinder=new ObjectFinder();
		objfinder.includeStatic = includeStatic;
		objfinder.mouseVec = _mousePVec;
		//Query the world for overlapping shapes.
		world.queryAABB(objfinder, aabb);		
				
	    return objfinder.FoundBody;
	}
	
	/**
	 * Called while the button is held and on release. Pressing over a body creates a mouse joint
	 * from the ground to it; pressing over empty space starts drag panning. Each call while a body
	 * is held moves the joint target to the current pointer.
	 */
	public void MouseDrag(boolean mousedown)
	{
		if (mousedown)
	    {
	    	if (_mouseJoint == null )
		    {
		    	boolean isStatic=false;
		    	Body body = GetBodyAtMouse(false);
		    	if (body==null)
		    	{body = GetBodyAtMouse(true); isStatic=true;}
		    	
		       if (body!=null)
		        {
		    	   IsMousePanOn=false;
		    	   // A static body cannot be moved by a joint, so it becomes dynamic with fixed
		    	   // rotation. This must happen before getMass below, since a static body reports
		    	   // zero mass until JBox2D recomputes it on the type change.
		    	   if (isStatic)
		    	   {
		    		   //ToDo: save position
		    		   body.setType(BodyType.DYNAMIC);
		    		   
		    			   body.setFixedRotation(true);
		    		   //ToDo: save state
		    	   }
		    	                   
		          MouseJointDef md = new MouseJointDef();
		          md.bodyA = ground;
		          md.bodyB = body;
		          md.target.set(_mouseXWorldPhys,_mouseYWorldPhys);		          
		          md.collideConnected=true;
		          // Scaling the maximum force by mass makes heavy and light bodies follow the
		          // pointer alike.
		          md.maxForce = 300.0f * body.getMass();
		          _mouseJoint = (MouseJoint)world.createJoint(md);
		          body.setAwake(true);   
		          
		          Worm item=null;
		          // A body whose user data is not a Worm throws ClassCastException here, which
		          // leaves item null so the active worm stays the same.
		          try{
		        	  	item = (Worm)body.getUserData();
		        	}catch(Exception ex){}
		          
		          if (item != null)
		          {
		        	  ActiveWorm=item;
		        	  ActiveWormBody=body;
		        	  
		          }
		          
		          // A grabbed game object is put into design mode and becomes the target of the
		          // rotation controls.
		          if (body.getUserData() instanceof GameObjectDynamic)
		          {
		        	  LastActiveEntity = (GameObjectDynamic)body.getUserData();
		        	  LastActiveEntity.setDesignMode(true);
		          }
		          
		          LastBodySelected=body;
		        }else
		        {
		        	
		        	//Pan Screen at this point!
		        	followActiveWorm=false;
		        	IsMousePanOn=true;
		        	
		        }
		      }
	    }
	    if (!mousedown)
	    {
	      IsMousePanOn=false;
	      
	      if (_mouseJoint != null )
	      {	    	
	    	  if (LastBodySelected!=null)
		       {	    		  
		          // Bodies whose entity is a StaticPhysicsEntity return to static with rotation
		          // free, whether or not they were converted on grab.
		          if (LastBodySelected.getUserData() instanceof StaticPhysicsEntity)
		            {
		                LastBodySelected.setFixedRotation(false);
		                LastBodySelected.setType(BodyType.STATIC);
		            }
		       }   
	    	 world.destroyJoint(_mouseJoint);
	         _mouseJoint = null;
	         LastBodySelected=null;
	        // After a drop the camera stops following, so the view stays where the item was left.
	        followLastSelected=false;
	      }
	    }

	    if (_mouseJoint != null)
	    {
	      
	      _mouseJoint.setTarget(new Vec2(_mouseXWorldPhys, _mouseYWorldPhys));
	    }
	}
    
    public List<Entity> getEntities() {
        // Returns the live list itself, so callers that change it affect update and paint.
        return entities;
      }
      public GroupLayer GetDynamicLayer()
      {
    	  return dynamicLayer;
      }
      public GroupLayer GetMenuLayer()
      {
    	  return menuLayer;
      }    	
      
      public GroupLayer GetStaticBackLayer()
      {
    	  return staticLayerBack;
      }
      
      public GroupLayer GetStaticFrontLayer()
      {
    	  return staticLayerFront;
      }



	@Override
	public int GetWorldWidth() {
		return width;
	}



	@Override
	public int GetWorldHeight() {
		return height;
	}



	@Override
	public boolean IsLevelPassed() {
		return PassedLevel;
	}



	@Override
	public boolean IsGameOver() {
		return GameOver;
	}



	@Override
	public Body ActiveCharacterBody() {
		return ActiveWormBody;
	}

	@Override
	public void PanRight(float speed) {
		
		
		// Already at the right limit of 48 - 24 = 24, so nothing happens.
		if (worldLayer.originX() >= (width-screenwidth))
    	{ return; }
    
    	float cameraY =worldLayer.originY();
		float cameraX =worldLayer.originX();
		// Moves by 0.1 plus speed and clamps to 24; from 23.5 with speed 0.5 the result is 24.1,
		// which is clamped to 24.
		cameraX+=(.1f + speed);
    
    	if (cameraX > (width-screenwidth)) cameraX=(width-screenwidth);
    
    	worldLayer.setOrigin(cameraX, cameraY);
    	
    	if (debugDraw != null){
        	 debugDraw.setCameraX(cameraX);
         
        	System.out.println("OriginX = " + worldLayer.originX());
        	System.out.println("OriginY = " + worldLayer.originY());
         }
		//Move Scene Right
		
		
	}



	@Override
	public void PanLeft(float speed) {
		
		// Already at the left edge, so nothing happens.
		if (worldLayer.originX() <= 0)
    	{ return; }
    
    	float cameraY =worldLayer.originY();
		float cameraX =worldLayer.originX();
		// Moves by 0.1 plus speed and clamps at 0.
		cameraX-=(.1f + speed);
		 
    	if (cameraX < 0) cameraX=0;
    
	    worldLayer.setOrigin(cameraX, cameraY);
    
    	 if (debugDraw != null){
        	 debugDraw.setCameraX(cameraX);
        	 System.out.println("OriginX = " + worldLayer.originX());
        	 System.out.println("OriginY = " + worldLayer.originY());
         }
		//Move Scene Left
		
		
	}



	@Override
	public void PanUp(float speed) {
		float cameraY =worldLayer.originY();
		float cameraX =worldLayer.originX();
		// Lowering the y origin by 0.1 plus speed moves the view up.
		cameraY-=(.1f + speed);
    
    	if (cameraY > (height-screenheight)) 
    	{   			
    		cameraY=(height-screenheight);
    	}
    	
        worldLayer.setOrigin(cameraX, cameraY);
        
        if (debugDraw != null){
        	
        	debugDraw.setCameraY(cameraY);
        	System.out.println("OriginX = " + worldLayer.originX());
        	System.out.println("OriginY = " + worldLayer.originY());
        	
        }
    		
		
	}



	@Override
	public void PanDown(float speed) {
		
		float cameraY =worldLayer.originY();
		float cameraX =worldLayer.originX();
		// Raising the y origin by 0.1 plus speed moves the view down.
		cameraY+=(.1f + speed);
		
		if (cameraY < 0- screenheight) 
    	{   			
			cameraY = 0 - screenheight;
    	}
		
		worldLayer.setOrigin(cameraX, cameraY);
        System.out.println("OriginX = " + worldLayer.originX());
        System.out.println("OriginY = " + worldLayer.originY());
    	if (cameraY < 0) cameraY=0;
    
    	
        
        if (debugDraw != null){
        	debugDraw.setCameraY(cameraY);
        }
    		
		
	}

	/**
	 * Zooming out makes each pixel cover a fifth more physics units: 0.05 becomes 0.06, and the
	 * scale drops from 20 to about 16.67 pixels per unit. The step is refused if the scale would
	 * fall below the screen width divided by 48 in integer pixels (800/48 = 16), meaning the world
	 * would turn narrower than the screen. The speed argument is not read.
	 */
	@Override
	public void ZoomOut(float speed) 
	{
		
    	float xscale=worldLayer.transform().scaleX();
        float lastScale = xscale;
    	
     	float NewCurrentPhyUnit=CurrentPhysUnitPerScreenUnit;
    	     	
       	NewCurrentPhyUnit+=(CurrentPhysUnitPerScreenUnit/5f);
       	xscale=1f/NewCurrentPhyUnit;
       	float scaleDiff = xscale - lastScale;
       	float maxXScale=PlayN.graphics().width()/width;
       	
       	if (xscale < maxXScale) return;
        
        CurrentPhysUnitPerScreenUnit=NewCurrentPhyUnit;
        // World, menu and background layers are scaled together so the menu and parallax keep the
        // world's proportions.
        worldLayer.setScale(xscale);
        menuLayer.setScale(xscale);
        worldBackground.setScale(xscale);
      
        // The vertical origin is recomputed for the new scale so the bottom of the view stays
        // lined up with the canon.
        float orgY=GetBottomPoint();
        cameraCenterY=orgY;        
        
        float orgX = worldLayer.originX();
    	// The horizontal origin is held below 48 - 12 minus the scale change; when it is over, it
    	// is set one unit inside that limit and the centre is updated to match.
    	float maxscroll = width - (screenwidth/2) - scaleDiff;
    	
    	
    	if (orgX > maxscroll) 
    	{ 
    		orgX = (maxscroll-1);
    		cameraCenter = orgX;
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
	 * Returns the top origin that puts the bottom of the view at the canon's y plus an offset, or
	 * at 18 when there is no canon. The offset is a sixth of the screen height in integer pixels,
	 * divided by WormGame.UnitsPerScreen and rounded. The visible height in units is the pixel
	 * height divided by the current scale, rounded. Example without a canon: 480 pixels at 20 per
	 * unit is 24 units, giving 18 - 24 = -6.
	 */
	@Override
	public float GetBottomPoint()
	{
		float pixscale=worldLayer.transform().scaleX();
        float pixoff = PlayN.graphics().height()/6;
		float offset = Math.round(pixoff/WormGame.UnitsPerScreen);
		float ypos = screenheight;
		
		if (canon!=null) 
		{		
			ypos=canon.getY()+offset;			
		}
				
		float actualscreenheight = Math.round(PlayN.graphics().height()/pixscale);
		
		return ypos - actualscreenheight;
	}

	/**
	 * Each step shrinks the units per pixel by a fifth (0.05 to 0.04, so 20 to 25 pixels per
	 * unit), up to a cap of 48 pixels per unit; the rest matches ZoomOut.
	 */
	@Override
	public void ZoomIn(float speed) {
		
    	float xscale=worldLayer.transform().scaleX();
        float lastScale = xscale;
    	
     	float NewCurrentPhyUnit=CurrentPhysUnitPerScreenUnit;
    	     	
       	NewCurrentPhyUnit-=(CurrentPhysUnitPerScreenUnit/5f);
       	xscale=1f/NewCurrentPhyUnit;
       	float scaleDiff = xscale - lastScale;
       	float maxXScale=48;
       	
       	if (xscale > maxXScale) return;
        
        CurrentPhysUnitPerScreenUnit=NewCurrentPhyUnit;
        worldLayer.setScale(xscale);
        menuLayer.setScale(xscale);
        worldBackground.setScale(xscale);
      
        float orgY=GetBottomPoint();
        cameraCenterY=orgY;        
        
        float orgX = worldLayer.originX();
    	float maxscroll = width - (screenwidth/2) - scaleDiff;
    	
    	
    	if (orgX > maxscroll) 
    	{ 
    		orgX = (maxscroll-1);
    		cameraCenter = orgX;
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
	 * Sets the units per pixel directly, for example the mobile value from the constructor,
	 * subject to the same 48 pixels-per-unit cap as ZoomIn; the layers and origin are then updated
	 * as in ZoomOut.
	 */
	public void Zoom(float scale) 
	{
		
    	float xscale=worldLayer.transform().scaleX();
        float lastScale = xscale;
    	
     	float NewCurrentPhyUnit=scale;
  	    	     	
       	xscale=1f/NewCurrentPhyUnit;
       	float scaleDiff = xscale - lastScale;
       	float maxXScale=48;
       	
       	if (xscale > maxXScale) return;
        
        CurrentPhysUnitPerScreenUnit=NewCurrentPhyUnit;
        worldLayer.setScale(xscale);
        menuLayer.setScale(xscale);
        worldBackground.setScale(xscale);
      
        float orgY=GetBottomPoint();
        cameraCenterY=orgY;        
        
        float orgX = worldLayer.originX();
    	float maxscroll = width - (screenwidth/2) - scaleDiff;
    	
    	
    	if (orgX > maxscroll) 
    	{ 
    		orgX = (maxscroll-1);
    		cameraCenter = orgX;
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
	 * Loads images asynchronously; each layer is added only when its image arrives, and a failed
	 * load adds nothing.
	 */
	private void CreateScene(GameLevel level) 
	{
		
		// The controller turns the level's background key into the file of the base backdrop
		// image.
		String bgname = GameCreator.GameControl.GetBackground(level.getBackground());
		
		Image bgImage1 = GameCreator.AssetCache().getImage("peas/images/"+bgname);
		bgImage1.addCallback(new Callback<Image>() 
		{
	    	public void onSuccess(Image result) 
	    	{
	    			ImageLayer bgLayer2 = PlayN.graphics().createImageLayer(result);
	    			
	    			// The backdrop is fitted to 58 units wide with its aspect ratio kept; the
	    			// layer is given the image's pixel size and then scaled into units.
	    			float newwidth=58;
	    			float newheight=(result.height()/result.width())*newwidth;
		    		
	    			bgLayer2.setWidth(result.width());
	    			bgLayer2.setHeight(result.height());
	    		
	    			bgLayer2.setScale((newwidth/result.width()),(newheight/result.height()));
		    		
		    		
		    		staticLayerLockedBack.add(bgLayer2);
		    		
		    		String bk=level.getBackground();
		    		if (bk!=null && bk.trim().length() > 0)
		    		{
		    			// The level's own background loads only after the base backdrop, so it is
		    			// added later and draws above it.
		    			Image bgImage2 = GameCreator.AssetCache().getImage("peas/images/"+bk);
			   			bgImage2.addCallback(new Callback<Image>() 
			   			{
			   		    	public void onSuccess(Image bgImage2) 
			   		    	{
				   		    		ImageLayer bgLayer2 = PlayN.graphics().createImageLayer(bgImage2);
				   		    		
				   		    		float newwidth=58;
				   	    			float newheight=(bgImage2.height()/bgImage2.width())*newwidth;
					   		    		
				   		    		bgLayer2.setWidth(bgImage2.width());
				   		    		bgLayer2.setHeight(bgImage2.height());
			   		    		
				   		    		bgLayer2.setScale((newwidth/bgImage2.width()),(newheight/bgImage2.height()));
				   		    		
				   		    		// Bottom-aligned to the screen height: a 10-unit-tall image
				   		    		// starts at y = 18 - 10 = 8.
				   		    		bgLayer2.setTranslation(0, screenheight-newheight);
				   		    		staticLayerLockedBack.add(bgLayer2);
			   		    	}

			   		    	public void onFailure(Throwable cause) {
			   		    	}
			   			});
		    		}		    		
	    	}

	    	public void onFailure(Throwable cause) {
	    	}
		});
		
		
		Image bgDirt = GameCreator.AssetCache().getImage("peas/images/dirtground.png");
		bgDirt.addCallback(new Callback<Image>() 
		{
	    	public void onSuccess(Image bgDirt) 
	    	{
	    			 
	    		// Dirt tiles are 2 units tall with proportional width. Enough are laid across the
	    		// world plus one extra: a 256 by 128 image gives 4-unit tiles and round(48/4)+1 =
	    		// 13 tiles, covering 52 units.
	    		float newheight = 2f;
	    		float newwidth = (bgDirt.width()/bgDirt.height()) * newheight;
	    		
	    		int repeatX = (Math.round(width/newwidth)) + 1;
	    		
	    		float newXpos=0;
	    		for (int i = 0; i < repeatX; i++)
	    		{
		    			ImageLayer bgDirtLayer = PlayN.graphics().createImageLayer(bgDirt);	    		
		     			bgDirtLayer.setWidth(bgDirt.width());
		    			bgDirtLayer.setHeight(bgDirt.height());
		    			// Origins are centred, so each translation gives the centre of a tile; the
		    			// two rows sit at 18 - 2 + 2.7 = 18.7 and 18 - 2 + 4.2 = 20.2.
		    			bgDirtLayer.setOrigin(bgDirt.width()/2f, bgDirt.height()/2f);
		    			bgDirtLayer.setScale((newwidth/bgDirt.width()),(newheight/bgDirt.height()));
		    			bgDirtLayer.setTranslation(newXpos, (screenheight-newheight) + 2.7f);
		    			
		    			ImageLayer bgDirtLayer2 = PlayN.graphics().createImageLayer(bgDirt);	    		
		     			bgDirtLayer2.setWidth(bgDirt.width());
		     			bgDirtLayer2.setHeight(bgDirt.height());
		     			bgDirtLayer2.setOrigin(bgDirt.width()/2f, bgDirt.height()/2f);
		     			bgDirtLayer2.setScale((newwidth/bgDirt.width()),(newheight/bgDirt.height()));
		     			bgDirtLayer2.setTranslation(newXpos,(screenheight-newheight) + 4.2f);
		    			
		    			newXpos+=newwidth;
		    			
		    			staticForeGround.add(bgDirtLayer);
		    			staticForeGround.add(bgDirtLayer2);
	    		}
	    	}

	    	public void onFailure(Throwable cause) {
	    	}
		});
	}
	
	/**
	 * Moves every scene object to its next subtype, wrapping from 3 to 0.
	 */
	public void ChangeScene(String background)
	{
		for (Entity item : SceneObjects)
		{
			int subtype = item.getSubType();
			subtype++;
			if (subtype > 3) subtype = 0;
			item.setSubType(subtype);
		}
		
	}
	
	public void ChangeBackground(String background)
	{
			// The previous level image is removed at once; a null or blank name leaves no
			// background, otherwise the new one is added when it loads, bottom-aligned like
			// CreateScene's.
			String bk=background;
    		
    		staticLayerBack.remove(bgLevelImage);
    		
    		if (bk!=null && bk.trim().length() > 0)
    		{
    			Image bgImage2 = GameCreator.AssetCache().getImage("peas/images/"+bk);
	   			bgImage2.addCallback(new Callback<Image>() 
	   			{
	   		    	public void onSuccess(Image bgImage2) 
	   		    	{
		   		    		bgLevelImage = PlayN.graphics().createImageLayer(bgImage2);
		   		    		
		   		    		float newwidth=58;
			    			float newheight=(bgImage2.height()/bgImage2.width())*newwidth;
			   		    		
		   		    		bgLevelImage.setWidth(bgImage2.width());
		   		    		bgLevelImage.setHeight(bgImage2.height());
		   		    		
		   		    		bgLevelImage.setScale((newwidth/bgImage2.width()),(newheight/bgImage2.height()));
		   		    		
		   		    		bgLevelImage.setTranslation(0, screenheight-newheight);
		   		    		staticLayerBack.add(bgLevelImage);
	   		    	}

	   		    	public void onFailure(Throwable cause) {
	   		    	}
	   			});
    		}		    		
		
	}
	
	/**
	 * Runs after world.step, when entity handlers may change the world. Contacts come off the
	 * stack newest first. A pair is dispatched only when both bodies map to entities, so touches
	 * with the boundary edges are dropped, and each side that implements HasContactListener gets
	 * the other entity.
	 */
	public void processContacts() {
	      // Loop through all of the box2d contacts and forward to the associated
	      // PhysicsEntity instances.
	      while (!contacts.isEmpty()) {
	        Contact contact = contacts.pop();
	        PhysicsEntity entityA = bodyEntityLUT.get(contact.m_fixtureA.m_body);
	        PhysicsEntity entityB = bodyEntityLUT.get(contact.m_fixtureB.m_body);

	        if (entityA != null && entityB != null) {
	          if (entityA instanceof PhysicsEntity.HasContactListener) {
	            ((PhysicsEntity.HasContactListener)entityA).contact(entityB);
	          }
	          if (entityB instanceof PhysicsEntity.HasContactListener) {
	            ((PhysicsEntity.HasContactListener)entityB).contact(entityA);
	          }
	        }
	      }
	    }
	
	// implement ContactListener (queue up contacts so we don't actually call
	    // step(...) inside step(...))
	    public void beginContact(Contact contact) {
	      // Only the start of each contact is recorded.
	      contacts.push(contact);
	    }
	    /**
	     * Ending, pre-solve and post-solve events are not used.
	     */
	    public void endContact(Contact contact) {}
	    public void preSolve(Contact contact, Manifold oldManifold) {}
	    public void postSolve(Contact contact, ContactImpulse impulse) {}

		@Override
		public World GetBoxWorld() {
			return world;
		}



		@Override
		public void AimUp(boolean on) {
			
		}



		@Override
		public void AimDown(boolean on) {
			
		}

		@Override
		public Body GetWorldGround() {
			return ground;
		}



		@Override
		public Vec2 PositionToWorld(float x, float y) 
		{
			Vec2 v = new Vec2();
			
			// Same screen-to-physics conversion as UpdateMovePhyPos, but returned as a new vector
			// without touching the mouse state.
			v.x=(CurrentPhysUnitPerScreenUnit*x)+worldLayer.originX();
			v.y=(CurrentPhysUnitPerScreenUnit*y)+worldLayer.originY();
			
			return v;
			
		}



		@Override
		public boolean IsGamePaused() {			
			return false;
		}



		@Override
		public void Pause() {
			
		}



		@Override
		public void Resume() {
		}



		@Override
		public void ShowGameMenu() {
			
		}



		@Override
		public void HideGameMenu() {
		}



		/**
		 * Matches the exact class only, so a subclass needs its own line; an unlisted class leaves
		 * entity null and nothing is added. A constructor exception is printed and the item is
		 * skipped.
		 */
		@Override
		public void AddItemAtPoint(Class itemclass,float x, float y) 
		{
			Entity entity=null;
			
			try {
				
				if (itemclass==Tree.class) entity = new Tree(this,world,x,y,0f);
				if (itemclass==TreeAngle.class) entity = new TreeAngle(this,world,x,y,0f);
				if (itemclass==TreeLong.class) entity = new TreeLong(this,world,x,y,0f);
				if (itemclass==Ice.class) entity = new Ice(this,world,x,y,0f);
				if (itemclass==IceAngle.class) entity = new IceAngle(this,world,x,y,0f);
				if (itemclass==IceLong.class) entity = new IceLong(this,world,x,y,0f);
				if (itemclass==IceBall.class) entity = new IceBall(this,world,x,y,0f);
				if (itemclass==Clay.class) entity = new Clay(this,world,x,y,0f);
				if (itemclass==Branch.class) entity = new Branch(this,world,x,y,0f);
				if (itemclass==Leaf.class) entity = new Leaf(this,world,x,y,0f);
				if (itemclass==SandStone.class) entity = new SandStone(this,world,x,y,0f);
				if (itemclass==Brick.class) entity = new Brick(this,world,x,y,0f);
				if (itemclass==Cactus.class) entity = new Cactus(this,world,x,y,0f);
				if (itemclass==Dynomite.class) entity = new Dynomite(this,world,x,y,0f);
				if (itemclass==Bird.class) entity = new Bird(this,world,x,y,0f);
				if (itemclass==BirdBlack.class) entity = new BirdBlack(this,world,x,y,0f);
				if (itemclass==BirdYellow.class) entity = new BirdYellow(this,world,x,y,0f);
				if (itemclass==Block.class) entity = new Block(this,world,x,y,0f);
				if (itemclass==BlockLeftRamp.class) entity = new BlockLeftRamp(this,world,x,y,0f);
				if (itemclass==BlockRightRamp.class) entity = new BlockRightRamp(this,world,x,y,0f);
				if (itemclass==BlockDirt.class) entity = new BlockDirt(this,world,x,y,0f);
				if (itemclass==BlockDirtSandStone.class) entity = new BlockDirtSandStone(this,world,x,y,0f);
				if (itemclass==BlockDirtSand.class) entity = new BlockDirtSand(this,world,x,y,0f);
				if (itemclass==BlockDirtRock.class) entity = new BlockDirtRock(this,world,x,y,0f);
				if (itemclass==Worm.class) entity = new Worm(this,world,x,y,0f);
				if (itemclass==WormGunner.class) entity = new WormGunner(this,world,x,y,0f);
				if (itemclass==WormBlade.class) entity = new WormBlade(this,world,x,y,0f);
				if (itemclass==WormNinja.class) entity = new WormNinja(this,world,x,y,0f);
				if (itemclass==WormHard.class) entity = new WormHard(this,world,x,y,0f);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (entity!=null)
			{
				// New items get weight 10, and dynamic objects are made invincible and put into
				// design mode so they hold still while the level is built; Preview undoes the
				// invincibility.
				entity.setWeight(10f);
				if (entity instanceof GameObjectDynamic){
					GameObjectDynamic dyn = ((GameObjectDynamic)entity);
					dyn.setInvincible(true);
					dyn.setDesignMode(true);
				}
				add(entity);
				// A new dynamic physics item becomes the selection, so the rotation controls act
				// on it straight away.
				if (entity instanceof DynamicPhysicsEntity)
				{		
					LastActiveEntity=(DynamicPhysicsEntity)entity;
					LastBodySelected=((DynamicPhysicsEntity)LastActiveEntity).getBody();
				}
				
			}
		}



		@Override
		public void SetMode(int mode) {
			// Read by OnMouseClickEnd and compared with the mode constants.
			MODE=mode;		
		}



		@Override
		public void SetCurrentElement(Class itemtype) {
			// Read only when a click in ADD_MODE calls AddItemAtPoint.
			Itemtype=itemtype;			
		}



		@Override
		public void PowerUp(boolean on) {
			
		}



		@Override
		public void PowerDown(boolean on) {
			
		}



		@Override
		public GameController getController() {
			return GameCreator.GameControl;
		}



		@Override
		public List<Worm> getWormTeam() {
			return Worms;
		}



		@Override
		public float GetCameraX() {
			return cameraX;
		}



		@Override
		public int GetWorldBottomDeath() {
			// Fixed at 18, the same value as screenheight.
			return 18;
		}



		/**
		 * Gives the largest left-edge x that AutoPan allows. The base width 48 - 24 is reduced by
		 * the scale change from the base scale and by any screen width beyond 24 base units, both
		 * multiplied by 24 divided by the current scale. Example: if the base scale were 20 pixels
		 * per unit and the screen 480 wide, both terms are 0 and the result is 24.
		 */
		@Override
		public float GetRightPoint() 
		{
			float pixscale=worldLayer.transform().scaleX();
		    float orgscale = 1f/WormGame.physUnitPerScreenUnit;
			float scaledif = orgscale-pixscale;
		    float scalToScreen = screenwidth/pixscale;
		    float actualscreenwidth = Math.round(PlayN.graphics().width()/orgscale);
		    float screendif = actualscreenwidth-screenwidth;
			float actDiffByScale = screendif*scalToScreen;
		    float DiffByScale = scaledif*scalToScreen;
		    
			DiffByScale+=actDiffByScale;    		
			
			return width-screenwidth-DiffByScale;//add diff on scale change
		}



		/**
		 * Snaps the selection to the next quarter turn: the angle is rounded to one decimal, 1.575
		 * is added, and the band sets the result. Traced: 0 gives 1.575; 1.575 gives 1.6 + 1.575 =
		 * 3.175, which becomes 3.15; 3.15 gives 4.775, which becomes 4.712; 4.712 gives 6.275,
		 * which becomes 0.
		 */
		@Override
		public void Rotate90() {
			if (LastActiveEntity!=null)
		    {
		    	float newangle=LastActiveEntity.getAngle();
		    	newangle=round(newangle,1)+1.575f;
		    	
		    	if (newangle <= 1.575f) newangle=1.575f;
		    	else if (newangle > 1.575f && newangle <= 4f) newangle=3.15f;
		    	else if (newangle > 3.15f && newangle < 5f) newangle=4.712f;
		    	else if (newangle > 5f) newangle=0f;
		    	
		    	System.out.println("New Angle "+newangle);
		    	LastActiveEntity.setAngle(newangle);
		    }
		}



		@Override
		public List<Worm> getWorms() {
			return Worms;
		}



		@Override
		public void ShowHelp() {
		}



		@Override
		public void HideHelp() {
			
		}



		@Override
		public GroupLayer GetStaticBackGroundLayer(int zlevel) {
			GroupLayer backlayer=null;
			
			// Maps depth 0 to 3 onto the locked, far, near and closest background layers; any
			// other value returns null.
			switch (zlevel)
			{
				case 0://locked
					backlayer=staticLayerLockedBack;
					break;
				case 1://far
					backlayer=staticLayerFarBack;
					break;
				case 2://near
					backlayer=staticLayerNearBack;
					break;
				case 3://closest
					backlayer=staticLayerClosestBack;
					break;
			}
			
			
			return backlayer;
		}
		
		public Canon getCanon() {
			return canon;
		}



		@Override
		public Worm ActiveCharacter() {
			return ActiveWorm;		
		}



		@Override
		public void UseSpecialAction(float x, float y) {
			
		}



		@Override
		public void AfterCoinsGiven() {
			
		}



		@Override
		public void onDeviceResume() {
			
		}



		@Override
		public void onDevicePause() {
			
		}



		@Override
		public float GetScaleX() {
			// These overrides return 0 without reading any world state.
			return 0;
		}



		@Override
		public float GetCharacterMovedY() {
			return 0;
		}



		@Override
		public float GetCharacterMovedX() {
			return 0;
		}

		@Override
		public void StartGame(int mode) {
			
		}



		@Override
		public int gameMode() {
			return 0;
		}
	

}
