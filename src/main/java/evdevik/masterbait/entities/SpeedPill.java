/*
 * Drawn like a plain PowerPill; WormBait.EatPowerPill recognizes this type and speeds the worm up.
 */
package evdevik.masterbait.entities;

import evdevik.masterbait.game.WormRaceGameWorld;

public class SpeedPill extends PowerPill 
{

	
	public SpeedPill(WormRaceGameWorld World, float px, float py, float size)
	{
		super(World, px, py, size); 
		
	}
	
	
	
}
