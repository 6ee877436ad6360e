/*
 * A short-lived blood mark drawn on the world's static front layer. Each update subtracts its
 * delta from a 3000 ms lifetime. In the last second, paint lowers the layer alpha toward zero.
 * When the time runs out, update removes the layer and marks the splat invisible. The type chooses
 * between the drip image and the spot image.
 */
package evdevik.dirtyworms.worms.entities;

import evdevik.game.core.base.GameWorld;
import evdevik.game.core.entities.Entity;

import org.jbox2d.dynamics.World;

import playn.core.Image;

public class BloodSplat extends Entity
{
	public static int BLOOD_SPOT = 1;
	public static int BLOOD_DRIP = 2;

	static float totallife = 3000.0f;
	/**
	 * Every instance starts at the shared 3000 ms total, and update subtracts each frame's delta
	 * in milliseconds.
	 */
	float timeleft = totallife; // in mS
	float _width = 0.25f;
	float _height = 0.25f;
	float _alpha = 0.6f;
	boolean _visible = true;
	int     _type = BLOOD_SPOT;
	
	private static Image imagedrip = loadImage("Blood.png");
	private static Image imagespot = loadImage("BloodSpot.png");

	public BloodSplat(GameWorld wormWorld, World world, float px, float py, float pangle)
	{
		super(wormWorld, world, px, py, pangle);
	}
	
	/** - Initialise the blood splat.
	 * @param wormWorld
	 * @param world
	 * @param type - BLOOD_SPOT or BLOOD_DRIP
	 * @param px - x pos
	 * @param py - y pos
	 * @param palpha - Alpha of splat
	 */
	public BloodSplat(GameWorld wormWorld, World world, int type, float px, float py, float palpha)
	{
		super(wormWorld, world, px, py, 0.0f, true);
		_type = type;
		_alpha = palpha;
		createLayer();
		// The layer exists only after createLayer, so the starting alpha can be applied only after
		// that call.
		layer.setAlpha(_alpha);
	}

	public BloodSplat(GameWorld wormWorld, World world, int type, float px, float py, float pw, float ph, float palpha)
	{
		super(wormWorld, world, px, py, 0.0f, true);
		_type = type;
		_width = pw;
		_height = ph;
		_alpha = palpha;
		setWidth(_width);
		setHeight(_height);
		createLayer();
		layer.setAlpha(_alpha);
	}
	
	@Override
	public void initPreLoad(GameWorld wormWorld)
	{
	}

	@Override
	public void initPostLoad(GameWorld wormWorld)
	{
		wormWorld.GetStaticFrontLayer().add(layer);
	}
	
	@Override
	public void paint(float alpha)
	{
		super.paint(alpha);
		if (_visible)
		{
			// Fade out during the last second
			if (timeleft < 1000)
			{
				float fadeout = timeleft / 1000.0f;
				// This check only ever lowers the alpha. With timeleft 500, fadeout is 0.5, which
				// is below the default 0.6, so it is applied. A splat created at 0.3 keeps its
				// alpha until timeleft falls under 300.
				if (fadeout < _alpha)
				{
					layer.setAlpha(fadeout);
					_alpha = fadeout;
				}
			}
		}
	}
	
	@Override
	public void update(float delta)
	{
		// Once the time has run out, update returns here, so the layer is removed from the front
		// layer exactly once.
		if (timeleft <= 0.0)
		{
			return;
		}
		timeleft -= delta;
		if (timeleft <= 0.0)
		{
			wormWorld.GetStaticFrontLayer().remove(layer);
			_visible = false;
		}
	}

	@Override
	public float getWidth()
	{
		// A size of zero or less falls back to 0.25 and is stored.
		if (_width <= 0)
			_width = 0.25f;
		return _width;
	}

	@Override
	public float getHeight()
	{
		if (_height <= 0)
			_height = 0.25f;
		return _height;
	}
	
	/**
	 * Scales the layer so the image is drawn at getWidth by getHeight world units, centred on its
	 * origin.
	 */
	private void setState()
	{
		Image img = getImage();		
		layer.setImage(img);
		layer.setWidth(img.width());
		layer.setHeight(img.height());
		layer.setOrigin(img.width() / 2, img.height() / 2);
		layer.setScale(getWidth() / img.width(), getHeight() / img.height());
	}

	@Override
	public Image getImage()
	{
		// Any type other than BLOOD_DRIP gets the spot image.
		return (_type == BLOOD_DRIP) ? imagedrip : imagespot;
	}
	
	
}
