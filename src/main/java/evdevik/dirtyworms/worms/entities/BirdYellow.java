/*
 * Variant of Bird with Strength 2 and its own loaded image. MoveEyes uses the Bird3 sprite set for
 * this bird, and the kill effect is birdkill3; the body and eye logic are inherited.
 */
package evdevik.dirtyworms.worms.entities;

import evdevik.game.core.base.GameWorld;

import org.jbox2d.dynamics.World;

import playn.core.Image;

public class BirdYellow extends Bird {

	public static String TYPE = "YellowBird";
	public static String IMAGENAME = "Bird3.png";
	private static Image image = loadImage(IMAGENAME);

	public BirdYellow(GameWorld wormWorld, World world, float x, float y,
			float angle) {
		super(wormWorld, world, x, y, angle);
		mType = TYPE;
		Strength = 2f;
	}

	@Override
	public Image getImage() {
		return image;
	}	
	
	@Override
	protected String BaseImage(){
		return "Bird3";
	}
	
	
	@Override
	protected String KilledFX() {
		return "birdkill3";
	}

}
