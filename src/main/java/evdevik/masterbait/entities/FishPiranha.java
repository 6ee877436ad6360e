/*
 * A 60 by 50 fish type moving at 3 times the race world's speed factor and using the base mouth.
 * Facing RIGHT, the mouth is at (x − 33, y − 25) with a radius of about 20.8.
 */
package evdevik.masterbait.entities;

import evdevik.game.core.base.GameWorld;
import evdevik.masterbait.game.WormRaceGameWorld;

import playn.core.Image;

public class FishPiranha extends Fish {

	private static Image image = loadImage("fishpiranha.png");
	
	public FishPiranha(WormRaceGameWorld World, float px, float py) {
		super(World, px, py);
		_speed = 3f * wormrace.SpeedAdjust();
	}
	
	@Override
	public void update(float delta) {
		super.update(delta);
	}
	
	@Override
	public float getWidth() {
		return 60f;
	}
	
	@Override
	public float getHeight() {
		return 50f;
	}
	
	@Override
	public Image getImage() {
		return image;
	}
	
	@Override
	public void initPostLoad(GameWorld gWorld) {
		super.initPostLoad(gWorld);
		
	}
}
