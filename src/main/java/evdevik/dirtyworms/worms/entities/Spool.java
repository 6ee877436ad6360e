/*
 * Builds a static jbox2d circle fixture whose radius is taken from getWidth, so the fixed 1 x 1
 * size sets both the body and the image box. The image is loaded once into a static field and
 * returned for every instance.
 */
package evdevik.dirtyworms.worms.entities;

import evdevik.game.core.base.GameWorld;
import evdevik.game.core.entities.StaticPhysicsEntity;

import org.jbox2d.collision.shapes.CircleShape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.FixtureDef;
import org.jbox2d.dynamics.World;

import playn.core.Image;

/**
 * The canon's spool: a static wheel of radius 0.5 that the straw is hinged on.
 */
public class Spool extends StaticPhysicsEntity {
	public static String TYPE = "Spool";
	public static String IMAGENAME = "Spool.png";

	/**
	 * Loaded when the class is first initialised and shared by every spool.
	 */
	private static Image image = loadImage(IMAGENAME);

	public Spool(GameWorld wormWorld, World world, float x, float y, float angle) {
		super(wormWorld, world, x, y, angle);
		mType = TYPE;
	}

	@Override
	public Body initPhysicsBody(World world, float x, float y, float angle) {
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyType.STATIC;
		bodyDef.position = new Vec2(0, 0);
		Body body = world.createBody(bodyDef);

		CircleShape circleShape = new CircleShape();
		// Half of getWidth: 1 / 2 = 0.5, so changing getWidth resizes the fixture as well.
		circleShape.m_radius = getWidth() / 2;
		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.shape = circleShape;
		fixtureDef.density = 1.0f;
		fixtureDef.friction = 0.5f;
		body.createFixture(fixtureDef);

		// The body is created at the origin and then placed here, with position and angle set
		// together.
		body.setTransform(new Vec2(x, y), angle);
		return body;
	}

	@Override
	public float getWidth() {
		return 1;
	}

	@Override
	public float getHeight() {
		return 1;
	}

	@Override
	public Image getImage() {
		return image;
	}
}
