/*
 * Defines a static square terrain tile drawn 2 by 2, whose collision box is inset from that square
 * by the offset getters. initPhysicsBody reads only the overridable getters, so subclasses can
 * reshape the box by overriding getWidth, getHeight and the offsets. Subclasses can also replace
 * initPhysicsBody entirely for other shapes.
 */
package evdevik.dirtyworms.worms.entities;

import evdevik.game.core.base.GameWorld;
import evdevik.game.core.entities.StaticPhysicsEntity;

import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.FixtureDef;
import org.jbox2d.dynamics.World;

import playn.core.Image;

public class Block extends StaticPhysicsEntity {
	
	public static String TYPE = "Block";
	public static String IMAGENAME = "BurbsLand.png";
	
	private static Image image = loadImage(IMAGENAME);
	
	public Block(GameWorld wormWorld, World world, float x, float y, float angle) {
		super(wormWorld, world, x, y, angle);
		mType = TYPE;
	}
	
	@Override
	public float getWidth(){
		return 2;
	}
	
	@Override
	public float getHeight(){
		return 2;
	}

	/**
	 * Insets are subtracted from the half-extents: top trims the negative-y edge, bottom trims the
	 * positive-y edge, and side trims both x edges.
	 */
	public float getTopOffset(){
		return 0.25f;
	}
	
	public float getBottomOffset(){
		return 0.0f;
	}
	
	public float getSideOffset(){
		return 0.10f;
	}
	
	@Override
	public Body initPhysicsBody(World world, float x, float y, float angle) {
		
        FixtureDef fixtureDef = new FixtureDef();
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyType.STATIC;
        bodyDef.position = new Vec2(0, 0);
        Body body = world.createBody(bodyDef);        

        PolygonShape polygonShape = new PolygonShape();
        // With these values the box spans x from -0.9 to 0.9 and y from -0.75 to 1, relative to
        // the body centre.
        Vec2[] polygon = new Vec2[4];
        polygon[0] = new Vec2(-getWidth()/2+getSideOffset(), -getHeight()/2+getTopOffset());
        polygon[1] = new Vec2(getWidth()/2-getSideOffset(), -getHeight()/2+getTopOffset());
        polygon[2] = new Vec2(getWidth()/2-getSideOffset(), getHeight()/2-getBottomOffset());
        polygon[3] = new Vec2(-getWidth()/2+getSideOffset(), getHeight()/2-getBottomOffset());        
        polygonShape.set(polygon, polygon.length);

        fixtureDef.shape = polygonShape;
        fixtureDef.friction = 0.5f;
        fixtureDef.density = 0.9f;
        // With zero restitution, objects landing on the tile do not bounce off it.
        fixtureDef.restitution = 0.f;
        
        body.createFixture(fixtureDef);
        
        // Set Pos
        body.setTransform(new Vec2(x,y),angle);
        
        return body;
        
	}
	
	@Override
	public Image getImage() {
		return image;
	}

}
