/*
 * A 100 by 60 fish type drawn from an image loaded once per class, with a fixed mouth circle of
 * radius 20. The mouth sits 18 above y, and either 35 pixels left of x (RIGHT) or at x (LEFT); the
 * base update handles movement and biting.
 */
package evdevik.masterbait.entities;

import evdevik.game.core.base.GPoint;
import evdevik.game.core.base.GameWorld;
import evdevik.masterbait.game.WormRaceGameWorld;

import playn.core.Image;

public class FishUngry extends Fish {

	private static Image image = loadImage("fishungry.png");
	
	public FishUngry(WormRaceGameWorld World, float px, float py) {
		super(World, px, py);
	}
	
	@Override
	public void update(float delta) {
		super.update(delta);
	}
	
	@Override
	public float getWidth() {
		return 100f;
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
		if (_direction == RIGHT) p.x = getX() - 35f; else p.x = getX();
		p.y = getY() - 18f;
		p.r = 20f;
		return p;
	}
	
	@Override
	public void initPostLoad(GameWorld gWorld) {
		super.initPostLoad(gWorld);
		
	}
}
