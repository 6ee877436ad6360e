/*
 * Particle is a short-lived circle body of radius 0.1 that belongs to an optional ParticleSystem.
 * A positive lifetime is counted down by update. Over its last 1000 units paint fades the particle
 * out, and at zero the particle removes itself from its owner and the world. Touching any static
 * physics entity removes it at once. A lifetime of 0, as the three-argument constructor leaves it,
 * means it never fades or expires.
 */
package evdevik.dirtyworms.worms.entities;

import evdevik.game.core.base.GameWorld;
import evdevik.game.core.entities.DynamicPhysicsEntity;
import evdevik.game.core.entities.PhysicsEntity;
import evdevik.game.core.entities.StaticPhysicsEntity;

import org.jbox2d.collision.shapes.CircleShape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.Fixture;
import org.jbox2d.dynamics.FixtureDef;
import org.jbox2d.dynamics.World;

import playn.core.Image;

public class Particle extends DynamicPhysicsEntity implements PhysicsEntity.HasContactListener{
	public static String TYPE = "Particle";
	/**
	 * This particle's lifetime; timeleft counts down from it.
	 */
	float totallife = 0;
	private CircleShape circleShape;
	private Fixture fixture;
	private int _type = 0;
	
	/**
	 * This initialiser runs before the constructor body, while totallife is still 0, so the
	 * constructors set timeleft again after setting totallife.
	 */
	float timeleft = totallife;
	float _alpha = 1.0f;
	private ParticleSystem _owner;

    private Image _image;
    
	
	/**
	 * Owner, lifetime and type are stored before PostCreate so that they are in place when it
	 * runs.
	 */
	public Particle(ParticleSystem owner, GameWorld wormWorld, World world, float x, float y, float age, int type) {
    	super(wormWorld,world, x, y, 0, true );
		
    	totallife = age;
    	timeleft = totallife;
		_type = type;
		_owner = owner;
		
		PostCreate();
				
    }
	
	public Particle(ParticleSystem owner,GameWorld wormWorld, World world, float x, float y, float age, int type, Image img) {
    	super(wormWorld,world, x, y, 0, true );
    	
    	totallife = age;
    	timeleft = totallife;
		_type = type;
		_owner = owner;
		_image = img;
		PostCreate();				
    }
	 	    
	public Particle(GameWorld wormWorld, World world, float x, float y, float angle) {
		super(wormWorld,world,x,y,angle);
		
	}
	
	
	@Override
	public Body initPhysicsBody(World world, float x, float y, float angle) {
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyType.DYNAMIC;
		bodyDef.position = new Vec2(0,0);
		Body body = world.createBody(bodyDef);
		CreateFixture(body);
		return body;
		
	}
	
	@Override
	public void paint(float alpha) {
				
		super.paint(alpha);
		
		// fade out during the last second of life
		if (totallife > 0) {
			if (timeleft < 1000) {
				float fadeout = timeleft/1000;
				// The alpha is only ever lowered: with timeleft at 250, fadeout is 0.25 and is
				// applied only if it is below the current _alpha.
				if (fadeout < _alpha) {
					if (layer != null)
					{
						layer.setAlpha(fadeout);
						_alpha = fadeout;
					}
				}
			}
		}
		
	}
	
	@Override
	public void update (float delta) {
			super.update(delta);

			if (totallife>0) {
				// Time is subtracted only for particles with a positive lifetime; the particle is
				// removed once timeleft reaches zero or below.
				timeleft-=delta;
				if ((timeleft<=0)) {			
					
					// Both references are checked because particles made with the three-argument
					// constructor have no owner.
					if (_owner != null) {
						_owner.Remove(this);
					}
					if (wormWorld != null) {
						wormWorld.saferemove(this);
					}
				}
			}
	}
	
	@Override
	public void CreateFixture(Body body) {
		if (fixture != null) {
			body.destroyFixture(fixture);
		}
		FixtureDef fixtureDef = new FixtureDef();
		
		CircleShape circleShape = new CircleShape();
		circleShape.m_radius = getRadius();
		
		fixtureDef.shape = circleShape;
		
		fixtureDef.density = .1f;
		fixtureDef.friction = .1f;
		fixtureDef.restitution = 0f;
		circleShape.m_p.set(0f,0f);
		
		
		fixture = body.createFixture(fixtureDef);
		// The damping of 0.4 slows particles twice as strongly as the ice ball's 0.2.
		body.setLinearDamping(0.4f);
		body.setTransform(new Vec2(x, y), angle);
		// The body is put to sleep after placement, so it stays still until something wakes it.
		body.setAwake(false);
	}
		
	@Override
	public float getWidth() {
		
		// The width and height are the diameter, 2 × 0.1 = 0.2, independent of the width and
		// height fields.
		return 2 * getRadius();
	}
	
	@Override
	public float getHeight() {
		
			return 2 * getRadius();
	}
	
	float getRadius() {
		return 0.1f;
	}
	
	void setType(int parttype){
		_type = parttype;
	}
	
	/**
	 * This returns the int type given at construction or through setType.
	 */
	public int getPartType() {
		return _type;
	}
	
	@Override
	public Image getImage() {		
		return _image;
	}
	
	@Override
	public void contact( PhysicsEntity other) {
		// Any hit on static geometry removes the particle at once, whatever life it has left,
		// from its particle system as well as the world.
		if (other instanceof StaticPhysicsEntity) {
			if (_owner != null) {
				_owner.Remove(this);
			}
            wormWorld.saferemove(this);
        }
	}
	
}
