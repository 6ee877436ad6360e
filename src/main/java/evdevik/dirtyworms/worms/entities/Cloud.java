/*
 * Drifts a decorative cloud rightward across the world at a fixed speed, with no physics body. The
 * constructor picks a random start within the world width and the top 3 units. Each update moves
 * it along, and once it is past the right edge it wraps to just off the left edge at a new random
 * height.
 */
package evdevik.dirtyworms.worms.entities;

import evdevik.game.core.base.GameWorld;
import evdevik.game.core.entities.AnimatedEntity;
import evdevik.game.core.entities.Entity;

import org.jbox2d.dynamics.World;

import playn.core.Image;

public class Cloud extends Entity implements AnimatedEntity
{
	public static String TYPE = "Cloud";
	private static Image image = loadImage("Cloud.png");

	public Cloud(GameWorld pworld, World pboxworld,float px,float py,float pangle)
	{
		super(pworld, pboxworld,px,py,pangle);
		mType = TYPE;
		y = (float)(Math.random()*getMaximumHeight());
		
		x = (float)(Math.random()*getMaximumWidth());
	}
	
	public void update(float delta)
	{
		// At 0.003 units per delta unit, a delta of 16 moves the cloud 0.048 units.
		x += getVelocity()*delta;
		
		layer.setTranslation(x,y);
		
		// The cloud wraps once x exceeds the world width plus its 4.2 width. For a world 50 wide
		// that is past 54.2, and it restarts at -4.2 so it slides back in from off screen.
		if (x > (getWidth() + getMaximumWidth()) )
		{
			x = -getWidth();
			y = (float)(Math.random()*getMaximumHeight());
			
		}
		
	}
		
	public float getWidth()
	{
		return 4.2000003f;
	}

	public float getHeight()
	{
		return 2.7f;
	}
	
	float getMaximumWidth()
	{
		return wormWorld.GetWorldWidth();
	}
	
	float getMaximumHeight()
	{
		return 3f;
	}
	
	float getVelocity()
	{
		return 0.003f;
	}
	
	public void setPos(float px,float py)
	{
		x = px;
		y = py;
		layer.setTranslation(x,y);
		
	}
	
	public Image getImage()
	{
		return image;
	}

	@Override
	public void initPreLoad(GameWorld pworld)
	{
		pworld.GetDynamicLayer().add(layer);
	}

	@Override
	public void initPostLoad(GameWorld pworld)
	{
	
	}
	
}
