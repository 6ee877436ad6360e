package evdevik.dirtyworms.designer;

import static org.junit.Assert.assertNotNull;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import evdevik.dirtyworms.game.Play;
import evdevik.game.core.base.EvdevikGame;
import evdevik.gameserver.GameServerStub;

import org.jbox2d.common.Vec2;

import playn.core.Key;
import playn.core.PlayN;
import playn.java.HeadlessPlatform;
import pythagoras.f.Point;
import tripleplay.ui.Button;
import tripleplay.ui.Container;
import tripleplay.ui.Element;
import tripleplay.ui.Root;

/**
 * The steps the designer tests share, over the controller that {@link Play} drives: a start with
 * the game-server stand-in, the buttons a click brings into view, and the way from the Adventure
 * screen to My Levels and the designer.
 */
class Screens {

	private static GameServerStub server;

	/** A new controller on a first run (no saved levels), waiting on the Adventure screen. */
	static void start() {
		HeadlessPlatform.register();
		PlayN.storage().removeItem("MYLEVELS");
		restart();
	}

	/** A new controller on the same storage, as the next run of the game, waiting on the Adventure screen. */
	static void restart() {
		try {
			if (server == null)
				server = new GameServerStub(0);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		// The game server the controller talks to is the stand-in on this machine.
		Play.launch("http://localhost:" + server.port() + "/");
	}

	/**
	 * Waits for the named screen to be active with its world loaded, then a little longer: PlayN's
	 * music player (BigClip) never returns from stop() when it is stopped while its thread is still
	 * starting, so the screen's music is given time to start before the test moves on.
	 */
	static EvdevikGame waitForScreen(final String name) {
		Play.screen(name);
		final long settled = System.currentTimeMillis() + 150;
		Play.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return System.currentTimeMillis() > settled;
			}
		});
		return Play.active();
	}

	/** The shown buttons of the active screen, in the order of its widget tree. */
	static List<Button> buttons() {
		List<Button> list = new ArrayList<Button>();
		for (Root root : Play.active().iface.roots())
			collect(root, list);
		return list;
	}

	private static void collect(Element<?> e, List<Button> list) {
		if (e instanceof Button && e.isShowing())
			list.add((Button) e);
		if (e instanceof Container && e.isShowing())
			for (int i = 0; i < ((Container<?>) e).childCount(); i++)
				collect(((Container<?>) e).childAt(i), list);
	}

	/** The buttons that clicking the one of that text or icon brought into view. */
	static List<Button> revealedBy(String text, String icon) {
		List<Button> before = buttons();
		click(text, icon);
		List<Button> shown = new ArrayList<Button>(buttons());
		shown.removeAll(before);
		return shown;
	}

	/** In the designer: Add, the palette's entry of that index, and a click on that point of the screen. */
	static void place(int paletteIndex, Point p) {
		Play.click(Play.at(revealedBy(null, "PLUS").get(paletteIndex)));
		Play.click(p);
	}

	/** Clicks the button of that text or icon, which the active screen shows now, once nothing covers it. */
	static void click(String text, String icon) {
		Element<?> b = Play.widget(text, icon);
		assertNotNull(text + "/" + icon, b);
		Play.click(b);
	}

	/** Where a point of the designer's world shows on screen. */
	static Point screenOf(WormDesignWorld world, float x, float y) {
		Vec2 origin = world.PositionToWorld(0, 0);
		return new Point((x - origin.x) / world.CurrentPhysUnitPerScreenUnit, (y - origin.y) / world.CurrentPhysUnitPerScreenUnit);
	}

	/**
	 * From the Adventure screen, once the first map's levels have loaded (Create Level designs on
	 * one of them): the arrow key to the last map, My Levels, and Space opens it.
	 */
	static void openMyLevels() {
		Play.loaded("Burbs");
		for (int i = 0; i < 5 && Play.widget("My Levels", null) == null; i++)
			Play.key(Key.RIGHT);
		Play.key(Key.SPACE);
		assertNotNull(Play.widget("Create Level", null));
	}

	/** From the Adventure screen to the designer, through My Levels' Create Level. */
	static WormDesignWorld openDesigner() {
		openMyLevels();
		click("Create Level", null);
		return (WormDesignWorld) waitForScreen("WormDesigner").world;
	}
}
