/*
 * A 70 by 60 fish type with a class-wide image, and its speed set to 2 times the race world's
 * speed factor. Its mouth circle of radius 22 sits 18 above y, and 35 (RIGHT) or 7 (LEFT) pixels
 * left of x.
 */
package evdevik.masterbait.entities;

import evdevik.game.core.base.GPoint;
import evdevik.game.core.base.GameWorld;
import evdevik.masterbait.game.WormRaceGameWorld;

import playn.core.Image;

public class FishGreen extends Fish {

	private static Image image = loadImage("fishgreen.png");
	
	public FishGreen(WormRaceGameWorld World, float px, float py) {
		super(World, px, py);
		_speed = 2f * World.SpeedAdjust();
	}
	
	@Override
	public void update(float delta) {
		super.update(delta);
	}
	
	@Override
	public float getWidth() {
		return 70f;
	}
	
	@Override
	public float getHeight() {
		return 60f;
	}
	
	@Override
	public Image getImage() {
		return image;
	}
	
	@Override
	protected GPoint GetMouthCenter() {
		GPoint p = new GPoint();
		if (_direction == RIGHT) p.x = getX() - 35f; else p.x = getX() - 7f;
		p.y = getY() - 18f;
		p.r = 22f;
		return p;
	}
	
	@Override
	public void initPostLoad(GameWorld gWorld) {
		super.initPostLoad(gWorld);
		
	}
}
