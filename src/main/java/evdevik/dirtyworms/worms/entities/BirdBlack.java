/*
 * Variant of Bird with Strength 3 and its own loaded image. MoveEyes uses the Bird2 sprite set for
 * this bird, and the kill effect is birdkill2; the body and eye logic are inherited.
 */
package evdevik.dirtyworms.worms.entities;

import evdevik.game.core.base.GameWorld;

import org.jbox2d.dynamics.World;

import playn.core.Image;

public class BirdBlack extends Bird{

	public static String TYPE = "BlackBird";
	public static String IMAGENAME = "Bird2.png";
	private static Image image = loadImage(IMAGENAME);
	
	public BirdBlack(GameWorld wormWorld, World world, float x, float y,
			float angle) {
		super(wormWorld, world, x, y, angle);
		mType = TYPE;
		Strength = 3f;
	}

	@Override
	public Image getImage() {
		return image;
	}
	
	@Override
	protected String BaseImage(){
		return "Bird2";
	}

	@Override
	protected String KilledFX() {
		return "birdkill2";
	}
	
	
	
}
