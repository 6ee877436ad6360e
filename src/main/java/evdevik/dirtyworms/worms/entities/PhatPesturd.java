/*
 * Defines a heavier bird type with strength 10, a fixed image, friction 1, mass 1.5 and radius
 * 2.5. Damage first goes through the Bird logic. Any hit above force 15 then also triggers a
 * particle kill shot at the hit point and the "birdkill4" sound.
 */
package evdevik.dirtyworms.worms.entities;

import evdevik.game.core.base.GameWorld;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.World;

import playn.core.Image;

public class PhatPesturd extends Bird {
	public static String TYPE = "PhatPesturd";
	public static String IMAGENAME ="Pesturd.png";
	/**
	 * Loaded once in a static field and shared by every instance.
	 */
	private static Image image = loadImage(IMAGENAME);
	
	public PhatPesturd(GameWorld wormWorld, World world, float x, float y, float angle) {
		super(wormWorld, world, x, y, angle);	
		mType = TYPE;
		Strength = 10;
	}
	@Override
	public Image getImage() {
		return image;
	}
	@Override
	protected String KilledFX() {
		return "birdkill4";
	}	
	@Override
	public void CalcDamage(float force, Vec2 hitpoint) {
		super.CalcDamage(force, hitpoint);
		// Runs after the base damage, whatever health remains.
		if(force > 15) {
			ParticleKillShot(hitpoint.x, hitpoint.y, 2);
			PlaySoundFX("birdkill4");
		}
	}
	@Override
	protected void MoveEyes() {
		//Nothing to see in this bird :)
	}
	@Override
	protected float getFriction() {
		return 1.0f;
	}
	@Override
	protected float getMass() {		
		return 1.5f;
	}
	@Override
	float getRadius() {
		return 2.5f;
	}

}
