/*
 * A worm entity backed by a dynamic JBox2D body, tracked through the standing, fired and exploded
 * states held in _state. setState swaps the body's single fixture between a box for standing and a
 * triangle for flight, and refreshes the layer image from getImage. Fart and Barf start timed
 * animations only after their sound loads; update advances ACTION_TIME, paint maps it to a frame
 * and runs a one-shot callback at a chosen frame. Farting spawns a Fart entity and makes the next
 * worm in the world's list barf if it is a WormBlade. Explode spawns particles, pushes nearby
 * dynamic bodies and kills the entity.
 */
package evdevik.dirtyworms.worms.entities;

import java.util.List;

import evdevik.dirtyworms.worms.world.DirtyWormWorld;
import evdevik.dirtyworms.worms.world.ObjectsFound;
import evdevik.game.core.base.GameWorld;
import evdevik.game.core.entities.DamageEntity;

import org.jbox2d.collision.AABB;
import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.Fixture;
import org.jbox2d.dynamics.FixtureDef;
import org.jbox2d.dynamics.World;

import playn.core.Image;
import playn.core.Sound;
import playn.core.util.Callback;

public class Worm extends DamageEntity {

	public static String TYPE="Worm";
	/**
	 * State codes stored in _state; paint and update only animate while standing, and setState
	 * rebuilds the fixture only when entering fired or standing.
	 */
	public static int ENTITY_STANDING=5;
	public static int ENTITY_FIRED=6;
	public static int ENTITY_EXPLODED=7;

	public static String ACTION_FART="FART";
	/**
	 * Durations use the same units as the delta that update adds to ACTION_TIME.
	 */
	public static float ACTION_FART_DUR=3000;
	public static String ACTION_BARF="BARF";
	public static float ACTION_BARF_DUR=2500;
	
	
	public static String IMAGENAME="WormLeader.png";
	
	/**
	 * Shared by all instances; getImage picks between them by state.
	 */
	private static Image firedimage= loadImage("WormLeaderShot.png");
	private static Image image = loadImage("WormLeader.png");
	
	protected int _state;
	/**
	 * Time accumulated by update since the last "ouch"; CalcDamage resets it.
	 */
	private float durationSinceLastSpeech = 0;

	public Worm(GameWorld wormWorld, World world, float x, float y, float angle) {
		super(wormWorld, world, x,y, angle);
		
		Strength=10;							// How much strenght the worm has
		mType=TYPE;
		// Spawn point kept so ResetWorm can move the worm back there.
		orgx=x;
		orgy=y;
		_state=ENTITY_STANDING;
	}
	
	@Override
	public void CalcDamage(float force,Vec2 hitpoint)
	{
		// Both limits must hold: a hit of force 12 only 1500 after the last "ouch" stays silent,
		// while the same hit after 2500 plays it.
		if(force>10 && durationSinceLastSpeech>2000)	{
			PlaySoundFX("ouch");
			durationSinceLastSpeech=0;
		}
	}

	@Override
	public Body initPhysicsBody(World world,float x, float y,float angleradians) {
		// Dynamic Body
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyType.DYNAMIC;

		// Temporary position: CreateFixture ends by moving the body to the entity's x, y and angle
		// fields.
		bodyDef.position = new Vec2(0, 0);

		Body body = world.createBody(bodyDef);
		// Links the Body back to this Worm.
		body.setUserData(this);
		CreateFixture(body);
		return body;
	}
	
	@Override
	public float getWidth()
	{
		// Falls back to a width of 1 when unset or non-positive.
		if(width<=0) { width=1; }
		return width;
	}

	@Override
	public float getHeight()
	{
		if(height<=0) { height=2; }
		return 2;
	}
	
	/**
	 * Fixed in the base worm; WormBlade overrides it.
	 */
	float getRadius()
	{
		return 0.5f;
	}

	@Override
	public void paint(float alpha) {
		super.paint(alpha);
		if(_state==ENTITY_STANDING)	{
			if(ACTIVE_ACTION!="" && ACTION_SEQUENCE!=null){
				// Frame index comes from elapsed time: 16 frames over 2500 give 156.25 per frame,
				// so ACTION_TIME 1000 gives round(6.4) = 6; times past the end clamp to the last
				// frame.
				float timepreframe=ACTION_DURATION/ACTION_SEQUENCE.length;
				int seqNum=Math.round(ACTION_TIME / timepreframe);
				if(seqNum>=ACTION_SEQUENCE.length) { seqNum=ACTION_SEQUENCE.length-1; }
				// The image is swapped only when the frame changes, and ACTION_SCENE is nulled
				// after running so it fires at most once per action.
				if(LAST_ACTION_FRAME != seqNum){
					String imgname=ACTION_SEQUENCE[seqNum];
					LAST_ACTION_FRAME=seqNum;
					if(seqNum==ACTION_ON_FRAME && ACTION_SCENE!=null)	{
						ACTION_SCENE.onSuccess(this);
						ACTION_SCENE=null;
					}
					Image img=wormWorld.getController().getImageByName(imgname);
					if(img!=null){
						layer.setImage(img);
						layer.setWidth(img.width());
						layer.setHeight(img.height());
						layer.setOrigin(img.width() / 2, img.height() / 2);
						// Scales the pixel image to the worm's world-size width and height
						// whatever its pixel size.
						layer.setScale(getWidth() / img.width(),getHeight() / img.height());
					}
				}
			}
		}
	}
	
	/**
	 * Returned names are looked up through the controller by ResetImage.
	 */
	public String getResetImage()
	{
		return ((_state==ENTITY_FIRED)?"WormLeaderShot":"WormLeader");			
	}
	public void ResetImage()
	{
		Image img=wormWorld.getController().getImageByName(getResetImage());		
		layer.setImage(img);
		layer.setWidth(img.width());
		layer.setHeight(img.height());
		layer.setOrigin(img.width() / 2, img.height() / 2);
		layer.setScale(getWidth() / img.width(),getHeight() / img.height());
	}
	
	
	/**
	 * Update the animation action
	 */
	@Override 
	public void update(float delta) {	
		super.update(delta);
		
		// Restarts the counter before adding delta could overflow the float.
		if(durationSinceLastSpeech>=Float.MAX_VALUE-10*delta) { durationSinceLastSpeech=0; }
		durationSinceLastSpeech+=delta;
		
		if(_state==ENTITY_STANDING)	{
			// Once an action runs past its duration it is cleared and the base image restored.
			if(ACTION_TIME>ACTION_DURATION)	{
				ACTIVE_ACTION="";
				ACTION_TIME=0;
				ResetImage();
			}
			// Time only advances while an action is active, so idle worms keep ACTION_TIME at 0.
			if(ACTIVE_ACTION!="")	{
				ACTION_TIME+=delta;
			}
		}
	}
	
	protected void Talk(String soundclip,String mouth)
	{
		// The sound loads asynchronously and plays only when loading succeeds; failures are
		// silent.
		Sound speak=wormWorld.getController().AssetCache().getSound(soundclip);
		speak.addCallback(new Callback<Sound>(){
			@Override	public void onSuccess(Sound result) {	result.play();	}
			@Override	public void onFailure(Throwable cause) {	}
		});
	}

	private String[] ACTION_SEQUENCE;
	public String ACTIVE_ACTION="";
	public float  ACTION_TIME=0;
	public float  ACTION_DURATION=5000;	/** 5 seconds to complete action */
	/**
	 * Last frame shown by paint, compared so the image is only set on a frame change.
	 */
	public int	  LAST_ACTION_FRAME=0;
	/** Set A Callback when you reach a specific frame of animation	 */
	private int	 ACTION_ON_FRAME=0;
	/**
	 * Run by paint when frame ACTION_ON_FRAME is reached.
	 */
	private Callback<Worm> ACTION_SCENE;
	
	/** Tracking where a Worm started */
	private float orgx=0;
	private float orgy=0;

	public void Barf(final String[] BARF_SEQ,final float BarfDuration)
	{	
		// The animation starts only once the sound has loaded, and the sound itself waits for
		// frame 7 instead of playing at once.
		Sound speak=wormWorld.getController().AssetCache().getSound("peas/music/barf");
		speak.addCallback(new Callback<Sound>(){
			@Override
			public void onSuccess(final Sound result) {
				ACTION_SEQUENCE=BARF_SEQ;
				ACTION_DURATION=BarfDuration;
				ACTIVE_ACTION=ACTION_BARF;
				ACTION_TIME=0;
				//This is when the sound of the barf is played
				ACTION_ON_FRAME=7;
				ACTION_SCENE=new Callback<Worm>(){
					@Override
					public void onSuccess(Worm theworm) {
						result.play();
					}
					@Override
					public void onFailure(Throwable cause) {
					}};
			}
			@Override
			public void onFailure(Throwable cause) {
			}
		});
	}
		
	/**
	 * Returns the worm listed directly after this one in the world, or null when this is last or
	 * not listed; wormWorld must be a DirtyWormWorld.
	 */
	private Worm GetWormBehind()
	{
		Worm wormy=null;
		DirtyWormWorld dwormWorld=(DirtyWormWorld)wormWorld;
		List<Worm> worms = dwormWorld.getWorms();
		boolean getnext=false;
		for(Worm w: worms)
		{
			if(getnext){ wormy=w; break;}
			if(w==this) { 
				getnext=true;
			}
		}
		return wormy;
	}
	
	public void Fart(final String[] FART_SEQ,final float FartDuration)
	{	
		// The spawn point is fixed when Fart is called, offset from the layer's translation by a
		// third of the width and a quarter of the height.
		final float fartX=layer.tx()-getWidth()/3;
	    final float fartY=layer.ty()+getHeight()/4;
		
		Sound speak=wormWorld.getController().AssetCache().getSound("peas/music/fart1");
		speak.addCallback(new Callback<Sound>(){
			@Override
			public void onSuccess(final Sound result) {
				ACTION_SEQUENCE=FART_SEQ;
				ACTION_DURATION=FartDuration;
				ACTIVE_ACTION=ACTION_FART;
				ACTION_TIME=0;			
				//This is the point which the fart occurs
				ACTION_ON_FRAME=3; 			
				ACTION_SCENE=new Callback<Worm>(){
					@Override
					public void onSuccess(Worm theworm) {
						// At frame 3 a Fart entity carrying the loaded sound is added through
						// safeadd, then a WormBlade directly behind starts its own barf, chaining
						// the two animations.
						Fart fart=new Fart(wormWorld, boxworld, fartX, fartY, 0);
						fart.FartNoise=result;
						wormWorld.safeadd(fart);
						
						// Check which worm is behind
						Worm wrm=GetWormBehind();
						System.out.println("Checking Worm Behind");
						if(wrm!=null && wrm instanceof WormBlade)
						{
							System.out.println("Blade the barfer is Behind");
							// Make the blade barf
							WormBlade blade=(WormBlade)wrm;
							blade.Barf();
						}
					}
					@Override
					public void onFailure(Throwable cause) {
					}};
			}
			@Override
			public void onFailure(Throwable cause) {
			}
		});
	}
	
	/**
	 * Set by WormActionMove so the special move runs at most once while it stays true.
	 */
	public boolean SpecialMoveActive=false;

	public int getState() {
		return _state;
	}

	public void setState(int State) {
		// Only transitions rebuild the fixture: into fired gives the triangle, into standing the
		// box; exploded or an unchanged state keeps the current one.
		if(State!=_state && State==ENTITY_FIRED)
			CreateFlyingWorm(body);		
		if(State!=_state && State==ENTITY_STANDING)
			CreateFixture(body);
		
		// Must be set before getImage, which reads the new state.
		_state=State;
		Image img=getImage();
		layer.setImage(img);
		layer.setWidth(img.width());
		layer.setHeight(img.height());
		layer.setOrigin(img.width() / 2, img.height() / 2);
		layer.setScale(getWidth() / img.width(),getHeight() / img.height());
	}
	
	/** This function resets the worm to its standing position */
	public void ResetWorm()
	{
		// Moves back to the recorded spawn point with zero angle, then setState restores the box
		// fixture if the worm was not already standing.
		body.setTransform(new Vec2(orgx, orgy), 0);
		setState(ENTITY_STANDING);			
	}
	
	public Image getImage()
	{
		return (_state==ENTITY_FIRED?firedimage:image );
	}
	
	/** Use this to set shape details for a fixture when creating your body */
	protected void CheckFixtureProperties(){
	}

	private PolygonShape polygonShape;

	protected Fixture fixture;
	
	protected float density=1.0f;
	protected float friction = 0.5f;
	protected float restitution = 0.4f;
	
	@Override
	public void CreateFixture(Body body) {
		// The old fixture is destroyed first so the body always holds a single shape; the box is
		// centred, so the default 1 by 2 worm has corners at (±0.5, ±1).
		CheckFixtureProperties();
		if(fixture!=null)
			body.destroyFixture(fixture);
		FixtureDef fixtureDef = new FixtureDef();
		polygonShape = new PolygonShape();
		Vec2[] polygon={
				new Vec2(-getWidth()/2,-getHeight()/2),
				new Vec2(getWidth()/2,-getHeight()/2),
				new Vec2(getWidth()/2,getHeight()/2),
				new Vec2(-getWidth()/2,getHeight()/2)};
		
		polygonShape.set(polygon, polygon.length);
		fixtureDef.shape = polygonShape;

		fixtureDef.density = density;
		fixtureDef.friction = friction;
		fixtureDef.restitution = restitution;
				
		fixture=body.createFixture(fixtureDef);
		
		body.setLinearDamping(0.200f);	
		body.setTransform(new Vec2(x, y), angle);	
	}
	
	/** Replaces the fixture with a triangle shape for flight */
	void CreateFlyingWorm(Body body) {
		// Triangle with its base along the bottom edge and apex at top centre: for 1 by 2 the
		// points are (-0.5,-1), (0.5,-1), (0,1).
		CheckFixtureProperties();
		if(fixture!=null)
			body.destroyFixture(fixture);
		FixtureDef fixtureDef = new FixtureDef();
		polygonShape = new PolygonShape();
		Vec2[] polygon={
				new Vec2(-getWidth()/2,-getHeight()/2),
				new Vec2(getWidth()/2,-getHeight()/2),
				new Vec2(0,getHeight()/2),
				};
		polygonShape.set(polygon, polygon.length);
		fixtureDef.shape = polygonShape;
		
		fixtureDef.density = density;
		fixtureDef.friction = friction;
		fixtureDef.restitution = restitution;
		
		fixture=body.createFixture(fixtureDef);
		body.setLinearDamping(0.200f);	
		body.setTransform(new Vec2(x, y), angle);	
	}
	
	/** This is the default WormAction */
	public void WormActionMove(Vec2 point)
	{
		// Default special move: only while fired and only once, launching toward the point at
		// speed 30 with no added spin.
		if(getState()==ENTITY_FIRED && !SpecialMoveActive) {
			WormAttack(point,30,0);
			SpecialMoveActive=true;
		}
	}
	
	/** Turns the worm towards the point and launches it there */
	public void WormAttack(Vec2 point,float mag,float angleforce)
	{
		Vec2 WormPoint = body.getWorldCenter();
		// Arguments are (dx, dy), so the angle is measured from the +y axis: a target straight
		// along +x gives π/2, straight along +y gives 0.
		float newangle=(float)Math.atan2(point.x - WormPoint.x, point.y - WormPoint.y);
		// The distance, so the speed is mag in every direction. For dx=3, dy=4 it gives 5, so
		// f=30/5 and the speed is 5*30/5 = 30.
		float force=(float)Math.hypot(point.x - WormPoint.x, point.y - WormPoint.y);
		float f=mag*(1/force);
		
		Vec2 newforce=new Vec2(point.x - WormPoint.x, point.y - WormPoint.y);
		newforce.x *= f;
		newforce.y *= f;

		body.setTransform(WormPoint, newangle);
		body.setLinearVelocity(newforce);
		// Spin is only set for a positive angleforce; otherwise the body keeps its current angular
		// velocity.
		if(angleforce>0)	{
			body.setAngularVelocity(angleforce);
		}
	}	

	/**
	 * Blast centred on prevX, prevY; each dynamic body whose centre lies strictly inside the
	 * square of side 2*radius is checked against the circular radius.
	 */
	private void ApplyForce(float radius,float force)
	{
		AABB aabb = new AABB();

		System.out.println("X = " + prevX + ", Y " + prevY);
		float xpoint=prevX;
		float ypoint=prevY;
		aabb.lowerBound.set(xpoint-radius, ypoint-radius);
		aabb.upperBound.set(xpoint+radius, ypoint+radius);
		
		System.out.println(aabb.lowerBound.x + "," + aabb.upperBound.x);
		System.out.println(aabb.lowerBound.y + "," + aabb.upperBound.y);
		
		ObjectsFound objfinder=new ObjectsFound();
		boxworld.queryAABB(objfinder, aabb);
		float f=boxworld.getBodyCount();
		int i=0;
		for (Body b = boxworld.getBodyList(); b != null; b = b.getNext()) {
			if(b.getType()==BodyType.DYNAMIC 
					&& 
				(b.getWorldCenter().x > aabb.lowerBound.x 
					&&
				b.getWorldCenter().x < aabb.upperBound.x 
					&&
				b.getWorldCenter().y > aabb.lowerBound.y
					&&
				b.getWorldCenter().y < aabb.upperBound.y))	{
				System.out.println("In Bounds");
				
				Vec2 pHitVector = new Vec2(b.getWorldCenter().x - prevX,b.getWorldCenter().y - prevY);
				// normalize turns the vector into a unit direction and returns its former length.
				float radDist = pHitVector.normalize();
				// Falloff is linear. With radius 5 and force 15, a body at distance 2 gets 9.
				// Bodies in the square's corners lie beyond the radius, outside the blast.
				if (radDist > radius)
					continue;
				float nHitForce = ((radius-radDist)/radius)*force;
				
				Vec2 impulse=new Vec2(pHitVector.x*nHitForce,pHitVector.y*nHitForce);
				System.out.println("Impulse : x=" + impulse.x + ",y=" + impulse.y);
				// Wakes sleeping bodies so the new velocity takes effect; velocity is replaced,
				// not added to.
				b.setAwake(true);
				b.setLinearVelocity(impulse);

				
				i++;				
			}
		}
		System.out.println("Found " + i + " bodies to impulse");
	}
	
	private ParticleSystem blastbits;
	
	public void Explode()
	{
		// When the particle system reports success the world refocuses on the launch.
		blastbits=new ParticleSystem(wormWorld, boxworld, ParticleSystem.FIRE_BITS, new Callback<ParticleSystem>(){
			@Override public void onSuccess(ParticleSystem result) {
				wormWorld.FocusLaunch();
			}
			@Override public void onFailure(Throwable cause) {
			}});
		blastbits.GenerateAgingSystem(prevX, prevY, 4);
		blastbits.AddToWorld();
		
		ApplyForce(5,15);
		// Set directly instead of through setState, so no fixture is rebuilt before the entity is
		// killed.
		_state=ENTITY_EXPLODED;	
		KillEntity();
		PlaySoundFX("explosion");
		
	}
}
