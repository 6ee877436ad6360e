/*
 * Defines a dynamic rectangular stone block with strength 3 that can take damage. initPhysicsBody
 * creates the body at the origin. CreateFixture then attaches a centred box sized from getWidth
 * and getHeight and moves the body to the entity's x, y and angle. Width and height fall back to
 * 0.5 and 2 when unset. A hard hit above force 30 plays the "concrete" sound while health remains.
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

public class SandStone extends DamageEntity {
	public static String TYPE = "SandStone";
	public static String IMAGENAME ="sandstone.png";
	private static Image image = loadImage(IMAGENAME);
	private static Image damagedImage = loadImage("sandstone.png");
	private PolygonShape polygonShape;
	public SandStone(GameWorld wormWorld, World world, float x,
			float y, float angle) {
		super(wormWorld, world, x, y, angle);
		Strength = 3;
		mType = TYPE;
	}
	
	public SandStone(GameWorld wormWorld, World world, float x,
			float y, float angle, float w, float h) {
		super(wormWorld, world, x, y, angle,w,h);
		Strength = 3;
		mType = TYPE;
	}

	@Override
	public Body initPhysicsBody(World world, float x, float y, float angle) {
		BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyType.DYNAMIC;
        // The real position is applied later by setTransform inside CreateFixture.
        bodyDef.position = new Vec2(0, 0);
        Body body = world.createBody(bodyDef);
        CreateFixture(body);
        return body;
	}

	@Override
	public void CreateFixture(Body body) {
		// Dropping the old fixture first lets a later call, for example after a resize, replace
		// the box rather than add a second one.
		if (fixture != null)
			body.destroyFixture(fixture);

			FixtureDef fixtureDef = new FixtureDef();
			PolygonShape polygonShape = new PolygonShape();
			// With the default size of 0.5 by 2, the corners are (-0.25,-1), (0.25,-1), (0.25,1)
			// and (-0.25,1).
			Vec2[] polygon = { 
								new Vec2(-this.getWidth() / 2,-this.getHeight() / 2), 
								new Vec2(this.getWidth() / 2,-this.getHeight() / 2),								
								new Vec2(this.getWidth() / 2,this.getHeight() / 2), 
								new Vec2(-this.getWidth() / 2,this.getHeight() / 2) 
							};
			polygonShape.set(polygon, polygon.length);
			fixtureDef.shape = polygonShape;
			fixtureDef.density = 2;
			fixtureDef.friction = .8f;
			fixtureDef.restitution = 0;
		
			fixture = body.createFixture(fixtureDef);
			// Moves the body from the origin to the entity's stored position and angle.
			body.setTransform(new Vec2(x, y), angle);
	}

	@Override
	public float getWidth() {
		// Writes the default back into width, so later calls and the fixture see 0.5.
		if(width <= 0)
			width = 0.5f;
		return width;
	}

	@Override
	public float getHeight() {
		if(height <= 0)
			height = 2f;
		return height;
	}

	@Override
	protected Image getUpdateImage() {
		if(HealthMeter < 50)
			return damagedImage;
			
		return image;
	}
	
	@Override
	public Image getImage() {
		return image;
	}

	@Override
	public void CalcDamage(float force, Vec2 hitpoint) {
		super.CalcDamage(force, hitpoint);
		// The health check means the blow that kills the stone does not play this sound here.
		if(force > 30 && this.HealthMeter > 0) {
			this.PlaySoundFX("concrete");
		}
	}
	
	@Override
	protected String KilledFX() {
		return "concrete";
	}
}
