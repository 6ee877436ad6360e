/*
 * Player worm whose frame index, from 1 to 9, both picks the sprite named "worm"+index and drives
 * distance: each step up adds inchmoveRate to inchmoved, while steps down add nothing. update adds
 * frame time while a move flag is set and takes one step whenever that total exceeds wormSpeed,
 * under manual up/down control or in auto mode, which bounces between the two ends. An eaten pill
 * saves the current values and then changes speed or size; ResetWormToLast restores them when the
 * power timer runs out. GetBodyCenterAt supplies the body circle used for pill collisions.
 */
package evdevik.masterbait.entities;

import evdevik.game.core.base.GPoint;
import evdevik.game.core.base.GameWorld;
import evdevik.game.core.entities.Entity;
import evdevik.masterbait.game.WormRaceGameWorld;

import playn.core.Image;

public class WormBait extends Entity  
{
	private static int defwormSpeed = 15; 
	private static float definchRate = 0.1f;  
	private static float defwidth = 40f; 
	private static float defheight = 150f; 
	
	private static int MIN_MOVE  = 1; 
	private static int MAX_MOVE = 9; 
	private static Image image = loadImage("worm1.png"); 
			
	public FishLine segment; 
	
	private String currentImage = "worm1.png"; 
	private int curIndex = 1; 
	private int lastIndex = 1; 
	/**
	 * Read as heights[curIndex-1] times 0.4966: index 1 gives about 150, the default height, and
	 * index 9 gives about 112.7, the smallest.
	 */
	private int[] heights = {302, 297, 291, 286, 281, 276, 265, 244, 227}; 
	
	private boolean moveUpOn = false; 
	private boolean moveDownOn = false; 
	private boolean autoDirectionShift = false; 
	
	private int wormSpeed 	= defwormSpeed; // milli seconds between moves
	private int  wormMoveAcum = 0;   // milli seconds
	private long feetMoved = 0; 
	private float inchmoved = 0; 
	private float inchmoveRate = definchRate; 
	
	private float inchboostRate = 0.02f;
	private int powerTimeLeft = 0; 
	private int lastwormSpeed = wormSpeed; 
	private float lastinchmoveRate = inchmoveRate; 				
	private float lastwidth = defwidth; 
	private float lastheight = defheight; 
	public int PillsEaten = 0; 
	public boolean PowerON = false;
	
	private boolean autoStopAtSmallest = false; 
	
	private long inchPerSec = 0; 
	private float lastread = 0; 
	private float lastreadtime = 0; 
	
	private WormRaceGameWorld raceWorld;
	
	
	public WormBait(WormRaceGameWorld wormWorld,float px, float py, float pangle)
	{
		super(wormWorld, px, py, pangle); 
		raceWorld = wormWorld;
		
		ResetWormToDefault(); 

		
	} // Constructor

	@Override
	public void initPreLoad(GameWorld wormWorld) 
	{
		 wormWorld.GetDynamicLayer().add(this.layer);
		
	}

	@Override
	public void initPostLoad(GameWorld wormWorld) 
	{
		
		 
		
	}
	
	public long FeetMoved()
	{
		return feetMoved; 
	}

	public float InchesMoved()
	{
		return inchmoved; 
	}
	
	
	public boolean getAuto()
	{
		return this.autoDirectionShift; 
	}
	
	
	public void EatPowerPill(PowerPill pill)
	{
		if (pill!=null)
		{
			PillsEaten++;
			
			if (pill instanceof SpeedPill)
			{
				// keep the values from before any active power-up
				if (!this.PowerON) { SaveWormVars(); }
				// A new pill resets the timer instead of extending it: 7000 here, 10000 for a
				// shrink pill.
				powerTimeLeft = 7000; 
				wormSpeed = 8; 
				// Three times the default rate of 0.1 per step, also scaled by the world's speed
				// adjustment.
				inchmoveRate = 0.3f * raceWorld.SpeedAdjust(); 				
				this.PowerON = true; 
			}
			
			if (pill instanceof ShrinkPill)
			{
				// keep the values from before any active power-up
				if (!this.PowerON) { SaveWormVars(); }
				// The default 40 by 150 becomes about 26.7 by 100; the segment stays hidden until
				// a reset shows it again.
				width /= 1.5f; 
				height/= 1.5f; 
				powerTimeLeft = 10000; 
				 wormSpeed = 8; 
				 ReloadImage(); 
				 if (segment!=null) { segment.Hide();}
				 this.PowerON = true; 
			}
			
		} // pill specified 
		
	} // EatPowerPill 
	
	//--------------------------------------------------
	private  void ResetWormToDefault()
	{
		 wormSpeed = defwormSpeed; 
		 inchmoveRate =   definchRate * raceWorld.SpeedAdjust();
		 width = defwidth; 
		 height= defheight; 
		 ReloadImage(); 
		 if (segment!=null) { segment.Show();}
	}
	
	private  void ResetWormToLast()
	{
		 inchmoveRate =  lastinchmoveRate; 
		 wormSpeed = lastwormSpeed; 
		 
		 	width = lastwidth; 
		 	height= lastheight; 
		 	
		 	ReloadImage(); 
		 	if (segment!=null) { segment.Show();}
	}
	
	private void SaveWormVars()
	{
		lastinchmoveRate = inchmoveRate; 
		lastwormSpeed    = wormSpeed; 
		lastwidth        = width; 
		lastheight       = height; 
		
	} // Save worm 
	//--------------------------------------------------
	public void AutoDirection(boolean onoff)
	{
		this.autoDirectionShift = onoff; 
		// With auto off, update keeps stepping up until index 9, the smallest body, and then
		// clears autoStopAtSmallest.
		if (false == autoDirectionShift)
		{
			this.moveUpOn = false; 
			this.moveDownOn = false; 
			this.autoStopAtSmallest = true; 
		}
		else
		{
			this.moveUpOn = true; 
		}
	}
	
	public void MoveBoost()
	{
		inchmoved += inchboostRate; 
		feetMoved = Math.round( inchmoved ); 
	}
	
	public boolean MoveUp()
	{
		boolean moved = false; 
		if (curIndex < MAX_MOVE)
		{
			curIndex++; 
			// Only upward steps add distance; feetMoved is simply inchmoved rounded.
			inchmoved += inchmoveRate; 
			feetMoved = Math.round( inchmoved ); 
			moved = true; 
		}
		
		return moved; 
	} // MoveUp
	
	public boolean MoveDown()
	{
		boolean moved = false; 
		if (curIndex > MIN_MOVE)
		{
			curIndex--; 
			moved = true; 
		}
		
		return moved; 
		
	} // MoveDown
	
	//--------------------------------------------------
	public void MoveUp(boolean on)
	{
		this.moveUpOn = on; 
		
	} // MoveUp
	
	public void MoveDown(boolean on)
	{
		this.moveDownOn = on; 
		
	} // MoveDown 
	
	//--------------------------------------------------
	public void SetMode(int mode)
	{
		if (mode==2)
		{
			wormSpeed = 10; 
			// Fixed values, not scaled by SpeedAdjust as the defaults are.
			inchmoveRate = 0.18f;
		}
		else
		{
			this.ResetWormToDefault(); 
		}
		
		
	} // SetMode
	
	private void UpdateImage()
	{
		if (lastIndex!=curIndex) 
		{
			ReloadImage();
			lastIndex = curIndex; 
			
		}
	
	} // UpdateImage 
	
	private void ReloadImage()
	{
			
		String imgname = "worm"+this.curIndex; 
		
		Image img = wormWorld.getController().getImageByName(imgname);
		
		// If the controller has no image with that name, the layer keeps its current sprite and
		// size.
		if (img!=null)
		{	
			layer.setImage(img);				
			layer.setWidth(img.width());
			layer.setHeight(img.height());
			layer.setOrigin(img.width()/2f, img.height()/2f); 
			// Stretches the sprite to the worm's current width and height, so shrinking needs no
			// separate images.
			layer.setScale( getWidth()/img.width(), getHeight()/img.height() ); 
			
			
			// The segment is placed 30 minus 1.7 per index below the worm's y, for example 14.7 at
			// index 9.
			if (segment!=null)
			{
				// line up bottom of image 
				segment.setPos(segment.getX(), getY()+ 30f - (curIndex*1.7f)); 
		
			}
		} // img ok
		
	} // ReloadImage
	
	public void paint(float alpha) 
	{
		super.paint(alpha); 
		// The sprite is reloaded only when update has changed the index since the last paint.
		UpdateImage();
		
	} // paint 
	
	public void update(float delta)
	{
		super.update(delta);
		
		UpdateMoveRate(delta); 
		
		// Powerups
		if (this.PowerON)
		{
			powerTimeLeft -= delta;
		}
		
		if ((this.PowerON) &&(powerTimeLeft <= 0))
		{
			ResetWormToLast();
			powerTimeLeft = 0;   		
			PowerON = false; 
		}
		
		// Move 
		if ((this.moveUpOn)||(this.moveDownOn)||(this.autoStopAtSmallest))
		{
			// Frame time builds up only while a move is requested; because wormMoveAcum is an int,
			// each sum is truncated.
			wormMoveAcum += delta; 
		}
		
		// Up takes priority over down, and down over the stop-at-smallest run; each pass takes at
		// most one step.
		if (wormMoveAcum > wormSpeed)
		{
			if (this.moveUpOn)
			{
				// In auto mode a failed step flips direction: at index 9 it turns down, and at
				// index 1 it turns back up.
				if (false == this.MoveUp())
				{
					if (this.autoDirectionShift)
					{
						this.moveUpOn = false; 
						this.moveDownOn = true;
					}
				}
				wormMoveAcum = 0; 
				
			} // move up 
			else
			if (this.moveDownOn)
			{
				if (false == this.MoveDown())
				{
					if (this.autoDirectionShift)
					{
						this.moveUpOn = true; 
						this.moveDownOn = false;
					}
				}
				
				wormMoveAcum = 0; 
				
			} // move down
			else
			if (this.autoStopAtSmallest ) 
			{
				// Flags clear on the pass after index 9 is reached, because this check runs before
				// the step.
				if (curIndex == MAX_MOVE)
				{
					this.moveUpOn = false; 
					this.moveDownOn = false;
					this.autoStopAtSmallest = false; 
				}// finish moving
				if (curIndex < MAX_MOVE){ this.MoveUp(); }
				
				wormMoveAcum = 0; 
			}
			
		} // time to move
		
		
		
		
	}
	
	private void UpdateMoveRate(float delta)
	{
		// Samples roughly once per second of game time, and the inches since the last sample are
		// rounded, so 0.4 reads as 0.
		if (raceWorld.getGameTime() > lastreadtime + 1000)
		{
			 // every second 
			float inchPerSecfloat = (inchmoved - lastread) / 1f; 

			inchPerSec = Math.round( inchPerSecfloat ); 
			
			lastread = inchmoved;
			lastreadtime = raceWorld.getGameTime(); 
			
			
		} // time to reset 
	}
	

	public long InchPerSec()
	{
		return inchPerSec;
	}

	protected GPoint GetBodyCenterAt(float py)
	{
		GPoint p = null; 
		
		float curHeight = getHeightAtIndex(); 
		float hh = getHeight() / 2; 
		
		// The body spans from getY() minus the full height down to getY()-hh plus the frame's body
		// height; outside that span the result is null.
		if (py > getY() - hh + curHeight)
		{
			// below the body: out of range
		}
		else
		if (py < getY() -getHeight())
		{
			// above the body: out of range
		}
		else
		{
			p = new GPoint(); 
		
			float r = getWidth() / 2; 
			float x  = getX(); 
			float y = py; // can constrain here  
			
			// Points above the middle are clamped: with y 400 and height 150, any py from 250 to
			// 325 yields 325.
			if (py < getY() - hh){  y = getY() - hh;  }
			if (py > getY() - hh + curHeight){  y = getY() - hh + curHeight;  }
			
			
			p.r = r; 
			p.x = x; 
			p.y = y; 
			
		}
		
		return p; 
		
	} // GetBodyCenterAt
	
	protected float getHeightAtIndex() 
	{
		return 0.4966f * this.heights[this.curIndex-1]; 
		
	}
	
	@Override
	public Image getImage() {
		return image;
	}
	
	public float getWidth() 
	{
		return (width > 0) ? width : defwidth;  // assigned later 
		
	}
	
	@Override
	public float getHeight() 
	{
		return (height > 0) ? height : defheight;  // assigned later 
	}
}
