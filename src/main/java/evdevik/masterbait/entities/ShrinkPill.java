/*
 * PowerPill with a different outer color, set by overriding InitColors, which the base constructor
 * calls before drawing; WormBait recognizes this type and shrinks when it eats one.
 */
package evdevik.masterbait.entities;

import evdevik.masterbait.game.WormRaceGameWorld;

import playn.core.Color;
import playn.core.PlayN;

public class ShrinkPill extends PowerPill 
{
	public ShrinkPill(WormRaceGameWorld World, float px, float py, float size)
	{
		super(World, px, py, size); 
		
	}
	
	protected void InitColors()
	{
		GradientColors = new int[] { 
		Color.argb(255, 173, 35, 123), 
		Color.argb(240, 173, 35, 123), 
		Color.argb(200, 173, 35, 123)
		};
		GradientPos = 	new float[] { 	0, 	0.5f, 		 1	};
		
		FillGradient = PlayN.graphics().createRadialGradient(
			  0f, 1f, // start 
			  width,   // radius  
			  GradientColors, GradientPos );
		
		
	}
	
	
	
	
}
