/*
 * Defines a dynamic thin plank. initPhysicsBody creates the body at the origin. CreateFixture
 * attaches a centred box from getWidth and getHeight, with a default size of 2.75 by 0.5, density
 * 0.5 and friction 0.8. It then moves the body to the entity's x, y and angle. The fixture and
 * shape are kept in public fields so a later call can find and destroy the previous fixture.
 */
package evdevik.dirtyworms.worms.entities;

import evdevik.game.core.base.GameWorld;
import evdevik.game.core.entities.DynamicPhysicsEntity;

import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.Fixture;
import org.jbox2d.dynamics.FixtureDef;
import org.jbox2d.dynamics.World;

import playn.core.Image;

public class Straw extends DynamicPhysicsEntity {
	public static String TYPE = "Straw";
	/**
	 * Loaded once in a static field and shared by every instance.
	 */
	private static Image image = loadImage("Straw.png");
	public Fixture fixture;
	public PolygonShape polygonShape;
	
	public Straw(GameWorld wormWorld, World world, float x, float y, float angle) {
		super(wormWorld, world, x, y, angle);
	}

	@Override
	public Body initPhysicsBody(World world, float x, float y, float angle) {
		BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyType.DYNAMIC;
        bodyDef.position = new Vec2(0, 0);
        Body body = world.createBody(bodyDef);
        CreateFixture(body);
        return body;
	}

	@Override
	public float getWidth() {
		// Writes the default back into width, so the fixture built afterwards uses 2.75.
		if(width <= 0)
			width = 2.75f;
		return width;
	}

	@Override
	public float getHeight() {
		if(height <= 0)
			height = 0.5f;
		return height;
	}

	@Override
	public Image getImage() {
		return image;
	}

	@Override
	public void CreateFixture(Body body) {
		// Destroying the previous fixture keeps repeated calls from stacking boxes on the body.
		if (fixture != null)
			body.destroyFixture(fixture);

			FixtureDef fixtureDef = new FixtureDef();
			polygonShape = new PolygonShape();
			// At the default size, the corners are (-1.375,-0.25) through (1.375,0.25), centred on
			// the body origin.
			Vec2[] polygon = { 
								new Vec2(-this.getWidth() / 2,-this.getHeight() / 2), 
								new Vec2(this.getWidth() / 2,-this.getHeight() / 2),								
								new Vec2(this.getWidth() / 2,this.getHeight() / 2), 
								new Vec2(-this.getWidth() / 2,this.getHeight() / 2) 
							};
			polygonShape.set(polygon, polygon.length);
			fixtureDef.shape = polygonShape;
			// The light density gives the plank less mass than a stone block of the same size.
			fixtureDef.density = .5f;
			fixtureDef.friction = .8f;
			fixtureDef.restitution = 0;
		
			fixture = body.createFixture(fixtureDef);
			// Places the body, which was created at the origin, at the entity's stored position
			// and angle.
			body.setTransform(new Vec2(x, y), angle);
	}
}
