/*
 * Provides a damageable bird target with a dynamic circular JBox2D body and a sprite that turns to
 * follow the active character. initPhysicsBody creates the body and hands it to CreateFixture,
 * which takes its radius, density and friction from getRadius, getMass and getFriction. Subclasses
 * can therefore change size or weight by overriding those methods. Each update runs the inherited
 * update and then MoveEyes, which builds an image name from BaseImage plus direction letters. A
 * kill shot scatters blood particles at the last known position and scores twice the killing
 * force.
 */
package evdevik.dirtyworms.worms.entities;

import evdevik.dirtyworms.worms.world.DirtyWormWorld;
import evdevik.game.core.base.GameWorld;
import evdevik.game.core.base.GameWorldBox2D;
import evdevik.game.core.entities.DamageEntity;

import org.jbox2d.collision.shapes.CircleShape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.FixtureDef;
import org.jbox2d.dynamics.World;

import playn.core.Image;

public class Bird extends DamageEntity {

	public static String TYPE = "Bird";
	public static String IMAGENAME = "Bird1.png";
	private static Image image = loadImage(IMAGENAME);
	
	protected ParticleSystem birdbits;
	private CircleShape circleShape;
	/**
	 * Name of the image now on the layer. MoveEyes compares against it case-insensitively, so the
	 * layer is only rebuilt when the name changes. It starts as Bird1 even in subclasses, so a
	 * subclass with another BaseImage swaps its image on its first update.
	 */
	protected String CurrentImage = "Bird1";
	public Bird(GameWorld wormWorld, World world, float x, float y, float angle) {
		super(wormWorld, world, x, y, angle);
		mType = TYPE;
		ShowLifeMeter = true;
		Strength = 1f;		
	}

	/**
	 * The body is created at the origin, and CreateFixture then moves it using the entity's x, y
	 * and angle fields rather than these parameters.
	 */
	@Override
	public Body initPhysicsBody(World world, float x, float y, float angle) {
		BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyType.DYNAMIC;
        bodyDef.position = new Vec2(0, 0);
        Body body = world.createBody(bodyDef);
		
    	CreateFixture(body); 	
		
		return body;
	}

	@Override
	public float getWidth() {
		return 2*getRadius();
	}

	@Override
	public float getHeight() {
		return 2*getRadius();
	}

	float getRadius(){
		return 0.65f;
	}
	
	@Override
	public Image getImage() {
		return image;
	}

	@Override
	public void update(float delta){
		super.update(delta);
		// Move Pupils
		MoveEyes();
		
	}
	
	/**
	 * Letters are added only while the active character is in the Worm.ENTITY_FIRED state;
	 * otherwise the plain base image is used. A 0.5 dead zone applies on each axis: with the bird
	 * at x 5, a target at x 3 adds l and a target at x 5.3 adds nothing. A target y more than 0.5
	 * below the bird's y adds u, so Bird1lu is possible.
	 */
	protected void MoveEyes(){
		DirtyWormWorld dwormWorld = (DirtyWormWorld) wormWorld;
		
		Vec2 watch = dwormWorld.ActiveCharacter().getBody().getWorldCenter();
		float bx = body.getWorldCenter().x;
		float by = body.getWorldCenter().y;
		
		// Default eye search
		String birdimg = this.BaseImage();
		String newimg = birdimg;
		
		if(dwormWorld.ActiveCharacter().getState() == Worm.ENTITY_FIRED){
			// Look left or right
			if(watch.x < bx-0.5f){
				newimg += "l";
			}else if(watch.x > bx+0.5f){
				newimg += "r"; 
			}
			
			if(watch.y < by-0.5f){
				newimg += "u";
			}		
		}
	
		if(!newimg.equalsIgnoreCase(CurrentImage)){
			Image img = wormWorld.getController().getImageByName(newimg);
			layer.setImage(img);
			layer.setWidth(img.width());
			layer.setHeight(img.height());
			layer.setOrigin(img.width()/2f,img.height()/2f);
			// Scales the pixel image so it covers getWidth by getHeight world units, which is 1.3
			// by 1.3 with the 0.65 radius.
			layer.setScale(getWidth()/img.width(), getHeight()/img.height()); 
			CurrentImage = newimg;
		}
		
	}
	
	

	@Override
	protected void KillShot(float force) {
		ParticleKillShot();
		wormWorld.ScorePoints(2*force);
		wormWorld.DisplayMessage("Kill Shot!");
	}

	protected void ParticleKillShot(){
		ParticleKillShot(prevX, prevY);
	}
	
	protected void ParticleKillShot(float x, float y){
		ParticleKillShot(x, y, 4);
	}
	
	protected void ParticleKillShot(float x, float y, int cycles){
		birdbits = new ParticleSystem(wormWorld,boxworld, ParticleSystem.BLOOD_BITS);
		birdbits.GenerateAgingSystem(x, y ,cycles);
		birdbits.AddToWorld();
		
		GameWorldBox2D bwormWorld = (GameWorldBox2D)wormWorld;
		// The scatter direction defaults to (5, 1) and is replaced by the active character's
		// linear velocity whenever that body exists.
		Vec2 force = new Vec2(5,1);
		if(bwormWorld.ActiveCharacterBody() != null){
			force = bwormWorld.ActiveCharacterBody().getLinearVelocity();
			System.out.println("Worm Velocity in Use");
			System.out.println("Worm XForce: "+ force.x + ", YForce: " + force.y);
		}
		
		birdbits.Scatter(0.5f,force);

	}
	
	protected void DynamicKillShot(){
		int totalparts = 2;
		float o= 0;
		float x = prevX;
		float y = prevY;
		
		// Makes three passes, each adding four particles within 1 unit of prevX, prevY, shifted by
		// an offset o that grows by 0.1 per pass, giving twelve particles in all.
		for(int i =0; i<=totalparts; i++){
			
			float spin = (float)Math.random();
			y = prevY+(float)Math.random();
			x = prevX+(float)Math.random();
			wormWorld.add(new Particle(wormWorld,boxworld, x+o,y+o,0));
			
	
			spin =(float)Math.random();
			y = prevY-(float)Math.random();
			x = prevX-(float)Math.random();
			wormWorld.add(new Particle(wormWorld,boxworld, x+o,y+o,0));
			
			spin =(float)Math.random();
			y = prevY+(float)Math.random();
			x = prevX-(float)Math.random();
			wormWorld.add(new Particle(wormWorld,boxworld, x+o,y+o,0));
	
			spin =(float)Math.random();
			y = prevY+(float)Math.random();
			x = prevX-(float)Math.random();
			wormWorld.add(new Particle(wormWorld,boxworld, x+o,y+o,0));
			o =o+0.1f;
		}
		
	}
	
	protected void StaicKillShot(){
		int totalparts = 1;
		float o= 2;
		float x = prevX;
		float y = prevY;
		
		// Makes two passes of four 2 by 2 BLOOD_SPOT splats with random rotation, shifted by o,
		// which is 2 and then 3, giving eight splats.
		for(int i =0; i<=totalparts; i++){
			
			float rotation = (float)Math.random();
			y = prevY+(float)Math.random();
			x = prevX+(float)Math.random();
			wormWorld.add(new BloodSplat(wormWorld,boxworld, BloodSplat.BLOOD_SPOT, x+o,y+o,2,2,rotation));

			rotation =(float)Math.random();
			y = prevY-(float)Math.random();
			x = prevX-(float)Math.random();
			wormWorld.add(new BloodSplat(wormWorld,boxworld, BloodSplat.BLOOD_SPOT, x+o,y+o,2,2,rotation));

			rotation =(float)Math.random();
			y = prevY+(float)Math.random();
			x = prevX-(float)Math.random();
			wormWorld.add(new BloodSplat(wormWorld,boxworld, BloodSplat.BLOOD_SPOT, x+o,y+o,2,2,rotation));

			rotation =(float)Math.random();
			y = prevY+(float)Math.random();
			x = prevX-(float)Math.random();
			wormWorld.add(new BloodSplat(wormWorld,boxworld, BloodSplat.BLOOD_SPOT, x+o,y+o,2,2,rotation));
			o =o+1;
		}
	}

	protected String BaseImage(){
		return "Bird1";
	}
	
	@Override
	protected String KilledFX() {
		return "birdkill1";
	}


	protected float getMass(){
		return 0.4f;
	}
	
	protected float getFriction(){
		return 0.2f; 
	}
	
	@Override
	public void CreateFixture(Body body) {
		// Destroying the old fixture first lets this method be called again without leaving two
		// fixtures on the body.
		if(fixture != null){
			body.destroyFixture(fixture);
		}
				
		FixtureDef fixtureDef = new FixtureDef();
		
		
		circleShape = new CircleShape();
        circleShape.m_radius = getRadius();

        fixtureDef.shape = circleShape;
        fixtureDef.density = getMass();
        fixtureDef.friction = getFriction();
        fixtureDef.restitution = 0.4f;

        circleShape.m_p.set(0.f, 0.f);
        fixture = body.createFixture(fixtureDef);
        body.setLinearDamping(0.2f);
        
        // Set Pos
        body.setTransform(new Vec2(x,y),angle);						
	}
	
}
