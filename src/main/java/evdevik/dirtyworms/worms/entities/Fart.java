/*
 * Shows a short-lived puff that drifts left by default, or right with BLOWFORWARD, growing and
 * fading on each update. It removes itself once it moves more than 4 units from startpos. The
 * sound plays once on the first paint, so FartNoise must be assigned before then. getWidth and
 * getHeight only give the starting size; the growing size lives in the width and height fields.
 */
package evdevik.dirtyworms.worms.entities;

import evdevik.game.core.base.GameWorld;
import evdevik.game.core.entities.AnimatedEntity;
import evdevik.game.core.entities.Entity;

import org.jbox2d.dynamics.World;

import playn.core.Image;
import playn.core.Sound;

public class Fart extends Entity implements AnimatedEntity
{

	public static String TYPE = "Fart";

	public static int BLOWBACK = 0;
	public static int BLOWFORWARD = 1;

	private static Image image = loadImage("fart.png");
	public Sound FartNoise;
	public int Direction = BLOWBACK;
	public boolean FartNoisePlayed = false;
	private boolean finish = false;
	public float startpos;
	private float lastheight;
	private float lastwidth;

	public Fart(GameWorld pworld, World pboxworld, float px, float py,
			float pangle)
	{
		super(pworld, pboxworld, px, py, pangle);
		mType = TYPE;
		startpos = px;
		lastheight = getHeight();
		lastwidth = getWidth();

		setAlpha(1f);
	}

	public void paint(float alpha)
	{
		super.paint(alpha);

		if (!FartNoisePlayed)
		{
			FartNoise.play();
			FartNoisePlayed = true;
		}
	}

	public void update(float delta)
	{
		if (!finish)
		{
			if (Direction == BLOWFORWARD)
				x += getVelocity() * delta;
			else
				x -= getVelocity() * delta;

			layer.setTranslation(x, y);

			// Per delta unit the puff gains 0.001 in height and 0.0005 in width. A delta of 16
			// therefore adds 0.016 and 0.008, and lowers alpha by 0.016.
			lastheight += (delta*0.001f);
			height = lastheight;

			lastwidth += (delta*0.0005f);
			width = lastwidth;

			// Scales the image's pixel size to the current world size.
			layer.setScale(lastwidth / layer.image().width(), lastheight
					/ layer.image().height());

			
			float fadeout = alpha - (delta*0.001f);
			
			setAlpha(fadeout);
			
			// At 0.001 units per delta unit, reaching 4 units from startpos takes 4000 delta units
			// in total.
			if (x < (startpos - getMaximumDistance()))
			{
				System.out.println("Remove Fart at " + x);
				removeFromWorld();
			}
			else if (x > (startpos + getMaximumDistance()))
			{
				System.out.println("Remove Fart at " + x);
				removeFromWorld();
			}
			

		}
	}

	private void removeFromWorld()
	{
		// Setting finish makes update do nothing once removal has been requested.
		finish = true;
		wormWorld.saferemove(this);
	}

	public float getWidth()
	{
		return (0.25f);
	}

	public float getHeight()
	{
		return (0.5f);
	}

	float getMaximumDistance()
	{
		return 4f;
	}

	float getVelocity()
	{
		return 0.001f;
	}

	public void setPos(float px, float py)
	{
		x = px;
		y = py;
		// Moving the puff also resets startpos, so the 4-unit limit counts from the new spot.
		startpos = x;
		layer.setTranslation(x, y);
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
