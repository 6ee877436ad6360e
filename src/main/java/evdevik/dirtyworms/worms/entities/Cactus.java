/*
 * A wooden cactus block with strength 3 and density 0.8. Its collision box is inset from the image
 * by per-edge offsets that subclasses can override. Hits stronger than 20 on a living block play a
 * wood-break sound, and the same sound is its kill effect.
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

public class Cactus extends DamageEntity
{
	public static String TYPE = "Cactus";
	public static String IMAGENAME = "cactusblock.png";

	private static Image image = loadImage(IMAGENAME);
	private static Image damagedImage = loadImage("cactusblock.png");
	private PolygonShape polygonShape;

	public Cactus(GameWorld wormWorld, World world, float x, float y, float angle)
	{
		super(wormWorld, world, x, y, angle);
		this.Strength = 3.0f;
		mType = TYPE;
	}

	public Cactus(GameWorld wormWorld, World world, float x, float y, float angle, float w, float h)
	{
		super(wormWorld, world, x, y, angle, w, h);
		this.Strength = 3.0f;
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
		if (fixture != null)
			body.destroyFixture(fixture);

		FixtureDef fixtureDef = new FixtureDef();

		// A square shape
		if (true)
		{
			// The shape is kept in a field, unlike Branch, which uses a local shape.
			polygonShape = new PolygonShape();
			// Each edge is pulled in by its offset. With the default 0.5 by 2 size, x stays at
			// ±0.25 and y runs from -0.98 to 0.98.
			Vec2[] polygon = { 
				new Vec2(-getWidth() / 2 + getSideOffset(), -getHeight() / 2 +  getTopOffset()), 
				new Vec2(getWidth() / 2 - getSideOffset(), -getHeight() / 2 +  getTopOffset()),
				new Vec2(getWidth() / 2 - getSideOffset(), getHeight() / 2 - getBottomOffset()), 
				new Vec2(-getWidth() / 2 + getSideOffset(), getHeight() / 2 -  getBottomOffset()) };
			polygonShape.set(polygon, polygon.length);
			fixtureDef.shape = polygonShape;
		}

		fixtureDef.density = 0.8f;
		fixtureDef.friction = 0.8f;
		fixtureDef.restitution = 0.0f;

		// Link the shape to the body.
		fixture = body.createFixture(fixtureDef);
		body.setTransform(new Vec2(x, y), angle);
	}

	/**
	 * Public getters that a subclass can override to change the box inset.
	 */
	public float getTopOffset()
	{
		return 0.02f;
	}

	public float getBottomOffset()
	{
		return 0.02f;
	}

	public float getSideOffset()
	{
		return 0.0f;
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
	public Image getImage()
	{
		return image;
	}
	
	@Override
	public void CalcDamage(float force, Vec2 hitpoint)
	{
		super.CalcDamage(force, hitpoint);
		// The threshold of 20 is lower than Brick's 30, so lighter hits make this block sound.
		if (force > 20 && HealthMeter > 0)
			this.PlaySoundFX("breakwood");
	}

	@Override
	protected String KilledFX()
	{
		return "breakwood";
	}

	@Override
	protected Image getUpdateImage()
	{
		return HealthMeter < 50 ? damagedImage : image;
	}
}
