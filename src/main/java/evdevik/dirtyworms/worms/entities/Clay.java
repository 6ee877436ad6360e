/*
 * Models a dynamic, breakable block whose collision shape is a box centred on the body and sized
 * by getWidth and getHeight. initPhysicsBody creates the body at the origin, and CreateFixture
 * attaches the box and then moves the body to the entity's stored x, y and angle. The drawn
 * picture switches to a damaged one once HealthMeter drops below 50. Hard hits that leave the
 * block alive play a sound.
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

/**
 * Breakable block with Strength 5 and a default size of 0.5 by 2 units.
 */
public class Clay extends DamageEntity
{

	public static String TYPE = "Clay";
	public static String IMAGENAME = "Clay.png";

	private static Image image = loadImage(IMAGENAME);
	private static Image damagedImage = loadImage("Clay1.png");
	private PolygonShape polygonShape;

	public Clay(GameWorld pworld, World pboxworld, float px,float py, float pangle)
	{
		super(pworld, pboxworld, px, py, pangle);
		Strength = 5f;
		mType = TYPE;
		
	}

	public Clay(GameWorld pworld, World pboxworld, float px, float py,float pangle, float pwidth, float pheight)
	{
		super(pworld, pboxworld,px,py,pangle, pwidth, pheight);
		Strength = 5f;
		mType = TYPE;
	}

	@Override
	public Body initPhysicsBody(World pboxworld,float x,float y,float pangle)
	{
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyType.DYNAMIC;
		bodyDef.position = new Vec2(0.0f,0.0f);
		Body pbody = pboxworld.createBody(bodyDef);
		
		// The body starts at the origin; CreateFixture places it using the entity's x, y and angle
		// fields, not this method's arguments.
		CreateFixture(pbody);
		
		return pbody;
	}

	@Override
	public void CreateFixture(Body pbody)
	{
		// Removing any earlier fixture first means a rebuild replaces the box instead of stacking
		// a second one on the same body.
		if (fixture != null)
			pbody.destroyFixture(fixture);

		FixtureDef fixtureDef = new FixtureDef();

		PolygonShape polygonShape = new PolygonShape();
		Vec2 vertices[] = new Vec2[4];
		// With the default 0.5 by 2 size the corners are (-0.25,-1), (0.25,-1), (0.25,1) and
		// (-0.25,1), in counter-clockwise order.
		vertices[0] = new Vec2(-getWidth() / 2, -getHeight() / 2);
		vertices[1] = new Vec2(getWidth() / 2, -getHeight() / 2);
		vertices[2] = new Vec2(getWidth() / 2, getHeight() / 2);
		vertices[3] = new Vec2(-getWidth() / 2, getHeight() / 2);
			
		polygonShape.set(vertices,vertices.length);

		fixtureDef.shape = polygonShape;
		fixtureDef.density = 2f;
		fixtureDef.friction = 0.8f;
		fixtureDef.restitution = 0.0f;

		fixture = pbody.createFixture(fixtureDef);
		
		pbody.setTransform(new Vec2(x,y), angle);
	}
	
	@Override
	public float getWidth()
	{
		// A width of zero or less is replaced by the 0.5 default and stored, so later reads return
		// it directly.
		if (width<=0)
			width = 0.5f;
		return width;
	}

	@Override
	public float getHeight()
	{
		if (height<=0)
			height = 2f;
		return height;
	}

	@Override
	protected Image getUpdateImage()
	{
		if (HealthMeter<50f)
			return damagedImage;
		else
			return image;
	}
	
	@Override
	public Image getImage()
	{
		return image;
	}
	
	@Override
	public void CalcDamage(float force, Vec2 hitpoint)
	{
		super.CalcDamage(force,hitpoint);
		
		// This runs after the base damage step. The sound needs a force above 30 and a HealthMeter
		// still above zero, so a force of 40 plays it only if the block is still alive.
		if (force>30 && HealthMeter>0)
			PlaySoundFX("concrete");
	}
	
	@Override
	protected String KilledFX()
	{
		return "concrete";
	}
	
}
