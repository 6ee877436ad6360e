/*
 * A 150 by 70 fish type moving at 1.5 times the race world's speed factor, with a mouth circle
 * derived from its size. Facing RIGHT the mouth is half the width left of x; facing LEFT it is at
 * x. It is always half the height above y, with radius 35 / 1.2 ≈ 29.2.
 */
package evdevik.masterbait.entities;

import evdevik.game.core.base.GPoint;
import evdevik.game.core.base.GameWorld;
import evdevik.masterbait.game.WormRaceGameWorld;

import playn.core.Image;

public class FishPike extends Fish {

	private static Image image = loadImage("fishpike.png");
	
	public FishPike(WormRaceGameWorld World, float px, float py) {
		super(World, px, py);
		_speed = 1.5f * wormrace.SpeedAdjust();
	}
	
	@Override
	public void update(float delta) {
		super.update(delta);
	}
	
	@Override
	public float getWidth() {
		return 150f;
	}
	
	@Override
	public float getHeight() {
		return 70f;
	}
	
	@Override
	public Image getImage() {
		return image;
	}
	
	@Override
	public void initPostLoad(GameWorld gWorld) {
		super.initPostLoad(gWorld);
		
	}
	
	@Override
	protected GPoint GetMouthCenter() {
		GPoint p = new GPoint();
		float r = getHeight()/2f;
		float w = getWidth()/2f;
		
		if (_direction == LEFT) p.x = getX();  else p.x = getX() - w;
		p.y = getY() - r;
		
		p.r = r / 1.2f;
		
		return p;
	}
}
