/*
 * Base class for drawable game objects that keeps a position, angle, alpha and size and mirrors
 * them onto a PlayN image layer. createLayer builds the layers from the subclass's getImage and
 * calls initPreLoad at once. When the image loads it sizes, centres, scales, places and rotates
 * the layer, then calls initPostLoad. Setters always store the value and touch the layer only once
 * it exists. update adds up delta, which PlaySoundFX uses to space out sounds.
 */
package evdevik.game.core.entities;

import evdevik.game.core.base.GameWorld;

import org.jbox2d.dynamics.World;

import playn.core.GroupLayer;
import playn.core.Image;
import playn.core.ImageLayer;
import playn.core.PlayN;
import playn.core.util.Callback;

public abstract class Entity
{
	protected GroupLayer grouplayer;
	protected ImageLayer layer;
	protected String mType = null;
	protected int mSubType = 0;
	protected float x;
	protected float y;
	protected float angle;
	protected float alpha;
	protected float width;
	protected float height;
	protected World boxworld;
	protected GameWorld wormWorld;
	protected float weight;
	
	/**
	 * Time added up by update since the last sound played; it starts at 0, so PlaySoundFX stays
	 * silent until more than 500 has built up.
	 */
	private float lastFXPlay;
	
	/**
	 * Builds the layer at once, so createLayer calls the abstract getImage and initPreLoad before
	 * any subclass constructor body has run.
	 */
	public Entity(GameWorld TheWorldRef, float px, float py, float pangle)
	{
		x = px;
		y = py;
		angle = pangle;
		alpha = 1.0f;
		
		wormWorld = TheWorldRef;
		createLayer();
	}

	/**
	 * With delaylayer true no layer is made; the subclass must call createLayer itself later, and
	 * until then layer is null so setters only store their values.
	 */
	public Entity(GameWorld TheWorldRef, float px, float py, float pangle, boolean delaylayer)
	{
		x = px;
		y = py;
		angle = pangle;
		alpha = 1.0f;
		wormWorld = TheWorldRef;
				
		if (!delaylayer)
		{
			createLayer();
		}
	}
	
	public Entity(GameWorld TheWorldRef , World pboxworld,float px, float py, float pangle)
	{
		x = px;
		y = py;
		angle = pangle;
		alpha = 1.0f;
		wormWorld = TheWorldRef;
		boxworld = pboxworld;
		
		createLayer();
	}

	public Entity(GameWorld TheWorldRef, World pboxworld,float px, float py, float pangle,float pwidth,float pheight)
	{
		x = px;
		y = py;
		// Non-positive sizes are ignored, leaving width or height at its default of 0.
		if(pwidth>0)width=pwidth;
		if(pheight>0)height=pheight;
		
		angle = pangle;
		alpha = 1.0f;
		wormWorld = TheWorldRef;
		boxworld = pboxworld;
		
		createLayer();
	}

	
	public Entity(GameWorld TheWorldRef, World pboxworld,float px, float py, float pangle, boolean delaylayer)
	{
		x = px;
		y = py;
		angle = pangle;
		alpha = 1.0f;
		wormWorld = TheWorldRef;
		boxworld = pboxworld;
		
		if (!delaylayer)
		{
			createLayer();
		}
	}
	
	public void PostCreate()
	{

	}
	
	public void createLayer()
	{
		grouplayer = PlayN.graphics().createGroupLayer();
		
		layer = PlayN.graphics().createImageLayer(getImage());
		
		// initPreLoad runs after the layers exist but possibly before the image has finished
		// loading.
		initPreLoad(wormWorld);
		
		// getImage is called a second time, so this callback fits the layer's image only if it
		// returns the same Image each time.
		getImage().addCallback(new Callback<Image>()
		{
			@Override
			public void onSuccess(Image image)
			{
				layer.setWidth(image.width());
				layer.setHeight(image.height());

			// With the origin at the image centre, the translation places the centre at (x, y) and
			// rotation turns about it.
			layer.setOrigin(image.width() / 2, image.height() / 2);
				
				// Scale maps image pixels to the entity size: a 64-pixel-wide image with width 32
				// gets an x scale of 0.5.
				layer.setScale(getWidth() / image.width(), getHeight() / image.height());
				
				// Reads the fields as they are when loading finishes, so earlier setPos or
				// setAngle calls still take effect.
				layer.setTranslation(x, y);
				
				layer.setRotation(angle);
				
				// initPostLoad runs only on a successful load; on failure the error is logged and
				// it is never called.
				initPostLoad(wormWorld);
			}
			
			@Override
			public void onFailure(Throwable err)
			{
				PlayN.log().error("Error loading image: " + err.getMessage());
			}
		});
	}
	
	public void paint(float alpha)
	{

	}
	
	public void update(float delta)
	{	
		lastFXPlay += delta;
	}
	
	public abstract void initPreLoad(GameWorld TheWorldRef);
	
	public abstract void initPostLoad(GameWorld TheWorldRef);
	
	public abstract Image getImage();
	
	public void setWidth(float w)
	{
		width = w;
		// Recomputes the scale from the layer's image size by the same rule as in createLayer.
		if (layer != null) layer.setScale(getWidth() / layer.image().width(), getHeight() / layer.image().height());
	}

	public void setHeight(float h)
	{
		height = h;
		if (layer != null) layer.setScale(getWidth() / layer.image().width(), getHeight() / layer.image().height());
	}
	
	public void setPos(float x,float y)
	{
		this.x=x;
		this.y=y;
		
		if (layer != null) layer.setTranslation(x,y);
	}
	public void setAngle(float a)
	{
		this.angle=a;
		if (layer != null) layer.setRotation(a);
	}

	public void setAlpha(float alpha)
	{
		this.alpha = alpha;
		if (layer != null) layer.setAlpha(alpha);
	}
	
	public void setSubType(int value)
	{
		mSubType = value;
	}
	
	public int getSubType()
	{
		return mSubType;
	}
	
	public float getX()
	{
		return x;
	}
	
	public float getY()
	{
		return y;
	}

	public float getAngle()
	{
		return angle;
	}
	
	public float getWeight()
	{
		return weight;
	}
	
	public void setWeight(float w)
	{
		weight = w;
	}
	
	public void resetWeight()
	{
		
	}
	public ImageLayer getLayer()
	{
		return layer;
	}
	
	public String getType()
	{
		return mType;
	}
	
	public float getWidth()
	{
		return width;
	}
	
	public float getHeight()
	{
		return height;
	}
	
	protected static Image loadImage(String name)
	{
		// Names are relative to the mbait/images folder. Read straight from PlayN's assets, so
		// that the entities load their images under every game's start.
		return PlayN.assets().getImageSync("mbait/images/" + name);
	}
	
	/**
	 * Plays at most one sound per 500 units of accumulated update delta: with deltas of 16, the
	 * timer passes 500 after 32 updates (512), then resets to 0. A null sound does nothing. An
	 * exception from the controller is printed and swallowed, and the timer is then left unreset.
	 */
	protected void PlaySoundFX(String sound)
	{
		try
		{ 
			if (sound != null)
			{
				if(lastFXPlay>500)
				{
					wormWorld.getController().PlayCachedSound(sound);
					lastFXPlay=0;
				}
			}
		}
		catch (Exception err)
		{
			System.out.println("Unable to Play Sound " + err.getMessage());
		}
	}
}
