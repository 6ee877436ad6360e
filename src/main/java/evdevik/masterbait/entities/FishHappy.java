/*
 * A 90 by 75 fish type drawn from an image loaded once per class. Its fixed mouth circle has
 * radius 22 and sits 18 above y, and 35 pixels left of x when facing RIGHT or 5 when facing LEFT.
 */
package evdevik.masterbait.entities;

import evdevik.game.core.base.GPoint;
import evdevik.game.core.base.GameWorld;
import evdevik.masterbait.game.WormRaceGameWorld;

import playn.core.Image;

public class FishHappy extends Fish {

	private static Image image = loadImage("fishhappy.png");
	
	public FishHappy(WormRaceGameWorld World, float px, float py) {
		super(World, px, py);
	}
	
	@Override
	public void update(float delta) {
		super.update(delta);
	}
	
	@Override
	public float getWidth() {
		return 90f;
	}
	
	@Override
	public float getHeight() {
		return 75f;
	}
	
	@Override
	public Image getImage() {
		return image;
	}
	
	@Override
	protected GPoint GetMouthCenter() {
		GPoint p = new GPoint();
		if (_direction == RIGHT) p.x = getX() - 35f; else p.x = getX() - 5f;
		p.y = getY() - 18f;
		p.r = 22f;
		return p;
	}
	
	@Override
	public void initPostLoad(GameWorld gWorld) {
		super.initPostLoad(gWorld);
		
	}
}
