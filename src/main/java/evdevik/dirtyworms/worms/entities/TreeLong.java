package evdevik.dirtyworms.worms.entities;

import evdevik.game.core.base.GameWorld;
import evdevik.game.core.entities.DamageEntity;

import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.FixtureDef;
import org.jbox2d.dynamics.World;

import playn.core.Image;

/**
 * A thin, tall breakable pole with a box body. Its Strength of 2 is lower than the 3 used by the
 * other trees.
 */
public class TreeLong extends DamageEntity {
	
	public static String TYPE = "TreeLong";
	public static String IMAGENAME = "TreeLong.png";
	private static Image image = loadImage(IMAGENAME);
	/**
	 * Same file as image, so health below 50 shows no change.
	 */
	private static Image damagedImage = loadImage(IMAGENAME); 
	
	private PolygonShape polygonShape;
	
	public TreeLong(GameWorld wormWorld,World world,float x,float y,float angle){
		super(wormWorld,world,x,y,angle);
		Strength = 2;
		mType = TYPE;
	}
	
	public TreeLong(GameWorld wormWorld,World world,float x,float y,float angle, float w, float h){
		super(wormWorld,world,x,y,angle,w,h);
		Strength = 2;
		mType = TYPE;
	}
	

	@Override
	public Body initPhysicsBody(World world, float x, float y, float angle) {
		
		//create a body definition and then create the Body object
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyType.DYNAMIC;
		//initial position at whatever
		bodyDef.position = new Vec2(0, 0);
		
		// Create our body into the world and create the fixture
		Body body = world.createBody(bodyDef);
		
		// The body is made at the origin and then moved by CreateFixture's setTransform, using the
		// entity's x, y and angle fields.
		CreateFixture(body);

		return body;		
	}
	
	@Override
	public void CreateFixture(Body body){
		//if the current fixture is set we destroy it.
		if (fixture != null){
			// Destroying the old fixture first keeps one fixture per rebuild.
			body.destroyFixture(fixture);  //destroy that fixture
		}
		FixtureDef fixtureDef = new FixtureDef();
			
		//polygon shape!
		polygonShape = new PolygonShape();
		//create out polygon shape to create a square that matches the size 
		Vec2[] polygon = {
				new Vec2(-(getWidth()/2),-(getHeight()/2)),
				new Vec2((getWidth()/2),-(getHeight()/2)),
				new Vec2((getWidth()/2),(getHeight()/2)),
				new Vec2(-(getWidth()/2),(getHeight()/2))
				};
		
		polygonShape.set(polygon,polygon.length);
			
		fixtureDef.shape = polygonShape;
		fixtureDef.density = 0.8f;
		fixtureDef.friction = 0.8f;
		fixtureDef.restitution = 0;
			
		//////////////// END OF FIXTURE DEFINITIONS //////////
		//get our fixture
		fixture = body.createFixture(fixtureDef);
		body.setTransform(new Vec2(x, y), angle);
		
	}
	

	@Override
	public float getWidth() {
			// Non-positive sizes fall back to 0.32 by 4 and are stored in the fields, giving box
			// corners at ±0.16, ±2.
			if (width<=0) width = .32f;
			return width;
	}

	@Override
	public float getHeight() {
			if (height<=0) height = 4f;
			return height;
	}

	@Override
	public Image getImage() {
		return image;
	}
	
	@Override
	protected String KilledFX()
	{
		// Returns the same sound name that Tree uses.
		return "breakwood";
	}

	
	@Override
	protected Image getUpdateImage() {
		return HealthMeter < 50 ? damagedImage:image;
	}

}
