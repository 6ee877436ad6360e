package evdevik.dirtyworms.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import evdevik.dirtyworms.worms.entities.Worm;
import evdevik.dirtyworms.worms.world.WormWorld;

import playn.core.Key;
import playn.core.PlayN;

/**
 * Rules the dirtyworms jobs rest on: levels unlock in map order, the last bird wins, losing every
 * worm loses.
 */
public class DirtyWormsRulesTest {

	@Test
	public void theFirstLevelOfAMapUnlocksWithTheLastLevelOfTheMapBefore() {
		Play.start();
		PlayN.storage().setItem("LEVELPASS1001", "TRUE");
		Play.key(Key.RIGHT);
		Play.card("Woods");
		assertFalse(Play.shown("1. Tall Pines").isEnabled());

		PlayN.storage().setItem("LEVELPASS1002", "TRUE");
		Play.game.ShowMainMenu();
		Play.card("Woods");
		assertTrue(Play.shown("1. Tall Pines").isEnabled());
	}

	@Test
	public void onlyTheDeathOfTheLastBirdWinsTheLevel() {
		Play.start();
		PlayN.storage().setItem("LEVELPASS1001", "TRUE");
		Play.card("Burbs");
		Play.click("2. Back Fence");
		WormWorld world = (WormWorld) Play.screen("WormGame").world;
		assertEquals(2, world.Birds.size());
		world.Birds.get(0).KillEntitySafe();
		Play.frames(2);
		assertEquals(1, world.Birds.size());
		assertFalse(world.IsGameOver());
		world.Birds.get(0).KillEntitySafe();
		Play.frames(2);
		assertTrue(world.IsGameOver() && world.IsLevelPassed());
	}

	@Test
	public void losingEveryWormWithABirdLeftLosesAndTheNextLevelStaysLocked() {
		Play.start();
		WormWorld world = Play.playFirstLevel();
		// The least power: each worm falls short of the bird, off the ground.
		Play.hold(Key.PAGE_DOWN, 30);
		Play.key(Key.SPACE);
		Worm first = world.ActiveWorm;
		Play.runUntil(() -> world.ActiveWorm != first && world.ActiveWorm.getState() == Worm.ENTITY_STANDING);
		Play.key(Key.SPACE);
		Play.runUntil(() -> world.IsGameOver());
		assertTrue(world.Worms.isEmpty() && world.Birds.size() == 1);
		assertFalse(world.IsLevelPassed());
		Play.shown("YOU LOSE!");

		Play.runUntil(() -> Play.widget("Game Over") != null);
		assertFalse(Play.shown("PLAY").isEnabled());
		assertNull(PlayN.storage().getItem("LEVELPASS1001"));
	}
}
