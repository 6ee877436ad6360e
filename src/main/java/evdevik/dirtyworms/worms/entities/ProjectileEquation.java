package evdevik.dirtyworms.worms.entities;

import org.jbox2d.common.Vec2;

/**
 * Position of a projectile launched from startPoint at startVelocity, t seconds later, under a
 * gravity that pulls toward positive y.
 */
public class ProjectileEquation {

	private float gravity;
	public Vec2 startVelocity = new Vec2();
	public Vec2 startPoint = new Vec2();

	public void setGravity(float gravity) {
		this.gravity = gravity;
	}

	public float getX(float t) {
		return startPoint.x + startVelocity.x * t;
	}

	public float getY(float t) {
		return startPoint.y + startVelocity.y * t + 0.5f * gravity * t * t;
	}
}
