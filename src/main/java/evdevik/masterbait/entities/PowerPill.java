/*
 * Pickup entity: a gradient disc drawn once into a canvas image on the world's static front layer,
 * which moves down the screen and is removed when it falls below the bottom or when the player's
 * worm touches it. Each update shifts it by the character's vertical travel since the last frame
 * plus a small periodic drift. Collision is tested first with bounding boxes, then with circles
 * against the worm's body point at the pill's height, and a hit passes the pill to
 * WormBait.EatPowerPill. Subclasses recolor the outer disc by overriding InitColors.
 */
package evdevik.masterbait.entities;

import evdevik.game.core.base.GPoint;
import evdevik.game.core.base.GameHelper;
import evdevik.game.core.base.GameWorld;
import evdevik.game.core.entities.Entity;
import evdevik.masterbait.game.WormRaceGameWorld;

import playn.core.Canvas;
import playn.core.CanvasImage;
import playn.core.Color;
import playn.core.Gradient;
import playn.core.Image;
import playn.core.PlayN;

public class PowerPill extends Entity 
{
	
	/**
	 * Converts the character's vertical travel into pixels: a move of 0.1 shifts the pill by 2.5
	 * pixels in update.
	 */
	public static int INCHTOPIXEL = 25;
	
	protected Gradient FillGradient; 
	protected int[] GradientColors; 
	protected float[] GradientPos; 
	
	private CanvasImage _image; 
	private float _floatRate = 50; 
	private float _floatAccum = 0; 
	private boolean _gone = false;
	private float LastMoved = 0; 
	
	private WormRaceGameWorld wormrace; 
	private float _size; 
	private int LineColor; 
	
	
	public PowerPill(WormRaceGameWorld World, float px, float py, float size)
	{
		super(World, px, py, 0, true); 
		
		wormrace = World; 
		_size = size;
		// Drift interval grows with size: a pill of size 30 drifts 2 extra pixels each time
		// accumulated delta passes 60.
		_floatRate = 2 * size; 
		this.width  = size; 
		this.height = size; 
		
		LineColor = Color.rgb(0, 0, 0); 
		
		// InitColors must run before CreateImg, which fills the outer disc with FillGradient;
		// subclasses override it to change the color.
		InitColors(); 
		CreateImg();  
		
		setPos(px, py); 
		
		LastMoved = wormWorld.GetCharacterMovedY(); 
		
		
	}
	protected void InitColors()
	{
		GradientColors = new int[] { 
		Color.argb(255, 233, 186, 0), 
		Color.argb(240, 233, 186, 0), 
		Color.argb(200, 233, 186, 0)
		};
		GradientPos = 	new float[] { 	0, 	0.5f, 		 1	};
		
		FillGradient = PlayN.graphics().createRadialGradient(
			  0f, 1f, // start 
			  width,   // radius  
			  GradientColors, GradientPos );
	}
	private void CreateImg()
	{
		
		_image = PlayN.graphics().createImage(width, height); 
		
		Canvas canvas = _image.canvas(); 
		canvas.setFillGradient(FillGradient);
		canvas.fillCircle(width/2f, height/2f, width/2f);
		
		// Inner core reuses GradientPos with a circle one eighth of the width in radius;
		// GradientColors ends up holding these core colors.
		GradientColors = new int [] {
				Color.argb(255, 255, 203, 171), 
				Color.argb(255, 255, 209, 128), 
				Color.argb(255, 255, 178, 43) 
				};
		canvas.setFillGradient(PlayN.graphics().createRadialGradient(0f, 1f, width, GradientColors, GradientPos));
		
		canvas.fillCircle(width/2f, height/2f, width/8f);
		
		layer = PlayN.graphics().createImageLayer(_image);
		layer.setWidth(_image.width()); 
		layer.setHeight(_image.height()); 
		
		
		wormWorld.GetStaticFrontLayer().add(layer); 
		
	} // CreateImg
	
	public void update(float delta)
	{
		if (false == _gone)
		{
			
			_floatAccum += delta; 
			// Only the change since the last frame is applied, so the pill keeps its place in the
			// scrolling scene.
			float curmove = (wormWorld.GetCharacterMovedY() - LastMoved)*INCHTOPIXEL; 
			if (_floatAccum > _floatRate )
			{
				setPos(this.getX(), this.getY() + 2f + curmove); 
				_floatAccum = 0; 
			}
			else
			{
				setPos(this.getX(), this.getY() + curmove); 
			}
			
			LastMoved = wormWorld.GetCharacterMovedY();
			super.update(delta);
			
			
			// Once it is more than its own size below the screen, the pill is hidden and removed,
			// and _gone stops further updates.
			if (this.getY() > PlayN.graphics().height() + _size)
			{
				_gone = true; 
				layer.setVisible(false); 
				
				wormWorld.saferemove(this); 
			}
			
			if (!wormWorld.IsGameOver())
			{
				// Detect if the worm ate me. 
				WormBait myworm = wormrace.GetMyWorm();
				if (myworm != null)
				{
					if (GameHelper.DoBoxesIntersect(myworm, this))
					{
						GPoint fm =	GetCenter(); 
						// Worm body circle at the pill's height; null when that height lies
						// outside the worm's body.
						GPoint wp = myworm.GetBodyCenterAt(fm.y); 
						
						if (wp != null)
						{
							// check circle collision
							if ( GameHelper.isCollision(fm, fm.r, wp, wp.r)  )
							{
								System.out.println("Worm Ate Pill"); 
								PlaySoundFX("success"); 
								myworm.EatPowerPill(this); 
								
								wormWorld.saferemove(this); 
							}
						} // deeper check body 
					} // general check overlapping bounding boxes 
				}
			} // game NOT over
			
		} // NOT gone 
		
	} // update 
	
	protected GPoint GetCenter()
	{
		GPoint p = new GPoint(); 
		// Treats the entity position as the disc center, with a radius of half the width.
		p.x = this.getX(); 
		p.y = this.getY(); 
		p.r = this.width/2f; 
		
		return p; 
	} // GetCenter 
	


	@Override
	public void initPreLoad(GameWorld gWorld) {
		
		gWorld.GetStaticFrontLayer().add(layer); 
		
		
	} // initPreLoad
	


	@Override
	public void initPostLoad(GameWorld gWorld) {
		 
		
		
	}


	@Override
	public Image getImage() {
		return _image;
		
	}


	
	
}
