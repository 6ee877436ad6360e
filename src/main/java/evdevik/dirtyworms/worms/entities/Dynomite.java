/*
 * Implements an explosive 1 by 1 dynamic box whose destruction sets off a blast. KillShot runs
 * ParticleKillShot, which spawns fire particles at prevX and prevY and calls ApplyForce with
 * radius 5 and force 15, and then scores points. ApplyForce walks every body in the physics world
 * and keeps the dynamic ones within the blast circle. It sets their velocity outward in proportion
 * to how close they are and passes part of that force as damage to damageable entities.
 */
package evdevik.dirtyworms.worms.entities;

import evdevik.game.core.base.GameWorld;
import evdevik.game.core.entities.DamageEntity;
import evdevik.game.core.entities.Entity;

import org.jbox2d.collision.AABB;
import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.FixtureDef;
import org.jbox2d.dynamics.World;

import playn.core.Image;

/**
 * Explosive block (Strength 0.7, TotalHealth 10). When killed it sprays fire particles and blasts
 * nearby dynamic bodies.
 */
public class Dynomite extends DamageEntity
{

	public static String TYPE = "Dyno";
	public static String IMAGENAME = "Dyno.png";

	private static Image image = loadImage(IMAGENAME);
	private ParticleSystem blastbits;
	private PolygonShape polygonShape;

	public Dynomite(GameWorld pworld, World pboxworld, float px, float py,
			float pangle)
	{
		super(pworld, pboxworld, px, py, pangle);
		Strength = 0.7f;
		TotalHealth = 10;
		mType = TYPE;
	}

	@Override
	public Body initPhysicsBody(World pboxworld, float x, float y, float pangle)
	{
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyType.DYNAMIC;
		bodyDef.position = new Vec2(0.0f, 0.0f);
		Body pbody = pboxworld.createBody(bodyDef);
		CreateFixture(pbody);
		return pbody;
	}

	@Override
	public float getWidth()
	{
		return 1f;
	}

	@Override
	public float getHeight()
	{
		return 1f;
	}

	@Override
	public Image getImage()
	{
		return image;
	}

	@Override
	/**
	 * Makes a square physics object for the supplied body
	 */
	public void CreateFixture(Body pbody)
	{
		if (fixture != null)
			pbody.destroyFixture(fixture);

		FixtureDef fixtureDef = new FixtureDef();

		polygonShape = new PolygonShape();
		Vec2 vertices[] = new Vec2[4];
		vertices[0] = new Vec2(-getWidth() / 2, -getHeight() / 2);
		vertices[1] = new Vec2(getWidth() / 2, -getHeight() / 2);
		vertices[2] = new Vec2(getWidth() / 2, getHeight() / 2);
		vertices[3] = new Vec2(-getWidth() / 2, getHeight() / 2);

		polygonShape.set(vertices, vertices.length);

		fixtureDef.shape = polygonShape;
		fixtureDef.density = 0.8f;
		fixtureDef.friction = 0.8f;
		fixtureDef.restitution = 0.0f;

		fixture = pbody.createFixture(fixtureDef);
		// Damping gradually bleeds off sliding speed, including speed set by a neighbouring blast.
		pbody.setLinearDamping(0.2f);
		pbody.setTransform(new Vec2(x, y), angle);

	}

	protected void KillShot(float force)
	{
		ParticleKillShot();
		
		// Scores twice the killing force, so a force of 12 adds 24 points.
		wormWorld.ScorePoints(2*force);
	}

	@Override
	protected String KilledFX()
	{
		return "explosion";
	}

	private void ApplyForce(float radius, float force)
	{
		// Pushes and damages the dynamic bodies whose centre lies in the blast box
		AABB aabb = new AABB();
		float hitradius = radius;

		System.out.println("Dyno X = " + prevX + ", Y = " + prevY);

		// The blast centres on prevX and prevY rather than on the body's current position.
		float xpoint = prevX;
		float ypoint = prevY;

		Vec2 dynopoint = new Vec2(xpoint, ypoint);

		aabb.lowerBound.set(xpoint - hitradius, ypoint - hitradius);
		aabb.upperBound.set(xpoint + hitradius, ypoint + hitradius);

		System.out.println(aabb.lowerBound.x + "," + aabb.upperBound.x);
		System.out.println(aabb.lowerBound.y + "," + aabb.upperBound.y);

	    int i = 0;
	    // Every body is visited. Non-dynamic ones are skipped because only dynamic bodies respond
	    // to the velocity set below.
	    for (Body b = boxworld.getBodyList(); b != null; b = b.getNext())
	    {
	      if(b.getType() != BodyType.DYNAMIC)
	    	  continue;
	      
	      if (b.getWorldCenter().x > aabb.lowerBound.x && b.getWorldCenter().x < aabb.upperBound.x && b.getWorldCenter().y > aabb.lowerBound.y && b.getWorldCenter().y < aabb.upperBound.y)
	      {
	      Vec2 pHitVector = new Vec2(b.getWorldCenter().x
	      - prevX, b.getWorldCenter().y
	      - prevY);
	      // normalize turns the offset into a unit direction and returns its former length, which
	      // is the distance from the blast centre.
	      float radDist=pHitVector.normalize();
	      // The box's corners lie beyond the radius: bodies there are outside the blast.
	      if (radDist > hitradius)
	    	  continue;
	      // Force falls linearly from full at the centre to zero at the radius. With radius 5 and
	      // force 15, a body 2 units away gets (5 - 2) / 5 * 15 = 9.
	      float nHitForce = ((hitradius - radDist) / hitradius) * force;
	      Vec2 impulse = new Vec2(pHitVector.x
	      * nHitForce, pHitVector.y * nHitForce);
	      
		// Handle Special effects for player objects
		if (HandleSpecial(b))
			continue;
		
	      
	      b.setAwake(true);
	      // The outward velocity replaces the body's current velocity rather than adding to it.
	      // Waking the body first lets a sleeping body respond.
	      b.setLinearVelocity(impulse);

	      // Errors from the cast or from the damage call are printed and swallowed, so one failing
	      // body does not stop the rest of the blast.
	      try
		  {
			 Entity item = (Entity)b.getUserData();
			 
			 // Dynamite is only pushed, not damaged
			 if (item instanceof Dynomite)
				 continue;
			  
			 if (item instanceof DamageEntity)
			 {
				 ((DamageEntity)item).CalcDamage(0.2f*nHitForce, dynopoint);
			 }
		  } 
		  catch (Exception err)
		  {
			  	System.out.println("Dyno Calc Dam Error" + err.getMessage());
		  }
	      
	      i++;
	      }
	    }
	}

	/**
	 * True only for a WormHard with SpecialMoveActive set. ApplyForce then skips that body, so it
	 * is neither pushed nor damaged.
	 */
	private boolean HandleSpecial(Body b)
	{
		Entity e = (Entity) b.getUserData();

		// A body with no user data is not shielded. It is still pushed, and the later null fails
		// instanceof, so it takes no damage.
		if (e == null)
		{
			return false;
		}
		else if (e instanceof WormHard)
		{
			WormHard hard = (WormHard) e;
			
			if (hard.SpecialMoveActive)
				return true; // an active special move shields the worm from the blast
		}
		
		return false;
	}

	protected void ParticleKillShot()
	{
		blastbits = new ParticleSystem(wormWorld, boxworld,
				ParticleSystem.FIRE_BITS);

		blastbits.GenerateAgingSystem(prevX, prevY, 3);

		blastbits.AddToWorld();

		ApplyForce(5, 15);
	}
}
