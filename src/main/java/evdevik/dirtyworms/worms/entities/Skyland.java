/*
 * Defines a background scenery image on background layer 1. The subtype picks the file: bgcity.png
 * for 0 or below, and bgcity plus the number for higher values. setSubType reloads that image and,
 * for subtypes 0 to 2, applies a default size and position. It then rebuilds the layer so the
 * image is centred and scaled to the entity's world size. Other subtypes keep their current size
 * and position. Width and height default to 60 and 10.
 */
package evdevik.dirtyworms.worms.entities;

import evdevik.game.core.base.GameWorld;
import evdevik.game.core.entities.Entity;

import org.jbox2d.dynamics.World;

import playn.core.Image;

public class Skyland extends Entity implements SceneEntity{
	public static String TYPE = "Skyland";
	private Image image;

	public Skyland(GameWorld wormWorld, World world, float px, float py, float pangle) {
		super(wormWorld,world, px, py, pangle);
		mType = TYPE;
		image = loadImage("bgcity.png");
		createLayer();
	}
	
	public Skyland(GameWorld wormWorld, World world, float px, float py, float pangle, int skytype, float pw, float ph) {
		// Width and height are stored before createLayer, so the layer is built at this size.
		super(wormWorld,world, px, py, pangle,true);
		mType = TYPE;
		mSubType = skytype;
		width = pw;
		height = ph;
		if(mSubType > 0)
			image = loadImage("bgcity" + mSubType +".png");
		else
			image = loadImage("bgcity.png");
		createLayer();
	}
	
	@Override
	public void setSubType(int value) {
		super.setSubType(value);
		if(mSubType > 0)
		image = loadImage("bgcity" + mSubType +".png");
		else
			image = loadImage("bgcity.png");
	
		//Default settings
		switch(mSubType) {
			case 0:
				setWidth(60);
				setHeight(10);
				setPos(25, 9);
				break;
			case 1:
				setWidth(60);
				setHeight(10);
				setPos(25, 6);
			case 2:
				setWidth(60);
				setHeight(10);
				setPos(25, 6);
				break;
		}
		// The layer takes the image's pixel size and is centred on it. The scale then maps pixels
		// to world size: a 600-pixel-wide image at width 60 gets an x scale of 0.1.
		layer.setImage(image);
		layer.setWidth(image.width());
		layer.setHeight(image.height());
		layer.setOrigin(image.width() / 2, image.height() / 2);
		layer.setScale(getWidth() / image.width(), getHeight() / image.height());
	}
	@Override
	public float getWidth() {		
		if(width <= 0)
			width = 60;
		return width;
	}
	@Override
	public float getHeight() {		
		if(height <= 0)
			height = 10;
		return height;
	}
	@Override
	public Image getImage() {
		return image;
	}
	@Override
	public void initPreLoad(GameWorld wormWorld) {
		wormWorld.GetStaticBackGroundLayer(1).add(layer);		
	}
	@Override
	public void initPostLoad(GameWorld wormWorld) {
	}
}
