/*
 * Displays a single 4 by 2 coin picture with no motion of its own; Coins creates these one at a
 * time for its payout stack. The layer is built in the constructor and joins the dynamic layer in
 * initPreLoad, and setPos moves both the stored position and the layer.
 */
package evdevik.dirtyworms.worms.entities;

import evdevik.game.core.base.GameWorld;
import evdevik.game.core.entities.AnimatedEntity;
import evdevik.game.core.entities.Entity;

import org.jbox2d.dynamics.World;

import playn.core.Image;

public class Coin extends Entity implements AnimatedEntity
{
	public static String TYPE = "Coin";
	private static Image image = loadImage("coin.png");
	
	public Coin(GameWorld pworld, World pboxworld,float px,float py,float pangle)
	{
		super(pworld, pboxworld,px,py,pangle,true);
		mType = TYPE;

		createLayer();

	}
	
	
	public void paint(float alpha)
	{
		super.paint(alpha);
	}

	@Override
	public float getWidth()
	{
		return 4f;
	}

	@Override
	public float getHeight()
	{
		return 2f;
	}
	
	public void setPos(float px,float py)
	{
		x = px;
		y = py;
		layer.setTranslation(x,y);
	}
	
	@Override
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
