package evdevik.foodflight.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import evdevik.foodflight.world.FoodFlightGame;
import evdevik.foodflight.world.FoodFlightWorld;
import evdevik.game.core.entities.Entity;
import evdevik.masterbait.entities.Fish;
import evdevik.masterbait.entities.PowerPill;
import evdevik.masterbait.entities.ShrinkPill;
import evdevik.masterbait.entities.WormBait;

import playn.core.Game;
import playn.core.Key;
import playn.core.Layer;
import playn.core.Log;
import playn.core.PlayN;
import playn.java.HeadlessPlatform;

import pythagoras.f.Point;

import tripleplay.ui.Button;
import tripleplay.ui.Container;
import tripleplay.ui.Element;
import tripleplay.ui.Label;

/**
 * Food Flight as its desktop start builds it, on the headless Java backend. Each frame gives the
 * controller one 25 ms update; skip() moves the game clock ahead, as a long frame does.
 */
public class FoodFlightControllerTest {

	private HeadlessPlatform platform;
	private FoodFlightController controller;
	private FoodFlightGame game;
	private final List<String> logged = new ArrayList<String>(), failures = new ArrayList<String>();
	private int time;

	private final Game clock = new Game() {
		public void init() {
		}

		public void tick(int elapsed) {
			controller.tick(time += 25);
		}
	};

	@Before
	public void start() {
		platform = HeadlessPlatform.register();
		PlayN.log().setCollector(new Log.Collector() {
			public void logged(Log.Level level, String msg, Throwable e) {
				logged.add(msg);
				if (level.compareTo(Log.Level.WARN) >= 0 || msg.startsWith("Unable to load"))
					failures.add(msg);
			}
		});
		PlayN.graphics().rootLayer().removeAll();
		controller = new FoodFlightController(25);
		game = (FoodFlightGame) controller.demos.get(0);
		platform.start(controller);
		assertTrue(platform.until(clock, 3000, () -> game.world != null));
		platform.frames(clock, 5);
	}

	@After
	public void stop() {
		PlayN.log().setCollector(null);
	}

	@Test
	public void startLoadsEverythingAndOpensTheFoodFlightScreen() {
		// The screen's music comes last.
		assertTrue(platform.until(clock, 200, () -> logged.contains("Sound Loaded")));
		assertEquals("[]", failures.toString());
		assertTrue(game.world instanceof FoodFlightWorld);
		// The bite sound, from the game's own folder.
		assertNotNull(controller.getCachedSound("nom"));
		assertNotNull(button("Fun Play"));
		assertNotNull(button("Extreme"));
	}

	@Test
	public void funPlayMovesTheWormByPointerAndKeysAndCountsTheFeet() {
		click("Fun Play");
		assertEquals(1, world().gameMode());
		assertEquals(null, button("Extreme"));
		WormBait worm = world().GetMyWorm();
		platform.frames(clock, 10);

		// Pressing moves the worm by itself, releasing stops it.
		platform.press(400, 300);
		assertTrue(worm.getAuto());
		float moved = worm.InchesMoved();
		platform.frames(clock, 20);
		assertTrue(worm.InchesMoved() > moved);
		platform.release(400, 300);
		platform.frames(clock, 10);
		moved = worm.InchesMoved();
		platform.frames(clock, 20);
		assertEquals(moved, worm.InchesMoved(), 0);

		// Dragging down boosts it.
		platform.press(400, 100);
		platform.drag(400, 150);
		platform.drag(400, 200);
		assertEquals(moved + 0.04f, worm.InchesMoved(), 0.001f);
		platform.release(400, 200);
		platform.frames(clock, 10);

		// DOWN then UP climbs the worm by a step a frame.
		assertEquals(8 * 0.1f, climb(worm), 0.001f);

		// SPACE toggles the automatic move.
		platform.key(Key.SPACE, true);
		platform.frames(clock, 1);
		assertTrue(worm.getAuto());
		platform.key(Key.SPACE, false);
		platform.key(Key.SPACE, true);
		platform.frames(clock, 1);
		assertFalse(worm.getAuto());

		assertTrue(worm.FeetMoved() > 0);
		assertEquals(String.format("%03d", worm.FeetMoved()), after("Feet: "));
	}

	@Test
	public void extremeTakesPillsAndAFishBiteEndsTheRunWithTheScore() {
		click("Extreme");
		assertEquals(2, world().gameMode());
		WormBait worm = world().GetMyWorm();
		platform.frames(clock, 10);
		assertEquals(8 * 0.18f, climb(worm), 0.001f);

		// The first pill comes after 20 s; the worm swallows it.
		skip(20000);
		PowerPill pill = find(PowerPill.class);
		pill.setPos(worm.getX(), worm.getY());
		platform.frames(clock, 1);
		assertTrue(worm.PowerON);
		if (pill instanceof ShrinkPill)
			assertEquals(40 / 1.5f, worm.getWidth(), 0.001f);
		else
			assertEquals(8 * 0.3f * 2, climb(worm), 0.001f);

		long feet = biteEndsTheRun(worm);
		assertTrue(feet > 0);
		assertEquals(Long.toString(feet), after("Score: "));
		assertNotNull(button("Restart"));
	}

	@Test
	public void restartStartsANewRun() {
		click("Fun Play");
		FoodFlightWorld ended = world();
		biteEndsTheRun(ended.GetMyWorm());

		click("Restart");
		platform.frames(clock, 2);
		assertNotSame(ended, world());
		assertFalse(world().IsGameOver());
		assertEquals("000", after("Feet: "));
		click("Extreme");
		platform.press(400, 300);
		platform.frames(clock, 20);
		platform.release(400, 300);
		assertTrue(world().GetMyWorm().InchesMoved() > 0);
	}

	@Test
	public void driftTurnsBackAtTheScreenEdge() throws Exception {
		click("Fun Play");
		// Harder play widens the drift a step at a time; at 160 it meets the right bound of this
		// 800-wide screen (start 240, bound 400), where both turns fall on the same step.
		Field amount = FoodFlightWorld.class.getDeclaredField("driftAmount");
		amount.setAccessible(true);
		amount.setInt(world(), 160);
		WormBait worm = world().GetMyWorm();
		float right = 0;
		for (int i = 0; i < 200; i++) {
			platform.frames(clock, 5);
			right = Math.max(right, worm.getX());
		}
		assertEquals(401, right, 0.01f);
		assertTrue(worm.getX() < 400);
	}

	/** Sets the first fish on the worm; the bite ends the run, and the panel shows after 5 s. */
	private long biteEndsTheRun(WormBait worm) {
		skip(3000);
		Fish fish = find(Fish.class);
		fish.setPos(worm.getX() + fish.getWidth() / 2, worm.getY());
		assertTrue(platform.until(clock, 50, () -> world().IsGameOver()));
		skip(5000);
		assertEquals(null, button("Fun Play"));
		return worm.FeetMoved();
	}

	/** Holds DOWN to the bottom, then UP to the top; gives the distance the climb made. */
	private float climb(WormBait worm) {
		hold(Key.DOWN);
		float moved = worm.InchesMoved();
		hold(Key.UP);
		return worm.InchesMoved() - moved;
	}

	private void hold(Key key) {
		platform.key(key, true);
		platform.frames(clock, 9);
		platform.key(key, false);
		platform.frames(clock, 1);
	}

	private void skip(int millis) {
		time += millis;
		platform.frames(clock, 1);
	}

	private FoodFlightWorld world() {
		return (FoodFlightWorld) game.world;
	}

	private <T> T find(Class<T> type) {
		for (Entity e : world().getEntities())
			if (type.isInstance(e))
				return type.cast(e);
		throw new AssertionError("no " + type.getSimpleName());
	}

	private void click(String text) {
		Button b = button(text);
		Point p = Layer.Util.layerToScreen(b.layer, b.size().width() / 2, b.size().height() / 2);
		platform.click(p.x, p.y);
		platform.frames(clock, 1);
	}

	private Button button(String text) {
		for (Element<?> e : shown(game.root, new ArrayList<Element<?>>()))
			if (e instanceof Button && ((Button) e).text.get().equals(text))
				return (Button) e;
		return null;
	}

	/** The text of the shown label that follows the shown label with the caption. */
	private String after(String caption) {
		List<String> texts = new ArrayList<String>();
		for (Element<?> e : shown(game.root, new ArrayList<Element<?>>()))
			if (e instanceof Label)
				texts.add(((Label) e).text.get());
		return texts.get(texts.indexOf(caption) + 1);
	}

	private static List<Element<?>> shown(Element<?> e, List<Element<?>> out) {
		if (e.isVisible()) {
			out.add(e);
			if (e instanceof Container)
				for (int i = 0; i < ((Container<?>) e).childCount(); i++)
					shown(((Container<?>) e).childAt(i), out);
		}
		return out;
	}
}
