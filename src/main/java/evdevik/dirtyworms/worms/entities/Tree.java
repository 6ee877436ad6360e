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
 * A breakable tree with a box-shaped dynamic body. Strength is set after super(), so it replaces
 * whatever the base constructor assigns.
 */
public class Tree extends DamageEntity {
	
	public static String TYPE = "Tree";
	public static String IMAGENAME = "Tree.png";
	private static Image image = loadImage(IMAGENAME);
	private static Image damagedImage = loadImage("Tree1.png"); 
	
	private PolygonShape polygonShape;
	
	public Tree(GameWorld wormWorld,World world,float x,float y,float angle){
		super(wormWorld,world,x,y,angle);
		Strength = 3;
		mType = TYPE;
	}
	
	public Tree(GameWorld wormWorld,World world,float x,float y,float angle, float w, float h){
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
			// A non-positive width is replaced by the default and stored. A 0 by 0 tree becomes
			// 0.5 by 2, with box corners at ±0.25, ±1.
			if (width<=0) width = 0.5f;
			return width;
	}

	@Override
	public float getHeight() {
			if (height<=0) height = 2f;
			return height;
	}

	@Override
	public Image getImage() {
		return image;
	}
	
	@Override 
	public void CalcDamage(float force,Vec2 hitpoint)
	{
		super.CalcDamage(force, hitpoint);
		// Checked after super applies the damage, so a blow that drops HealthMeter to 0 plays no
		// sound here.
		if (force>20 && HealthMeter>0)
			PlaySoundFX("breakwood");		
	}
	@Override
	protected String KilledFX()
	{
		return "breakwood";
	}

	
	@Override
	protected Image getUpdateImage() {
		// Below 50 health the Tree1.png image is shown.
		return HealthMeter < 50 ? damagedImage:image;
	}

}
