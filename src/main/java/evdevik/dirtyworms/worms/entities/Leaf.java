/*
 * Leaf is a light, destructible, diamond-shaped dynamic body with a single image and strength 0.8.
 * initPhysicsBody creates the body at the origin. CreateFixture then adds the diamond fixture and
 * moves the body to the entity's x, y and angle.
 */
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

public class Leaf extends DamageEntity{

	public static String TYPE = "Leaf";
    public static String IMAGENAME = "Leaf.png";
    	
	private static Image image = loadImage(IMAGENAME);
		
	
	/**
	 * There is only the position constructor; the size comes from the getWidth and getHeight
	 * defaults unless it is set elsewhere.
	 */
	public Leaf(GameWorld wormWorld, World world, float x, float y, float angle) {
		super(wormWorld,world, x, y, angle);
		mType = TYPE;
		Strength = 0.8f;
	}
	
	@Override
	public Body initPhysicsBody(World world, float x, float y, float angle) {
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyType.DYNAMIC;
		bodyDef.position = new Vec2(0,0);
	
		Body body = world.createBody(bodyDef);
		CreateFixture(body);
		return body;
	}
	
	@Override
	public void CreateFixture(Body body) {
		// Any fixture stored in this.fixture is removed before a new one is added.
		if (this.fixture != null) {
			body.destroyFixture(this.fixture);
		}
		FixtureDef fixtureDef = new FixtureDef();
		PolygonShape polygonShape = new PolygonShape();
		// The diamond's points lie on the axes; the default 0.5 by 2 size gives (0, -1), (0.25,
		// 0), (0, 1) and (-0.25, 0), wound counter-clockwise.
		Vec2[] polygon = new Vec2[] { new Vec2(0,-getHeight()/2),
				                      new Vec2(getWidth()/2,0),
				                      new Vec2(0,getHeight()/2),
				                      new Vec2(-getWidth()/2,0)
				                      };
		polygonShape.set(polygon, polygon.length);
		fixtureDef.shape = polygonShape;
		// A density of 0.1 is an eighth of the ice blocks' 0.8, so a leaf of the same area is far
		// lighter.
		fixtureDef.density = .1f;
		fixtureDef.friction = .8f;
		fixtureDef.restitution = 0f;
		body.createFixture(fixtureDef);
		
		body.setTransform(new Vec2(x, y), angle);
	}	
	
	@Override
	public float getWidth() {
		// Zero or negative sizes fall back to 0.5 by 2 and are cached in the fields.
		if (width <= 0) {
			width = .5f;
		}
		return width;
	}
	
	@Override
	public float getHeight() {
		if (height <= 0) {
			height = 2f;
		}
		return height;
	}
	
	@Override
	public Image getImage() {
		return image;
	}
}
