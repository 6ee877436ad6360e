/*
 * Game-world contract exposing screen-scroll and speed factors, the player's worm, elapsed game
 * time and a callback for when that worm eats.
 */
package evdevik.masterbait.game;

import evdevik.game.core.base.GameWorld;
import evdevik.masterbait.entities.WormBait;

public interface WormRaceGameWorld extends GameWorld {

	public float SpeedAdjust();
	public float ScreenXOffset();
	public float ScreenAdjust();
	public WormBait GetMyWorm();
	public float getGameTime();
	public void MyWormAte();
}
