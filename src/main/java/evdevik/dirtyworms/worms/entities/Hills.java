/*
 * Draws a background hill range on static background layer 2. The subtype picks the picture:
 * bghills.png for 0 or less, bghillsN.png otherwise. setSubType also applies a size and position
 * preset and re-fits the layer, scaling the image's pixels to the world size. Sizes of zero or
 * less fall back to 75 by 10.
 */
package evdevik.dirtyworms.worms.entities;

import evdevik.game.core.base.GameWorld;
import evdevik.game.core.entities.Entity;

import org.jbox2d.dynamics.World;

import playn.core.Image;

public class Hills extends Entity implements SceneEntity
{
	public static String TYPE = "Hills";
	private Image image;

	public Hills(GameWorld pworld, World pboxworld, float px, float py,float pangle)
	{
		super(pworld, pboxworld, px, py, pangle,true);
		mType = TYPE;
		image = loadImage("bghills.png");
		
		createLayer();
	}

	public Hills(GameWorld pworld, World pboxworld, float px, float py,float pangle,int hilltype,float pw,float ph)
	{
		super(pworld, pboxworld, px, py, pangle,true);
		mType = TYPE;
		
		mSubType = hilltype;
		width = pw;
		// Values of zero or less are replaced by the defaults on the first getWidth or getHeight
		// call.
		height = ph;
		
		if (mSubType>0)
			image = loadImage("bghills" + mSubType + ".png");
		else
			image = loadImage("bghills.png");
		
		createLayer();
	}
	
	@Override
	public void setSubType(int value)
	{
		super.setSubType(value);
		
		if (mSubType>0)
			image = loadImage("bghills" + mSubType + ".png");
		else
			image = loadImage("bghills.png");
		
		
		// The presets differ only in height and vertical position. Subtypes outside 0 to 2 keep
		// their current size and position.
		switch (mSubType)
		{
		case 0:
				setWidth(75);
				setHeight(10);
				setPos(25,15);
			break;
		case 1:
			setWidth(75);
			setHeight(10);
			setPos(25,11);
			break;
		case 2:
			setWidth(75);
			setHeight(15);
			setPos(25,13);
			break;
		}
		
		layer.setImage(image);
		layer.setWidth(image.width());
		layer.setHeight(image.height());

		// The centred origin makes setPos place the middle of the hills.
		layer.setOrigin(image.width() / 2, image.height() / 2);

		// For example, a 750-pixel-wide image at width 75 gets an x scale of 0.1.
		layer.setScale(getWidth() / image.width(), getHeight() / image.height());
		
	}
	
	@Override
	public float getWidth()
	{
		if (width<=0)
			width = 75f;
		return width;
	}

	@Override
	public float getHeight()
	{
		if (height<=0)
			height = 10f;
		return height;
	}

	@Override
	public Image getImage()
	{
		return image;
	}

	@Override
	public void initPreLoad(GameWorld pworld)
	{
		pworld.GetStaticBackGroundLayer(2).add(layer);
	}

	@Override
	public void initPostLoad(GameWorld pworld)
	{
		
	}
	
}
