/*
 * NearLand is a background scenery entity showing a houses image chosen by a numeric subtype. Its
 * layer goes into static background layer 3 during preload. setSubType swaps the image, applies a
 * preset size and position for subtypes 0 to 2, and rescales the layer so the image spans the
 * entity's width and height.
 */
package evdevik.dirtyworms.worms.entities;

import evdevik.game.core.base.GameWorld;
import evdevik.game.core.entities.Entity;

import org.jbox2d.dynamics.World;

import playn.core.Image;

public class NearLand extends Entity implements SceneEntity{
	public static String TYPE = "NearLand";
	private Image image;
	
	public NearLand(GameWorld wormWorld, World world, float px, float py, float pangle) {
		super(wormWorld,world, px, py, pangle, true );
		mType = TYPE;
		image = loadImage("bghouses.png");
		createLayer();
	}
	
	public NearLand(GameWorld wormWorld, World world, float px, float py, float pangle, int neartype, float pw, float ph) {
		super(wormWorld,world, px, py, pangle, true );
		mType = TYPE;		
		mSubType = neartype;
		width = pw;
		height = ph;
		// A positive subtype picks a numbered file, so subtype 2 loads "bghouses2.png"; zero or a
		// negative value loads the plain file.
		if (mSubType > 0) {
			image = loadImage("bghouses" + mSubType + ".png");
		} else {
			image = loadImage("bghouses.png");
		}
		createLayer();
	}
	
	@Override
	public void setSubType(int value) {
		super.setSubType(value);
		if (mSubType > 0) {
			image = loadImage("bghouses" + mSubType + ".png");
		} else {
			image = loadImage("bghouses.png");
		}
		// Subtypes 0 to 2 all set the size to 50 by 10 and differ only in height, at y 11, 10 or
		// 13. Any other subtype keeps its current size and position but still swaps the image.
		switch (mSubType) {
			case 0:
				setWidth(50f);
				setHeight(10f);
				setPos(25f,11f);
				break;
			case 1:
				setWidth(50f);
				setHeight(10f);
				setPos(25f,10f);
				break;
			case 2:
				setWidth(50f);
				setHeight(10f);
				setPos(25f,13f);
				break;
			default:
				break;
		}
		// This dereferences layer, so setSubType must run only after the layer exists.
		layer.setImage(image);
		layer.setWidth(image.width());
		layer.setHeight(image.height());
		// Centring the origin and scaling by size/pixels lets the image cover exactly width by
		// height world units around the entity's position.
		layer.setOrigin(image.width()/2, image.height()/2);
		layer.setScale(getWidth()/image.width(),
		  		   getHeight()/image.height());
	}
	
	@Override
	public float getWidth() {
		if (width <= 0) {
			width = 50;
		}
		return width;
	}
	
	@Override
	public float getHeight() {
		if (height <= 0) {
			height = 10;
		}
		return height;
	}
	
	@Override
	public Image getImage() {
		return image;
	}
	
	@Override
	public void initPreLoad(GameWorld wormWorld) {
		wormWorld.GetStaticBackGroundLayer(3).add(layer);
    }
	
	@Override
	public void initPostLoad(GameWorld wormWorld) {
		
	}

}
