/*
 * An aimable launcher made of a Spool and a Straw joined by a revolute joint limited to ±135
 * degrees. A mouse joint pulls the straw toward an aim point half a straw width from its centre.
 * AimUp and AimDown step that target by 0.07 rad and show the Trajectory. update redraws the
 * trajectory every frame from the launch point, the straw angle and the force. BeginTouchAim
 * removes the mouse joint so the straw can be dragged, and EndTouchAim rebuilds it at the current
 * angle. Force stays between 15 and 40.
 */
package evdevik.dirtyworms.worms.entities;

import evdevik.game.core.base.GameWorld;
import evdevik.game.core.base.GameWorldBox2D;
import evdevik.game.core.entities.CompositeEntity;
import evdevik.game.core.entities.PhysicsEntity;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.World;
import org.jbox2d.dynamics.joints.Joint;
import org.jbox2d.dynamics.joints.MouseJoint;
import org.jbox2d.dynamics.joints.MouseJointDef;
import org.jbox2d.dynamics.joints.RevoluteJointDef;

import playn.core.Image;

public class Canon extends CompositeEntity implements PhysicsEntity.HasContactListener
{

	public static final float PI = 3.1415927f;
	public static String TYPE = "Canon";

	private Spool spool;
	private Joint joint;
	private Straw straw;
	protected float _maxforce = 40.00f;
	protected float _minforce = 15.00f;
	protected float _force = 30.0f;
	private boolean trajectOn = false;
	private Trajectory traject;
	private boolean isFired = false;
	private float orgX;
	private float orgY;
	private float mouseX;
	private float mouseY;
	private MouseJointDef moveCanon;
	private MouseJoint _mouseJoint;
	private Vec2 mousePoint;

	public Canon(GameWorld wormWorld, World world, float x, float y, float angle)
	{
		super(wormWorld, world, x, y, angle);
		mType = TYPE;
		// x is kept at 7 or more; initPhysicsBody applies the same clamp to its own x parameter.
		if (this.x < 7.0f)
			this.x = 7.0f;
	}

	@Override
	public void initPhysicsBody(GameWorld wormWorld, World world, float x, float y, float angle)
	{
		if (x < 7.0f)
			x = 7.0f;
		spool = new Spool(wormWorld, world, x, y, angle);
		this.add(spool);

		// The straw's starting position, which EndLaunch restores with angle zero.
		orgX = 0.5f + x;
		orgY = y - 0.5f;
		straw = new Straw(wormWorld, world, x + 0.5f, y - 0.5f, 0.0f);
		this.add(straw);

		// The trajectory starts half a straw width to the right of the straw's start centre.
		float trajectoffset = straw.getWidth() / 2.0f;
		traject = new Trajectory(wormWorld, world);
		traject.GenerateSystem(0.5f + x + trajectoffset, y - 0.5f);

		Body rb = spool.getBody();
		Body nb = straw.getBody();

		// Hinge the straw on the spool, limited to +/- 135 degrees
		RevoluteJointDef jdef = new RevoluteJointDef();
		jdef.initialize(rb, nb, rb.getWorldCenter());
		// ±2.3561945 rad is ±3π/4, or 135 degrees.
		jdef.lowerAngle = -2.3561945f;
		jdef.upperAngle = 2.3561945f;
		jdef.enableLimit = true;
		// With motor speed 0 and torque capped at 10, the motor works as rotational friction
		// against free swinging.
		jdef.maxMotorTorque = 10.0f;
		jdef.motorSpeed = 0.0f;
		jdef.enableMotor = true;
		joint = world.createJoint(jdef);

		GameWorldBox2D bwormWorld = (GameWorldBox2D) wormWorld;

		// Mouse joint holds the straw at its aim point
		mousePoint = getAimPoint(0);
		moveCanon = new MouseJointDef();
		moveCanon.bodyA = bwormWorld.GetWorldGround();
		moveCanon.bodyB = straw.getBody();
		moveCanon.target.set(mousePoint);
		moveCanon.collideConnected = true;
		// The pull strength scales with the straw's mass, at 300 times that mass.
		moveCanon.maxForce = (float) (300.0 * straw.getBody().getMass());
		_mouseJoint = (MouseJoint) world.createJoint(moveCanon);

		// The body is woken so the new joint acts at once.
		straw.getBody().setAwake(true);

	}

	@Override
	public void contact(PhysicsEntity other)
	{
	}

	@Override
	public void update(float delta)
	{
		super.update(delta);
		// The trajectory is recomputed every frame, even while it is not shown.
		Vec2 point = this.getLaunchPoint(null);
		traject.updateTrajectory(point.x, point.y, straw.getBody().getAngle(), this._force);

		if (isFired && wormWorld != null)
		{
			GameWorldBox2D bwormWorld = (GameWorldBox2D) wormWorld;
			if (bwormWorld.ActiveCharacterBody() == null)
			{
			}
		}

	}

	public void BeginLaunch()
	{
		if (isFired == false)
		{
			isFired = true;
			System.out.println("Begin Canon Lanch");
		}
	}

	public void EndLaunch()
	{
		if (isFired)
		{
			isFired = false;
			straw.getBody().setTransform(new Vec2(orgX, orgY), 0.0f);
			System.out.println("End Canon Lanch");
		}
	}

	public float GetForce()
	{
		return _force;
	}

	public void PowerUp()
	{
		// Steps of 0.5 are clamped, so from 30 it takes 20 calls to reach 40, and further calls
		// stay at 40.
		_force += 0.5f;
		if (_force > _maxforce)
			_force = _maxforce;
	}

	public void PowerDown()
	{
		_force -= 0.5f;
		if (_force < _minforce)
			_force = _minforce;
	}

	public Vec2 getCanonNosePoint()
	{
		// Copy so the body's own position is not modified
		Vec2 pos = new Vec2(straw.getBody().getPosition());
		pos.x += 0.5f;
		pos.y -= 0.5f;
		return pos;
	}

	/**
	 * Rotate a position angle about a set origin 0,0
	 * 
	 * @param x
	 * @param y
	 * @param angle
	 * @return
	 */
	public Vec2 GetDirection(float x, float y, float angle)
	{
		Vec2 vnew = new Vec2();
		// A standard 2D rotation; for example, (1, 0) at π/2 gives (0, 1).
		vnew.y = (float) (x * Math.sin(angle) + y * Math.cos(angle));
		vnew.x = (float) (x * Math.cos(angle) - y * Math.sin(angle));
		return vnew;
	}

	/**
	 * Return a point coordinate to aim the canon at
	 * 
	 * @param angle
	 * @return
	 */
	public Vec2 getAimPoint(float angle)
	{
		Vec2 pos = straw.getBody().getPosition();

		// A point on a circle whose radius is half the straw width, centred on the straw body's
		// position, at the given world angle.
		float xp = (float) Math.cos(angle);
		float yp = (float) Math.sin(angle);

		Vec2 newdir = new Vec2();

		float halfwidth = straw.getWidth() / 2.0f;

		xp *= halfwidth;
		yp *= halfwidth;

		newdir.x = pos.x + xp;
		newdir.y = pos.y + yp;

		return newdir;
	}

	/**
	 * Return the point at the end of the straw where a shot is launched
	 * 
	 * @param worm
	 * @return
	 */
	public Vec2 getLaunchPoint(Worm worm)
	{
		Vec2 pos = straw.getBody().getPosition();
		// The straw's local x axis in world space, multiplied by the full straw width. At angle 0
		// the launch point is one straw width to the right of the straw centre.
		Vec2 edgeTop = straw.getBody().getWorldVector(new Vec2(1.0f, 0.0f));

		float xp = edgeTop.x;
		float yp = edgeTop.y;

		Vec2 newdir = new Vec2();

		float halfwidth = straw.getWidth();

		xp *= halfwidth;
		yp *= halfwidth;

		newdir.x = pos.x + xp;
		newdir.y = pos.y + yp;
		return newdir;
	}

	@Override
	public float getAngle()
	{
		return straw.getBody().getAngle();
	}

	public void AimUp()
	{
		// Each step is taken from the straw's actual angle, not from the last target, so repeated
		// calls before the straw turns do not build up.
		float angle = straw.getBody().getAngle() - 0.07f;
		System.out.println("Canon AimUp " + angle);

		mousePoint = getAimPoint(angle);
		// After BeginTouchAim the joint is null, so EndTouchAim rebuilds it before the target is
		// set.
		if (_mouseJoint == null)
			EndTouchAim();
		_mouseJoint.setTarget(mousePoint);
		TrajectoryOn();
		Vec2 point = this.getLaunchPoint(null);
		traject.updateTrajectory(point.x, point.y, straw.getBody().getAngle(), this._force);
	}

	public void AimDown()
	{
		float angle = straw.getBody().getAngle() + 0.07f;
		System.out.println("Canon AimDown " + angle);
		mousePoint = getAimPoint(angle);
		if (_mouseJoint == null)
			EndTouchAim();
		_mouseJoint.setTarget(mousePoint);
		TrajectoryOn();
		Vec2 point = this.getLaunchPoint(null);
		traject.updateTrajectory(point.x, point.y, straw.getBody().getAngle(), this._force);
	}

	public void BeginTouchAim()
	{
		// _mouseJoint stays null until EndTouchAim or an aim step rebuilds it.
		boxworld.destroyJoint(_mouseJoint);
		_mouseJoint = null;
	}

	public void EndTouchAim()
	{
		GameWorldBox2D bwormWorld = (GameWorldBox2D) wormWorld;
		mousePoint = getAimPoint(straw.getBody().getAngle());
		moveCanon = new MouseJointDef();
		moveCanon.bodyA = bwormWorld.GetWorldGround();
		moveCanon.bodyB = straw.getBody();
		moveCanon.target.set(mousePoint);
		moveCanon.collideConnected = true;
		moveCanon.maxForce = (float) (300.0 * straw.getBody().getMass());
		_mouseJoint = (MouseJoint) boxworld.createJoint(moveCanon);

		straw.getBody().setAwake(true);
	}

	public void TrajectoryOn()
	{
		// The flag keeps the trajectory from being added to the world twice; TrajectoryOff clears
		// it.
		if (trajectOn == false)
		{
			traject.AddToWorld();
			trajectOn = true;
		}
	}

	public void TrajectoryOff()
	{
		if (trajectOn)
		{
			traject.RemoveFromWorld();
			trajectOn = false;
		}
	}

	public float getXPos()
	{
		// This is the spool body's current x, not the clamped x stored on the entity.
		return spool.getBody().getPosition().x;
	}

	public void Fire()
	{
		PlaySoundFX("canon");
	}

	@Override
	public float getWidth()
	{
		return 2.0f;
	}

	@Override
	public float getHeight()
	{
		return 2.0f;
	}

	@Override
	public void initPreLoad(GameWorld wormWorld)
	{
	}

	@Override
	public void initPostLoad(GameWorld wormWorld)
	{
	}

	@Override
	public Image getImage()
	{
		return null;
	}
}
