/*
 * Draws a background grass strip on the static back layer. The subtype picks the picture:
 * bggrass.png for 0 or less, bggrassN.png otherwise. setSubType also applies a size and position
 * preset and re-fits the layer to the new image. Sizes of zero or less fall back to 55 by 5.
 */
package evdevik.dirtyworms.worms.entities;

import evdevik.game.core.base.GameWorld;
import evdevik.game.core.entities.Entity;

import org.jbox2d.dynamics.World;

import playn.core.Image;

public class GrassLand extends Entity implements SceneEntity
{

	public static String TYPE = "GrassLand";

	private Image image;

	public GrassLand(GameWorld pworld, World pboxworld, float px, float py,float pangle)
	{
		super(pworld, pboxworld, px, py, pangle,true);
		mType = TYPE;
		image = loadImage("bggrass.png");

		createLayer();
	}

	public GrassLand(GameWorld pworld, World pboxworld, float px, float py,float pangle,int grasstype,float pw,float ph)
	{
		super(pworld, pboxworld, px, py, pangle,true);
		mType = TYPE;
		
		mSubType = grasstype;
		// Values of zero or less are replaced by the defaults on the first getWidth or getHeight
		// call.
		width = pw;
		height = ph;
		if (mSubType>0)
			image = loadImage("bggrass" + mSubType + ".png");
		else
			image = loadImage("bggrass.png");
			
		createLayer();
	}
	
	@Override
	public void setSubType(int value)
	{
		super.setSubType(value);
		
		if (mSubType>0)
			image = loadImage("bggrass" + mSubType + ".png");
		else
			image = loadImage("bggrass.png");
		
		
		// Only subtypes 0, 1 and 2 have presets; any other value keeps the current size and
		// position.
		switch (mSubType)
		{
		case 0:
				setWidth(55);
				setHeight(5);
				setPos(25,14);
			break;
		case 1:
			setWidth(55);
			setHeight(10);
			setPos(25,12);
		case 2:
			setWidth(55);
			setHeight(10);
			setPos(25,12);
			break;
		}
		
		layer.setImage(image);
		layer.setWidth(image.width());
		layer.setHeight(image.height());

		// The origin at the image centre makes setPos place the middle of the strip.
		layer.setOrigin(image.width() / 2, image.height() / 2);

		// Maps pixels to world units. For example, a 550-pixel-wide image at width 55 gets an x
		// scale of 0.1.
		layer.setScale(getWidth() / image.width(), getHeight() / image.height());
		
	}

	@Override
	public float getWidth()
	{
		if (width<=0)
			width = 55f;
		return width;
	}

	@Override
	public float getHeight()
	{
		if (height<=0)
			height = 5f;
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
		pworld.GetStaticBackLayer().add(layer);
	}

	@Override
	public void initPostLoad(GameWorld pworld)
	{
		
	}
}
