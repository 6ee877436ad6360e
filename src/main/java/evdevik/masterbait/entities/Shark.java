/*
 * Fish variant with a fixed 230 by 110 size, one shared image, a speed 1.5 times the world's speed
 * adjustment, and a mouth hit circle placed according to facing direction.
 */
package evdevik.masterbait.entities;

import evdevik.game.core.base.GPoint;
import evdevik.game.core.base.GameWorld;
import evdevik.masterbait.game.WormRaceGameWorld;

import playn.core.Image;

public class Shark extends Fish 
{
	private static Image image = loadImage("shark.png");
	
	public Shark(WormRaceGameWorld World,float px, float py)
	{
		super(World, px, py); 
		
		_speed = 1.5f * wormrace.SpeedAdjust(); 
	} // constructor
	
	public void update(float delta)
	{
		
		super.update(delta);
		
		
	} // update

	@Override
	public float getWidth() {
		return 230f;
		
	}
	
	@Override
	public float getHeight() 
	{
		return 110f;
	}
	
	protected GPoint GetMouthCenter()
	{
		GPoint p = new GPoint(); 
		
		// Facing RIGHT puts the 40-pixel mouth circle 75 pixels left of the position; otherwise it
		// sits at the position. In both cases it is 25 pixels up.
		if (_direction == RIGHT)
		{
			p.x = this.getX() - 75; 
		}
		else
		{
			p.x = this.getX(); 
		}
		
		
		p.y = this.getY() - 25;
		
		
		p.r = 40f; 
		
		return p; 
		
	}
	@Override
	public Image getImage() {
		return image;
	}

	

	@Override
	public void initPostLoad(GameWorld gWorld) 
	{
		super.initPostLoad(gWorld);
		
	}


	
} // Shark
