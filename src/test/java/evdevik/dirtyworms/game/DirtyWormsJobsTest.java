package evdevik.dirtyworms.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import evdevik.dirtyworms.worms.entities.Bird;
import evdevik.dirtyworms.worms.entities.Canon;
import evdevik.dirtyworms.worms.entities.Worm;
import evdevik.dirtyworms.worms.world.WormWorld;
import evdevik.game.core.base.EvdevikGame;
import evdevik.game.core.base.GameLevel;
import evdevik.game.core.base.GameLevelMap;

import org.jbox2d.common.Vec2;

import playn.core.Key;
import playn.core.PlayN;
import pythagoras.f.Point;
import tripleplay.ui.Button;
import tripleplay.ui.Container;

/**
 * The jobs of the dirtyworms desktop start, each through the controller as DirtyWormsJava builds
 * it, with pointer and keys.
 */
public class DirtyWormsJobsTest {

	@Test
	public void startLoadsEveryAssetAndOpensTheAdventureMap() {
		Play.start();
		assertEquals(new ArrayList<String>(), Play.logged);
		assertEquals("Adventure", Play.active().name());
		// The effects the entities play come from the loader's cache.
		for (String effect : new String[] { "ouch", "breakwood", "concrete", "birdkill1", "birdkill2", "birdkill3",
				"karate", "bladesaw", "yell", "canon", "explosion", "coins", "bonus" })
			assertNotNull(effect, Play.game.getCachedSound(effect));
		assertNotNull(Play.game.getCachedImage("home"));
	}

	@Test
	public void adventureArrowsMoveBetweenTheMapsAndACardOpensItsLevelsLockedUntilThePreviousIsPassed() {
		Play.start();
		// The next arrow, on the right, shows the LEFT icon; the back arrow the RIGHT icon.
		Play.click("LEFT");
		Play.shown("Woods");
		Play.key(Key.RIGHT);
		Play.shown("Desert");
		Play.key(Key.RIGHT);
		Play.shown("My Levels");
		Play.click("RIGHT");
		Play.shown("Desert");
		Play.key(Key.LEFT);
		Play.key(Key.LEFT);
		Play.shown("Burbs");

		Play.card("Burbs");
		assertTrue(Play.shown("1. Front Yard").isEnabled());
		assertFalse(Play.widget("2. Back Fence").isEnabled());
		Play.click("2. Back Fence");
		assertEquals("Adventure", Play.active().name());

		PlayN.storage().setItem("LEVELPASS1001", "TRUE");
		Play.game.ShowMainMenu();
		Play.card("Burbs");
		assertTrue(Play.shown("2. Back Fence").isEnabled());
		Play.click("2. Back Fence");
		assertEquals("Back Fence", Play.screen("WormGame").getLevel().getID());
	}

	/** The maps the Adventure screen holds, in its order: Burbs, Woods, Desert, My Levels. */
	@SuppressWarnings("unchecked")
	private static List<GameLevelMap> maps() throws Exception {
		Field f = AdventureMenu.class.getDeclaredField("_adventures");
		f.setAccessible(true);
		return (List<GameLevelMap>) f.get(Play.active());
	}

	/** Appends to the map a copy of Burbs' Back Fence, named "Copy <key>", once Back Fence has loaded. */
	private static void addCopy(GameLevelMap map, long key) throws Exception {
		GameLevel fence = maps().get(0).getLevel(1);
		Play.waitFor(() -> fence.Entities != null);
		GameLevel copy = new GameLevel(map, fence.getJsonObject());
		copy.setID("Copy " + key);
		copy.setKey(key);
		map.UpdateLevel(copy);
	}

	/** Burbs, as the Adventure screen holds it, made twelve levels long by copies keyed 9003 to 9012. */
	private static GameLevelMap burbsOfTwelve() throws Exception {
		Play.shown("Burbs");
		GameLevelMap burbs = maps().get(0);
		for (long key = 9003; key <= 9012; key++)
			addCopy(burbs, key);
		return burbs;
	}

	@Test
	public void aMapOfMoreThanNineLevelsPagesByNineAndTheKeysStartOnlyAnOpenLevelOfThePage() throws Exception {
		Play.start();
		GameLevelMap burbs = burbsOfTwelve();
		for (int i = 0; i < 8; i++)
			PlayN.storage().setItem("LEVELPASS" + burbs.getLevel(i).getKey(), "TRUE");
		Play.card("Burbs");
		Play.click("Next");
		// The tenth level, first on the second page, waits for the ninth: Space starts nothing.
		assertFalse(Play.shown("10. Copy 9010").isEnabled());
		Play.key(Key.SPACE);
		assertEquals("Adventure", Play.active().name());

		// The highlight starts on the last open level of the page, and Left moves it to the one before.
		PlayN.storage().setItem("LEVELPASS9009", "TRUE");
		PlayN.storage().setItem("LEVELPASS9010", "TRUE");
		Play.game.ShowMainMenu();
		burbsOfTwelve();
		Play.card("Burbs");
		Play.click("Next");
		assertFalse(Play.shown("12. Copy 9012").isEnabled());
		Play.key(Key.LEFT);
		Play.key(Key.SPACE);
		assertEquals("Copy 9010", Play.screen("WormGame").getLevel().getID());
	}

	@Test
	public void myLevelsOpenedFirstTakeTheArrowKeysAndSpaceStartsTheHighlightedLevel() throws Exception {
		Play.start();
		GameLevelMap mine = Play.game.getMyLevels();
		addCopy(mine, 9101);
		addCopy(mine, 9102);
		for (int i = 0; i < 3; i++)
			Play.key(Key.RIGHT);
		Play.shown("My Levels");
		Play.key(Key.SPACE);
		Play.key(Key.RIGHT);
		Play.key(Key.SPACE);
		assertEquals(mine.getLevel(1).getID(), Play.screen("WormGame").getLevel().getID());
	}

	@Test
	public void onADisplayTallerThan480AMapCardKeepsItsHeightCap() {
		Play.start();
		PlayN.graphics().ctx().setSize(800, 960);
		try {
			Play.game.ShowMainMenu();
			Button card = (Button) ((Container<?>) Play.shown("Burbs").parent()).childAt(1);
			Play.waitFor(() -> card.icon.get() != null);
			// The cap of 80 at a height of 480 holds the ratio to 1/6 of the display, below the menu's 0.2.
			assertEquals(800 / 6f, card.icon.get().width(), 1f);
		} finally {
			PlayN.graphics().ctx().setSize(800, 480);
		}
	}

	@Test
	public void firstLevelOfBurbsPlaysTheIntroAndSkipStartsTheLevelWithTheHowToPages() {
		Play.start();
		Play.card("Burbs");
		Play.click("1. Front Yard");
		assertNull(Play.screen("Intro").world);
		Play.click("Skip");
		EvdevikGame level = Play.screen("WormGame");
		assertEquals("Front Yard", level.getLevel().getID());
		Play.shown("How To");
		assertTrue(level.world.IsGamePaused());
		Play.key(Key.SPACE);
		Play.shown("AIM");
	}

	@Test
	public void playingALevelAimsSetsThePowerFiresAndKillingTheLastBirdWinsAndUnlocksTheNext() {
		Play.start();
		WormWorld world = Play.playFirstLevel();
		Canon canon = world.canon;
		// Drag the canon's straw up and to the right.
		Point straw = Play.onScreen(world, canon.getAimPoint(canon.getAngle()));
		Point up = Play.onScreen(world, new Vec2(canon.getXPos() + 3, 10));
		Play.platform.press(straw.x, straw.y);
		Play.platform.drag(straw.x, straw.y);
		Play.platform.drag(up.x, up.y);
		Play.frames(20);
		Play.platform.release(up.x, up.y);
		Play.frames(1);
		float dragged = canon.getAngle();
		assertTrue(dragged < -0.3f);
		Play.hold(Key.DOWN, 6);
		assertTrue(canon.getAngle() > dragged + 0.1f);
		float down = canon.getAngle();
		Play.hold(Key.UP, 2);
		assertTrue(canon.getAngle() < down);

		Play.hold(Key.PAGE_UP, 4);
		assertEquals(32f, canon.GetForce(), 0.01f);
		Play.hold(Key.PAGE_DOWN, 2);
		assertEquals(31f, canon.GetForce(), 0.01f);
		Play.hold("POWERMETER", 2);
		assertEquals(32f, canon.GetForce(), 0.01f);
		Play.hold("POWERMETERDOWN", 2);
		assertEquals(31f, canon.GetForce(), 0.01f);

		Play.key(Key.SPACE);
		Worm worm = world.ActiveWorm;
		assertEquals(Worm.ENTITY_FIRED, worm.getState());
		// Near the bird, a tap on it sends the worm in flight at it.
		Play.waitFor(() -> { Play.frames(1); return worm.getBody().getPosition().x > 22; });
		Point bird = Play.onScreen(world, world.Birds.get(0).getBody().getWorldCenter());
		Play.platform.click(bird.x, bird.y);
		assertTrue(worm.SpecialMoveActive);
		Play.waitFor(() -> { Play.frames(1); return world.Birds.isEmpty(); });
		assertTrue(world.IsGameOver() && world.IsLevelPassed());
		Play.shown("YOU WIN!");
		Play.waitFor(() -> { Play.frames(4); return Play.widget("Game Over") != null; });
		assertEquals("TRUE", PlayN.storage().getItem("LEVELPASS1001"));

		Play.click("HOME");
		Play.card("Burbs");
		assertTrue(Play.shown("2. Back Fence").isEnabled());
	}

	@Test
	public void pauseMenuResumesRestartsExitsShowsTheHelpAndSwitchesTheMusic() {
		Play.start();
		WormWorld world = Play.playFirstLevel();
		Play.key(Key.M);
		assertTrue(world.IsGamePaused());
		Play.click("PLAY");
		assertFalse(world.IsGamePaused());

		Play.click("HOME");
		assertTrue(world.IsGamePaused());
		Play.click("MUSIC");
		assertFalse(Play.game.getMusicOnOff());
		Play.click("HELP");
		Play.shown("How To");
		for (int i = 0; i < 4; i++)
			Play.key(Key.SPACE);
		assertFalse(world.IsGamePaused());

		Play.key(Key.M);
		Play.click("RESTART");
		EvdevikGame again = Play.screen("WormGame");
		assertEquals("Front Yard", again.getLevel().getID());
		assertTrue(again.world != world && !again.world.IsGamePaused());

		Play.key(Key.M);
		Play.click("HOME");
		Play.screen("Adventure");
	}

	@Test
	public void gameOverRestartsGoesToTheNextLevelOrMapAndTheLastLevelEndsWithTheCredits() {
		Play.start();
		Play.playFirstLevel();
		killTheBirds();
		Play.click("RESTART");
		killTheBirds();
		// Next Level, highlighted once the level is passed.
		Play.click("PLAY");
		assertEquals("Back Fence", Play.screen("WormGame").getLevel().getID());
		killTheBirds();
		// Back Fence is the last level of Burbs: Menu goes on to the next map.
		Play.click("HOME");
		Play.screen("Adventure");
		Play.shown("Woods");

		PlayN.storage().setItem("LEVELPASS2001", "TRUE");
		Play.key(Key.RIGHT);
		Play.card("Desert");
		Play.click("1. Final Burrow");
		Play.screen("WormGame");
		killTheBirds();
		Play.click("FLAG");
		Play.screen("Credits");
		// The headings step every 2.4 s of game time, however the frames split it: the second shows within 10 s.
		for (int i = 0; i < 40 && Play.widget("Graphics") == null; i++) {
			Play.platform.advance(250);
			Play.platform.frames(Play.game, 1);
		}
		Play.shown("Graphics");
		Play.runUntil(() -> Play.active().name().equals("Adventure"));
		assertEquals(new ArrayList<String>(), Play.logged);

		// Shown again, the credits start from their first heading.
		Play.card("Desert");
		Play.click("1. Final Burrow");
		killTheBirds();
		Play.click("FLAG");
		Play.screen("Credits");
		Play.runUntil(() -> Play.widget("Game Creator") != null);
	}

	/** Ends the level as a shot that kills every bird does, and waits for the game over menu. */
	private static void killTheBirds() {
		WormWorld world = (WormWorld) Play.screen("WormGame").world;
		for (Bird bird : new ArrayList<Bird>(world.Birds))
			bird.KillEntitySafe();
		Play.runUntil(() -> Play.widget("Game Over") != null);
	}

	@Test
	public void demoMenuShowsAButtonPerScreenAndANumberKeyOpensItAndDeviceInfoShowsTheFigures() {
		Play.start();
		Play.game.SwitchScreens("Menu");
		Play.screen("Menu");
		for (int i = 0; i < Play.game.demos.size(); i++)
			Play.shown((i + 1) + " - " + Play.game.demos.get(i).name());
		Play.key(Key.K4);
		Play.screen("Adventure");

		Play.game.SwitchScreens("DeviceInfo");
		Play.screen("DeviceInfo");
		Play.shown("Platform: JAVA");
		Play.shown("Graphic Width: 800");
		Play.shown("Graphic Height: 480");
	}
}
