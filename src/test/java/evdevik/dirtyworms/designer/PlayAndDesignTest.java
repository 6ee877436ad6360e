/*
 * Tests that the designer's Play button and the in-game Design buttons carry a level between the
 * WormDesigner and WormGame screens, driven through Screens and Play. Palette entry 10 places a
 * Brick, and the played world's entities are matched to the design's by class and position rather
 * than by identity. Level identity is checked with assertSame, so the level object handed between
 * screens must be the same one, not a copy.
 */
package evdevik.dirtyworms.designer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Test;

import evdevik.dirtyworms.game.Play;
import evdevik.dirtyworms.worms.entities.Brick;
import evdevik.dirtyworms.worms.world.WormWorld;
import evdevik.game.core.base.EvdevikGame;
import evdevik.game.core.base.GameLevel;
import evdevik.game.core.entities.Entity;

import playn.core.GroupLayer;
import playn.core.Key;
import pythagoras.f.Point;

public class PlayAndDesignTest {

	@Test
	public void playTurnsTheDesignIntoALevelAndPlaysItWithThePlacedEntities() {
		Screens.start();
		WormDesignWorld world = Screens.openDesigner();
		Screens.place(10, new Point(500, 150));
		// Adding appends, so the last entity is the one just placed.
		Entity placed = world.getEntities().get(world.getEntities().size() - 1);
		WormDesign designer = (WormDesign) Play.active();
		// Captured before Play so their detachment can be checked once the screen has switched.
		GroupLayer menu = designer.menulayer, buttons = designer.triplebuttons;

		Screens.click("Play", "PLAY");
		EvdevikGame play = Screens.waitForScreen("WormGame");
		// The designer's menu layers went with it.
		assertNull(menu.parent());
		assertNull(buttons.parent());
		assertEquals("Back Fence", play.getLevel().getID());
		// Two bricks: the one the Back Fence level already holds and the placed one.
		assertEquals(2, Play.count(play.world, Brick.class));
		boolean there = false;
		for (Entity e : play.world.getEntities())
			there |= e instanceof Brick && Math.abs(e.getX() - placed.getX()) < 0.5f && Math.abs(e.getY() - placed.getY()) < 0.5f;
		assertTrue(there);
	}

	@Test
	public void aDesignPlayedAfterItsPiecesSettledStartsWithItsWormsAndBirds() {
		Screens.start();
		Screens.openDesigner();
		// A user takes a while: the level data's pieces rest where they are placed.
		Play.frames(240);
		// Palette entry 19 places a Block.
		Screens.place(19, new Point(500, 150));
		Screens.click("Play", "PLAY");
		WormWorld play = (WormWorld) Screens.waitForScreen("WormGame").world;
		assertEquals(2, play.Worms.size());
		assertEquals(2, play.Birds.size());
	}

	@Test
	public void pauseAndGameOverMenusDesignOpenTheDesignerOnThatLevel() {
		Screens.start();
		// Space opens Burbs' levels, and again plays the highlighted one.
		Play.key(Key.SPACE);
		Play.key(Key.SPACE);
		EvdevikGame play = Screens.waitForScreen("WormGame");
		GameLevel level = play.getLevel();
		Screens.click("Menu", "HOME");
		Screens.click("Design", "TOOLS");
		assertSame(level, Screens.waitForScreen("WormDesigner").getLevel());

		Screens.click("Play", "PLAY");
		EvdevikGame again = Screens.waitForScreen("WormGame");
		// Every worm fired (Space) and landed: the level is over.
		Play.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				if (Play.widget("Design", "TOOLS") != null)
					return true;
				Play.key(Key.SPACE);
				Play.platform.advance(1000);
				return false;
			}
		});
		Screens.click("Design", "TOOLS");
		// The game-over Design also hands over the same level object.
		assertSame(again.getLevel(), Screens.waitForScreen("WormDesigner").getLevel());
	}
}
