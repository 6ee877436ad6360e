/*
 * IceLong is a destructible dynamic ice beam with a long, thin box shape. It follows the same
 * build path as the other ice blocks: the body is made at the origin, then CreateFixture replaces
 * any old fixture, adds a box centred on the body and moves it to the entity's x, y and angle. The
 * default size is 0.32 by 4.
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

public class IceLong extends DamageEntity {
	public static String TYPE = "IceLong";
	public static String IMAGENAME = "icelong.png";
	private static Image image = loadImage(IMAGENAME);
	private static Image lowHealthImage = loadImage("icelong.png");

	private PolygonShape polygonShape;
	
	public IceLong(GameWorld wormWorld, World world, float x, float y, float angle) {
		super(wormWorld,world, x, y, angle);
		Strength = 1;
		mType = TYPE;
	}
	
    public IceLong(GameWorld wormWorld, World world, float x, float y, float angle, float w, float h) {
        super(wormWorld, world, x, y, angle, w, h);
        Strength = 1;
        mType = TYPE;
    }
	
	@Override
	public Body initPhysicsBody(World world, float x, float y, float angle) {
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyType.DYNAMIC;
		bodyDef.position = new Vec2(0,0);
	
		Body body = world.createBody(bodyDef);
		// CreateFixture also applies the transform, so it must run after the entity's x, y and
		// angle fields hold their intended values.
		CreateFixture(body);
		return body;
	}
	
	@Override
	public void CreateFixture(Body body) {
		if (fixture != null) {
			// This prevents duplicate fixtures when CreateFixture is called again on the same
			// body.
			body.destroyFixture(fixture);
		}
		FixtureDef fixtureDef = new FixtureDef();
		polygonShape = new PolygonShape();
		// With the default size the corners are (-0.16, -2), (0.16, -2), (0.16, 2) and (-0.16, 2),
		// giving a beam 25 times taller than it is wide.
		Vec2[] polygon = new Vec2[] { new Vec2(-getWidth()/2, -getHeight()/2),
									  new Vec2(getWidth()/2, -getHeight()/2),
									  new Vec2(getWidth()/2, getHeight()/2),
									  new Vec2(-getWidth()/2, getHeight()/2)
									  };
		polygonShape.set(polygon, polygon.length);
		fixtureDef.shape = polygonShape;
		fixtureDef.density = .8f;
		fixtureDef.friction = .8f;
		fixtureDef.restitution = 0f;
		fixture = body.createFixture(fixtureDef);
		
		body.setTransform(new Vec2(x, y), angle);
	}	
	
	@Override
	public float getWidth() {
		if (width <= 0) {
			// Zero or negative sizes fall back to 0.32 by 4 and are stored for later calls.
			width = .32f;
		}
		return width;
	}
	
	@Override
	public float getHeight() {
		if (height <= 0) {
			height = 4f;
		}
		return height;
	}
	
	@Override
	public Image getImage() {
		return image;
	}

	@Override
	protected Image getUpdateImage() {	
		
		// When HealthMeter is under 50, the low-health image is used.
		return (HealthMeter < 50)?lowHealthImage:image;
	}	
}
