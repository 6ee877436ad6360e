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
 * A breakable tree with a triangular dynamic body.
 */
public class TreeAngle extends DamageEntity {
	
	public static String TYPE = "TreeAngle";
	public static String IMAGENAME = "treeangle.png";
	private static Image image = loadImage(IMAGENAME);
	/**
	 * Loads the same file as image, so dropping below 50 health leaves the picture unchanged.
	 */
	private static Image damagedImage = loadImage(IMAGENAME);
	
	private PolygonShape polygonShape;
	
	public TreeAngle(GameWorld wormWorld,World world,float x,float y,float angle){
		super(wormWorld,world,x,y,angle);
		Strength = 3;
		mType = TYPE;
	}
	
	public TreeAngle(GameWorld wormWorld,World world,float x,float y,float angle, float w, float h){
		super(wormWorld,world,x,y,angle,w,h);
		Strength = 3;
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
		
		// The body starts at the origin. CreateFixture places it with setTransform from the
		// entity's own x, y and angle fields.
		CreateFixture(body);

		return body;		
	}
	
	@Override
	public void CreateFixture(Body body){
		//if the current fixture is set we destroy it.
		if (fixture != null){
			body.destroyFixture(fixture);  //destroy that fixture
		}
		FixtureDef fixtureDef = new FixtureDef();
			
		//polygon shape!
		polygonShape = new PolygonShape();
		//create out polygon shape to create a triangle that matches the size 
		Vec2[] polygon = {
				new Vec2((getWidth()/2),(getHeight()/2)),
				new Vec2(-(getWidth()/2),(getHeight()/2)),
				new Vec2(0,-(getHeight()/2)),
				};
		
		// The triangle's base lies along +height/2 and its apex at -height/2 on the centre line.
		// The default 2 by 1 gives (1,0.5), (-1,0.5) and (0,-0.5).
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
			// Non-positive sizes are replaced by the defaults and written back to the fields.
			if (width<=0) width = 2f;
			return width;
	}

	@Override
	public float getHeight() {
			if (height<=0) height = 1f;
			return height;
	}

	@Override
	public Image getImage() {
		return image;
	}
	

	@Override
	protected Image getUpdateImage() {
		return HealthMeter < 50 ? damagedImage:image;
	}

}
