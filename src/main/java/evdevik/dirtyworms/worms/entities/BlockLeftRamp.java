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

/**
 * The left-hand twin of BlockRightRamp: a triangular ramp on Block's 2 x 2 size, rising to the
 * right; only the top and side offsets apply.
 */
public class BlockLeftRamp extends Block {
	public static String TYPE = "BlockLeftRamp";
	public static String IMAGENAME = "BurbsLand-Left.png";
	
	private static Image image = loadImage(IMAGENAME);
	
	public BlockLeftRamp(GameWorld wormWorld, World world, float x, float y,
			float angle) {
		super(wormWorld, world, x, y, angle);
		mType = TYPE;
	}

	@Override
	public Body initPhysicsBody(World world, float x, float y, float angle) {
		
        FixtureDef fixtureDef = new FixtureDef();
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyType.STATIC;
        bodyDef.position = new Vec2(0, 0);
        Body body = world.createBody(bodyDef);        

        PolygonShape polygonShape = new PolygonShape();
        // BlockRightRamp mirrored: corners (0.9,-0.75), (0.9,1), (-1,1). The slope runs between
        // the first and the last, and the last has no side inset. Keep the counterclockwise winding.
        Vec2[] polygon = new Vec2[3];
        polygon[0] = new Vec2(getWidth()/2-getSideOffset(), -getHeight()/2+getTopOffset());
        polygon[1] = new Vec2(getWidth()/2-getSideOffset(), getHeight()/2);
        polygon[2] = new Vec2(-getWidth()/2, getHeight()/2);        
        polygonShape.set(polygon, polygon.length);

        fixtureDef.shape = polygonShape;
        // Lower than Block's 0.5.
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

}
