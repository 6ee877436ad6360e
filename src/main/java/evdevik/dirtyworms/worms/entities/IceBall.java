/*
 * IceBall is a destructible dynamic ice ball of fixed radius 0.3. Its fixture is lighter and
 * bouncier than the ice blocks, and it has linear damping so that rolling and flying slow down.
 * The body is created at the origin and moved to the entity's x, y and angle in CreateFixture.
 */
package evdevik.dirtyworms.worms.entities;

import evdevik.game.core.base.GameWorld;
import evdevik.game.core.entities.DamageEntity;

import org.jbox2d.collision.shapes.CircleShape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.FixtureDef;
import org.jbox2d.dynamics.World;

import playn.core.Image;

public class IceBall extends DamageEntity {
	public static String TYPE = "IceBall";
	public static String IMAGENAME = "iceball.png";
	private static Image image = loadImage(IMAGENAME);
	private static Image lowHealthImage = loadImage("iceball.png");
	private CircleShape circleShape;
	
	public IceBall(GameWorld wormWorld, World world, float x, float y, float angle) {
		super(wormWorld,world, x, y, angle);
		Strength = 1;
		mType = TYPE;
	}
	
    /**
     * The w and h arguments go to the superclass. The collision circle still uses getRadius, so
     * only the reported width and height can differ from 0.6.
     */
    public IceBall(GameWorld wormWorld, World world, float x, float y, float angle, float w, float h) {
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
		CreateFixture(body);
		return body;
	}
	
	@Override
	public void CreateFixture(Body body) {
		if (fixture != null) {
			body.destroyFixture(fixture);
		}
		FixtureDef fixtureDef = new FixtureDef();
		
		circleShape = new CircleShape();
		// The radius comes from getRadius, not from width or height, so the collision shape stays
		// 0.3 whatever size was passed in.
		circleShape.m_radius = getRadius();
		
		fixtureDef.shape = circleShape;
		fixtureDef.density = .5f;
		fixtureDef.friction = .4f;
		// A restitution of 0.4 makes the ball bounce, where the box blocks use 0.
		fixtureDef.restitution = .4f;
		// This centres the circle on the body origin; it is set before createFixture, which reads
		// the shape.
		circleShape.m_p.set(0f,0f);
		fixture = body.createFixture(fixtureDef);
		
		// The damping of 0.2 bleeds off linear speed each step.
		body.setLinearDamping(0.2f);
		body.setTransform(new Vec2(x, y), angle);
	}	
	
	@Override
	public float getWidth() {
		if (width <=0) {
			// With no size set, the width defaults to the diameter: 2 × 0.3 = 0.6.
			width = getRadius() * 2;
		}
		return width;
	}
	
	@Override
	public float getHeight() {
		if (height <=0) {
			height = getRadius() * 2;
		}
		return height;
	}
	
	@Override
	public Image getImage() {
		return image;
	}
	
	float getRadius() {
		return 0.3f;
	}

	@Override
	protected Image getUpdateImage() {	
		
		return (HealthMeter < 50)?lowHealthImage:image;
	}
}
