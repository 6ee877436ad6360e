/*
 * Dirt tile variant of Block, narrower and with a thinner top inset. Its initPhysicsBody builds
 * the same inset rectangle as Block from the overridden getters. Within the body itself, the only
 * difference is friction 0.1 instead of 0.5. The tile returns its own dirtblock.png image.
 */
package evdevik.dirtyworms.worms.entities;

import evdevik.game.core.base.GameWorld;

import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.FixtureDef;
import org.jbox2d.dynamics.World;

import playn.core.Image;

public class BlockDirt extends Block{

	public static String TYPE = "BlockDirt";
	public static String IMAGENAME = "dirtblock.png";
	
	private static Image image = loadImage(IMAGENAME);
	
	public BlockDirt(GameWorld wormWorld, World world, float x, float y,
			float angle) {
		super(wormWorld, world, x, y, angle);
		mType = TYPE;
	}

	
	@Override
	public Body initPhysicsBody(World world, float x, float y, float angle) {
		
        FixtureDef fixtureDef = new FixtureDef();
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyType.STATIC;
        // The body starts at the origin and is moved by setTransform once its fixture exists.
        bodyDef.position = new Vec2(0, 0);
        Body body = world.createBody(bodyDef);        

        PolygonShape polygonShape = new PolygonShape();
        // From the overrides, the corners are (-0.85, -0.95), (0.85, -0.95), (0.85, 1) and (-0.85,
        // 1). This is a half-width of 0.95 less the 0.1 side inset, and a half-height of 1 less
        // 0.05 on the negative-y edge.
        Vec2[] polygon = new Vec2[4];
        polygon[0] = new Vec2(-getWidth()/2+getSideOffset(), -getHeight()/2+getTopOffset());
        polygon[1] = new Vec2(getWidth()/2-getSideOffset(), -getHeight()/2+getTopOffset());
        polygon[2] = new Vec2(getWidth()/2-getSideOffset(), getHeight()/2-getBottomOffset());
        polygon[3] = new Vec2(-getWidth()/2+getSideOffset(), getHeight()/2-getBottomOffset());        
        polygonShape.set(polygon, polygon.length);

        fixtureDef.shape = polygonShape;
        // Friction of 0.1 makes bodies slide more on this tile than on the base Block, which uses
        // 0.5.
        fixtureDef.friction = 0.1f;
        fixtureDef.density = 0.9f;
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
	
	@Override
	public float getWidth(){
		return 1.9f;
	}
	
	@Override
	public float getHeight(){
		return 2;
	}

	@Override
	public float getTopOffset(){
		return  0.05f;
	}
	
	@Override
	public float getBottomOffset(){
		return 0.0f;
	}
	
	@Override
	public float getSideOffset(){
		return 0.10f;
	}
}
