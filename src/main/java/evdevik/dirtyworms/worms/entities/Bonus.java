/*
 * A floating score popup. Its image comes from BONUSTYPE, and the first paint plays the Noise
 * sound once. Each update moves y along Direction at 0.001 units per ms, widens and heightens the
 * layer scale, and lowers alpha. When the popup has moved more than 15 units from startpos in
 * either direction, it sets finish and asks wormWorld.saferemove to take it out. Noise must be
 * assigned before the first paint.
 */
package evdevik.dirtyworms.worms.entities;

import evdevik.game.core.base.GameWorld;
import evdevik.game.core.entities.AnimatedEntity;
import evdevik.game.core.entities.Entity;

import org.jbox2d.dynamics.World;

import playn.core.Image;
import playn.core.Sound;

public class Bonus extends Entity implements AnimatedEntity
{
	public static int B1000 = 1; // 1 - 1000 bonus
	public static int B2000 = 2; // 2 - 2000 bonus
	public static int B3000 = 3; // 3 - 3000 bonus
	public static int B4000 = 4; // 4 - etc
	public static int B5000 = 5; // 5
	public static String TYPE = "Bonus";
	public Sound Noise;
	
	public static int BLOWBACK = 0;
	public static int BLOWFORWARD = 1;
	public int Direction = BLOWBACK;
	public int BONUSTYPE = B1000;
	public boolean NoisePlayed = false;

	private static Image image1 = loadImage("Sc1000.png");
	private static Image image2 = loadImage("Sc2000.png");
	private static Image image3 = loadImage("Sc3000.png");
	private static Image image4 = loadImage("Sc4000.png");
	private static Image image5 = loadImage("Sc5000.png");
	private boolean finish = false;
	public float startpos;
	private float lastheight;
	private float lastwidth;

	public Bonus(GameWorld wormWorld, World world, float px, float py, float pangle, int bType)
	{
		super(wormWorld, world, px, py, pangle, true);
		mType = TYPE;
		// startpos is the anchor for the travel-distance check, and setPos resets it.
		startpos = py;
		// Because getWidth and getHeight return constants, the growing size starts at 4 by 2.
		lastheight = this.getHeight();
		lastwidth = this.getWidth();
		setAlpha(1.0f);
		BONUSTYPE = bType;
		createLayer();
	}

	/**
	 * Play the bonus sound once
	 */
	@Override
	public void paint(float alpha) 
	{
		super.paint(alpha);
		if (!NoisePlayed)
		{
			// Noise is never set in this class, so whoever creates the popup must assign it before
			// the first paint.
			Noise.play();
			NoisePlayed = true;
		}
	}

	@Override
	public void update(float delta)
	{
		if (!finish)
		{
			/** Move the bonus along the y axis, growing and fading it **/
			if (Direction == BLOWFORWARD)
				y += getVelocity() * delta;
			else
				y -= getVelocity() * delta;
			
			layer.setTranslation(x, y);
			// Height grows by 0.00051 and width by 0.001 per ms. After 1000 ms the popup measures
			// 5 by 2.51.
			lastheight += 0.00051f * delta;
			height = lastheight;
			lastwidth += delta * 0.001f;
			width = lastwidth;
			layer.setScale(lastwidth / layer.image().width(), lastheight / layer.image().height());
			// Alpha drops by 0.001 per ms, so from 1.0 it fades out after about 1000 ms. Covering
			// the 15-unit distance at 0.001 per ms takes about 15000 ms.
			float fadeout = alpha - delta * 0.001f;
			setAlpha(fadeout);
			if (y < startpos - getMaximumDistance())
			{
				System.out.println("Remove Animation at "+x);
				removeFromWorld();
			}
			else
			if (y > startpos + getMaximumDistance())
			{
				System.out.println("Remove Animation at "+x);
				removeFromWorld();
			}
		}
	}

	private void removeFromWorld() 
	{
		// finish is set before saferemove, so later updates stop moving the popup even if removal
		// is deferred.
		finish = true;		
		wormWorld.saferemove(this);
	}

	// Set the size of the bonus image
	@Override
	public float getWidth() 
	{
		// Fixed sizes that seed the constructor's growth values; they do not follow the grown
		// width and height.
		return 4.0f;
	}

	@Override
	public float getHeight()
	{
		return 2.0f;
	}

	// Length of the blow back
	float getMaximumDistance() 
	{
		return 15.0f;
	}

	// Speed of the blow back
	float getVelocity() 
	{
		return 0.001f;
	}
	
	@Override
	public void setPos(float x, float y) 
	{
		this.x = x;
		this.y = y;
		this.startpos = y;
		layer.setTranslation(x, y);
	}

	@Override
	public void initPreLoad(GameWorld wormWorld)
	{
		// Add the bonus layer to the dynamic layer
		wormWorld.GetDynamicLayer().add(layer);
	}

	@Override
	public void initPostLoad(GameWorld wormWorld)
	{
		
	}

	@Override
	public Image getImage()
	{
		// Any value other than B2000 to B5000 falls back to the 1000 image.
		return (BONUSTYPE == B2000) ? image2 : (BONUSTYPE == B3000) ? image3 : (BONUSTYPE == B4000) ? image4 : (BONUSTYPE == B5000) ? image5 : image1;
	}


}
