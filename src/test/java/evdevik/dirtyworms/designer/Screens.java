package evdevik.dirtyworms.designer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import evdevik.dirtyworms.game.DirtyWormsController;
import evdevik.game.core.base.EvdevikGame;
import evdevik.game.core.base.GameWorld;
import evdevik.game.core.entities.Entity;
import evdevik.gameserver.GameServerStub;

import org.jbox2d.common.Vec2;

import playn.core.Image;
import playn.core.ImageLayer;
import playn.core.Key;
import playn.core.Layer;
import playn.core.PlayN;
import playn.java.HeadlessPlatform;
import pythagoras.f.Point;
import react.Value;
import tripleplay.ui.Button;
import tripleplay.ui.Container;
import tripleplay.ui.Element;
import tripleplay.ui.Root;
import tripleplay.ui.Icon;
import tripleplay.ui.Label;

/**
 * The dirtyworms controller built as its start builds it, with the steps the designer tests share:
 * which screen is active, finding a shown widget by its text or icon, clicking it, and the way
 * from the Adventure screen to My Levels and the designer.
 */
class Screens {

	static HeadlessPlatform platform;
	static DirtyWormsController game;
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
		System.setProperty("evdevik.server", "http://localhost:" + server.port() + "/");
		platform = HeadlessPlatform.register();
		PlayN.graphics().rootLayer().removeAll();
		game = new DirtyWormsController(25);
		platform.start(game);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return widget("Burbs", null) != null;
			}
		});
	}

	static EvdevikGame active() {
		try {
			Field f = DirtyWormsController.class.getDeclaredField("activeGame");
			f.setAccessible(true);
			return (EvdevikGame) f.get(game);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static void waitFor(Callable<Boolean> done) {
		assertTrue(platform.until(game, 400, done));
	}

	/**
	 * Waits for the named screen to be active with its world loaded, then a little longer: PlayN's
	 * music player (BigClip) never returns from stop() when it is stopped while its thread is still
	 * starting, so the screen's music is given time to start before the test moves on.
	 */
	static EvdevikGame waitForScreen(final String name) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				EvdevikGame g = active();
				return g.name().equals(name) && g.worldLoaded;
			}
		});
		final long settled = System.currentTimeMillis() + 150;
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return System.currentTimeMillis() > settled;
			}
		});
		return active();
	}

	/** A shown widget of the active screen whose text is the given one or whose icon is the named cached image. */
	static Element<?> widget(String text, String icon) {
		Image img = icon == null ? null : game.getCachedImage(icon);
		if (active().iface != null)
			for (Root root : active().iface.roots()) {
				Element<?> found = find(root, text, img);
				if (found != null)
					return found;
			}
		return null;
	}

	private static Element<?> find(Element<?> e, String text, Image img) {
		if (!e.isShowing())
			return null;
		Value<String> label = e instanceof Label ? ((Label) e).text : e instanceof Button ? ((Button) e).text : null;
		Value<Icon> icon = e instanceof Label ? ((Label) e).icon : e instanceof Button ? ((Button) e).icon : null;
		if (label != null && text != null && text.equals(label.get()))
			return e;
		if (img != null && icon != null && icon.get() != null && ((ImageLayer) icon.get().render()).image() == img)
			return e;
		if (e instanceof Container)
			for (int i = 0; i < ((Container<?>) e).childCount(); i++) {
				Element<?> found = find(((Container<?>) e).childAt(i), text, img);
				if (found != null)
					return found;
			}
		return null;
	}

	/** The shown buttons of the active screen, in the order of its widget tree. */
	static List<Button> buttons() {
		List<Button> list = new ArrayList<Button>();
		for (Root root : active().iface.roots())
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
		click(at(revealedBy(null, "PLUS").get(paletteIndex)));
		click(p);
	}

	/** How many entities of exactly that class the world holds. */
	static int count(GameWorld world, Class<?> type) {
		int n = 0;
		for (Entity e : world.getEntities())
			if (e.getClass() == type)
				n++;
		return n;
	}

	/** Where the widget shows on screen (its centre). */
	static Point at(Element<?> b) {
		return Layer.Util.layerToScreen(b.layer, b.size().width() / 2, b.size().height() / 2);
	}

	/**
	 * Clicks the button of that text or icon with the pointer, once nothing covers it (a message
	 * shown over it goes after a while), and runs a frame.
	 */
	static void click(String text, String icon) {
		final Element<?> b = widget(text, icon);
		assertNotNull(text + "/" + icon, b);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (Layer l = PlayN.graphics().rootLayer().hitTest(at(b)); l != null; l = l.parent())
					if (l == b.layer)
						return true;
				return false;
			}
		});
		click(at(b));
	}

	static void click(Point p) {
		platform.click(p.x, p.y);
		frames(1);
	}

	/** Runs frames of 25 ms of game time each (one update each). */
	static void frames(int count) {
		for (int i = 0; i < count; i++) {
			platform.advance(25);
			platform.frames(game, 1);
		}
	}

	/** Where a point of the designer's world shows on screen. */
	static Point screenOf(WormDesignWorld world, float x, float y) {
		Vec2 origin = world.PositionToWorld(0, 0);
		return new Point((x - origin.x) / world.CurrentPhysUnitPerScreenUnit, (y - origin.y) / world.CurrentPhysUnitPerScreenUnit);
	}

	static void key(Key key) {
		platform.key(key, true);
		platform.key(key, false);
		frames(1);
	}

	/** From the Adventure screen: the arrow key to the last map, My Levels, and Space opens it. */
	static void openMyLevels() {
		for (int i = 0; i < 5 && widget("My Levels", null) == null; i++)
			key(Key.RIGHT);
		key(Key.SPACE);
		assertNotNull(widget("Create Level", null));
	}

	/** From the Adventure screen to the designer, through My Levels' Create Level. */
	static WormDesignWorld openDesigner() {
		openMyLevels();
		click("Create Level", null);
		return (WormDesignWorld) waitForScreen("WormDesigner").world;
	}
}
