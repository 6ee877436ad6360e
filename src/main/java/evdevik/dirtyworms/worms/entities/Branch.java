/*
 * A light dynamic plank with strength 1. initPhysicsBody creates a body at the origin, then
 * CreateFixture attaches a centred getWidth by getHeight box with low density and high friction.
 * CreateFixture then moves the body to the entity's x, y and angle.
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

public class Branch extends DamageEntity
{
	public static String TYPE = "Branch";
	public static String IMAGENAME = "Branch.png";

	private static Image image = loadImage(IMAGENAME);

	public Branch(GameWorld wormWorld, World world, float x, float y, float angle)
	{
		super(wormWorld, world, x, y, angle);
		this.Strength = 1.0f;
		mType = TYPE;
	}

	@Override
	public Body initPhysicsBody(World world, float x, float y, float angle)
	{
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyType.DYNAMIC;
		// The body starts at the origin, and the setTransform call at the end of CreateFixture
		// puts it in place.
		bodyDef.position = new Vec2(0.0f, 0.0f);

		Body body = world.createBody(bodyDef);

		CreateFixture(body);

		return body;
	}
	
	@Override
	public void CreateFixture(Body body)
	{
		if (fixture != null)
			body.destroyFixture(fixture);
		
		FixtureDef fixtureDef = new FixtureDef();

		// A square shape
		if (true)
		{
			PolygonShape polygonShape = new PolygonShape();
			// The corners go counter-clockwise around the body centre. With the default 0.35 by 2
			// size they are x ±0.175 and y ±1.
			Vec2[] polygon = { 
				new Vec2(-getWidth()/2,	-getHeight()/2), 
				new Vec2(getWidth()/2, -getHeight()/2),
				new Vec2(getWidth()/2, getHeight()/2), 
				new Vec2(-getWidth()/2, getHeight()/2) };
			polygonShape.set(polygon, polygon.length);
			fixtureDef.shape = polygonShape;
		}

		// Density 0.2 against Brick's 2.0, so a plank of the same size weighs a tenth as much.
		fixtureDef.density = 0.2f;
		fixtureDef.friction = 0.8f;
		fixtureDef.restitution = 0.0f;

		// Link the shape to the body.
		body.createFixture(fixtureDef);
		body.setTransform(new Vec2(x, y), angle);
	}

	@Override
	public float getWidth()
	{
		// A width of zero or less falls back to 0.35, and a height of zero or less to 2.0; both
		// are stored.
		if (width <= 0)
			width = 0.35f;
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
	public Image getImage()
	{
		return image;
	}
}
