/*
 * A dense dynamic wall block with strength 5 and an optional explicit size. Its box fixture is
 * built the same way as Branch's, but with density 2. Below 50 health the update image switches to
 * a damaged texture. Hard hits and destruction play the concrete sound.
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

public class Brick extends DamageEntity
{
	public static String TYPE = "Brick";
	public static String IMAGENAME = "Brick.png";

	private static Image image = loadImage(IMAGENAME);
	private static Image damagedImage = loadImage("Brick1.png");
	private PolygonShape polygonShape;

	public Brick(GameWorld wormWorld, World world, float x, float y, float angle)
	{
		super(wormWorld, world, x, y, angle);
		// Strength 5 against Branch's 1, with a denser fixture.
		this.Strength = 5.0f;
		mType = TYPE;
	}
	
	public Brick(GameWorld wormWorld, World world, float x, float y, float angle, float w, float h)
	{
		// This constructor hands an explicit width and height to the base class instead of relying
		// on the getter defaults.
		super(wormWorld, world, x, y, angle, w, h);
		this.Strength = 5.0f;
		mType = TYPE;
	}

	@Override
	public Body initPhysicsBody(World world, float x, float y, float angle)
	{
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyType.DYNAMIC;
		bodyDef.position = new Vec2(0.0f, 0.0f);

		Body body = world.createBody(bodyDef);

		CreateFixture(body);

		return body;
	}
	
	@Override
	public void CreateFixture(Body body)
	{
		// Rebuilding first removes the fixture stored in fixture. Storing the new fixture below
		// keeps that handle current for the next rebuild.
		if (fixture != null)
			body.destroyFixture(fixture);
		
		FixtureDef fixtureDef = new FixtureDef();

		if (true)
		{
			PolygonShape polygonShape = new PolygonShape();
			Vec2[] polygon = { 
				new Vec2(-getWidth()/2,	-getHeight()/2), 
				new Vec2(getWidth()/2, -getHeight()/2),
				new Vec2(getWidth()/2, getHeight()/2), 
				new Vec2(-getWidth()/2, getHeight()/2)
				};
			polygonShape.set(polygon, polygon.length);
			fixtureDef.shape = polygonShape;
		}

		fixtureDef.density = 2.0f;
		fixtureDef.friction = 0.8f;
		fixtureDef.restitution = 0.0f;

		// Link the shape to the body.
		fixture = body.createFixture(fixtureDef);
		// This places the body at the entity's position and angle, since initPhysicsBody creates
		// it at the origin.
		body.setTransform(new Vec2(x, y), angle);
	}

	@Override
	public float getWidth()
	{
		if (width <= 0)
			width = 0.5f;
		return width;
	}

	@Override
	public float getHeight()
	{
		if (height <= 0)
			height = 2.0f;
		return height;
	}

	@Override
	protected Image getUpdateImage()
	{
		// Below 50 health the damaged image is used. getImage always returns the intact image.
		return HealthMeter < 50 ? damagedImage : image;
	}

	@Override
	public Image getImage()
	{
		return image;
	}
	
	@Override
	protected String KilledFX()
	{
		return "concrete";
	}
	
	@Override
	public void CalcDamage(float force, Vec2 hitpoint)
	{
		super.CalcDamage(force, hitpoint);
		// The hit sound plays only for forces above 30 while the brick is still alive; a killing
		// blow is left to KilledFX.
		if (force > 30 && HealthMeter > 0)
			this.PlaySoundFX("concrete");
	}
	
}
